/*
 * Binds PtReportItem entries to item_pt_report rows: the holder caches four text views, and each
 * bind writes the name with the id, the plan and both dates, the dates passing through formatDate.
 * The row count is the size of the list given to the constructor, read on each call.
 */
package com.fenbevex.gogym.reportitems.trainerpt.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of the trainer PT report: member name and id, PT plan, start and expiry dates.
 */
public class PtReportAdapter extends RecyclerView.Adapter<PtReportAdapter.PtViewHolder> {

    private RecyclerView recyclerView;
    private List<PtReportItem> items;

    public PtReportAdapter(RecyclerView recyclerView, List<PtReportItem> items) {
        this.recyclerView = recyclerView;
        this.items = items;
    }

    @Override
    public PtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PtViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pt_report, parent, false));
    }

    @Override
    public void onBindViewHolder(PtViewHolder holder, int position) {
        PtReportItem item = items.get(position);
        // Shown as "Name (id)".
        holder.nameText.setText(item.getMemberName() + " (" + item.getMemberId() + ")");
        holder.planText.setText(item.getPlanName());
        holder.startText.setText(formatDate(item.getPlanStartDate()));
        holder.expiryText.setText(formatDate(item.getPlanExpiryDate()));
    }

    // "yyyy-MM-dd" as "MMM dd, yyyy"; anything else is shown as sent
    private static String formatDate(String date) {
        try {
            // A fresh pair of formats is made on each call. A null date makes parse throw
            // NullPointerException, which is caught so null comes back as is. parse stops at the
            // end of the pattern, so a time after the day is ignored.
            return new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PtViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, planText, startText, expiryText;

        PtViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_pt_name);
            planText = view.findViewById(R.id.tv_pt_plan);
            startText = view.findViewById(R.id.tv_pt_start);
            expiryText = view.findViewById(R.id.tv_pt_expiry);
        }
    }
}
