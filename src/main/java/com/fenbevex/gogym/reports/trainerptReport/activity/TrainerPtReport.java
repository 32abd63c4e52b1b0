/*
 * Lets the user pick a trainer from a searchable spinner and shows that trainer's PT report for
 * the selected gym. loadTrainers fetches the trainer list into two parallel lists: names for the
 * spinner and ids for the request, both headed by a placeholder with id "0". Choosing an entry
 * first clears the RecyclerView with an empty list. Unless the placeholder was chosen, it then
 * calls loadPtReports, which fetches that trainer's members and plans. The shared items field
 * holds the list of the newest report request, so a late reply for an earlier trainer can be
 * recognised and dropped.
 */
package com.fenbevex.gogym.reports.trainerptReport.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.fenbevex.gogym.helper.CustomSearchableSpinner;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.reportitems.trainerpt.list.PtReportAdapter;
import com.fenbevex.gogym.reportitems.trainerpt.list.PtReportItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainerPtReport extends AppCompatActivity {

    CustomSearchableSpinner trainerSpinner;

    RecyclerView reportRecycler;
    RecyclerView.LayoutManager layoutManager;
    PtReportAdapter adapter;

    /**
     * Index-aligned with trainerIds: spinner position i maps to trainerIds.get(i), and slot 0 is
     * the placeholder.
     */
    List<String> trainerNames = new ArrayList<>();
    List<String> trainerIds = new ArrayList<>();
    /**
     * Replaced with a new list on each selection and each report load; loadPtReports compares
     * against this reference to discard stale replies.
     */
    List<PtReportItem> items = new ArrayList<>();

    /**
     * Read from preferences in onCreate and sent with both the trainer and the report requests.
     */
    String memberUid, gymId;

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
        setContentView(R.layout.a_trainer_pt_report);
        getSupportActionBar().setTitle(getString(R.string.trainer_pt_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        String gymMemberId = sharedPreferences.getString("uid", "");
        memberUid = sharedPreferences.getString("muid", "");
        String memType = sharedPreferences.getString("permission", "");

        SharedPreferences sp = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sp.getString("gymId", "");

        trainerSpinner = (CustomSearchableSpinner) findViewById(R.id.trainer_type);
        trainerSpinner.setTitle("");

        reportRecycler = (RecyclerView) findViewById(R.id.rv_report);
        reportRecycler.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(TrainerPtReport.this, RecyclerView.VERTICAL, false);
        reportRecycler.setLayoutManager(layoutManager);

        loadTrainers();
    }

    /**
     * Resets both lists and seeds slot 0 with the placeholder and id "0", so the first trainer in
     * the response lands at index 1.
     */
    private void loadTrainers() {
        trainerNames = new ArrayList<>();
        trainerIds = new ArrayList<>();
        trainerNames.add("Select Trainer Name");
        trainerIds.add("0");
        // Dismissed in both callbacks, so the dialog stays up until the trainer request ends
        // either way.
        ProgressDialog progressDialog = new ProgressDialog(TrainerPtReport.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        Request<JSONArray> jsonArrayRequest =
                new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/view_trainer.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // The id is read before either add, and the name is read inside
                                // its add call, so a row missing either key throws before anything
                                // is added and the two lists keep equal length.
                                String trainerId = jsonObject.getString("id");
                                trainerNames.add(jsonObject.getString("trainer_name"));
                                trainerIds.add(trainerId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter trainerAdapter = new ArrayAdapter(TrainerPtReport.this, R.layout.spinner_item, trainerNames);
                        trainerAdapter.setDropDownViewResource(R.layout.spinner_item);
                        trainerSpinner.setAdapter(trainerAdapter);
                        // The listener is attached only after the adapter is filled, so every
                        // position it receives indexes into the completed lists.
                        trainerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // A fresh empty list clears the report at once, even when the
                                // placeholder is chosen and before any new data arrives.
                                items = new ArrayList<>();
                                adapter = new PtReportAdapter(reportRecycler, items);
                                reportRecycler.setAdapter(adapter);
                                // Id "0" marks the placeholder, so picking it only clears the
                                // report and sends no request.
                                if (!trainerIds.get(i).equals("0")) {
                                    loadPtReports(trainerIds.get(i));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "No data Found", Toast.LENGTH_LONG).show();
                    }
                }, params);

        // Both getters return 500000000, a thousand times the report request's 500000. a()
        // rethrows the error passed in, so the request is not retried.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000000;
            }

            @Override
            public int getCurrentTimeout() {
                // 500000000 milliseconds is about 5.8 days.
                return 500000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(jsonArrayRequest);

    }

    /**
     * Takes the id from the spinner's aligned id list and sends it as trainer_id with
     * type=pt_report.
     */
    private void loadPtReports(String id) {
        ProgressDialog progressDialog = new ProgressDialog(TrainerPtReport.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // Publishing this request's own list through items lets the reply check whether it is
        // still the newest request.
        final List<PtReportItem> reportItems = new ArrayList<>();
        items = reportItems;
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        params.put("type", "pt_report");
        params.put("trainer_id", id);
        Request<JSONArray> jsonArrayRequest =
                new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/reports.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        // The dialog is dismissed first so it closes even for a stale reply.
                        // Example: the user picks trainer A, then B before A's reply arrives.
                        // onItemSelected and loadPtReports have since replaced items with B's
                        // list, so A's reply returns here without drawing anything.
                        if (items != reportItems) {
                            return;
                        }
                        // Past the check, items is this request's list; a row missing any of the
                        // five keys is skipped.
                        for (int i = 0; i < response.length(); i++) {
                            PtReportItem object = new PtReportItem();

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                object.setMemberName(jsonObject.getString("member_name"));
                                object.setMemberId(jsonObject.getString("mem_id"));
                                object.setPlanName(jsonObject.getString("plan_name"));
                                object.setPlanStartDate(jsonObject.getString("plan_start_date"));
                                object.setPlanExpiryDate(jsonObject.getString("plan_expiry_date"));
                                items.add(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is set because the one created in onItemSelected was built
                        // over a different, earlier list.
                        adapter = new PtReportAdapter(reportRecycler, items);
                        reportRecycler.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On failure the empty list set by onItemSelected stays on screen.
                        Toast.makeText(getApplicationContext(), getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
                    }
                }, params);

        // Same 500000 ms limit (about 8.3 minutes) as the today-event report, and the error is
        // rethrown so there is no second attempt.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(jsonArrayRequest);

    }

}
