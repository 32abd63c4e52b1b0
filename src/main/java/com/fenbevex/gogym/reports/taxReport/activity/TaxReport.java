/*
 * Shows a gym's tax report, first fetching the tax headers and, only once they arrive, loading
 * page one for the current mode. The radio group picks the mode (all, single date or date range),
 * and the date pickers start the load with the chosen dates. loadReport swaps in a fresh
 * reportItems list and adapter before each first-page request; ReportResponseListener fills that
 * list, and PagingListener with LoadMoreRunnable calls loadTaxReport for later pages. Each
 * response compares the list it captured with reportItems and drops itself if the list has since
 * been replaced, so answers for an old query never mix into the current report.
 */
package com.fenbevex.gogym.reports.taxReport.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.reportviews.tax.adapter.ReportAdapter;
import com.fenbevex.gogym.reportviews.tax.adapter.ReportItem;
import com.fenbevex.gogym.reportviews.tax.adapter.TaxHeaderAdapter;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.tax.Tax;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxReport extends AppCompatActivity {

    ProgressBar progressBar;
    String muid;
    RecyclerView reportRecycler,headerRecycler;
    LinearLayout dateLayout;
    List<Tax> taxHeaders;
    TaxHeaderAdapter headerAdapter;
    /**
     * Scratch list for the row being parsed; both parsers assign a new list per row, so rows do
     * not share detail lists.
     */
    List<ReportItem> taxDetails = new ArrayList<>();
    /**
     * The list on screen; loads and mode switches replace it rather than clear it, and pending
     * responses detect the swap by comparing references.
     */
    List<ReportItem> reportItems;
    ReportAdapter reportAdapter;
    String gymId;
    /**
     * Set to today each time a picker opens and used as the picker's starting date.
     */
    int day, month, year;
    DatePickerDialog datePickerDialog;
    TextView dateText, fromDateText, toDateText;
    /**
     * Selects the date parameters sent: "all" sends none, "date" sends dd, "range" sends dd1 and
     * dd2.
     */
    String reportMode = "all";
    /**
     * Empty means no page load is pending; PagingListener sets "one time" before scheduling a
     * page, and only a page response in loadTaxReport empties it again.
     */
    String pagingState = "";
    /**
     * Page of the current list; loadReport resets it to 1 and LoadMoreRunnable increments it
     * before requesting the next page.
     */
    int pageNumber = 1;
    /**
     * Running tax sum of the row being parsed, reset to zero for each row.
     */
    double totalTax = 0;

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, which only finishes the activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tax_report);
        getSupportActionBar().setTitle(getString(R.string.tax_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Missing keys yield empty strings; muid and gymId are sent with every request below.
        SharedPreferences sp = getSharedPreferences("appSession", MODE_PRIVATE);
        String uid = sp.getString("uid", "");
        muid = sp.getString("muid", "");
        String user_permission = sp.getString("permission", "");

        SharedPreferences spGym = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = spGym.getString("gymId", "");

        progressBar = findViewById(R.id.pbar);
        reportRecycler = findViewById(R.id.rv_report);
        headerRecycler = findViewById(R.id.rv_head);
        dateLayout = findViewById(R.id.ll_date_main);
        reportRecycler.setNestedScrollingEnabled(false);
        final LinearLayoutManager llm = new LinearLayoutManager(this.getBaseContext(), LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(llm);
        // The header row runs horizontally with reverseLayout set, so it lays out from the right
        // end.
        headerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        final RelativeLayout relDate = findViewById(R.id.rel_date);
        dateText = findViewById(R.id.tv_date);

        relDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag "call" makes a picked single date load the report at once.
                showDatePicker(dateText, "", "call");
            }
        });

        LinearLayout fromLayout = findViewById(R.id.llfrom);
        fromDateText = findViewById(R.id.tv_fromdate);
        fromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flag here, so picking a from date only fills the field and waits for the to
                // date.
                showDatePicker(fromDateText, "", "");
            }
        });

        LinearLayout toLayout = findViewById(R.id.llto);
        toDateText = findViewById(R.id.tv_todate);
        toLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The to date requires a from date; the from date becomes the picker's minimum so
                // the range cannot run backwards, and picking the to date starts the load.
                String selDate = fromDateText.getText().toString();
                if (selDate.isEmpty()) {
                    Toast.makeText(TaxReport.this, "Select Date From", Toast.LENGTH_SHORT).show();
                } else {
                    showDatePicker(toDateText, selDate, "call");
                }
            }
        });
        reportMode = "all";

        final LinearLayout linDate = findViewById(R.id.lin_date);
        final LinearLayout linRange = findViewById(R.id.lin_range);
        RadioGroup radioGroup = findViewById(R.id.rg_reportby);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // All mode loads at once with no dates; date and range modes only install an empty
                // list and adapter and wait for a picked date.
                switch (i) {
                    case R.id.rb_all: {
                        reportMode = "all";

                        dateText.setText("");
                        toDateText.setText("");
                        fromDateText.setText("");

                        linDate.setVisibility(View.GONE);
                        linRange.setVisibility(View.GONE);

                        loadReport("", "", "");
                        break;
                    }
                    case R.id.rb_date: {
                        reportMode = "date";

                        dateText.setText("");
                        toDateText.setText("");
                        fromDateText.setText("");

                        linDate.setVisibility(View.VISIBLE);
                        linRange.setVisibility(View.GONE);

                        // Replacing the list, not clearing it, is what makes responses still in
                        // flight for the old list see a mismatch and discard themselves.
                        reportItems = new ArrayList<>();
                        reportAdapter = new ReportAdapter(TaxReport.this, reportRecycler, reportItems);
                        reportRecycler.setAdapter(reportAdapter);

                        break;
                    }
                    case R.id.rb_daterange: {
                        reportMode = "range";

                        dateText.setText("");
                        toDateText.setText("");
                        fromDateText.setText("");

                        linDate.setVisibility(View.GONE);
                        linRange.setVisibility(View.VISIBLE);

                        reportItems = new ArrayList<>();
                        reportAdapter = new ReportAdapter(TaxReport.this, reportRecycler, reportItems);
                        reportRecycler.setAdapter(reportAdapter);

                        break;
                    }
                }

            }
        });
        // The first report load is started by the header success handler, so the report waits for
        // the headers.
        loadTaxHeaders();
    }

    /**
     * Opens a date picker starting at today and writes the pick into dateEdit as yyyy-MM-dd. With
     * an empty selDate the picker is capped at one second before now so later days cannot be
     * chosen; otherwise selDate, read as yyyy-MM-dd, becomes the earliest allowed date.
     */
    private void showDatePicker(final TextView dateEdit, final String selDate, final String flag) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1; day 5 with monthOfYear 2 gives
                        // "5-3-" plus the year, which the dd-MM-yyyy parse accepts with single
                        // digits and formatter2 writes back as the year followed by "-03-05".
                        String dateSt = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        Date dateDb = null;
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            dateDb = formatter.parse(dateSt);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                        String newdate = formatter2.format(dateDb);

                        // The text is set before the load below reads fromDateText and toDateText,
                        // so a newly picked to date is already part of a range request.
                        dateEdit.setText(newdate);

                        if (flag.equals("call")) {
                            // Date mode sends newdate as dd; range mode ignores it and sends the
                            // two field texts.
                            loadReport(newdate, fromDateText.getText().toString(), toDateText.getText().toString());

                        }


                    }
                }, year, month, day);
        datePickerDialog.show();
        if (selDate.equals("")) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = sdf.parse(selDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            datePickerDialog.getDatePicker().setMinDate(d.getTime());
        }
    }


    /**
     * Fetches the gym's taxes, shows one header per tax, then reveals the date controls and loads
     * the all-dates report. On failure it hides the headers, date controls and spinner, and no
     * report load starts.
     */
    private void loadTaxHeaders() {
        dateLayout.setVisibility(View.GONE);
        taxHeaders = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        String reqUrl = "https://api.fitapp.example/api_v1/view_tax.php";
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("gym_id", gymId);
        reqMap.put("muid", muid);
        JsonArrayParamsRequest jsObjRequest = new JsonArrayParamsRequest(reqUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            Tax tax = new Tax();
                            try {
                                JSONObject jsonData;
                                jsonData = response.getJSONObject(i);
                                tax.setId(jsonData.getString("id"));
                                // The label joins name and rate: tax "VAT" with percentage "5"
                                // becomes "VAT(5%)".
                                tax.setName(jsonData.getString("tax") + "(" + jsonData.getString("percentage") + "%)");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The add sits outside the try, so a row that fails to parse is still
                            // added with whatever fields were set before the error.
                            taxHeaders.add(tax);
                        }
                        headerAdapter = new TaxHeaderAdapter(TaxReport.this, taxHeaders);
                        headerRecycler.setAdapter(headerAdapter);

                        dateLayout.setVisibility(View.VISIBLE);

                        loadReport("", "", "");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        headerRecycler.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        dateLayout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No Tax Found", Toast.LENGTH_LONG).show();

                    }
                }, reqMap);
        ScreenQueue.of(this).add(jsObjRequest);
    }


    /**
     * Starts a fresh first-page load for the current reportMode. The list, pageNumber and adapter
     * are reset before the request is built, and the ReportResponseListener is created after that
     * swap, so it captures the new list and accepts only its own answer.
     */
    private void loadReport(String selDate, String fromdate, String todate) {

        reportItems = new ArrayList<>();
        pageNumber = 1;
        reportAdapter = new ReportAdapter(this, reportRecycler, reportItems);
        reportRecycler.setAdapter(reportAdapter);

        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("gym_id", gymId);
        reqMap.put("muid", muid);
        switch (reportMode) {

            case "all":
                reqMap.put("type", "tax_report");
                reqMap.put("page", "1");
                break;
            case "date":
                reqMap.put("type", "tax_report");
                reqMap.put("dd", selDate);
                reqMap.put("page", "1");
                break;
            case "range":
                reqMap.put("type", "tax_report");
                reqMap.put("dd1", fromdate);
                reqMap.put("dd2", todate);
                reqMap.put("page", "1");
                break;
        }
        String reqUrl = "https://api.fitapp.example/api_v1/reports.php";
        JsonArrayParamsRequest jsObjRequest = new JsonArrayParamsRequest(reqUrl,
                new ReportResponseListener(this, selDate, fromdate, todate),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();

                    }
                }, reqMap);
        // A 500000 ms timeout, and retry rethrows the error, so a failed request is not retried
        // and goes straight to the error listener.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(jsObjRequest);
    }

    /**
     * Requests one later page for the current mode and appends its rows to the list that was
     * current when the call was made. The pageNumber used is the parameter, which LoadMoreRunnable
     * passes already incremented; the URL's query string repeats the values held in reqMap.
     */
    void loadTaxReport(int pageNumber, String selDate, String fromdate, String todate) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("gym_id", gymId);
        reqMap.put("muid", muid);
        String reqUrl = "";
        switch (reportMode) {

            case "all":
                reqMap.put("type", "tax_report");
                reqMap.put("page", String.valueOf(pageNumber));
                reqUrl = "https://api.fitapp.example/api_v1/reports.php?gym_id=" + gymId + "&type=tax_report&page=" + pageNumber;
                break;
            case "date":
                reqMap.put("type", "tax_report");
                reqMap.put("dd", selDate);
                reqMap.put("page", String.valueOf(pageNumber));
                reqUrl = "https://api.fitapp.example/api_v1/reports.php?gym_id=" + gymId + "&type=tax_report&dd=" + selDate + "&page=" + pageNumber;

                break;
            case "range":
                reqMap.put("type", "tax_report");
                reqMap.put("dd1", fromdate);
                reqMap.put("dd2", todate);
                reqMap.put("page", String.valueOf(pageNumber));
                reqUrl = "https://api.fitapp.example/api_v1/reports.php?gym_id=" + gymId + "&type=tax_report&dd1=" + fromdate + "&dd2=" + todate + "&page=" + pageNumber;

                break;
        }
        // Captured so the response can tell whether the list was replaced while the page was
        // loading.
        final List<ReportItem> pageItems = reportItems;
        JsonArrayParamsRequest jsObjRequest = new JsonArrayParamsRequest(reqUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Cleared before the staleness check, so even a dropped page lets
                        // PagingListener schedule another load.
                        pagingState = "";
                        // A mode switch or a newer load replaced the list; this page adds nothing.
                        if (pageItems != reportItems) {
                            return;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            ReportItem reportItem = new ReportItem();
                            try {
                                JSONObject jsonData = response.getJSONObject(i);
                                reportItem.setEntryDate(jsonData.getString("entry_date"));
                                // Later pages read member_id only; the first-page parser also
                                // accepts mem_id.
                                reportItem.setMemberId(jsonData.getString("member_id"));
                                reportItem.setInvoiceNo(jsonData.getString("invoice_no"));
                                // Each row starts with a new detail list and a zero sum; taxDet
                                // amounts "10", "2.5" and one null give total "12.5" and details
                                // "10", "2.5", "-".
                                taxDetails = new ArrayList<>();
                                totalTax = 0;
                                JSONArray taxDet = jsonData.getJSONArray("taxDet");
                                for (int j = 0; j < taxDet.length(); j++) {
                                    JSONObject jsonObject = taxDet.getJSONObject(j);
                                    try {
                                        ReportItem item = new ReportItem();

                                        if (!jsonObject.isNull("tax_amt") && !jsonObject.getString("tax_amt").isEmpty()) {
                                            totalTax = totalTax + Double.parseDouble(jsonObject.getString("tax_amt"));
                                            item.setTaxAmount(jsonObject.getString("tax_amt"));
                                        } else {
                                            totalTax = totalTax + 0;
                                            item.setTaxAmount("-");
                                        }
                                        taxDetails.add(item);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                reportItem.setTotalTax(String.valueOf(totalTax));
                                reportItem.setTaxDetails(taxDetails);
                                // A JSONException in a row's required fields skips the row, while
                                // a bad tax entry skips only that entry.
                                reportItems.add(reportItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter already holds this list, so a redraw is enough to show the
                        // appended rows.
                        reportAdapter.notifyDataSetChanged();
                        reportAdapter.notifyLoadingFinished();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The error path hides the spinner and shows a completion toast;
                        // pagingState keeps the value PagingListener gave it.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Loading data completed", Toast.LENGTH_LONG).show();
                    }
                }, reqMap);
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(jsObjRequest);
    }
}
