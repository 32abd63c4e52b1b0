/*
 * Shows log history rows in a RecyclerView and asks for more rows as the user scrolls near the
 * end. A null entry in the list is shown as a loading spinner row; any other entry is shown as a
 * task, details and date row. The constructor attaches a scroll listener that calls
 * OnLoadMoreListener once, then blocks further calls until the owner calls resetLoading.
 */
package com.fenbevex.gogym.loghistory;

import android.content.Context;
import android.os.Build;
import android.text.Html;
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

public class HistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HistoryItem> items;
    /**
     * Despite its name, firstVisibleItem holds the total item count from the layout manager.
     */
    private int lastVisibleItem, firstVisibleItem;
    /**
     * True from a load-more trigger until resetLoading is called; while it is set, scrolling
     * triggers nothing.
     */
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * How many rows from the end trigger a load. With 1 and 0-based positions, a load starts only
     * when the last row is visible.
     */
    private int threshold = 1;


    public class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView taskName,details,logDate;

        public HistoryViewHolder(View view)
        {
            super(view);
            // Sets the adapter's context field from the item view.
            context = view.getContext();
            taskName = (TextView)view.findViewById(R.id.tv_taskName);
            details = (TextView)view.findViewById(R.id.tv_details);
            logDate= (TextView)view.findViewById(R.id.tv_logDate);
        }
    }

    public HistoryAdapter(Context c,List<HistoryItem> itemList,RecyclerView v)
    {
        items = itemList;
        // The RecyclerView must already have a LinearLayoutManager when this adapter is built,
        // because it is cast here and used on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)v.getLayoutManager();
        v.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With 20 items and last visible position 19, 20 <= 19 + 1 holds and a load
                // starts. At position 18, 20 <= 18 + 1 fails.
                if (!isLoading && firstVisibleItem <= (lastVisibleItem + threshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // The flag is raised after the callback returns, so resetLoading must be
                    // called after onLoadMore, not inside it.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Rewrites a "yyyy-MM-dd HH:mm:ss" stamp as day, short month name in the default locale, and
     * time, dropping the year. A stamp that does not parse returns null.
     */
    public String convertDate(String prevdate)
    {
        SimpleDateFormat simpli = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat new_format = new SimpleDateFormat("dd MMM HH:mm:ss");


        String finalString = null;

        try {
            finalString = new_format.format(simpli.parse(prevdate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalString;
    }

    public void resetLoading() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) {
        this.loadMoreListener = mLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a null placeholder row and 0 a data row. These values must match the checks in
        // onCreateViewHolder.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HistoryViewHolder)
        {
            HistoryItem item = items.get(position);
            HistoryViewHolder historyHolder = (HistoryViewHolder)holder;
            historyHolder.logDate.setText(convertDate(item.getLogDate()));
            // FROM_HTML_MODE_COMPACT is used on API 24 and later; earlier releases only have the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                historyHolder.details.setText(Html.fromHtml(item.getDetails(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                historyHolder.details.setText(Html.fromHtml(item.getDetails()));
            }
            // An empty owner shows the task name alone. Otherwise the owner is appended in
            // brackets, giving "Login (Admin)" for task Login and owner Admin.
            if(item.getOwner().equals("")){
                historyHolder.taskName.setText(item.getTaskName());
            }
            else
            {
                historyHolder.taskName.setText(item.getTaskName()+" ("+item.getOwner()+")");
            }
        }
        else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType ==0)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uloghistory, parent, false);
            vh = new HistoryViewHolder(v);
            return vh;
        }
        else if (viewType == 1)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
            return vh;
        }
        // Only types 0 and 1 are returned by getItemViewType.
        return null;
    }

    /**
     * Row for a null list entry, showing an indeterminate progress bar.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Called from the scroll listener when the end of the list comes into view.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
