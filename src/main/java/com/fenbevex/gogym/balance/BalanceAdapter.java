/*
 * Shows balance entries in a RecyclerView that loads more pages as the user scrolls. The
 * constructor attaches a scroll listener to the given RecyclerView, which calls the
 * OnLoadMoreListener once the last row nears view, then sets isLoading so that no further request
 * goes out. The caller is expected to append a null entry, which getItemViewType maps to the
 * progress row, add the fetched entries, then call resetLoading to allow the next request. Regular
 * rows show the date, detail and a signed, coloured amount.
 */
package com.fenbevex.gogym.balance;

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
import java.util.Date;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter {

    private List<BalanceEntry> records;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    public BalanceAdapter(Context context, List<BalanceEntry> paymentHistories, RecyclerView recyclerView) {
        this.context=context;
        this.records = paymentHistories;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        // The RecyclerView must already have a LinearLayoutManager when the adapter is built,
        // because the listener reads item count and last visible position from it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // With 20 items and a threshold of 1, a request fires once row index 19 is visible
                // (20 <= 19 + 1) but not while the last visible index is 18 (20 <= 18 + 1 fails).
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                // ask for the next page once the end of the list comes into view
                if (!isLoading
                        && totalItemCount <= lastVisibleItem + visibleThreshold) {

                    if (onLoadMoreListener!=null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so after one trigger later scrolls
                    // request nothing until resetLoading is called.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * The progress row shown for a null entry while the next page loads.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        }
    }

    public class BalanceViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView amountText;
        TextView detailText;

        public BalanceViewHolder(View view) {
            super(view);
            context=view.getContext();
            dateText =  view.findViewById(R.id.tv_date);
            amountText =  view.findViewById(R.id.tv_entry);
            detailText=view.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Turns "yyyy-MM-dd" text into "MMM dd, yyyy" in the default locale, or returns null if it
     * does not parse.
     */
    private String formatDate(String dateString){
        String dateString1 = dateString;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy");
        Date d = null;
        String strCurrentDate=null;
        try {
            d = sdf1.parse(dateString1);
            strCurrentDate= sdf2.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strCurrentDate;
    }


    /**
     * Re-arms the scroll trigger; call it once the requested page has been added to the list.
     */
    public void resetLoading(){
        isLoading=false;
    }



    /**
     * Implemented by the screen that fetches the next page of entries.
     */
    public interface OnLoadMoreListener {

        void onLoadMore();

    }



    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener=onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    // a null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return records.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BalanceViewHolder) {


            // Only non-null entries get this holder type, since a null entry is given type 1 and a
            // loading holder.
            BalanceEntry record = (BalanceEntry) records.get(position);

            final BalanceViewHolder balanceHolder = (BalanceViewHolder)holder;
            balanceHolder.dateText.setText(formatDate(record.getDate()));
            balanceHolder.detailText.setText(record.getDetail());
            // "credit" in any case shows a green "+" amount; any other type shows a red "-"
            // amount. The sign is prefixed to the stored text, so an amount of "500" displays as
            // "-500" for a debit.
            if (record.getType().equalsIgnoreCase("credit")){
                balanceHolder.amountText.setText("+"+record.getAmount());
                balanceHolder.amountText.setTextColor(context.getResources().getColor(R.color.green_active));
            }else {
                balanceHolder.amountText.setText("-"+record.getAmount());
                balanceHolder.amountText.setTextColor(Color.RED);
            }


        } else if (holder instanceof LoadingViewHolder) {


            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == 0) {


            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_balance_sheet, parent, false);
            vh = new BalanceAdapter.BalanceViewHolder(v);

        } else if (viewType == 1) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);

            vh = new BalanceAdapter.LoadingViewHolder(v);
        } else {

            // getItemViewType returns only 0 or 1, so this branch is reached only by other view
            // types.
            vh = null;
        }

        return vh;
    }
}
