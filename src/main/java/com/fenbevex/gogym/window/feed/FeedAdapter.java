/*
 * Supplies rows for a feed list from a list of FeedItem objects. Each row is inflated from
 * item_feed. The holder looks up text and image views into local variables and stores its view's
 * context in the adapter. The row count follows the size of the list passed to the constructor.
 */
package com.fenbevex.gogym.window.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private Context context;
    private List<FeedItem> items;
    /**
     * Keeps a reference to the caller's list, so items added to that list are counted once the
     * adapter is notified.
     */
    public FeedAdapter(Context mContext, List<FeedItem> items, FeedCallback mListener) {
        // Reference current data
        this.items = items;
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // Reference specific data by item position
        final FeedItem item = items.get(position);
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Define current data view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
        FeedViewHolder holder = new FeedViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Has no methods; FeedFragment implements it so it can pass itself to the constructor.
     */
    public interface FeedCallback {

    }

    /**
     * Looks up its views when it is created and overwrites the adapter's context with its view's
     * context.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {

        public FeedViewHolder(View view) {
            super(view);

            // Define elements
            // Identify element type by finding element id
            context = view.getContext();
            TextView tv_pName = (TextView) view.findViewById(R.id.tv_pName);
            TextView tv_pType = (TextView) view.findViewById(R.id.tv_pType);
            TextView tv_pAmt = (TextView) view.findViewById(R.id.tv_pAmt);
            TextView tv_pDuration = (TextView) view.findViewById(R.id.tv_pDuration);
            TextView tv_pDesc = (TextView) view.findViewById(R.id.tv_pDesc);
            ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            ImageView iv_delete =(ImageView)view.findViewById(R.id.iv_delete) ;

        }

    }

}
