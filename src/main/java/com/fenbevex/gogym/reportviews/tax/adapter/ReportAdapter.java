package com.fenbevex.gogym.reportviews.tax.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.PagedAdapter;

import java.util.List;

/**
 * Paged tax report rows. A null entry is the loading row. Each invoice row shows date, member id,
 * invoice number, one column per tax (laid out from the right, like the reversed header list) and
 * the invoice's total tax. When the last row comes into view the end listener is told once; the
 * owner calls notifyLoadingFinished after the next page has arrived.
 */
public class ReportAdapter extends PagedAdapter<ReportItem> {

    public ReportAdapter(Context context, RecyclerView recyclerView, List<ReportItem> items) {
        super(recyclerView, items);
    }

    public void setOnEndReachedListener(OnEndReachedListener endReachedListener) {
        setEndAction(endReachedListener == null ? null : endReachedListener::onEndReached);
    }

    public void notifyLoadingFinished() {
        finishLoading();
    }

    public interface OnEndReachedListener {
        void onEndReached();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ReportViewHolder(inflater.inflate(R.layout.item_tax_report, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, ReportItem item) {
        ReportViewHolder row = (ReportViewHolder) holder;
        row.dateText.setText(item.getEntryDate());
        row.memberText.setText(item.getMemberId());
        row.invoiceText.setText(item.getInvoiceNo());
        row.totalText.setText(item.getTotalTax());
        row.taxLayout.removeAllViews();
        if (item.getTaxDetails() != null) {
            for (ReportItem tax : item.getTaxDetails()) {
                TextView cell = new TextView(row.itemView.getContext());
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                cell.setGravity(Gravity.CENTER);
                cell.setText(tax.getTaxAmount());
                // first tax at the right end, matching the reversed header columns
                row.taxLayout.addView(cell, 0);
            }
        }
    }

    private static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, memberText, invoiceText, totalText;
        LinearLayout taxLayout;

        ReportViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tv_taxdate);
            memberText = view.findViewById(R.id.tv_taxmember);
            invoiceText = view.findViewById(R.id.tv_taxinvoice);
            totalText = view.findViewById(R.id.tv_taxtotal);
            taxLayout = view.findViewById(R.id.ll_taxamounts);
        }
    }
}
