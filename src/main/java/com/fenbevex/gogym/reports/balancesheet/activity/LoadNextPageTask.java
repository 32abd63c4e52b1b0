package com.fenbevex.gogym.reports.balancesheet.activity;

/**
 * Runs after the delay set in LoadMoreListener and replaces the loading placeholder with a request
 * for the next page.
 */
class LoadNextPageTask implements Runnable {
    final LoadMoreListener loadMore;

    LoadNextPageTask(LoadMoreListener loadMoreListener) {
        loadMore = loadMoreListener;
    }

    @Override
    public void run() {
        // Remove the loading placeholder before requesting the next page
        loadMore.listener.sheet.entries.remove(loadMore.listener.sheet.entries.size() - 1);
        // The placeholder must be removed before the next page arrives, so new rows follow the
        // last real row.
        loadMore.listener.sheet.adapter.notifyItemRemoved(loadMore.listener.sheet.entries.size());
        // Pre-increment, so the first load-more asks for page 2.
        loadMore.listener.sheet.loadReportPage(++loadMore.listener.sheet.pageNumber, loadMore.listener.collection);
    }
}
