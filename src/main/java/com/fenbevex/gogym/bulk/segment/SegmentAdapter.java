/*
 * Shows MemberSegment rows with a title and a count, and forwards each tap to the host with the
 * segment and its position. The adapter holds no selection or filter state; what a tap means is
 * decided entirely by the listener.
 */
package com.fenbevex.gogym.bulk.segment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Rows of the bulk SMS screen: one member segment with its count. Tapping a row hands the segment
 * and its position to the host.
 */
public class SegmentAdapter extends RecyclerView.Adapter<SegmentAdapter.SegmentViewHolder> {

    public interface OnSegmentClickListener {
        /**
         * The position is the one captured at bind time, boxed as an Integer.
         */
        void onSegmentClicked(MemberSegment segment, Integer position);
    }

    private Context context;
    private List<MemberSegment> segments;
    private OnSegmentClickListener listener;

    public SegmentAdapter(Context context, List<MemberSegment> segments, OnSegmentClickListener listener) {
        this.context = context;
        this.segments = segments;
        this.listener = listener;
    }

    @Override
    public SegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_segment, parent, false);
        return new SegmentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SegmentViewHolder holder, int position) {
        final MemberSegment segment = segments.get(position);
        // Captured when the row is bound; it matches the row as long as the host notifies the
        // adapter of list changes so that rows are rebound.
        final int pos = position;
        holder.titleView.setText(segment.getTitle());
        // The count is already text, so it is shown exactly as the host built it.
        holder.countView.setText(segment.getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap is ignored.
                if (listener != null) {
                    listener.onSegmentClicked(segment, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The segment list must not be null.
        return segments.size();
    }

    public class SegmentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;

        public SegmentViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_segment_title);
            countView = (TextView) itemView.findViewById(R.id.tv_segment_count);
        }
    }
}
