/*
 * Shows the member's attendance log, with a banner for a just-made scan when opened after marking.
 * onCreate reads member details from the "memDetails" preferences and the "aData" scan time,
 * formats that time into the banner and hides the banner when it is empty. It then calls
 * loadAttendanceLogs, which sends the member and gym ids and turns each element of the returned
 * JSON array into an AttendanceRecord for the list adapter. A failed request shows the not-found
 * text instead of the list.
 */
package com.fenbevex.gogym.member.userlogin.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.attendance.AttendanceHistoryAdapter;
import com.fenbevex.gogym.attendance.AttendanceRecord;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextView;

public class MemAttendenceHistory extends AppCompatActivity{
    RecyclerView attendanceList;
    /**
     * scanTime holds the HH:mm:ss text that the marking screen sends in the "aData" extra.
     */
    String memberId, memberName, gymId, scanTime = "";
    List<AttendanceRecord> attendanceRecords;
    AttendanceHistoryAdapter attendanceAdapter;
    ProgressBar progressBar;
    TextView notFoundText;
    RelativeLayout todayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mem_attendence_history);
        getSupportActionBar().setTitle("My Log");
        SharedPreferences sharedPreferences = getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memberId = sharedPreferences.getString("id","");
        sharedPreferences.getString("mem_id","");
        sharedPreferences.getString("invoice_no","");
        sharedPreferences.getString("muid","");
        memberName = sharedPreferences.getString("member_name","");
        gymId = sharedPreferences.getString("gym_id","");
        sharedPreferences.getString("gym_name","");

        scanTime = this.getIntent().getStringExtra("aData");
        todayLayout = findViewById(R.id.rl_today);
        TextView memName =findViewById(R.id.tv_member);
        GifTextView imgTick = findViewById(R.id.img_tick);
        ImageView closeLayout = findViewById(R.id.iv_close);
        TextView tvDate =findViewById(R.id.tv_date);
        // formatTime turns "18:05:09" into "06:05 PM"; an unparseable value yields null.
        tvDate.setText(formatTime(scanTime));
        memName.setText(memberName);
        // An empty scan time hides the banner, so only the log list is shown.
        if(scanTime.equals(""))
        {
            todayLayout.setVisibility(View.GONE);
        }else {
            todayLayout.setVisibility(View.VISIBLE);
        }



        progressBar= findViewById(R.id.pbar);
        notFoundText = findViewById(R.id.tv_notfound);
        attendanceList = findViewById(R.id.rv_attandancelog);
        attendanceList.setNestedScrollingEnabled(false);

        LinearLayoutManager listLayoutManager =new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        attendanceList.setLayoutManager(listLayoutManager);
        loadAttendanceLogs();
    }

    /**
     * Shows only the progress bar until the server answers, then either the list or the not-found
     * text.
     */
    private void loadAttendanceLogs() {
        String URL =  "https://www.fitness-app.example/api_v1/view_logs.php";
            attendanceList.setVisibility(View.GONE);
            notFoundText.setVisibility(View.GONE);
            // A new list on each call keeps a reload from appending to earlier records.
            attendanceRecords = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            // Uses the "id" preference, the same value the marking screen sends as "punchingcode".
            params.put("id", memberId);
            params.put("gym_id", gymId);
            JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(URL,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray jsonArray) {
                            attendanceList.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // Each array element becomes one record; a missing field stops the
                            // remaining setters for that element, but the partly filled record is
                            // still added after the try block.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AttendanceRecord attendanceRecord = new AttendanceRecord();
                                try {
                                    JSONObject alertDetails = jsonArray.getJSONObject(i);
                                    attendanceRecord.setDate(alertDetails.getString("log_date"));
                                    attendanceRecord.setInTime(alertDetails.getString("log_time"));
                                    // The "l_log_time" field fills the record's out time.
                                    attendanceRecord.setOutTime(alertDetails.getString("l_log_time"));
                                    attendanceRecord.setContact("");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                attendanceRecords.add(attendanceRecord);
                            }
                            // The adapter is built once, after all records; an empty array shows
                            // an empty list, not the not-found text.
                            attendanceAdapter = new AttendanceHistoryAdapter(getBaseContext(), attendanceRecords);
                            attendanceList.setAdapter(attendanceAdapter);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On any request error the list stays hidden and only the not-found
                            // text shows.
                            progressBar.setVisibility(View.GONE);
                            attendanceList.setVisibility(View.GONE);
                            notFoundText.setVisibility(View.VISIBLE);
                        }
                    },params);

            ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Parses 24-hour HH:mm:ss and prints it as 12-hour time with an AM/PM marker in the default
     * locale, for example "09:30:00" to "09:30 AM"; it returns null when parsing fails.
     */
    public String formatTime(String inputTime)
    {
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

        String time = null;
        try {
            time = sdf2.format(sdf1.parse(inputTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}
