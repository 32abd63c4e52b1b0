/*
 * Shows a member's plans in a RecyclerView, one item_memplan row per PlanItem. The holder finds
 * the row's nine TextViews once, when the row is inflated, and onBindViewHolder copies the item's
 * strings into them each time the row is reused for a position. The list is kept by reference, not
 * copied, so a caller that changes it must notify the adapter for the rows to follow.
 */
package com.fenbevex.gogym.data.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * A member's plan history on the profile: per plan its name, period, invoice number and the
 * amounts of that invoice (plan, discount, tax, total, paid, due).
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private Context context;
    private List<PlanItem> plans;

    public PlanAdapter(Context context, List<PlanItem> plans) {
        this.context = context;
        this.plans = plans;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memplan, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        PlanItem plan = plans.get(position);
        holder.planName.setText(plan.getPlanName());
        // The period is one line, the start and end joined by a spaced dash: start "A" and end "B"
        // give "A - B".
        holder.period.setText(plan.getStartDate() + " - " + plan.getEndDate());
        holder.invoiceNo.setText(plan.getInvoiceNo());
        // Amounts are shown exactly as the strings were set, with no number or currency
        // formatting.
        holder.planAmount.setText(plan.getPlanAmount());
        holder.discountAmount.setText(plan.getDiscountAmount());
        holder.taxAmount.setText(plan.getTaxAmount());
        holder.totalAmount.setText(plan.getTotalAmount());
        holder.paidAmount.setText(plan.getPaidAmount());
        holder.dueAmount.setText(plan.getDueAmount());
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so onBindViewHolder is never asked to index it.
        return plans == null ? 0 : plans.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView planName, period, invoiceNo, planAmount, discountAmount, taxAmount, totalAmount, paidAmount, dueAmount;

        public PlanViewHolder(View view) {
            super(view);
            planName = view.findViewById(R.id.tv_planName);
            period = view.findViewById(R.id.tv_planPeriod);
            invoiceNo = view.findViewById(R.id.tv_planInvNo);
            planAmount = view.findViewById(R.id.tv_planAmt);
            discountAmount = view.findViewById(R.id.tv_planDiscount);
            taxAmount = view.findViewById(R.id.tv_planTax);
            totalAmount = view.findViewById(R.id.tv_planTotal);
            paidAmount = view.findViewById(R.id.tv_planPaid);
            dueAmount = view.findViewById(R.id.tv_planDue);
        }
    }
}
