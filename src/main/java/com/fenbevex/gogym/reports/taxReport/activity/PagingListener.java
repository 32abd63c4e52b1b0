/*
 * Begins the next page load when the report list's end is reached, appending a null placeholder
 * row and scheduling LoadMoreRunnable three seconds later.
 */
package com.fenbevex.gogym.reports.taxReport.activity;

import android.os.Handler;

import com.fenbevex.gogym.reportviews.tax.adapter.ReportAdapter;

class PagingListener implements ReportAdapter.OnEndReachedListener {
	final ReportResponseListener responseListener;

	PagingListener(ReportResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	@Override
	public void onEndReached() {
		// Needs at least 100 rows and an empty pagingState, which blocks a second page load until
		// a page response clears it.
		if(responseListener.taxReport.reportItems.size()>99 && responseListener.taxReport.pagingState.equals(""))
		{
			responseListener.taxReport.pagingState = "one time";
			responseListener.taxReport.reportItems.add(null);
			responseListener.taxReport.reportAdapter.notifyItemInserted(responseListener.taxReport.reportItems.size() - 1);
			Handler handler = new Handler();

			handler.postDelayed(new LoadMoreRunnable(this), 3000);
		}

	}
}
