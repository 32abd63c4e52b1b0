package com.fenbevex.gogym.reports.taxReport.activity;

/**
 * Runs after PagingListener's delay. It drops the null loading row and requests the next page with
 * the dates the first page used.
 */
class LoadMoreRunnable implements Runnable{
	final PagingListener pagingListener;

	LoadMoreRunnable(PagingListener pagingListener) {
		this.pagingListener = pagingListener;
	}

	@Override
	public void run() {
		//remove the loading placeholder row
		pagingListener.responseListener.taxReport.reportItems.remove(pagingListener.responseListener.taxReport.reportItems.size()-1);
		// After removal, the list size equals the removed row's former index.
		pagingListener.responseListener.taxReport.reportAdapter.notifyItemRemoved(pagingListener.responseListener.taxReport.reportItems.size());

		//request the next page
		pagingListener.responseListener.taxReport.loadTaxReport(++pagingListener.responseListener.taxReport.pageNumber,pagingListener.responseListener.date,pagingListener.responseListener.fromDate,pagingListener.responseListener.toDate);
	}

}
