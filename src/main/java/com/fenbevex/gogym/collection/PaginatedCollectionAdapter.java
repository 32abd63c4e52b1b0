/*
 * Shows a list of collection records in a RecyclerView and asks a listener for the next page as
 * the user scrolls near the end. The adapter reads the list it is given, where a null entry stands
 * for a loading row drawn with an indeterminate progress bar instead of a record. A scroll
 * listener, attached in the constructor, compares the layout's item count with the last visible
 * position. When that position is close enough to the end it fires one load request, then sets the
 * loading flag so further scrolls make no more requests while the flag is set.
 */
package com.fenbevex.gogym.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class PaginatedCollectionAdapter extends RecyclerView.Adapter{
    private List<CollectionItem> items;

    /**
     * How many positions short of the end a load is requested; with 1, a load fires only once the
     * final item is visible.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load request fires and checked before every new request.
     */
    private boolean loading;
    private Context context;
    private OnLoadMoreListener listener;

    public PaginatedCollectionAdapter(Context context,List<CollectionItem> items, RecyclerView recyclerView) {
        this.items = items;

        // The RecyclerView must already have a LinearLayoutManager, since any other manager fails
        // this cast and a missing one fails on the first scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Ask for more items once the last visible item reaches the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount=linearLayoutManager.getItemCount();

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items, last visible position 19 gives 20 <= 20 and triggers a load,
                // while position 18 gives 20 <= 19 and does not.
                if(!loading && totalItemCount<=lastVisibleItem+visibleThreshold){
                    if(listener!=null){
                        listener.onLoadMore();
                    }
                    // Set even when no listener is present, so this check stays false on later
                    // scrolls while the flag is set.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
     // A null entry marks the loading row (type 1); any record is type 0, and onCreateViewHolder
     // picks the layout from this number.
     return  items.get(position)==null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
       if(holder instanceof CollectionViewHolder){
           CollectionItem item=items.get(position);
           CollectionViewHolder collectionViewHolder=(CollectionViewHolder)holder;
           collectionViewHolder.date.setText(item.getDate());
           collectionViewHolder.invoiceNo.setText(item.getInvoiceNo());
           collectionViewHolder.name.setText(item.getName());
           String amt= item.getAmount()+" ( "+item.getMode()+" )";
           collectionViewHolder.amount.setText(amt);

       }else if(holder instanceof LoadingViewHolder){
           LoadingViewHolder loadingViewHolder= (LoadingViewHolder) holder;
           // The progress bar spins without a known progress value, since nothing here reports how
           // far the load has got.
           loadingViewHolder.progressBar.setIndeterminate(true);
       }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType==0){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection,parent,false);
            return  new CollectionViewHolder(view);
        }else if(viewType==1){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,parent,false);
            return  new LoadingViewHolder(view);
        }

        // getItemViewType returns only 0 or 1, so this line is not reached for this adapter's
        // items.
        return null;
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder{

        public TextView date;
        public TextView  invoiceNo;
        public TextView name;
        public TextView amount;
        public CollectionViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter's context with this row's context each time a record holder
            // is made.
            context=itemView.getContext();


            date=(TextView)itemView.findViewById(R.id.e_cdate);
            invoiceNo=(TextView) itemView.findViewById(R.id.c_invno);
            name=(TextView)itemView.findViewById(R.id.tv_name);
            amount=(TextView)itemView.findViewById(R.id.tv_paidamt);

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar=(ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
    public interface OnLoadMoreListener{
        void  onLoadMore();
    }

}
