/*
 * Shows a paged balance report for the gym stored in the selectedGym preferences. onCreate binds
 * the views and calls loadOrgLogo. That method shows or hides the gym logo and then, on success or
 * failure, starts loadReport("all"). loadReport resets paging, swaps in a new entries list and
 * requests page 1. ReportResponseListener fills that list and installs the adapter, whose
 * LoadMoreListener and LoadNextPageTask later call loadReportPage for page 2 onward. The menu and
 * the custom dialog set selectedDate, fromDate and toDate before each loadReport, and those fields
 * pick the filter sent with every page.
 */
package com.fenbevex.gogym.reports.balancesheet.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.balance.BalanceAdapter;
import com.fenbevex.gogym.balance.BalanceEntry;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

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

public class BalanceSheet extends AppCompatActivity {

    /**
     * Session id sent as muid with every request; it stays empty when the appSession preferences
     * hold no such key.
     */
    String userMuid;
    /**
     * gymName only labels the header, while gymId goes out as gym_id with both the logo request
     * and the report requests.
     */
    String gymName;
    String gymId;
    TextView totalText;
    TextView orgNameText;
    TextView dateText;
    ImageView logoImage;
    LinearLayout logoLayout;
    LinearLayout tableLayout;
    RecyclerView reportList;
    ProgressDialog progressDialog;

    BalanceAdapter adapter;
    /**
     * Rows shown by the adapter. loadReport replaces this list with a new one and never clears it
     * in place, so each pending response compares the list it started with against this field and
     * drops itself once they differ. A null element stands for the loading row while a page is
     * pending.
     */
    List<BalanceEntry> entries = new ArrayList<>();
    /**
     * Filter state read by loadReport and loadReportPage. When all three are empty a preset
     * collection is sent, when only selectedDate is set one day is sent, and otherwise fromDate
     * and toDate are sent as a range. All three hold dates as yyyy-MM-dd.
     */
    String selectedDate = "";
    String fromDate = "";
    String toDate = "";
    /**
     * Which half of the custom dialog is active, "day" or "range"; the radio buttons set it and
     * the OK button reads it.
     */
    String rangeMode = "day";
    /**
     * Filled with today's date only to seed the date picker.
     */
    int pickerYear, pickerMonth, pickerDay;
    /**
     * Empty while no further page is pending. LoadMoreListener sets it before scheduling a page,
     * and the page response clears it, so onLoadMore does not schedule a second page while one is
     * outstanding.
     */
    String pagingState = "";
    /**
     * Page last requested. loadReport resets it to 1 and LoadNextPageTask increments it before
     * each further page, so the first scroll to the end asks for page 2.
     */
    int pageNumber = 1;
    /**
     * Total shown in tv_total, taken from the balance_sheet field of any row that carries it, with
     * the last such row winning. loadReport does not reset it, so a report whose rows lack the
     * field keeps showing the previous value.
     */
    String balanceSheetTotal = "NA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.applyTheme(this, "");

        setContentView(R.layout.a_balance_sheet);
        getSupportActionBar().setTitle("Balance Sheet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Session and selected gym both come from private preferences; a missing key leaves the
        // value as an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        sharedPreferences.getString("uid", "");
        userMuid = sharedPreferences.getString("muid", "");

        sharedPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymName = sharedPreferences.getString("gymName", "");
        gymId = sharedPreferences.getString("gymId", "");

        totalText = findViewById(R.id.tv_total);
        orgNameText = findViewById(R.id.tv_orgName);
        dateText = findViewById(R.id.tv_date);
        logoImage = findViewById(R.id.iv_logo);
        logoLayout = findViewById(R.id.ll_logo);
        tableLayout = findViewById(R.id.ll_table);
        reportList = findViewById(R.id.rv_balancesheet);
        orgNameText.setText(gymName);

        // The list gets its layout manager here, before ReportResponseListener installs the
        // adapter that supplies its rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        reportList.setLayoutManager(layoutManager);
        // The report itself is only requested once this logo request has answered, whichever way
        // it ends.
        loadOrgLogo();
    }

    /**
     * Fetches the gym record and shows its logo, then starts the default all-time report. The
     * progress dialog opened here is dismissed only by the first report's response or error
     * handler, so it stays up across both requests.
     */
    private void loadOrgLogo() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait...");
        progressDialog.show();
        String url = "https://www.fitness-service.example/api_v1/view_org.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", userMuid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest arrayRequest = new JsonArrayParamsRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Every element is handled, so with several records the last one decides
                        // the logo; an element without a logo field is logged and skipped.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject org = response.getJSONObject(i);
                                String logo = org.getString("logo");
                                // An empty logo or the literal text null means there is no logo.
                                // The layout becomes INVISIBLE rather than GONE, so it keeps its
                                // space in the header.
                                if (logo.equals("") || logo.equals("null")) {
                                    logoImage.setVisibility(View.GONE);
                                    logoLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    logoImage.setVisibility(View.VISIBLE);
                                    logoLayout.setVisibility(View.VISIBLE);
                                    String logo_iv = "https://media.fitness-service.example/upload/logo/" + logo;
                                    Picasso.with(BalanceSheet.this).load(logo_iv).into(logoImage, new Callback() {
                                        @Override
                                        public void onError() {
                                            // Hide the logo area when the image cannot be loaded
                                            logoImage.setVisibility(View.GONE);
                                            logoLayout.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onSuccess() {
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The report is loaded only after the logo outcome is known. The error
                        // listener below does the same, so a failed lookup never blocks the
                        // report.
                        loadReport("all");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadReport("all");
            }
        }, params);
        // Waits up to 500000 ms for an answer. retry rethrows the error, so Volley stops after the
        // first failure instead of retrying and calls the error listener.
        arrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Adding request to request queue
        ScreenQueue.of(this).add(arrayRequest);
    }

    /**
     * Starts a fresh report. It resets paging and swaps in a new empty list, so responses to any
     * earlier report see a different list and drop themselves. It then requests page 1 with the
     * current filter. collection is only sent when no date is set, and callers pass "" when a date
     * filter is active.
     */
    private void loadReport(final String collection) {
        pageNumber = 1;
        pagingState = "";
        // The table stays hidden until ReportResponseListener has rows to show.
        tableLayout.setVisibility(View.GONE);
        entries = new ArrayList<>();
        // URL of PHP
        String url_getMember = "https://www.fitness-service.example/api_v1/pandlreport.php";

        // Creating parameters
        Map<String, String> prams = new HashMap<String, String>();
        prams.put("muid", userMuid);
        prams.put("gym_id", gymId);
        prams.put("type", "all");
        prams.put("page", String.valueOf(pageNumber));
        // Example: after choosing Week in the menu all three dates are empty, so collection=week
        // is sent and the header reads "This week"; "today" and "all" get their own labels.
        if (selectedDate.equals("") && fromDate.equals("") && toDate.equals("")) {
            prams.put("collection", collection);
            if (collection.equals("today")) {
                dateText.setText("Today");
            } else if (collection.equals("all")) {
                dateText.setText("Total");
            } else {
                dateText.setText("This " + collection);
            }
        } else if (!selectedDate.equals("") && fromDate.equals("") && toDate.equals("")) {
            prams.put("date", selectedDate);
            dateText.setText(formatDate(selectedDate));
        } else {
            prams.put("date1", fromDate);
            prams.put("date2", toDate);
            dateText.setText(formatDate(fromDate) + " to " + formatDate(toDate));
        }

        // Creating request
        JsonArrayParamsRequest arrayRequest = new JsonArrayParamsRequest(url_getMember,
                new ReportResponseListener(this, collection), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the first report fails, this closes the dialog opened by loadOrgLogo, shows
                // NA and keeps the table hidden.
                progressDialog.dismiss();
                totalText.setText("NA");
                tableLayout.setVisibility(View.GONE);
            }
        }, prams);

        // Adding request to request queue
        ScreenQueue.of(this).add(arrayRequest);
    }

    /**
     * Requests one further page of the current report and appends its rows to entries. Only
     * LoadNextPageTask calls it, after removing the placeholder row. It sends the same filter as
     * loadReport with page set to pgNumber, and it rewrites the header label the same way.
     */
    final void loadReportPage(final int pgNumber, String collection) {
        // URL of PHP
        String url = "https://www.fitness-service.example/api_v1/pandlreport.php";
        // Creating parameters
        Map<String, String> prams = new HashMap<String, String>();
        prams.put("muid", userMuid);
        prams.put("gym_id", gymId);
        prams.put("type", "all");
        prams.put("page", String.valueOf(pgNumber));
        // Captured now, so a response that arrives after loadReport has replaced the list is
        // ignored.
        final List<BalanceEntry> pageEntries = entries;
        if (selectedDate.equals("") && fromDate.equals("") && toDate.equals("")) {
            prams.put("collection", collection);
            if (collection.equals("today")) {
                dateText.setText("Today");
            } else if (collection.equals("all")) {
                dateText.setText("Total");
            } else {
                dateText.setText("This " + collection);
            }
        } else if (!selectedDate.equals("") && fromDate.equals("") && toDate.equals("")) {
            prams.put("date", selectedDate);
            dateText.setText(formatDate(selectedDate));
        } else {
            prams.put("date1", fromDate);
            prams.put("date2", toDate);
            dateText.setText(formatDate(fromDate) + " to " + formatDate(toDate));
        }

        // Creating request
        JsonArrayParamsRequest arrayRequest = new JsonArrayParamsRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A newer report replaced the list; this page belongs to none shown.
                        if (pageEntries != entries) {
                            return;
                        }
                        // Clearing this lets LoadMoreListener schedule the next page once the user
                        // scrolls to the end again.
                        pagingState = "";
                        for (int i = 0; i < response.length(); i++) {
                            BalanceEntry entry = new BalanceEntry();
                            try {
                                JSONObject exp = response.getJSONObject(i);
                                // Credit rows carry their date in entry_date and all other rows in
                                // date; the match ignores case.
                                if (exp.getString("type").equalsIgnoreCase("Credit")) {
                                    entry.setDate(exp.getString("entry_date"));
                                } else {
                                    entry.setDate(exp.getString("date"));
                                }
                                entry.setAmount(exp.getString("amount"));
                                entry.setType(exp.getString("type"));
                                entry.setDetail(exp.getString("detail"));
                                if (exp.has("balance_sheet")) {
                                    balanceSheetTotal = exp.getString("balance_sheet");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A row missing any field is skipped, so no half-filled entry is
                                // added to the list.
                                continue;
                            }
                            entries.add(entry);
                        }
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_loadind_completed), Toast.LENGTH_LONG).show();
            }
        }, prams);

        // Same policy as the logo request: a long timeout and no retries.
        arrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });


        // Adding request to request queue
        ScreenQueue.of(this).add(arrayRequest);
    }

    /**
     * Opens a date picker seeded with today and writes the chosen day into dateView as yyyy-MM-dd.
     * That is the form the dialog's OK button and formatDate parse.
     */
    private void showDatePicker(final TextView dateView) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.MyDialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, hence the +1. For example, 5 January 2024
                        // gives "5-1-2024", which the parse below reads and the target format
                        // turns into 2024-01-05.
                        String dateString = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        DateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date datedelDate = null;
                        try {
                            datedelDate = originalFormat.parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // New date format
                        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = targetFormat.format(datedelDate);
                        dateView.setText(formattedDate);
                    }
                }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
    }

    /**
     * Builds the custom filter dialog with a single-day mode and a from/to mode. It cannot be
     * dismissed by tapping outside. Only Cancel, or OK with valid input, closes it, and only OK
     * changes the filter fields before calling loadReport("").
     */
    private void showDateRangeDialog() {

        final Dialog modalbox = new Dialog(this);
        modalbox.setContentView(R.layout.dialog_collrange);
        modalbox.setCancelable(false);

        final RadioGroup radioGroup = (RadioGroup) modalbox.findViewById(R.id.rg_reportby);
        final RadioButton dateBy = (RadioButton) modalbox.findViewById(R.id.rb_date);
        dateBy.setChecked(true);
        // Every opening starts in day mode, matching the checked radio button, whatever mode was
        // used last time.
        rangeMode = "day";
        final LinearLayout dateLayout = (LinearLayout) modalbox.findViewById(R.id.lldate);
        final LinearLayout fromLayout = (LinearLayout) modalbox.findViewById(R.id.llfrom);
        final LinearLayout toLayout = (LinearLayout) modalbox.findViewById(R.id.llto);
        final TextView datePickerText = (TextView) modalbox.findViewById(R.id.tv_date);
        final TextView fromDateText = (TextView) modalbox.findViewById(R.id.tv_fromdate);
        final TextView toDateText = (TextView) modalbox.findViewById(R.id.tv_todate);

        dateLayout.setVisibility(View.VISIBLE);
        fromLayout.setVisibility(View.GONE);
        toLayout.setVisibility(View.GONE);

        // Switching modes only swaps which fields are visible; dates already picked in the hidden
        // fields stay in their text views.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId) {
                    case R.id.rb_date:
                        rangeMode = "day";
                        dateLayout.setVisibility(View.VISIBLE);
                        fromLayout.setVisibility(View.GONE);
                        toLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_daterange:
                        rangeMode = "range";
                        dateLayout.setVisibility(View.GONE);
                        fromLayout.setVisibility(View.VISIBLE);
                        toLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        Button cancleButton = (Button) modalbox.findViewById(R.id.btn_cancle);
        Button okButton = (Button) modalbox.findViewById(R.id.btn_ok);

        //Click Listeners
        datePickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(datePickerText);
            }
        });

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(fromDateText);
            }
        });

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(toDateText);
            }
        });

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modalbox.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day mode needs one date. It clears the range so that loadReport takes its
                // single-date branch.
                if (rangeMode.equals("day")) {
                    if (datePickerText.getText().toString().trim().equals("")) {
                        Toast.makeText(BalanceSheet.this, "Select Date", Toast.LENGTH_SHORT).show();
                    } else {
                        modalbox.dismiss();
                        selectedDate = datePickerText.getText().toString().trim();
                        fromDate = "";
                        toDate = "";
                        loadReport("");
                    }

                } else {
                    if (fromDateText.getText().toString().trim().equals("")) {
                        Toast.makeText(BalanceSheet.this, "Select Start Date", Toast.LENGTH_SHORT).show();
                    }
                    else if (toDateText.getText().toString().trim().equals("")) {
                        Toast.makeText(BalanceSheet.this, "Select End Date", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Both texts were written by showDatePicker as yyyy-MM-dd, so they parse
                        // with that same pattern.
                        String from = fromDateText.getText().toString().trim();
                        String to = toDateText.getText().toString().trim();
                        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date start_date = null;
                        Date end_date = null;
                        try {
                            start_date = originalFormat.parse(from);
                            end_date = originalFormat.parse(to);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The start must fall strictly before the end. For example, 2024-01-05 to
                        // 2024-01-05 is rejected as the same day, and 2024-01-06 to 2024-01-05 as
                        // reversed. The range is kept only once it passes.
                        if (start_date.before(end_date)) {
                            modalbox.dismiss();
                            fromDate = from;
                            toDate = to;
                            selectedDate = "";
                            loadReport("");
                        } else if (start_date.equals(end_date)) {
                            Toast.makeText(BalanceSheet.this, "Start date and End date should not be same!!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BalanceSheet.this, "Start date should be before end date!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        modalbox.show();
        // Once shown, the window is widened to the screen width and its height follows the
        // content.
        modalbox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The action bar's up arrow behaves like the back key, which here finishes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Turns yyyy-MM-dd into the header form MMM dd, yyyy; for example 2024-01-05 becomes Jan 05,
     * 2024 in an English locale. It returns null when the input does not parse.
     */
    public String formatDate(String inputDateStr) {

        String outputDateStr = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(inputDateStr);
            outputDateStr = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateStr;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        return true;
    }

    /**
     * Each preset clears all three date fields so that loadReport sends its collection. Custom
     * only opens the dialog, which changes the filter when OK is pressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_today:
                selectedDate = "";
                fromDate = "";
                toDate = "";
                loadReport("today");
                return true;
            case R.id.menu_week:
                selectedDate = "";
                fromDate = "";
                toDate = "";
                loadReport("week");
                return true;
            case R.id.menu_month:
                selectedDate = "";
                fromDate = "";
                toDate = "";
                loadReport("month");
                return true;
            case R.id.menu_year:
                selectedDate = "";
                fromDate = "";
                toDate = "";
                loadReport("year");
                return true;
            case R.id.menu_all:
                selectedDate = "";
                fromDate = "";
                toDate = "";
                loadReport("all");
                return true;
            case R.id.menu_custom:
                showDateRangeDialog();
                return true;
            // Home finishes the screen. Like every other item, including unknown ones, it ends by
            // returning true.
            case android.R.id.home:
                finish();

        }
        return true;
    }
}
