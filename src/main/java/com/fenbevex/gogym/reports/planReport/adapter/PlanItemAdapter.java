/*
 * Binds PlanItem entries to item_plan_report rows. The holder looks up five text views once per
 * inflated row, and each bind copies the plan's strings into them without parsing or formatting.
 * The row count is the current size of the list given to the constructor, which is stored rather
 * than copied.
 */
package com.fenbevex.gogym.reports.planReport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Rows of the plan-wise report: plan name and type, price, duration and collection.
 */
public class PlanItemAdapter extends RecyclerView.Adapter<PlanItemAdapter.PlanViewHolder> {

    private RecyclerView recyclerView;
    private List<PlanItem> plans;

    public PlanItemAdapter(RecyclerView recyclerView, List<PlanItem> plans) {
        this.recyclerView = recyclerView;
        this.plans = plans;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_report, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        // position indexes the list directly, so the list must not shrink unless the adapter is
        // told.
        PlanItem plan = plans.get(position);
        holder.nameText.setText(plan.getPlanName());
        holder.typeText.setText(plan.getType());
        holder.priceText.setText(plan.getPrice());
        // The duration column comes from getDuo.
        holder.durationText.setText(plan.getDuo());
        holder.collectionText.setText(plan.getCollection());
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, typeText, priceText, durationText, collectionText;

        PlanViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_pr_name);
            typeText = view.findViewById(R.id.tv_pr_type);
            priceText = view.findViewById(R.id.tv_pr_price);
            durationText = view.findViewById(R.id.tv_pr_duration);
            collectionText = view.findViewById(R.id.tv_pr_collection);
        }
    }
}
