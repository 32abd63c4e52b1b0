/*
 * Shows a list of ThreadLog entries in a RecyclerView, one row per entry with its log date,
 * follow-up date and entry text. onCreateViewHolder inflates a row, and its holder looks up the
 * row's views. onBindViewHolder fills those views from the entry at that position and wires the
 * delete icon. The icon shows only when userType equals member, compared without case, and a tap
 * on it passes the entry's thread id to the ItemClickListener given to the constructor.
 */
package com.fenbevex.gogym.enquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class ThreadHistoryAdapter extends RecyclerView.Adapter<ThreadHistoryAdapter.ThreadViewHolder> {
    private List<ThreadLog> threadLogs;
    /**
     * The constructor leaves this unset; each new ThreadViewHolder overwrites it with the context
     * of its row view.
     */
    private Context context;
    private ItemClickListener itemClickListener;
    String userType="";
    public interface ItemClickListener {
        void onItemClick(String notashunId);
    }

    public ThreadHistoryAdapter(Context context, List<ThreadLog> threadLogs, ItemClickListener itemClickListener,String userType) {
        this.threadLogs = threadLogs;
        this.itemClickListener = itemClickListener;
        this.userType=userType;

    }


    @Override
    public void onBindViewHolder(final ThreadViewHolder holder, int position) {

        final ThreadLog log = threadLogs.get(position);
        // Visibility is set in both branches on every bind because RecyclerView reuses holders, so
        // a row must not keep the state of the entry it showed before.
        if (userType.equalsIgnoreCase("member")) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        holder.logDateView.setText(log.getLogDate());
        holder.followUpDateView.setText(log.getFollowUpDate());
        holder.entryView.setText(log.getEntry());

        // A new listener is attached on each bind, so the captured log is the entry now shown in
        // this row. When the listener is null, taps do nothing.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(log.getThreadId());
                }
            }
        });
    }

    @Override
    public ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_threadhistory, parent, false);
        return new ThreadViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return threadLogs.size();
    }

    public class ThreadViewHolder extends RecyclerView.ViewHolder {
        public TextView logDateView, followUpDateView, entryView;
        ImageView deleteView;
        public ThreadViewHolder(View view) {
            super(view);
            context = view.getContext();
            logDateView = view.findViewById(R.id.tv_logDate);
            followUpDateView = view.findViewById(R.id.tv_followup_date);
            entryView = view.findViewById(R.id.tv_followEntry);
            deleteView = view.findViewById(R.id.iv_deletethread);

        }
    }
}
