/*
 * Supplies the row layout and binding for one member's transaction entries, while paging, the
 * loading row and end-of-list detection are handled in PagedAdapter. The owner registers a
 * load-more listener, adds the next page to the same list and then calls setLoaded, which passes
 * straight through to finishLoading.
 */
package com.fenbevex.gogym.reportitems.transaction.details.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.PagedAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Paged transactions of one member. A null entry is the loading row. Credit rows are green and
 * every other type red. Scrolling to the end calls the load-more listener once; the owner calls
 * setLoaded after the next page has arrived.
 */
public class TransactionAdapter extends PagedAdapter<TransactionItem> {

    public TransactionAdapter(Context context, RecyclerView recyclerView, List<TransactionItem> items) {
        super(recyclerView, items);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A null listener passes null to setEndAction; otherwise the listener's onLoadMore is
        // wrapped as a method reference, so setting a new listener replaces the end action.
        setEndAction(loadMoreListener == null ? null : loadMoreListener::onLoadMore);
    }

    public void setLoaded() {
        finishLoading();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EntryViewHolder(inflater.inflate(R.layout.item_transaction_detail, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, TransactionItem item) {
        // The cast relies on onCreateItemHolder returning an EntryViewHolder for every item row.
        EntryViewHolder row = (EntryViewHolder) holder;
        row.dateText.setText(formatDate(item.getEntryDate()));
        row.typeText.setText(item.getType());
        // Only an exact, case-sensitive "Credit" turns green; "credit", null or any other type
        // shows red, and a null type causes no exception because equals is called on the literal.
        // The colour is set in both cases, so a recycled row never keeps the previous entry's
        // colour.
        row.typeText.setTextColor("Credit".equals(item.getType()) ? Color.rgb(0, 150, 0) : Color.RED);
        row.invoiceText.setText(item.getInvoiceNo());
        row.amountText.setText(item.getAmount());
        row.taxText.setText(item.getTaxAmount());
        row.totalText.setText(item.getTotal());
    }

    // "yyyy-MM-dd" as "MMM dd, yyyy"; anything else is shown as sent
    private static String formatDate(String date) {
        try {
            // parse reads only the leading yyyy-MM-dd, so a value with a time appended still
            // formats; a null date returns null through the caught NullPointerException.
            return new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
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
