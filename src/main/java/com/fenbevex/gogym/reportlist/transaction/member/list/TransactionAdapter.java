package com.fenbevex.gogym.reportlist.transaction.member.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.reports.transactionReport.activity.DetailsTransReport;

import java.util.List;

/**
 * Paged member transaction summary. A null entry is the loading row. Tapping a member opens
 * DetailsTransReport with the member's name and id. Scrolling to the end calls the load-more
 * listener once; the owner calls setLoaded after the next page has arrived.
 */
public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0, TYPE_LOADING = 1;

    private Context context;
    private List<TransactionItem> items;
    private LoadMoreListener loadMoreListener;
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

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    public interface LoadMoreListener {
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
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final TransactionItem item = items.get(position);
        MemberViewHolder row = (MemberViewHolder) holder;
        row.nameText.setText(item.getMemberName());
        row.debitText.setText(item.getDebit());
        row.creditText.setText(item.getCredit());
        row.dueText.setText(item.getDue());
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsTransReport.class);
                intent.putExtra("name", item.getMemberName());
                intent.putExtra("memid", item.getId());
                context.startActivity(intent);
            }
        });
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    private static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, debitText, creditText, dueText;

        MemberViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_tr_name);
            debitText = view.findViewById(R.id.tv_tr_debit);
            creditText = view.findViewById(R.id.tv_tr_credit);
            dueText = view.findViewById(R.id.tv_tr_due);
        }
    }
}
