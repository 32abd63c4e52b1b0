/*
 * Shows the attendance log of one member or staff person picked from a SearchSpinnerDialog. The
 * radio groups choose whether the picker lists live members, expired members or staff. A pick
 * arrives in onItemSelected, which posts the person's id and the gym id to the server. The JSON
 * array that comes back is turned into AttendanceRecord items for a RecyclerView. Changing either
 * radio group hides the current list until a new person is picked.
 */
package com.fenbevex.gogym.attandance.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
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
import com.fenbevex.gogym.attendance.AttendanceHistoryAdapter;
import com.fenbevex.gogym.attendance.AttendanceRecord;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.SearchSpinnerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttandanceHistory extends AppCompatActivity implements SearchSpinnerDialog.SelectionListener {

    RadioGroup attendanceTypeGroup;
    RadioGroup memberTypeGroup;
    RadioButton memberRadio;
    RadioButton liveRadio;
    /**
     * Holds "member_live", "member_expired" or "staff". It only controls which list the picker
     * shows, because loadLogs sends the picked id without a type.
     */
    String memberType = "member_live";
    RecyclerView logsRecycler;
    TextView nameText;
    SearchSpinnerDialog memberPicker;
    String gymId;
    ProgressDialog progressDialog;
    TextView notFoundText;

    List<AttendanceRecord> logItems;
    AttendanceHistoryAdapter logAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_attandance_history);
        getSupportActionBar().setTitle(getString(R.string.attendance_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sp = getSharedPreferences("appSession", MODE_PRIVATE);
        sp.getString("uid", "");
        sp.getString("muid", "");
        sp.getString("permission", "");
        SharedPreferences sp_gym = getSharedPreferences("selectedGym", MODE_PRIVATE);
        // The gym id from the "selectedGym" preferences goes with every log request. It is an
        // empty string if none was saved.
        gymId = sp_gym.getString("gymId", "");
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainrl);
        notFoundText = (TextView) findViewById(R.id.tv_notfound);
        // The not-found message stays hidden until a request fails.
        notFoundText.setVisibility(View.GONE);
        attendanceTypeGroup = (RadioGroup) findViewById(R.id.rg_attandace);
        memberTypeGroup = (RadioGroup) findViewById(R.id.rg_membertype);
        memberRadio = (RadioButton) findViewById(R.id.rb_member);
        RadioButton staffRadio = (RadioButton) findViewById(R.id.rb_staff);
        liveRadio = (RadioButton) findViewById(R.id.rb_live);
        RadioButton expiredRadio = (RadioButton) findViewById(R.id.rb_expiry);
        memberRadio.setChecked(true);
        liveRadio.setChecked(true);
        logsRecycler = (RecyclerView) findViewById(R.id.rv_attandancelog);
        logsRecycler.setNestedScrollingEnabled(false);
        // A vertical, non-reversed list, so the records show in the order the server's array
        // returns them.
        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        logsRecycler.setLayoutManager(llm);
        nameText = (TextView) findViewById(R.id.tv_selectName);
        attendanceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_member:
                        memberTypeGroup.setVisibility(View.VISIBLE);
                        // Going back to "member" always resets to live, unlike the add screen.
                        // Checking liveRadio fires the member-type listener only if live was not
                        // already checked, and that listener also sets member_live and resets.
                        liveRadio.setChecked(true);
                        memberType = "member_live";
                        resetSelection();
                        break;
                    case R.id.rb_staff:
                        memberTypeGroup.setVisibility(View.GONE);
                        memberType = "staff";
                        resetSelection();
                        break;
                }
            }
        });
        memberTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_live:
                        memberType = "member_live";
                        resetSelection();
                        break;
                    case R.id.rb_expiry:
                        memberType = "member_expired";
                        resetSelection();
                        break;
                }
            }
        });

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberType.equalsIgnoreCase("member_live")) {
                    memberPicker = new SearchSpinnerDialog(AttandanceHistory.this, "Select Live Member", "member", "live", AttandanceHistory.this);
                    memberPicker.show();
                } else if (memberType.equalsIgnoreCase("member_expired")) {
                    memberPicker = new SearchSpinnerDialog(AttandanceHistory.this, "Select Expired Member", "member", "expired", AttandanceHistory.this);
                    memberPicker.show();
                } else if (memberType.equalsIgnoreCase("staff")) {
                    memberPicker = new SearchSpinnerDialog(AttandanceHistory.this, "Select Staff/Trainer", "staff", "", AttandanceHistory.this);
                    memberPicker.show();
                }
            }
        });
    }


    /**
     * Hides the list and resets the label, so rows of the previous person are not left on screen
     * under a new type.
     */
    private void resetSelection() {
        nameText.setText("Select");
        logsRecycler.setVisibility(View.GONE);
    }


    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation goes through onBackPressed, which finishes the activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch returns true below, so the selection is always treated as handled. Only
        // home closes the screen, and the period and filter items just show a toast.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_today:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_week:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_month:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_year:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_custom:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_all:
                Toast.makeText(this, "coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menu_filter:
                Toast.makeText(this, "Batch wise filter coming soon", Toast.LENGTH_SHORT).show();
                break;


        }

        return true;
    }

    @Override
    public void onItemSelected(String muid, String name, String contact, String plan, String expiry, String gender) {

        nameText.setText(name);
        // The contact is passed along so it can be copied into every record, since the server rows
        // do not carry it.
        loadLogs(muid, contact);

    }

    /**
     * Fetches and shows the logs for one person. Both views are hidden first, so the result
     * decides which of the two becomes visible.
     */
    private void loadLogs(String muid, final String contact) {
        logsRecycler.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        // A new list each time, so rows from a previous person never pile up in the adapter.
        logItems = new ArrayList<AttendanceRecord>();
        progressDialog = new ProgressDialog(AttandanceHistory.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", muid);
        params.put("gym_id", gymId);
        String url = "https://www.fitness.example/api_v1/view_logs.php";
        JsonArrayParamsRequest newReq = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The list is shown even for an empty array. In that case the screen is blank and
                // the not-found text stays hidden, because only the error path shows it.
                logsRecycler.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    AttendanceRecord log = new AttendanceRecord();
                    try {
                        JSONObject logObj = response.getJSONObject(i);
                        log.setDate(logObj.getString("log_date"));
                        log.setInTime(logObj.getString("log_time"));
                        // Keys are read in order, so a row without "l_log_time" keeps its date and
                        // in time. The exception then skips the out time and the contact, and the
                        // record is still added below.
                        log.setOutTime(logObj.getString("l_log_time"));
                        log.setContact(contact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logItems.add(log);
                }
                // A new adapter is built per response rather than updating the old one, which
                // replaces whatever the list showed before.
                logAdapter = new AttendanceHistoryAdapter(getBaseContext(), logItems);
                logsRecycler.setAdapter(logAdapter);

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an error status, shows the not-found
                // message instead of the list.
                progressDialog.dismiss();
                logsRecycler.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        }, params);

        // retry rethrows, so there is a single attempt. A failure goes straight to the error
        // listener above.
        newReq.setRetryPolicy(new RetryPolicy() {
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
        // Queued through ScreenQueue tied to this activity. Both listeners touch this activity's
        // views when the reply arrives.
        ScreenQueue.of(AttandanceHistory.this).add(newReq);

    }
}
