/*
 * Shows today's event report for the selected gym as a list of members. onCreate reads the session
 * member uid and the selected gym id from two preference files and sets up a vertical
 * RecyclerView. It then makes one report request. Each response row becomes an EventMember, and
 * the list backs a new EventAdapter. A progress bar shows while the request is in flight, and the
 * content layout appears only on success; any Volley error hides both and shows a toast instead.
 */
package com.fenbevex.gogym.reports.todayeventReport.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.reportitems.todayevent.list.EventAdapter;
import com.fenbevex.gogym.reportitems.todayevent.list.EventMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayEvent extends AppCompatActivity {

    /**
     * Read once in onCreate; a missing preference key yields the empty string, which is still sent
     * as a request parameter.
     */
    String memberUid, gymId;

    ProgressBar progressBar;
    RelativeLayout contentLayout;

    RecyclerView reportRecycler;
    RecyclerView.LayoutManager layoutManager;
    EventAdapter adapter;

    /**
     * Only appended to, never replaced or cleared, so it starts empty only because onCreate is the
     * sole caller of loadTodayEvents.
     */
    List<EventMember> eventList = new ArrayList<>();

    /**
     * The toolbar's up arrow goes through onBackPressed, so both up and back end in finish().
     */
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
        setContentView(R.layout.a_today_event);
        getSupportActionBar().setTitle(getString(R.string.today_events));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        String gymMemberId = sharedPreferences.getString("uid", "");
        memberUid = sharedPreferences.getString("muid", "");
        String memType = sharedPreferences.getString("permission", "");

        SharedPreferences sp = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sp.getString("gymId", "");

        contentLayout = (RelativeLayout) findViewById(R.id.rel_content);

        progressBar = (ProgressBar) findViewById(R.id.pbar);
        // Both views start hidden; loadTodayEvents shows the progress bar straight away.
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        reportRecycler = (RecyclerView) findViewById(R.id.rv_report);
        reportRecycler.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(TodayEvent.this, RecyclerView.VERTICAL, false);
        reportRecycler.setLayoutManager(layoutManager);

        loadTodayEvents();
    }

    /**
     * Sends muid, gym_id and type=today_event as request parameters and builds the whole list
     * inside the success callback.
     */
    private void loadTodayEvents() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        Map<String, String> param = new HashMap<>();
        param.put("muid", memberUid);
        param.put("gym_id", gymId);
        param.put("type", "today_event");
        Request<JSONArray> jsonArrayRequest =
                new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/reports.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // An empty array still shows the content layout, with an adapter over an
                        // empty list.
                        for (int i = 0; i < response.length(); i++) {
                            EventMember eventMember = new EventMember();
                            // All six fields are read before the add, so a row missing any key
                            // throws JSONException and is skipped instead of being added
                            // half-filled.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                eventMember.setMemberId(jsonObject.getString("mem_id"));
                                eventMember.setMemberName(jsonObject.getString("member_name"));
                                eventMember.setCellPhone(jsonObject.getString("cell_phone"));
                                eventMember.setMemberAddress(jsonObject.getString("member_address"));
                                eventMember.setDob(jsonObject.getString("dob"));
                                eventMember.setMarriageAnniversary(jsonObject.getString("marriage_anniversary"));
                                eventList.add(eventMember);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter = new EventAdapter(reportRecycler, eventList);
                        reportRecycler.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        // Every Volley error, timeouts included, lands here, so this toast shows
                        // for failures as well as for an absent report.
                        Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
                    }
                }, param);
        // Both getters return 500000, a thousandth of the trainer list's 500000000. a() rethrows
        // the error it is given, so no retry is made.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            // Volley reads this as milliseconds, so the wait is 500 seconds, about 8.3 minutes.
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // The retry policy is set before the request is queued, so the request is sent with these
        // limits.
        ScreenQueue.of(this).add(jsonArrayRequest);

    }

}
