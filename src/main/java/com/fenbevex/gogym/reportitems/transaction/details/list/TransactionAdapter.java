package com.fenbevex.gogym.reportitems.transaction.details.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Paged transactions of one member. A null entry is the loading row. Credit rows are green and
 * every other type red. Scrolling to the end calls the load-more listener once; the owner calls
 * setLoaded after the next page has arrived.
 */
public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0, TYPE_LOADING = 1;

    private Context context;
    private List<TransactionItem> items;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public TransactionAdapter(Context context, RecyclerView recyclerView, List<TransactionItem> items) {
        this.context = context;
        this.items = items;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (rv.getAdapter() != TransactionAdapter.this) {
                    return;
                }
                int total = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (!loading && total > 0 && lastVisible >= total - 1 && loadMoreListener != null) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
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
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        TransactionItem item = items.get(position);
        EntryViewHolder row = (EntryViewHolder) holder;
        row.dateText.setText(formatDate(item.getEntryDate()));
        row.typeText.setText(item.getType());
        row.typeText.setTextColor("Credit".equals(item.getType()) ? Color.rgb(0, 150, 0) : Color.RED);
        row.invoiceText.setText(item.getInvoiceNo());
        row.amountText.setText(item.getAmount());
        row.taxText.setText(item.getTaxAmount());
        row.totalText.setText(item.getTotal());
    }

    // "yyyy-MM-dd" as "MMM dd, yyyy"; anything else is shown as sent
    private static String formatDate(String date) {
        try {
            return new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    private static class EntryViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, typeText, invoiceText, amountText, taxText, totalText;

        EntryViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tv_td_date);
            typeText = view.findViewById(R.id.tv_td_type);
            invoiceText = view.findViewById(R.id.tv_td_invoice);
            amountText = view.findViewById(R.id.tv_td_amount);
            taxText = view.findViewById(R.id.tv_td_tax);
            totalText = view.findViewById(R.id.tv_td_total);
        }
    }
}
