/*
 * Shows a per-batch member report for the gym saved in preferences. onCreate reads the member uid
 * and selected gym id, then loadBatches fetches the batch list and fills the spinner. Picking a
 * real batch calls loadBatchReport, which fetches that batch's members and swaps a new adapter
 * into the RecyclerView. Both requests send muid and gym_id. Their responses arrive later on the
 * main thread, after onCreate has finished wiring the views they touch.
 */
package com.fenbevex.gogym.reports.batchReport.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.batchreport.list.BatchReport2;
import com.fenbevex.gogym.batchreport.list.BatchReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state shared by the request callbacks: batchNames and batchIds stay index-aligned with
 * the spinner positions, and batchList marks which report request is current.
 */
public class BatchReport extends AppCompatActivity {
    List<BatchReport2> batchList;
    BatchReportAdapter reportAdapter;
    RecyclerView reportRecycler;
    String memberUid;
    String gymId;
    ProgressDialog progressDialog;
    List<String> batchNames;
    List<String> batchIds;
    Spinner batchSpinner;
    /**
     * Builds the spinner's two parallel lists and requests the batches. Index 0 is the "Select
     * Batch" placeholder with an empty id, so a spinner position can index batchIds directly and
     * position 0 loads nothing.
     */
    private void loadBatches()
    {
        batchNames = new ArrayList<>();
        batchIds = new ArrayList<>();
        batchNames.add("Select Batch");
        batchIds.add("");
        // A new dialog is created for each request and dismissed in whichever listener Volley
        // calls. On failure the spinner is never given an adapter, so it shows no entries at all.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("muid", memberUid);
        map.put("gym_id", gymId);


        Request<?> jsObjRequest = new JsonArrayParamsRequest(
                "https://www.fitclub.example/api_v1/batch_list.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                progressDialog.dismiss();
                for (int i = 0; i <array.length() ; i++) {

                    try {
                        JSONObject jsonObj = array.getJSONObject(i);
                        // Both strings are read before either list grows. A row lacking "id" or
                        // "batch" throws here and is skipped whole, so names and ids never drift
                        // out of alignment.
                        String batchId = jsonObj.getString("id");
                        batchNames.add(jsonObj.getString("batch"));
                        batchIds.add(batchId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> aa = new ArrayAdapter<String>(BatchReport.this,R.layout.spinner_item,batchNames);
                //Setting the ArrayAdapter data on the Spinner
                aa.setDropDownViewResource(R.layout.spinner_item);
                batchSpinner.setAdapter(aa);

                // The spinner reports its initial position 0 once it is laid out, and the empty id
                // in that slot stops an automatic report load. Each later pick of a real batch
                // starts a new report request.
                batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (!(batchIds.get(position).equals(""))){
                            loadBatchReport(batchIds.get(position));

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), getString(R.string.nothing_found), Toast.LENGTH_LONG).show();

            }
        },map);
        // retry() rethrows the error, so Volley makes no second attempt and the first failure goes
        // straight to the error listener.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                int socketTimeout = 500000000;
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                int socketTimeout = 500000000;
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        ScreenQueue.of(this).add(jsObjRequest);

    }
    /**
     * Fetches the members of one batch. The fresh list stored in batchList is also captured as
     * members, so a response compares the two and drops itself if a later selection has started a
     * newer request. Otherwise it fills that list and installs a new adapter.
     */
    private void loadBatchReport(String batch) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        final List<BatchReport2> members = new ArrayList<>();
        batchList = members;

        Map<String, String> map = new HashMap<>();
        map.put("gym_id", gymId);
        map.put("muid", memberUid);
        map.put("type", "batch_report");
        map.put("batch", batch);


        String URL = "reports.php";
        // Spaces are replaced by %20 before the name is appended to the base URL; "reports.php"
        // has none, so it passes through unchanged.
        URL=URL.replaceAll(" ","%20");
        Request<?> jsObjRequest = new JsonArrayParamsRequest(
                "https://www.fitclub.example/api_v1/" + URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                if (members != batchList) {
                    return;
                }
                progressDialog.dismiss();
                for (int i = 0; i <array.length() ; i++) {

                    BatchReport2 member = new BatchReport2();

                    try {
                        JSONObject jsonObj = array.getJSONObject(i);

                        // Each setter receives the JSON key beside it whatever the setter's name:
                        // mem_id goes into the invoice number, plan_name into the amount,
                        // start_date and expiry_date into the from and to dates, and cell_phone
                        // into the payment method. Anything reading these fields sees that
                        // mapping.
                        member.setName(jsonObj.getString("member_name"));
                        member.setInvoiceNumber(jsonObj.getString("mem_id"));
                        member.setAmount(jsonObj.getString("plan_name"));
                        member.setFromDate(jsonObj.getString("start_date"));
                        member.setToDate(jsonObj.getString("expiry_date"));
                        member.setPaymentMethod(jsonObj.getString("cell_phone"));

                        // The add sits inside the try, so a row missing any of the six keys is
                        // left out of the report rather than shown half-filled.
                        batchList.add(member);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reportAdapter = new BatchReportAdapter(reportRecycler, batchList);
                reportRecycler.setAdapter(reportAdapter);


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), getString(R.string.nothing_found), Toast.LENGTH_LONG).show();

            }
        },map);
        // As in loadBatches, rethrowing in retry() limits the request to a single attempt.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                int socketTimeout = 500000;
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                int socketTimeout = 500000;
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        ScreenQueue.of(this).add(jsObjRequest);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_batch_report);

        getSupportActionBar().setTitle(getString(R.string.batch_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref;

        // Missing preference keys fall back to "", and that value is then sent as muid or gym_id
        // unchanged.
        pref = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String id =pref.getString("uid", "");
        memberUid =pref.getString("muid", "");
        String p=pref.getString("permission","");
        SharedPreferences prefe;
        prefe = this.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = prefe.getString("gymId", "");

        batchSpinner = findViewById(R.id.spbatch_type);

        // loadBatches only queues the request. reportRecycler is looked up below before any
        // response can be delivered on the main thread, so the report callbacks find it set.
        loadBatches();
        reportRecycler = findViewById(R.id.rv_report);
        reportRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(layoutManager);


    }
}
