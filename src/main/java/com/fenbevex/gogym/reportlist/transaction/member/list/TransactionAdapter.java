/*
 * Supplies rows for the member transaction summary on top of PagedAdapter, which handles paging
 * and the loading row. This class adds the row layout and the binding, plus a tap handler that
 * uses the stored context to start the details screen.
 */
package com.fenbevex.gogym.reportlist.transaction.member.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.PagedAdapter;
import com.fenbevex.gogym.reports.transactionReport.activity.DetailsTransReport;

import java.util.List;

/**
 * Paged member transaction summary. A null entry is the loading row. Tapping a member opens
 * DetailsTransReport with the member's name and id. Scrolling to the end calls the load-more
 * listener once; the owner calls setLoaded after the next page has arrived.
 */
public class TransactionAdapter extends PagedAdapter<TransactionItem> {

    /**
     * Kept for starting the details screen from a row tap.
     */
    private Context context;

    public TransactionAdapter(Context context, RecyclerView recyclerView, List<TransactionItem> items) {
        super(recyclerView, items);
        this.context = context;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        // A null listener clears the end action; otherwise each end event calls the listener's
        // onLoadMore.
        setEndAction(loadMoreListener == null ? null : loadMoreListener::onLoadMore);
    }

    public void setLoaded() {
        finishLoading();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MemberViewHolder(inflater.inflate(R.layout.item_member_transaction, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final TransactionItem item) {
        MemberViewHolder row = (MemberViewHolder) holder;
        row.nameText.setText(item.getMemberName());
        row.debitText.setText(item.getDebit());
        row.creditText.setText(item.getCredit());
        row.dueText.setText(item.getDue());
        // A new listener is set on every bind because RecyclerView reuses rows. It captures this
        // bind's item, so a recycled row opens the member it now shows, not the one it showed
        // before.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsTransReport.class);
                // The details screen gets the display name under "name" and the value of getId
                // under "memid".
                intent.putExtra("name", item.getMemberName());
                intent.putExtra("memid", item.getId());
                context.startActivity(intent);
            }
        });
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
