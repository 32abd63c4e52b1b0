package com.fenbevex.gogym.reports.balancesheet.activity;

import com.fenbevex.gogym.balance.BalanceEntry;

import java.util.List;

/**
 * Runs after the delay set in LoadMoreListener and replaces the loading placeholder with a request
 * for the next page.
 */
class LoadNextPageTask implements Runnable {
    final LoadMoreListener loadMore;
    final List<BalanceEntry> entries;

    LoadNextPageTask(LoadMoreListener loadMoreListener) {
        loadMore = loadMoreListener;
        entries = loadMoreListener.listener.sheet.entries;
    }

    @Override
    public void run() {
        // A filter picked during the delay replaced the list; its own load pages it.
        if (entries != loadMore.listener.sheet.entries) {
            return;
        }
        // Remove the loading placeholder before requesting the next page
        loadMore.listener.sheet.entries.remove(loadMore.listener.sheet.entries.size() - 1);
        // The placeholder must be removed before the next page arrives, so new rows follow the
        // last real row.
        loadMore.listener.sheet.adapter.notifyItemRemoved(loadMore.listener.sheet.entries.size());
        // Pre-increment, so the first load-more asks for page 2.
        loadMore.listener.sheet.loadReportPage(++loadMore.listener.sheet.pageNumber, loadMore.listener.collection);
    }
}
