/*
 * Adapter for the sent-message history list. It adds its own scroll listener, which watches for
 * the last row and calls OnLoadMoreListener once per page, guarded by isLoading. Non-null entries
 * are drawn with item_smshistory, and null entries get the loading row. Unlike PagedAdapter, this
 * class sets up a vertical layout manager itself when the list has no suitable one.
 */
package com.fenbevex.gogym.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Paged history rows ("sms": sent messages). A null entry in the list is shown as a loading row.
 * When the list is scrolled to its last row, the OnLoadMoreListener is asked for the next page;
 * no further request is made until the host calls setLoaded.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Context context;
    private List<HistoryItem> items;
    private String mode;
    /**
     * This flag is true from the moment the end of the list is reached until setLoaded is called.
     * While it is true, further scrolling asks for nothing.
     */
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public HistoryAdapter(Context context, List<HistoryItem> items, String mode, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.mode = mode;

        // The screen's list may come without a layout manager; rows are then laid out vertically.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
        // After the check above this cast cannot fail. A GridLayoutManager passes because it
        // extends LinearLayoutManager, and any other manager has been replaced.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int total = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // isLoading is set even when no listener is registered yet. A scroll to the end
                // before setOnLoadMoreListener therefore blocks paging until setLoaded is called.
                if (!isLoading && total > 0 && lastVisible >= total - 1) {
                    isLoading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Call after a page has been appended so that the next scroll to the end can request more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading row. Every other entry, whatever its content, becomes
        // an SMS row.
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
        }
        return new SmsViewHolder(inflater.inflate(R.layout.item_smshistory, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder type chosen in onCreateViewHolder, not the item. A null
        // text field on an item shows as empty text.
        if (holder instanceof SmsViewHolder) {
            HistoryItem item = items.get(position);
            SmsViewHolder smsHolder = (SmsViewHolder) holder;
            smsHolder.dateView.setText(item.getDate());
            smsHolder.mobileView.setText(item.getMobileNo());
            smsHolder.countView.setText(item.getNoOfMsg());
            smsHolder.messageView.setText(item.getMessage());
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any rows exist.
        return items == null ? 0 : items.size();
    }

    private class SmsViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, mobileView, countView, messageView;

        SmsViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_sms_date);
            mobileView = (TextView) view.findViewById(R.id.tv_sms_mobile);
            countView = (TextView) view.findViewById(R.id.tv_sms_count);
            messageView = (TextView) view.findViewById(R.id.tv_sms_message);
        }
    }

    /**
     * This holder only spins an indeterminate progress bar. It holds no item data, so it is never
     * rebound with content.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
