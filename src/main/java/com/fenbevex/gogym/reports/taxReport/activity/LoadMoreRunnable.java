package com.fenbevex.gogym.reports.taxReport.activity;

import com.fenbevex.gogym.reportviews.tax.adapter.ReportItem;

import java.util.List;

/**
 * Runs after PagingListener's delay. It drops the null loading row and requests the next page with
 * the dates the first page used.
 */
class LoadMoreRunnable implements Runnable{
	final PagingListener pagingListener;
	final List<ReportItem> reportItems;

	LoadMoreRunnable(PagingListener pagingListener) {
		this.pagingListener = pagingListener;
		reportItems = pagingListener.responseListener.taxReport.reportItems;
	}

	@Override
	public void run() {
		// A mode picked during the delay replaced the list; its own load pages it.
		if (reportItems != pagingListener.responseListener.taxReport.reportItems) {
			return;
		}
		//remove the loading placeholder row
		pagingListener.responseListener.taxReport.reportItems.remove(pagingListener.responseListener.taxReport.reportItems.size()-1);
		// After removal, the list size equals the removed row's former index.
		pagingListener.responseListener.taxReport.reportAdapter.notifyItemRemoved(pagingListener.responseListener.taxReport.reportItems.size());

		//request the next page
		pagingListener.responseListener.taxReport.loadTaxReport(++pagingListener.responseListener.taxReport.pageNumber,pagingListener.responseListener.date,pagingListener.responseListener.fromDate,pagingListener.responseListener.toDate);
	}

}
