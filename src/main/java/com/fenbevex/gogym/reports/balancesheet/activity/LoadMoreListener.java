/*
 * Schedules the next report page when the adapter asks for more: it appends a null loading row and
 * posts LoadNextPageTask after 3000 ms.
 */
package com.fenbevex.gogym.reports.balancesheet.activity;

import android.os.Handler;

import com.fenbevex.gogym.balance.BalanceAdapter;

class LoadMoreListener implements BalanceAdapter.OnLoadMoreListener {
    final ReportResponseListener listener;

    LoadMoreListener(ReportResponseListener responseListener) {
        listener = responseListener;
    }

    @Override
    public void onLoadMore() {
        // Needs at least 100 rows and no page pending; setting pagingState blocks repeats until
        // that page answers.
        if (listener.sheet.entries.size() > 99 && listener.sheet.pagingState.equals("")) {
            listener.sheet.pagingState = "one Time";
            // A null entry acts as the loading placeholder
            listener.sheet.entries.add(null);
            listener.sheet.adapter.notifyItemInserted(listener.sheet.entries.size() - 1);

            new Handler().postDelayed(new LoadNextPageTask(this), 3000);
        }
    }
}
