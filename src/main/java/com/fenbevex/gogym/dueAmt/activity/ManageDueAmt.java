/*
 * Lists members with outstanding dues for the selected gym, split into gym plans and
 * personal-training plans by a radio group. onCreate reads the member and gym ids from shared
 * preferences, shows the total passed in by the starting intent, and loads the gym-plan dues; each
 * radio change sets planType and loads again. loadDues posts the type and ids to the due report
 * endpoint and rebuilds the adapter from the returned array. Activity results are forwarded to an
 * ActivityResultHandler that is also handed to the adapter, so both use one handler.
 */
package com.fenbevex.gogym.dueAmt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dues.adapter.DueAmountAdapter;
import com.fenbevex.gogym.dues.adapter.MeasurementSummary;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageDueAmt extends AppCompatActivity implements DueAmountAdapter.ItemActionListener {

    RecyclerView dueList;
    DueAmountAdapter dueAdapter;
    List<MeasurementSummary> dues;

    ProgressDialog progressDialog;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    /**
     * Default plan type; it matches the radio button checked in onCreate and is the type sent on
     * the first load.
     */
    String planType = "gym";
    TextView totalDueView, notFoundView;
    /**
     * Shown as-is in the header; replaced by the "allDue" intent extra when the intent has extras.
     */
    String totalDue = "0";

    ActivityResultHandler activityResultHandler;

    String muid, gymId;

    /**
     * The result handler is built in the constructor so it exists before onCreate and before any
     * adapter receives it.
     */
    public ManageDueAmt() {
        activityResultHandler = new ActivityResultHandler(this);
    }

    @Override
    public void onItemAction(String action, String id) {
        //do nothing currently
    }

    /**
     * Hides both the list and the not-found text while the request runs, then shows the list on
     * success or the not-found text on failure.
     */
    private void loadDues(final String type) {
        dueList.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);

        dues = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        String REQUEST_URL = "https://www.fitness-app.example/api_v1/due_report.php";

        // making Request
        final Map<String, String> parms = new HashMap<>();
        // The body sends the planType field, while the type argument only chooses the tax key when
        // parsing; both callers pass planType, so the two agree.
        parms.put("type", planType);
        parms.put("muid", muid);
        parms.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArray = new JsonArrayParamsRequest(REQUEST_URL, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                dueList.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

                MeasurementSummary dueObj;
                for (int i = 0; i < response.length(); i++) {
                    dueObj = new MeasurementSummary();
                    try {

                        JSONObject o = response.getJSONObject(i);
                        // The setter names do not describe due data; this mapping from JSON keys
                        // to setters, with the trailing notes on a few of them, is the record of
                        // which setter holds each due field.
                        dueObj.setHeightValue(o.getString("id")); // entryId
                        dueObj.setLeanMass(o.getString("image")); // memberImage
                        dueObj.setBmi(o.getString("member_name"));
                        dueObj.setDate(o.getString("member_address"));
                        dueObj.setMemberName(o.getString("cell_phone"));
                        dueObj.setHipSize(o.getString("gender"));
                        dueObj.setWeightValue(o.getString("date")); //dateTime/ payDate
                        dueObj.setBodyFat(o.getString("expiry_date"));
                        dueObj.setProgramName(o.getString("amount")); //amt
                        dueObj.setGymName(o.getString("paid_amount"));
                        dueObj.setThighSize(o.getString("mem_id"));
                        // Tax is read from "tax" for gym plans and from "pt_tax" for any other
                        // type, e.g. "pt".
                        if (type.equalsIgnoreCase("gym") ) {
                            dueObj.setChestSize(o.getString("tax"));
                        } else {
                            dueObj.setChestSize(o.getString("pt_tax"));
                        }
                        // invoice_no is optional and becomes an empty string when absent; every
                        // other key is required, and a missing one stops filling the entry.
                        if (o.has("invoice_no")) {
                            dueObj.setNeckSize(o.getString("invoice_no"));
                        } else {
                            dueObj.setNeckSize("");
                        }
                        dueObj.setWaistSize(o.getString("due_amount"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added outside the try, so a partly filled entry still appears as a row.
                    dues.add(dueObj);

                }

                // An empty array hides the list again and creates no adapter, leaving the
                // not-found text hidden.
                if (dues.size() != 0) {
                    dueAdapter = new DueAmountAdapter(getBaseContext(), dues, ManageDueAmt.this, activityResultHandler);
                    dueList.setAdapter(dueAdapter);
                } else {
                    dueList.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request leaves the list hidden and shows the not-found text in its
                // place.
                progressDialog.dismiss();
                dueList.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
            }
        }, parms);

        // Adding request to request queue
        jsonArray.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        ScreenQueue.of(this).add(jsonArray);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the shared handler after the base class has processed it.
        activityResultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(ManageDueAmt.this, "");
        setContentView(R.layout.a_manage_due_amt);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.hdr_due_amount));

        //GET DATA FROM SHARED PREFERENCE AND PASS IT

        SharedPreferences pref = getSharedPreferences("appSession", Context.MODE_PRIVATE); // 0 - for private mode
        String uid = pref.getString("uid", "");
        muid = pref.getString("muid", "");

        String permission = pref.getString("permission", "");
        String accountType = pref.getString("account_type", "");
        // Non-admin accounts get FLAG_SECURE, which blocks screenshots and keeps the window's
        // content out of screen recordings and the recent-apps preview.
        if (!accountType.equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        pref = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = pref.getString("gymId", "");

        if (getIntent().getExtras() != null) {
            // Only the "allDue" extra is read; an intent with no extras keeps the default "0".
            totalDue = getIntent().getStringExtra("allDue");
        }

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainrl);

        totalDueView = (TextView) findViewById(R.id.tv_total);
        totalDueView.setText("Total Due: " + totalDue);

        notFoundView = (TextView) findViewById(R.id.tv_notfound);
        notFoundView.setVisibility(View.GONE);

        planTypeGroup = (RadioGroup) findViewById(R.id.rg_plan_type);
        gymRadio = (RadioButton) findViewById(R.id.rb_gym);
        RadioButton ptRadio = (RadioButton) findViewById(R.id.rb_pt);

        // Checked before the change listener is attached, so it does not trigger a load; the
        // explicit call at the end of onCreate does the first load.
        gymRadio.setChecked(true);

        dueList = (RecyclerView) findViewById(R.id.rv_dueAmtRv);
        dueList.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        dueList.setLayoutManager(llm);
        dueList.setItemAnimator(new DefaultItemAnimator());
        dueList.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        );

        // Each switch sets planType before loading, so both the request parameter and the tax key
        // follow the checked button.
        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_gym:
                        planType = "gym";
                        loadDues(planType);
                        break;
                    case R.id.rb_pt:
                        planType = "pt";
                        loadDues(planType);
                        break;
                }
            }
        });

        // Initial load for the default gym type.
        loadDues(planType);
    }


}
