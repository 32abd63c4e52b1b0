/*
 * Shows a gym's plan report as a list, in one of three modes picked with a radio group: every
 * record, one chosen day, or a from/to day range. onCreate reads the gym id and muid from shared
 * preferences, wires the views and loads the full report. Date picks write a yyyy-MM-dd string
 * into a TextView, and some of them then call loadReport. loadReport builds request parameters
 * from the shared reportType field and fills the RecyclerView from the JSON array reply. The
 * current planItems list doubles as a token, so a reply for an earlier request is dropped.
 */
package com.fenbevex.gogym.reports.planReport.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.content.Context;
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
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.reports.planReport.adapter.PlanItem;
import com.fenbevex.gogym.reports.planReport.adapter.PlanItemAdapter;

import java.text.DateFormat;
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

public class PlanReport extends AppCompatActivity {

    /**
     * Shown while a request is in flight; contentLayout is shown only after a reply arrives.
     */
    ProgressBar progressBar;
    RelativeLayout contentLayout;

    /**
     * Read once in onCreate and sent with every report request; they fall back to an empty string
     * when the preference is absent.
     */
    String gymId, muid;

    RecyclerView reportList;
    /**
     * Replaced by a fresh list on each loadReport call and on each switch to date or range mode. A
     * reply only fills the list that was current when its request started.
     */
    List<PlanItem> planItems;
    PlanItemAdapter reportAdapter;

    //DatePicker
    int year, month, day;
    TextView selectedDateView, fromDateView, toDateView;
    /**
     * Holds one of all, date or range. loadReport reads it to pick which date parameters to send.
     */
    String reportType = "all";

    @Override
    public boolean onSupportNavigateUp() {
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
        setContentView(R.layout.a_plan_report);

        getSupportActionBar().setTitle(getString(R.string.plan_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sp1 = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        sp1.getString("uid", "");
        muid = sp1.getString("muid", "");
        sp1.getString("permission", "");

        SharedPreferences sp2 = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = sp2.getString("gymId", "");

        contentLayout = (RelativeLayout) findViewById(R.id.rel_content);

        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        // Both stay hidden until the first request starts; loadReport then shows the spinner.
        contentLayout.setVisibility(View.GONE);

        reportList = (RecyclerView) findViewById(R.id.rv_report);
        reportList.setNestedScrollingEnabled(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportList.setLayoutManager(linearLayoutManager);

        //DatePicker
        RelativeLayout dateView = (RelativeLayout) findViewById(R.id.rel_date);
        selectedDateView = (TextView) findViewById(R.id.tv_date);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a single day reloads the report at once, because the type is call.
                showDatePicker(selectedDateView,"","call");
            }
        });

        //DateRange
        //from
        LinearLayout fromView = (LinearLayout) findViewById(R.id.llfrom);
        fromDateView = (TextView) findViewById(R.id.tv_fromdate);
        fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The from date is only stored, with no reload, since a range needs both ends.
                showDatePicker(fromDateView,"","");
            }
        });
        //to
        LinearLayout toView = (LinearLayout) findViewById(R.id.llto);
        toDateView = (TextView) findViewById(R.id.tv_todate);
        toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The to picker opens only once a from date exists. It uses that date as its
                // earliest selectable day and reloads the report after a pick.
                String date = fromDateView.getText().toString();
                if (date.isEmpty()) {
                    Toast.makeText(PlanReport.this, "Select Date From", Toast.LENGTH_SHORT).show();
                } else {
                    showDatePicker(toDateView,date,"call");
                }
            }
        });

        reportType = "all";
        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.lin_date);
        LinearLayout rangeLayout = (LinearLayout) findViewById(R.id.lin_range);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_reportby);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Every mode clears all three date fields. All reloads at once, while date and
                // range show an empty list until the needed dates are picked.
                switch (checkId) {
                    case R.id.rb_all:
                        reportType = "all";
                        selectedDateView.setText("");
                        toDateView.setText("");
                        fromDateView.setText("");
                        dateLayout.setVisibility(View.GONE);
                        rangeLayout.setVisibility(View.GONE);
                        loadReport("","","");
                        break;
                    case R.id.rb_date:
                        reportType = "date";
                        selectedDateView.setText("");
                        toDateView.setText("");
                        fromDateView.setText("");
                        dateLayout.setVisibility(View.VISIBLE);
                        rangeLayout.setVisibility(View.GONE);
                        planItems = new ArrayList<>();
                        reportAdapter = new PlanItemAdapter(reportList, planItems);
                        reportList.setAdapter(reportAdapter);
                        break;
                    case R.id.rb_daterange:
                        reportType = "range";
                        selectedDateView.setText("");
                        toDateView.setText("");
                        fromDateView.setText("");
                        dateLayout.setVisibility(View.GONE);
                        rangeLayout.setVisibility(View.VISIBLE);
                        planItems = new ArrayList<>();
                        reportAdapter = new PlanItemAdapter(reportList, planItems);
                        reportList.setAdapter(reportAdapter);
                        break;
                }
            }
        });

        // The first load uses the all mode, matching the initial value of reportType.
        loadReport("","","");

    }

    private void loadReport(String date,String fromDate, String toDate) {
        // The final local lets the reply listener compare its own list with whatever planItems
        // holds when the reply arrives.
        final List<PlanItem> items = new ArrayList<>();
        planItems = items;

        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        String url = "https://www.fitclub.example/api_v1/reports.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("gym_id", gymId);
        params.put("muid", muid);
        // Every mode sends the same type value. They differ only in the date keys: dd for one day,
        // dd1 and dd2 for a range.
        if (reportType.equals("all")) {
            params.put("type", "plan_report");
        } else if (reportType.equals("date")) {
            params.put("type", "plan_report");
            params.put("dd", date);
        } else if (reportType.equals("range")) {
            params.put("type", "plan_report");
            params.put("dd1", fromDate);
            params.put("dd2", toDate);
        }

        JsonArrayParamsRequest jsonObjReq = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // A later loadReport call or a mode switch has replaced planItems, so this reply
                // is stale and is ignored. The spinner is still hidden and the content shown
                // first.
                if (items != planItems) {
                    return;
                }
                // An entry missing one of the read keys throws JSONException. Its stack trace is
                // printed, it is left out, and the loop moves on to the rest.
                for (int i = 0; i < response.length(); i++) {
                    PlanItem planItem = new PlanItem();
                    try {
                        JSONObject object = response.getJSONObject(i);

                        planItem.setPlanName(object.getString("plan_name"));
                        planItem.setPrice(object.getString("price"));
                        planItem.setDuo(object.getString("duo"));
                        planItem.setType(object.getString("type"));
                        // A JSON null read with getString comes back as the text null, so it is
                        // stored as 0. Any other collection value is kept as is.
                        if (object.getString("collection").equals("null") || object.getString("collection") == null) {
                            planItem.setCollection("0");
                        } else {
                            planItem.setCollection(object.getString("collection"));
                        }

                        planItems.add(planItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is built over the filled list on each successful load rather than
                // notifying the old one.
                reportAdapter = new PlanItemAdapter(reportList, planItems);
                reportList.setAdapter(reportAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On failure both the spinner and the content are hidden, so the toast is the only
                // feedback.
                contentLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
            }
        }, params);


        // retry rethrows the error it is given, so the first failure goes straight to the error
        // listener with no second attempt. Each attempt may run up to 500000 milliseconds before
        // timing out.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // The request is handed to the queue returned by ScreenQueue.of for this activity.
        ScreenQueue.of(this).add(jsonObjReq);
    }

    //Internal Methods
    private void showDatePicker(final TextView dateView, String minDate, final String type) {

        //DatePicker
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(PlanReport.this,
                R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months start at zero, hence the +1. Day 5 with month index 2 gives
                // 5-3-yyyy, which the two formats turn into yyyy-03-05, the form sent to the
                // server.
                String sDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                Date strDate = null;
                try {
                    strDate = df.parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                sDate = dateFormat.format(strDate);
                dateView.setText(sDate);

                if (type.equals("call")) {
                    // In date mode sDate becomes the dd value. In range mode only the from and to
                    // views are read, and the to view already holds sDate.
                    loadReport(sDate, fromDateView.getText().toString(), toDateView.getText().toString());
                }

            }
        }, year, month, day);
        // Limits are set right after show; the dialog's DatePicker is then adjusted in place.
        dialog.show();
        if (minDate.equals("")) {
            // One second before now is the latest selectable moment, which keeps today but bars
            // later days.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date strDate = null;
            try {
                strDate = df.parse(minDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only a minimum is set in this branch, so a to date may be any day on or after the
            // from date.
            dialog.getDatePicker().setMinDate(strDate.getTime());
        }
    }
}
