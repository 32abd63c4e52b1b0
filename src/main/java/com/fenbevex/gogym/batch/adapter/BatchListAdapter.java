/*
 * Binds Batch objects to picker rows and forwards taps; it keeps no selection of its own. Each tap
 * reports the bound batch together with the mode string given to the constructor, so one listener
 * can tell the calling screens apart and decide what to do.
 */
package com.fenbevex.gogym.batch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.batchlist.adapter.Batch;

import java.util.List;

/**
 * The batch picker of the member screens (mode "member" in AddMember, "memberlog" on the member's
 * own home): each row shows a batch's name, time and free places, and a tap hands the batch and
 * the mode to the listener.
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchViewHolder> {

    /**
     * The type argument is always the adapter's constructor mode, never a value taken from the
     * batch.
     */
    public interface OnBatchSelectListener {
        void onSelectedBatch(Batch batch, String type);
    }

    private Context context;
    private List<Batch> items;
    private OnBatchSelectListener listener;
    private String mode;

    public BatchListAdapter(Context context, List<Batch> items, OnBatchSelectListener listener, String mode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.mode = mode;
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batchpick, parent, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        // The listener is set again on every bind, so a recycled row always reports the batch it
        // currently shows.
        final Batch batch = items.get(position);
        holder.nameText.setText(batch.getName());
        // The server strings are joined as they are, e.g. "6 AM" and "7 AM" give "6 AM - 7 AM".
        holder.timeText.setText(batch.getFromTime() + " - " + batch.getToTime());
        // Both values are strings, so nothing is computed; "12" and "20" show as "12 / 20".
        holder.availableText.setText(batch.getAvailable() + " / " + batch.getLimit());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing.
                if (listener != null) {
                    listener.onSelectedBatch(batch, mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, timeText, availableText;

        public BatchViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_batchName);
            timeText = view.findViewById(R.id.tv_batchTime);
            availableText = view.findViewById(R.id.tv_batchAvailable);
        }
    }
}
