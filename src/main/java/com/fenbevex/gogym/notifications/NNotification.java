/*
 * Lists notifications fetched with Volley as a JSON array, switching between a general feed and a
 * per-user inbox through a radio group. Each load hides the list behind a progress bar and makes a
 * fresh list, which becomes the current one. The response fills that list and attaches a new
 * adapter. The user id comes from the appSession preferences and is used only in the inbox URL.
 * Requests go through the queue that ScreenQueue gives for this activity.
 */
package com.fenbevex.gogym.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NNotification extends AppCompatActivity {

    RecyclerView recyclerView;
    List<NotificationItem> notifications;
    NotificationAdapter adapter;
    ProgressBar progressBar;
    RadioGroup radioGroup;
    /**
     * Stays empty when no uid is saved, and the inbox URL then carries an empty user_id.
     */
    String userId = "";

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
        setContentView(R.layout.a_n_notification);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        userId = getSharedPreferences("appSession", MODE_PRIVATE).getString("uid", "");

        progressBar = findViewById(R.id.pbar);
        recyclerView = findViewById(R.id.blog_rec_view);
        radioGroup = findViewById(R.id.r_group);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Loads the general feed first. The listener below reloads only when the checked button
        // changes.
        loadNotifications("all");

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these two does nothing.
                if (checkedId == R.id.rb_general){
                    loadNotifications("all");
                } else if (checkedId == R.id.rb_inbox) {
                    loadNotifications("inbox");
                }
            }
        });
    }
    /**
     * w chooses the endpoint: "all", in any letter case, picks the general feed, and any other
     * value picks the inbox for userId.
     */
    private void loadNotifications(String w){
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        final List<NotificationItem> list = new ArrayList<>();
        // Making this list the current one lets a callback from an earlier load see that it has
        // been replaced.
        notifications = list;

        String url = "";
        if (w.equalsIgnoreCase("all")){
            url = "https://api.fitness-club.example/api_v1/notification.php?type=view";
        } else {
            url = "https://api.fitness-club.example/api_v1/notificationper.php?type=view&user_id="+userId;
        }
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // For example, tapping inbox while the general request is still running
                        // points notifications at the inbox list. The general response then
                        // returns here and leaves the screen as it is.
                        if (list != notifications) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.length(); i++) {
                            NotificationItem n = new NotificationItem();
                            // A missing key throws at its getString and leaves the later fields
                            // unset, but the item is still added below.
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                n.setId(obj.getString("id"));
                                n.setDate(obj.getString("date_time"));
                                n.setTitle(obj.getString("title"));
                                n.setImage(obj.getString("image_url"));
                                n.setMessage(obj.getString("message"));
                                // The key is read here, so a response without article_data also
                                // ends in the catch, yet the item does not keep the value.
                                n.setArticleData(obj.getString("article_data"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            notifications.add(n);
                        }
                        // A new adapter is made for each response and shares this same list.
                        adapter = new NotificationAdapter(NNotification.this, notifications);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for any Volley error, including a timeout or a non-success status, and
                // leaves only the toast visible.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(NNotification.this, "No Notification Found", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt may take up to 500000 ms. retry rethrows the error, so Volley makes no
        // second attempt whatever count is reported.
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
        ScreenQueue.of(this).add(arrayRequest);
    }
}
