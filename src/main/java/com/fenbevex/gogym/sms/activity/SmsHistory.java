/*
 * Shows a paged list of SMS history entries for the current member and gym in a RecyclerView.
 * onCreate reads muid and gymId from shared preferences and calls loadFirstPage, which posts them
 * with page 1, parses the JSON array into HistoryItem objects and creates the HistoryAdapter. The
 * adapter's load-more callback adds a null progress row, waits three seconds and calls loadSmsPage
 * with the next page number. loadSmsPage appends its rows to the same items list. loadState is
 * shared by both loaders so that only one further page request is pending at a time.
 */
package com.fenbevex.gogym.sms.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.history.adapter.HistoryAdapter;
import com.fenbevex.gogym.history.adapter.HistoryItem;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsHistory extends AppCompatActivity {

    String muid, gymId;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Empty when another page may be requested. It is set to "one Time" while a request is pending
     * and cleared only by a successful loadSmsPage, so after an error it stays set and no more
     * pages load.
     */
    String loadState = "";
    /**
     * The last page requested: reset to 1 by loadFirstPage and incremented just before each
     * loadSmsPage call.
     */
    int page = 1;
    /**
     * The list shared with the adapter. Loaders append to it, and the load-more code adds and
     * removes a null progress placeholder at its end.
     */
    List<HistoryItem> items;
    HistoryAdapter adapter;

    /**
     * Fetches one more page with the same muid and gym_id parameters and appends its rows to
     * items. It relies on the adapter that loadFirstPage created.
     */
    private void loadSmsPage(int page) {
        String url = "https://api.fitness.example/api_v1/sms_history.php";


        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        params.put("page", String.valueOf(page));

        //jsArrayRequest
        Request<JSONArray> jsArrayRequest = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Clearing the flag lets the adapter's next load-more event request the following
                // page.
                loadState = "";


                for (int i = 0; i < response.length(); i++) {
                    HistoryItem item = new HistoryItem();
                    try {
                        JSONObject jobject = response.getJSONObject(i);
                        // Only the part of date_time before the first space is kept, so a value "D
                        // T" gives "D"; an empty value is stored as it is.
                        if (!jobject.getString("date_time").equals("")) {
                            String date = jobject.getString("date_time").split(" ")[0];
                            item.setDate(date);

                        } else {
                            item.setDate(jobject.getString("date_time"));
                        }
                        item.setId(jobject.getString("id"));
                        item.setMobileNo(jobject.getString("mobile_no"));
                        item.setNoOfMsg(jobject.getString("no_of_msg"));
                        item.setMessage(jobject.getString("message"));

                    } catch (JSONException e) {
                        // A row that lacks one of these keys is filled only up to that key, but it
                        // is still added to the list.
                        e.printStackTrace();
                    }

                    items.add(item);

                }
                // The adapter is refreshed once after the loop, not once for each row, and is then
                // told the load has finished.
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_loadind_completed), Toast.LENGTH_LONG).show();

            }
        }, params);
        // Each attempt times out after 500000 ms, and retry rethrows, so a failed request is never
        // sent again.
        jsArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            // Rethrows the error it receives, so the request is not retried.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(SmsHistory.this).add(jsArrayRequest);


    }


    /**
     * Resets paging, shows the progress bar and requests page 1. Unlike loadSmsPage, on success it
     * builds a new items list and a new adapter, so it replaces whatever was shown before.
     */
    private void loadFirstPage() {

        page = 1;
        loadState = "";
        items = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        String url = "https://api.fitness.example/api_v1/sms_history.php";


        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        params.put("page", String.valueOf(page));

        //jsArrayRequest
        Request<JSONArray> jsArrayRequest = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressBar.setVisibility(View.GONE);

                for (int i = 0; i < response.length(); i++) {
                    HistoryItem item = new HistoryItem();

                    try {
                        //Get current json object
                        JSONObject jobject = response.getJSONObject(i);

                        if (!jobject.getString("date_time").equals("")) {
                            String date = jobject.getString("date_time").split(" ")[0];
                            item.setDate(date);
                        } else {
                            item.setDate(jobject.getString("date_time"));
                        }
                        item.setId(jobject.getString("id"));
                        item.setMobileNo(jobject.getString("mobile_no"));
                        item.setNoOfMsg(jobject.getString("no_of_msg"));
                        item.setMessage(jobject.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    items.add(item);

                }
                // The adapter is created only after the first response, so the load-more listener
                // and loadSmsPage never run before adapter is set.
                adapter = new HistoryAdapter(SmsHistory.this, items, "sms", recyclerView);
                recyclerView.setAdapter(adapter);

                adapter.setOnLoadMoreListener(new HistoryAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Further pages are requested only when the list holds 50 or more rows,
                        // for example a full first page of 50; with 49 or fewer rows nothing more
                        // is loaded.
                        if (items.size() > 49) {
                            if (loadState.equals("")) {
                                loadState = "one Time";
                                // The null entry stands for the progress row shown at the end of
                                // the list while the next page loads.
                                items.add(null);
                                adapter.notifyItemInserted(items.size() - 1);

                                // The next page is requested 3000 ms after the placeholder
                                // appears, on the looper of the thread that runs this callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // remove progress item
                                        items.remove(items.size() - 1);
                                        // Once the placeholder is removed, size() equals its old
                                        // index, so that value is passed to notifyItemRemoved.
                                        adapter.notifyItemRemoved(items.size());
                                        page++;
                                        loadSmsPage(page);
                                    }
                                }, 3000);
                            }
                        }


                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set, so no load-more event can follow.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_nodatafound), Toast.LENGTH_LONG).show();

            }
        }, params);
        jsArrayRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(SmsHistory.this).add(jsArrayRequest);

    }

    /**
     * The toolbar Up arrow behaves like Back, which only finishes this activity.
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
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_sms_history);
        getSupportActionBar().setTitle(R.string.hdr_sms_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences preferences = SmsHistory.this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String user_id = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");

        String permission = preferences.getString("permission", "");

        String accountType = preferences.getString("account_type", "");

        if (!accountType.equals("admin")) {
            // For any account type other than "admin" the window is marked secure, which blocks
            // screenshots and hides the content in the recent-apps view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        SharedPreferences gymPref = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gymPref.getString("gymId", "");
        progressBar = findViewById(R.id.pBar);
        recyclerView = findViewById(R.id.rv_smshistory);

        recyclerView.setNestedScrollingEnabled(false);
        // This must run after progressBar and recyclerView are found, because loadFirstPage uses
        // progressBar at once and both views in its callback.
        loadFirstPage();


    }
}
