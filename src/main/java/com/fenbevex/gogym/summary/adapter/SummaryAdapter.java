/*
 * Binds a list of SummaryItem objects into item_summary tiles, one title and count per tile, and
 * forwards a tap to the host through SummaryClickListener with the tile's type and adapter
 * position. The list is read in place, so its size and order are exactly what the strip shows.
 */
package com.fenbevex.gogym.summary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * The summary strip: one tile per member category with its count. A tap hands the tile's type and
 * position to the host, which loads that category's members.
 */
public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {

    /**
     * Implemented by the host; with a null listener the tiles show but ignore taps.
     */
    public interface SummaryClickListener {
        void onSummaryClick(String type, Integer position);
    }

    private Context context;
    private List<SummaryItem> items;
    private SummaryClickListener listener;
    private String mode;

    public SummaryAdapter(Context context, List<SummaryItem> items, SummaryClickListener listener, String mode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary, parent, false);
        return new SummaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        final SummaryItem item = items.get(position);
        // Copied into a final local so the anonymous listener can capture it; the value is the
        // position at bind time.
        final int pos = position;
        holder.titleView.setText(item.getTitle());
        // The count is held as a String, so this calls setText(CharSequence); an int here would be
        // taken as a string resource id.
        holder.countView.setText(item.getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSummaryClick(item.getType(), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_summary_title);
            countView = (TextView) itemView.findViewById(R.id.tv_summary_count);
        }
    }
}
