package com.fenbevex.gogym.reportviews.tax.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Paged tax report rows. A null entry is the loading row. Each invoice row shows date, member id,
 * invoice number, one column per tax (laid out from the right, like the reversed header list) and
 * the invoice's total tax. When the last row comes into view the end listener is told once; the
 * owner calls notifyLoadingFinished after the next page has arrived.
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0, TYPE_LOADING = 1;

    private Context context;
    private List<ReportItem> items;
    private OnEndReachedListener endReachedListener;
    private boolean loading;

    public ReportAdapter(Context context, final RecyclerView recyclerView, List<ReportItem> items) {
        this.context = context;
        this.items = items;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // an adapter replaced by a newer one stays silent
                if (rv.getAdapter() != ReportAdapter.this) {
                    return;
                }
                int total = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (!loading && total > 0 && lastVisible >= total - 1) {
                    if (endReachedListener != null) {
                        loading = true;
                        endReachedListener.onEndReached();
                    }
                }
            }
        });
    }

    public void setOnEndReachedListener(OnEndReachedListener endReachedListener) {
        this.endReachedListener = endReachedListener;
    }

    public void notifyLoadingFinished() {
        loading = false;
    }

    public interface OnEndReachedListener {
        void onEndReached();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_report, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        ReportItem item = items.get(position);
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

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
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
