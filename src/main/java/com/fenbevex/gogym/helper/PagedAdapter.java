/*
 * Base adapter for a list that grows page by page. The constructor attaches a scroll listener to
 * the RecyclerView. When the last position is on screen, the listener sets the loading flag and
 * runs the end action given through setEndAction. It runs that action again only after the
 * subclass calls finishLoading. Positions holding null get the shared loading row, and the
 * subclass creates and binds every other row.
 */
package com.fenbevex.gogym.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * The paging the report lists share: a null entry is the loading row, and when the last row comes
 * into view the end action runs once, until the owner says the next page has arrived. Subclasses
 * create and bind the item rows.
 */
public abstract class PagedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0, TYPE_LOADING = 1;

    protected final List<T> items;
    private Runnable endAction;
    private boolean loading;

    protected PagedAdapter(RecyclerView recyclerView, List<T> items) {
        this.items = items;
        // The list must already have a LinearLayoutManager, or a subclass of one, when the adapter
        // is built. Any other manager fails this cast, and the scroll check needs
        // findLastVisibleItemPosition from it.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // an adapter replaced by a newer one stays silent
                if (rv.getAdapter() != PagedAdapter.this) {
                    return;
                }
                int total = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // For example, with 20 rows, total is 20 and the action fires once position 19 is
                // visible. The check total > 0 keeps an empty list from paging. The loading flag
                // stops repeat calls while a page is on its way.
                if (!loading && total > 0 && lastVisible >= total - 1 && endAction != null) {
                    loading = true;
                    endAction.run();
                }
            }
        });
    }

    protected void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    protected void finishLoading() {
        loading = false;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a pending page. It is drawn with item_loading, so onBindItem never
        // receives a null item.
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is laid out.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
        }
        return onCreateItemHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        onBindItem(holder, items.get(position));
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
