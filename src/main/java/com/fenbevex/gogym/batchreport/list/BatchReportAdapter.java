/*
 * Binds a list of BatchReport2 rows to a RecyclerView, where a null entry in the list stands for a
 * loading row with a spinner and any other entry for a report row. getItemViewType maps each entry
 * to view type 0 or 1, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it. A scroll listener added in the constructor calls the
 * OnLoadMoreListener when the list nears its end, guarded by the shared loading flag.
 */
package com.fenbevex.gogym.batchreport.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BatchReportAdapter extends RecyclerView.Adapter {

    private List<BatchReport2> batches;
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is read and cast here and
     * then used on every scroll event.
     */
    public BatchReportAdapter(RecyclerView recyclerView, List<BatchReport2> batches) {
        this.batches = batches;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: 10 items, last visible position 9 and threshold 1 give 10 <= 10, so the
                // listener fires; while loading is true, further scrolls do nothing.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so the end is reported at most once
                    // while the flag stays true.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading placeholders (type 1); all others are report rows (type 0).
        return batches.get(position) == null ? 1: 0;
    }

    @Override
    public int getItemCount() {
        return batches == null ? 0 : batches.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_report, parent, false);
            return new BatchViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_2, parent, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType only yields 0 or 1, so this return is not reached for types produced by
        // this adapter.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BatchViewHolder) {
            BatchReport2 batch = batches.get(position);

            BatchViewHolder batchViewHolder = (BatchViewHolder) holder;
            // position + 1 is computed before the string is joined, so position 0 shows "1.".
            batchViewHolder.serialNumber.setText(position + 1 + ".");
            batchViewHolder.name.setText(batch.getName());
            batchViewHolder.invoiceNumber.setText(batch.getInvoiceNumber());
            batchViewHolder.amount.setText(batch.getAmount());
            batchViewHolder.fromDate.setText(formatDate(batch.getFromDate()));
            batchViewHolder.toDate.setText(formatDate(batch.getToDate()));
            batchViewHolder.paymentMethod.setText(batch.getPaymentMethod());
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Turns "yyyy-MM-dd" text into "MMM dd, yyyy", using the device locale for the month name. An
     * empty string returns "", and unparsable text returns null after the stack trace is printed.
     * The argument must be non-null, because equals is called on it.
     */
    public String formatDate(String dateToBeFormatted) {
        String dob_var = "";
        String dob_out = "";

        if(!dateToBeFormatted.equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat out = new SimpleDateFormat("MMM dd, yyyy");
            try {
                dob_var = dateToBeFormatted;
                Date date = dateFormat.parse(dob_var);
                dob_out = out.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                dob_out = null;
            }
        }
        return dob_out;
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {

        TextView serialNumber, name, invoiceNumber, amount, fromDate, toDate, paymentMethod;

        public BatchViewHolder(View view) {
            super(view);

            serialNumber = view.findViewById(R.id.s_no);
            name = view.findViewById(R.id.content_0);
            invoiceNumber = view.findViewById(R.id.content_1);
            amount = view.findViewById(R.id.content_2);
            fromDate = view.findViewById(R.id.content_3);
            toDate = view.findViewById(R.id.content_4);
            paymentMethod = view.findViewById(R.id.content_11);
        }

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
