/*
 * Handles the first page of each report. It dismisses the progress dialog, appends valid rows to
 * the activity's list and shows the total. It then builds a new adapter whose LoadMoreListener
 * keeps this listener's collection for later pages.
 */
package com.fenbevex.gogym.reports.balancesheet.activity;

import android.view.View;

import com.android.volley.Response;

import com.fenbevex.gogym.balance.BalanceAdapter;
import com.fenbevex.gogym.balance.BalanceEntry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportResponseListener implements Response.Listener<JSONArray> {
    final BalanceSheet sheet;
    final String collection;
    final List<BalanceEntry> entries;


    /**
     * The list is captured at request time. If loadReport has replaced it by the time the answer
     * comes, the answer is dropped, though the dialog still closes.
     */
    ReportResponseListener(BalanceSheet sheet, String collection) {
        this.sheet = sheet;
        this.collection = collection;
        entries = sheet.entries;
    }

    @Override
    public void onResponse(JSONArray response) {
        sheet.progressDialog.dismiss();
        // A newer report replaced the list; this answer adds nothing to it.
        if (entries != sheet.entries) {
            return;
        }
        sheet.tableLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < response.length(); i++) {
            BalanceEntry entry = new BalanceEntry();
            try {
                JSONObject exp = response.getJSONObject(i);
                // Credit rows use entry_date and all other rows use date, ignoring case.
                if (exp.getString("type").equalsIgnoreCase("credit")) {
                    entry.setDate(exp.getString("entry_date"));
                } else {
                    entry.setDate(exp.getString("date"));
                }
                entry.setAmount(exp.getString("amount"));
                entry.setType(exp.getString("type"));
                entry.setDetail(exp.getString("detail"));
                if (exp.has("balance_sheet")) {
                    sheet.balanceSheetTotal = exp.getString("balance_sheet");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            sheet.entries.add(entry);
        }
        sheet.totalText.setText(sheet.balanceSheetTotal);
        // A new adapter is made for every report and bound to the current list, so scrolling it
        // pages this report.
        sheet.adapter = new BalanceAdapter(sheet, sheet.entries, sheet.reportList);
        sheet.reportList.setAdapter(sheet.adapter);

        //Load More Listener
        sheet.adapter.setOnLoadMoreListener(new LoadMoreListener(this));
    }
}
