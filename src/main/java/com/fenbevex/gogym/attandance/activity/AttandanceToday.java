/*
 * Lists today's attendance of the selected gym, for either members or staff. onCreate reads the
 * session user id and the selected gym from shared preferences, sets up the list and loads members
 * first. Each radio change calls loadAttendance again with the other type. loadAttendance sends
 * the parameters through JsonArrayParamsRequest on the screen's queue, turns the JSON rows into
 * MemberAttendance objects and installs a new adapter. Because the request is tagged with this
 * activity, a new load or onDestroy cancels any request still running.
 */
package com.fenbevex.gogym.attandance.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.attendance.MemberAttendance;
import com.fenbevex.gogym.attendance.MemberAttendanceAdapter;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's check-ins of members or staff (radio), one row each with the first and last punch.
 */
public class AttandanceToday extends AppCompatActivity {
    /**
     * Receives the muid, gym_id, type and date parameters built in loadAttendance and answers with
     * a JSON array of rows.
     */
    static final String TODAY_URL = "https://www.fitness-service.example/api_v1/today_attendance.php";

    RecyclerView attendanceList;
    ProgressBar progressBar;
    TextView notFoundView, totalView;
    /**
     * Both values are read once in onCreate and default to "" when the preference is missing; the
     * empty value is still sent.
     */
    String muid, gymId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_attandance_today);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.today_attendance);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        muid = getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("muid", "");
        SharedPreferences gym = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gym.getString("gymId", "");

        attendanceList = findViewById(R.id.rv_attendance);
        attendanceList.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.pbar);
        notFoundView = findViewById(R.id.tv_notfound);
        totalView = findViewById(R.id.tv_total);
        RadioGroup typeGroup = findViewById(R.id.rg_type);
        // Any checked id other than rb_staff maps to "member".
        typeGroup.setOnCheckedChangeListener((group, checkedId) ->
                loadAttendance(checkedId == R.id.rb_staff ? "staff" : "member"));
        // Members are loaded before the user touches the radio group.
        loadAttendance("member");
    }

    /**
     * Resets the spinner, the not-found text and the total before fetching. The type is passed on
     * to the adapter so that rows are drawn for the kind of person that was requested.
     */
    private void loadAttendance(final String type) {
        progressBar.setVisibility(View.VISIBLE);
        notFoundView.setVisibility(View.GONE);
        // Clearing the total stops the previous type's count from showing while the new request
        // runs.
        totalView.setText("");
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        params.put("type", type);
        // Formatting with Locale.US keeps the digits ASCII whatever the device language is. The
        // device's default time zone decides which day counts as today.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        JsonArrayParamsRequest request = new JsonArrayParamsRequest(TODAY_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                progressBar.setVisibility(View.GONE);
                List<MemberAttendance> rows = new ArrayList<>();
                // A row that lacks name, mem_id, cell_phone, in_time or out_time throws and is
                // skipped. The other four keys fall back to "". For example, five objects where
                // one has no out_time give four rows and "Total: 4".
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        MemberAttendance row = new MemberAttendance();
                        row.setName(obj.getString("name"));
                        row.setMemberId(obj.getString("mem_id"));
                        row.setContact(obj.getString("cell_phone"));
                        row.setInTime(obj.getString("in_time"));
                        row.setOutTime(obj.getString("out_time"));
                        row.setJoinDate(obj.optString("start_date", ""));
                        row.setExpiry(obj.optString("expiry_date", ""));
                        row.setRemaining(obj.optString("remaining", ""));
                        row.setImageName(obj.optString("image", ""));
                        rows.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                totalView.setText("Total: " + rows.size());
                notFoundView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                // A fresh adapter replaces the whole list on every successful load.
                attendanceList.setAdapter(new MemberAttendanceAdapter(AttandanceToday.this, rows, type));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The previous adapter stays in place. Only the spinner is hidden and the
                // not-found text is shown, while the total stays blank.
                progressBar.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }
        }, params);
        // Volley does not deliver responses for cancelled requests, so a quick switch between
        // member and staff cannot let the earlier reply overwrite the later one.
        ScreenQueue.of(this).cancelAll(this);
        request.setTag(this);
        ScreenQueue.of(this).add(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps pending callbacks from touching the views of a destroyed activity.
        ScreenQueue.of(this).cancelAll(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the Up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
