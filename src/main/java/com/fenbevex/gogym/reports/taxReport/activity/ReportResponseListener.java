/*
 * Handles the first page of a tax report load. It turns each JSON row into a ReportItem holding
 * its per-tax amounts and their sum, appends it to the activity's list, installs a new adapter
 * over that list, and attaches a PagingListener so later pages can load. If the activity replaced
 * the list after this listener was built, it only hides the spinner.
 */
package com.fenbevex.gogym.reports.taxReport.activity;

import android.view.View;

import com.android.volley.Response;

import com.fenbevex.gogym.reportviews.tax.adapter.ReportAdapter;
import com.fenbevex.gogym.reportviews.tax.adapter.ReportItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportResponseListener implements Response.Listener<JSONArray> {
	final TaxReport taxReport;
	final String date;
	final String fromDate;
	final String toDate;
	final List<ReportItem> reportItems;

	ReportResponseListener(TaxReport taxReport, String date, String fromDate, String toDate) {
		this.taxReport = taxReport;
		this.date = date;
		this.fromDate = fromDate;
		this.toDate = toDate;
		reportItems = taxReport.reportItems;
	}

	@Override
	public void onResponse(JSONArray response) {
		// A mode switch or a newer load replaced the list; this answer adds nothing to it.
		if (reportItems != taxReport.reportItems) {
			taxReport.progressBar.setVisibility(View.GONE);
			return;
		}

		for (int i = 0; i < response.length(); i++) {
			ReportItem reportItem = new ReportItem();
			try {
				JSONObject jsonData = response.getJSONObject(i);

				reportItem.setEntryDate(jsonData.getString("entry_date"));
				reportItem.setInvoiceNo(jsonData.getString("invoice_no"));
				// Accepts mem_id or member_id for the member field, preferring mem_id when
				// present.
				if(jsonData.has("mem_id"))
					reportItem.setMemberId(jsonData.getString("mem_id"));
				else
					reportItem.setMemberId(jsonData.getString("member_id"));
				// The row's detail list and running sum live on the activity and are reset here,
				// so each row starts from zero with its own list.
				taxReport.taxDetails = new ArrayList<>();
				taxReport.totalTax = 0;
				JSONArray taxDet = jsonData.getJSONArray("taxDet");
				for (int j = 0; j < taxDet.length(); j++) {
					JSONObject jsonObject = taxDet.getJSONObject(j);
					try {
						ReportItem item = new ReportItem();

						// A null or empty amount adds nothing and shows "-"; amounts "10" and
						// "2.5" give a row total of "12.5".
						if (!jsonObject.isNull("tax_amt") && !jsonObject.getString("tax_amt").isEmpty()) {
							taxReport.totalTax = taxReport.totalTax + Double.parseDouble(jsonObject.getString("tax_amt"));
							item.setTaxAmount(jsonObject.getString("tax_amt"));
						} else {
							taxReport.totalTax = taxReport.totalTax + 0;
							item.setTaxAmount("-");
						}
						taxReport.taxDetails.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				reportItem.setTotalTax(String.valueOf(taxReport.totalTax));
				reportItem.setTaxDetails(taxReport.taxDetails);
				// Reached only when all of the row's required fields parsed; a JSONException drops
				// the whole row, while a bad tax entry drops only that entry.
				taxReport.reportItems.add(reportItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		taxReport.reportAdapter = new ReportAdapter(taxReport, taxReport.reportRecycler, taxReport.reportItems);
		taxReport.reportRecycler.setAdapter(taxReport.reportAdapter);
		taxReport.progressBar.setVisibility(View.GONE);
		// The paging hook keeps this listener, so later pages reuse its date arguments.
		taxReport.reportAdapter.setOnEndReachedListener(new PagingListener(this));
	}
}
