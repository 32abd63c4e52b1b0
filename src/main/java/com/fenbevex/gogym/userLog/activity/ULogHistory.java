/*
 * Shows a horizontal list of users and, below it, the paged activity log of the selected user,
 * optionally filtered to one day or a date range. Startup reads the member id, account type and
 * gym id from preferences, then loadUserList fetches the users and calls loadFilteredLogs for the
 * member's own id. Tapping a user (onItemAction), confirming the date dialog or clearing the
 * filter all call loadFilteredLogs again. That method replaces the log list with page one and
 * installs a HistoryAdapter whose load-more hook calls loadLogPage to append later pages. The
 * fields startDate, endDate, selectedMuid, page, loadingState and logs carry the filter and paging
 * state between these callbacks.
 */
package com.fenbevex.gogym.userLog.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.databinding.UserListBinding;
import com.fenbevex.gogym.helper.DateFormatter;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.loghistory.HistoryAdapter;
import com.fenbevex.gogym.loghistory.HistoryItem;
import com.fenbevex.gogym.user.UserAdapter;
import com.fenbevex.gogym.user.UserData;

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

public class ULogHistory extends AppCompatActivity implements UserAdapter.UserActionListener{

    UserListBinding binding;
    HistoryAdapter logAdapter;
    List<HistoryItem> logs;
    /**
     * loadingState is "" when a further page may be requested and "one Time" while one is pending.
     * Only a successful loadLogPage or a new loadFilteredLogs clears it, so a failed page load
     * stops paging. selectedMuid is the user whose log is shown and whom reloads target.
     */
    String loadingState = "", muid, gymId, selectedMuid;
    /**
     * One-based number of the last requested log page; loadFilteredLogs resets it to 1 and it is
     * pre-incremented before each loadLogPage.
     */
    int page = 1;
    List<UserData> users;
    UserAdapter userAdapter;
    /**
     * Empty strings mean no bound. startDate alone filters one day and both together filter a
     * range, each as yyyy-MM-dd. filterType is "day" or "range" and follows the dialog's radio
     * buttons.
     */
    String startDate = "", endDate = "", filterType = "day";
    DatePickerDialog datePickerDialog;

    /**
     * Today's date, refreshed each time the picker opens and used as its starting selection.
     */
    int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.a_user_log_history);
        // the users as a strip of choices above their log; HistoryAdapter needs a LinearLayoutManager
        binding.userList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        binding.userLogList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        getSupportActionBar().setTitle(getString(R.string.log_history));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        sharedPreferences.getString("permission", "");
        String accountType = sharedPreferences.getString("account_type", "");
        // Non-admin accounts get FLAG_SECURE, which keeps this window out of screenshots and
        // non-secure displays.
        if (!accountType.equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        SharedPreferences preferences = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = preferences.getString("gymId", "");

        binding.historyProgress.setVisibility(View.GONE);
        // No date filter is active at start, so its label stays hidden until the dialog confirms
        // one.
        binding.filterDateLayout.setVisibility(View.GONE);
        loadUserList();

        binding.dateSelectIcon.setOnClickListener(view -> showDateFilterDialog());

        // Clearing the filter resets both date fields and reloads the selected user's log
        // unfiltered. The empty strings are passed directly because loadFilteredLogs takes the
        // dates as parameters rather than reading the fields.
        binding.closeIcon.setOnClickListener(view1 -> {
            binding.filterDateLayout.setVisibility(View.GONE);
            startDate = "";
            endDate = "";
            loadFilteredLogs(selectedMuid,"","");
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_log,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Returns to the member's own log: loadUserList resets selectedMuid to muid and
            // reloads users and logs with the current dates.
            case R.id.menu_mylog:
                loadUserList();
                break;
        }
        return true;
    }


    /**
     * Fetches the users for this member and gym. The log load starts from both the success and the
     * error path, so the member's own log still appears if the user list fails.
     */
    private void loadUserList() {
        // Resetting selectedMuid here means the logs loaded after the user list belong to the
        // logged-in member.
        selectedMuid = muid;
        users = new ArrayList<>();
        binding.userProgress.setVisibility(View.VISIBLE);
        binding.userList.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("muid",muid);
        params.put("gym_id",gymId);
        String url = "https://www.fitclub.example/api_v1/view_user.php";
        JsonArrayParamsRequest userRequest = new JsonArrayParamsRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                binding.userProgress.setVisibility(View.GONE);
                binding.userList.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    UserData item = new UserData();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        item.setId(jsonObject.getString("id"));
                        item.setName(jsonObject.getString("name"));
                        item.setMobile(jsonObject.getString("phone_no"));
                        item.setType(jsonObject.getString("account_type"));
                        item.setEmail(jsonObject.getString("email"));
                        // Gives every permission string an exercise section. A value without
                        // "exercise" gets "~exercise,1,1,1,1" appended, so "x,1,0" becomes
                        // "x,1,0~exercise,1,1,1,1".
                        if(jsonObject.getString("new_permission").contains("exercise")){
                            item.setPermissions(jsonObject.getString("new_permission"));
                        }else {
                            item.setPermissions(jsonObject.getString("new_permission")+"~exercise,1,1,1,1");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A JSONException stops filling that item, but the partly set UserData is
                    // still added.
                    users.add(item);
                }
                loadFilteredLogs(selectedMuid,startDate,endDate);
                // Passing this activity as listener routes taps on a user to onItemAction.
                userAdapter = new UserAdapter(getBaseContext(), users,ULogHistory.this,"log");
                binding.userList.setAdapter(userAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                binding.userProgress.setVisibility(View.GONE);
                binding.userList.setVisibility(View.GONE);
                loadFilteredLogs(selectedMuid,startDate,endDate);
            }
        },params);
        ScreenQueue.of(ULogHistory.this).add(userRequest);
    }

    /**
     * Appends the given page to logs. Like loadFilteredLogs it sends the current date parameters.
     */
    final void loadLogPage(final String userId, int page) {
        // Uses the date fields rather than parameters. startDate alone sends "date", both send
        // "date1" and "date2", and an empty startDate sends no date at all.
        Map<String, String> params = new HashMap<>();
        if(!startDate.isEmpty() && endDate.isEmpty()){
            params.put("date",startDate);
        }else if(!startDate.isEmpty() && !endDate.isEmpty()){
            params.put("date1",startDate);
            params.put("date2",endDate);
        }
        params.put("userid", userId);
        params.put("page", String.valueOf(page));
        params.put("muid",muid);
        params.put("gym_id",gymId);
        String url = "https://www.fitclub.example/api_v1/user_logs.php";
        Request<JSONArray> historyRequest = new JsonArrayParamsRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing loadingState lets the next scroll to the end request the following
                // page.
                loadingState = "";

                binding.userLogList.setVisibility(View.VISIBLE);
                binding.historyProgress.setVisibility(View.GONE);
                // Entries are appended to the list the current adapter already shows, so a prior
                // loadFilteredLogs must have created logs and logAdapter.
                for (int i = 0; i < response.length(); i++) {
                    HistoryItem item = new HistoryItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        item.setRemark(jsonObject.getString("id"));
                        item.setTaskName(jsonObject.getString("page_name"));
                        item.setOwner(jsonObject.getString("action_type"));

                        item.setLogDate(jsonObject.getString("log_time"));
                        item.setDetails(jsonObject.getString("details"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logs.add(item);
                }
                logAdapter.notifyDataSetChanged();
                logAdapter.resetLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading row is already gone and loadingState stays set, so no
                // further pages are requested for this list.
                Toast.makeText(getApplicationContext(), getString(R.string.toast_loadind_completed), Toast.LENGTH_LONG).show();
            }
        }, params
        );
        // Volley waits up to 500000 ms for a single attempt. retry rethrows, so a timeout goes
        // straight to the error listener and the returned retry count never leads to a second
        // attempt.
        historyRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(ULogHistory.this).add(historyRequest);
    }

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
    public void onItemAction(String muid,String action) {
        // The action string is ignored: any action selects that user, and the current date filter
        // is kept for the reload.
        selectedMuid = muid;
        loadFilteredLogs(muid,startDate,endDate);
    }

    private void showDatePicker(TextView dateText) {
        // Get current date to set the max date limit
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Initialize DatePickerDialog
        datePickerDialog = new DatePickerDialog(ULogHistory.this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Format the selected date
                String selectedDate = day + "-" + (month + 1) + "-" + year;

                // Convert the date to yyyy-MM-dd
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    // month is zero-based, hence the +1. Unpadded text, such as day 5 of month
                    // index 2 giving "5-3-" plus the year, still parses with dd-MM-yyyy and is
                    // rewritten with month 03 and day 05 by the yyyy-MM-dd formatter.
                    date = format.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DateFormat converted = new SimpleDateFormat("yyyy-MM-dd");
                String selecteddate = converted.format(date);

                // The chosen field now holds yyyy-MM-dd, the form the filter dialog parses and
                // sends.
                dateText.setText(selecteddate);
            }
        }, year, month, day);

        // Show the DatePicker dialog
        datePickerDialog.show();
        // Subtracting one second keeps the maximum within today, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    private void showDateFilterDialog() {
        // The dialog is not cancelable, so it closes only through Cancel or a valid OK, and each
        // opening starts in single-date mode.
        final Dialog dialog = new Dialog(ULogHistory.this);
        dialog.setContentView(R.layout.dialog_collrange);
        dialog.setCancelable(false);
        // Reset together with checking rdDate, so filterType matches the visible inputs even if
        // the last dialog ended in range mode.
        filterType = "day";
        RadioGroup reportBy = dialog.findViewById(R.id.rg_reportby);
        final RadioButton rdDate = dialog.findViewById(R.id.rb_date);
        final RadioButton rdDateRange = dialog.findViewById(R.id.rb_daterange);
        rdDate.setChecked(true);
        final LinearLayout llDate = dialog.findViewById(R.id.lldate);
        final LinearLayout llFrom = dialog.findViewById(R.id.llfrom);
        final LinearLayout llTo = dialog.findViewById(R.id.llto);

        final TextView tvDate = dialog.findViewById(R.id.tv_date);
        final TextView tvFrom = dialog.findViewById(R.id.tv_fromdate);
        final TextView tvTo = dialog.findViewById(R.id.tv_todate);

        llDate.setVisibility(View.VISIBLE);
        llFrom.setVisibility(View.GONE);
        llTo.setVisibility(View.GONE);

        //when user switches between single date and date range
        reportBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_date:
                        filterType = "day";
                        llDate.setVisibility(View.VISIBLE);
                        llFrom.setVisibility(View.GONE);
                        llTo.setVisibility(View.GONE);
                        break;
                    case R.id.rb_daterange:
                        filterType = "range";
                        llDate.setVisibility(View.GONE);
                        llFrom.setVisibility(View.VISIBLE);
                        llTo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        Button cancel = dialog.findViewById(R.id.btn_cancle);
        Button yes = dialog.findViewById(R.id.btn_ok);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvDate);
            }
        });

        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvFrom);
            }
        });

        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvTo);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // OK validates the input, stores the chosen dates in the fields, shows them as the filter
        // label and reloads the selected user's log. On any validation failure the dialog stays
        // open and a toast explains why.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (filterType.equals("day")) {
                    if (tvDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ULogHistory.this, "Select Date", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();

                        startDate = tvDate.getText().toString().trim();
                        // Clearing endDate makes both loaders send a single "date" parameter.
                        endDate = "";
                        binding.filterDateLayout.setVisibility(View.VISIBLE);
                        binding.filterDateText.setText(DateFormatter.format(startDate,"yyyy-MM-dd","MMM dd, yyyy"));

                        loadFilteredLogs(selectedMuid,startDate,"");
                    }
                } else {
                    String hint = "";
                    //Validation
                    if (tvFrom.getText().toString().trim().equals("")) {
                        Toast.makeText(ULogHistory.this, "Select Date From", Toast.LENGTH_SHORT).show();
                    } else if (tvTo.getText().toString().trim().equals("")) {
                        Toast.makeText(ULogHistory.this, "Select Date To", Toast.LENGTH_SHORT).show();
                    } else {


                        // parse both dates to compare them
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = null;
                        Date date2 = null;
                        try {
                            date1 = dateFormat.parse(tvFrom.getText().toString().trim());
                            date2 = dateFormat.parse(tvTo.getText().toString().trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //checking start and end date
                        if (date1.before(date2)) {
                            dialog.dismiss();
                            // The label shows both ends as MMM dd, yyyy, joined by " To ".
                            hint = DateFormatter.format(tvFrom.getText().toString().trim(),"yyyy-MM-dd","MMM dd, yyyy") + " To " + DateFormatter.format(tvTo.getText().toString().trim(),"yyyy-MM-dd","MMM dd, yyyy");
                            binding.filterDateLayout.setVisibility(View.VISIBLE);
                            binding.filterDateText.setText(hint);

                            startDate = tvFrom.getText().toString().trim();
                            endDate = tvTo.getText().toString().trim();

                            loadFilteredLogs(selectedMuid,startDate,endDate);
                        } else {
                            // Only a start strictly before the end is accepted. Equal days get
                            // their own message, and a reversed range gets the other one.
                            if (date1.equals(date2)) {
                                Toast.makeText(ULogHistory.this, "Start date and End date should not be same!!!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ULogHistory.this, "Start date shold be before end date!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }
        });

        dialog.show();
        // Called after show so the dialog spans the full width with content height.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The startDate and endDate parameters shadow the fields, so the request uses exactly what the
     * caller passes. The method starts a fresh list: a new logs object, page 1 and a cleared
     * loadingState, so a delayed page step from the previous list finds its list replaced and
     * stops.
     */
    private void loadFilteredLogs(final String userId,String startDate, String endDate) {
        logs = new ArrayList<>();
        binding.userLogList.setVisibility(View.GONE);
        binding.historyProgress.setVisibility(View.VISIBLE);
        page = 1;
        loadingState = "";
        Map<String, String> params = new HashMap<>();
        if(!startDate.isEmpty() && endDate.isEmpty()){
            params.put("date",startDate);
        }else if(!startDate.isEmpty() && !endDate.isEmpty()){
            params.put("date1",startDate);
            params.put("date2",endDate);
        }

        params.put("userid",userId);
        params.put("page", String.valueOf(page));
        params.put("muid",muid);
        params.put("gym_id",gymId);
        String url = "https://www.fitclub.example/api_v1/user_logs.php";
        Request<JSONArray> historyRequest = new JsonArrayParamsRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                binding.userLogList.setVisibility(View.VISIBLE);
                binding.historyProgress.setVisibility(View.GONE);
                for (int i = 0; i < response.length(); i++) {
                    HistoryItem item = new HistoryItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        item.setRemark(jsonObject.getString("id"));
                        item.setTaskName(jsonObject.getString("page_name"));
                        item.setOwner(jsonObject.getString("action_type"));

                        item.setLogDate(jsonObject.getString("log_time"));
                        item.setDetails(jsonObject.getString("details"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logs.add(item);
                }

                // A new adapter is built on every successful load, and its load-more hook captures
                // this call's userId for all later pages.
                logAdapter = new HistoryAdapter(
                        ULogHistory.this,
                        logs,
                        binding.userLogList);
                binding.userLogList.setAdapter(logAdapter);
                logAdapter.setOnLoadMoreListener(new HistoryAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Paging starts only once at least 50 entries are loaded and no page is
                        // pending.
                        if (logs.size() > 49 && loadingState.equals("")) {
                            loadingState = "one Time";
                            // null entry stands for the loading row
                            logs.add(null);
                            logAdapter.notifyItemInserted(logs.size() - 1);
                            // The list object is remembered so the delayed step can tell whether
                            // loadFilteredLogs has replaced it in the meantime.
                            final List<HistoryItem> pageLogs = logs;
                            // The next page is requested 3000 ms after the loading row appears.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A replaced list means a newer load owns the screen, so this
                                    // step leaves the new list and page untouched.
                                    if (logs != pageLogs) {
                                        return;
                                    }
                                    // remove the null entry again
                                    logs.remove(logs.size() - 1);
                                    // After removal the size equals the removed row's index. For
                                    // example, 50 entries plus the loading row at 50 leave size
                                    // 50, the position notified.
                                    logAdapter.notifyItemRemoved(logs.size());
                                    // page is incremented before the call, so the first scroll to
                                    // the end requests page 2.
                                    loadLogPage(userId, ++page);
                                }
                            }, 3000);
                        }
                    }

                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure logs stays empty and the previous adapter, if any, stays attached but
                // hidden.
                binding.historyProgress.setVisibility(View.GONE);
                binding.userLogList.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.toast_nodatafound, Toast.LENGTH_SHORT).show();
            }
        }, params
        );
        // Same single-attempt, long-timeout policy as loadLogPage.
        historyRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(ULogHistory.this).add(historyRequest);
    }
}
