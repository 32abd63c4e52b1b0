/*
 * Lists the gym's batches, lets the user delete one after confirming, and offers an add action
 * that opens AddBatch. onCreate reads the session ids and the permission string, then calls
 * loadBatches. loadBatches posts the manager and gym ids and builds a BatchListAdapter from the
 * returned array. The adapter reports delete requests back through onDeleteRequested, and a
 * confirmed delete calls deleteBatch. A successful delete calls loadBatches again to rebuild the
 * list.
 */
package com.fenbevex.gogym.batch.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.batchlist.adapter.Batch;
import com.fenbevex.gogym.batchlist.adapter.BatchListAdapter;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageBatch extends AppCompatActivity implements BatchListAdapter.BatchActionListener {
    RecyclerView batchList;
    ProgressDialog progressDialog;
    BatchListAdapter batchAdapter;
    List<Batch> batches;
    String userId;
    String managerId;
    String gymId;
    /**
     * Stays null unless the permission string has at least 15 parts; while it is null the add menu
     * item is not shown.
     */
    String planPermission;

    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_manage_batch);
        getSupportActionBar().setTitle(getString(R.string.manage_batch));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = appSession.getString("uid", "");
        managerId = appSession.getString("muid", "");
        String permission = appSession.getString("permission", "");
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");
        // The permission string is split on "~" and its fifth part is kept. For example, a string
        // with 15 or more parts whose fifth part is "1,1,0,0" gives planPermission "1,1,0,0".
        String[] myPresmissionStringSplit = permission.split("~");
        if (myPresmissionStringSplit.length >= 15) {
            planPermission = myPresmissionStringSplit[4];
        }

        mainLayout = findViewById(R.id.mainll);
        batchList = findViewById(R.id.rv_batch);
        batchList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        batchList.setLayoutManager(linearLayoutManager);
        loadBatches();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menuMain) {
        MenuInflater menuInflater = getMenuInflater();
        // The second comma-separated value decides the add action. With "1,1,0,0" it is "1" (case
        // ignored), so the menu is inflated; otherwise the menu stays empty.
        if(planPermission != null && planPermission.split(",")[1].trim().equalsIgnoreCase("1")) {
            menuInflater.inflate(R.menu.menu_add_item, menuMain);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_addItem:
                // The add action shows a dialog for one second, then opens AddBatch and finishes
                // this screen; AddBatch starts a new ManageBatch after a successful save.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(getBaseContext(), AddBatch.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                return true;
        }
        // Any other item is also reported as handled.
        return true;
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves the same as back.
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rebuilds the list from scratch. The batch list is replaced with a new one on every call, so
     * a reload after a delete does not append duplicates.
     */
    private void loadBatches() {
        // Made visible again in case an earlier failed load hid it.
        batchList.setVisibility(View.VISIBLE);
        batches = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("muid", managerId);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonObjectRequest = new JsonArrayParamsRequest(
                "https://www.trainingapp.example/api_v1/batch_list.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        // Each element adds one Batch. If a key is missing, the JSONException
                        // leaves the remaining fields of that Batch unset, but the Batch is still
                        // added.
                        for (int i = 0; i < response.length(); i++) {
                            Batch _batch = new Batch();
                            try {
                                JSONObject jobj = response.getJSONObject(i);
                                _batch.setId(jobj.getString("id"));
                                _batch.setName(jobj.getString("batch"));
                                _batch.setLimit(jobj.getString("b_limit"));
                                _batch.setFromTime(jobj.getString("from_time"));
                                _batch.setToTime(jobj.getString("to_time"));
                                _batch.setAvailable(jobj.getString("available"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            batches.add(_batch);
                        }
                        // A new adapter is created on each load, with this activity as both
                        // context and delete listener, and with the "batch" mode.
                        batchAdapter = new BatchListAdapter(ManageBatch.this, batches, ManageBatch.this,"batch");
                        batchList.setAdapter(batchAdapter);
                        // Shows the count, for example "Total: 3 Batch"; the word is not
                        // pluralized.
                        Snackbar.make(mainLayout, "Total: " + String.valueOf(batches.size()) + " Batch", Snackbar.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Any request error hides the list and reports that nothing was found.
                        batchList.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.nothing_found), Toast.LENGTH_LONG).show();
                    }
                },                params
        );
        ScreenQueue.of(this).add(jsonObjectRequest);
    }
    @Override
    public void onDeleteRequested(Batch batch, String batchId) {
        final Batch _batch = batch;
        AlertDialog.Builder alert = new AlertDialog.Builder(ManageBatch.this, R.style.MyDialogTheme);

        alert.setTitle(getString(R.string.confirm));
        alert.setMessage(getString(R.string.msg_dou_want_to_delete) + " " + batch.getName() + " ?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteBatch(_batch.getId());
            }});

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}});
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose; No does nothing.
        alert.setCancelable(false);

        alert.show();
    }
    /**
     * Deletes by posting to the same endpoint AddBatch uses for updates, with a delete key instead
     * of edit.
     */
    private void deleteBatch(String id) {
        final String ID = id;

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();

        Request<String> postRequest = new StringRequest(Request.Method.POST, "https://www.trainingapp.example/api_v1/update_batch.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject object = new ResponseParser(response).getJsonObject();
                        try {
                            String status = object.getString("error");
                            // On success the list is reloaded from the server rather than the row
                            // being removed locally.
                            if (status.equals("false")) {
                                Toast.makeText(getBaseContext(), "Batch Deleted Successfully", Toast.LENGTH_SHORT).show();
                                loadBatches();
                            } else {
                                String errorMsg = object.getString("msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // The dialog was already dismissed above, so this second dismiss
                            // leaves it closed.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getBaseContext(), "Batch could not be deleted", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("delete", ID);
                params.put("muid", managerId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Same policy as in AddBatch: a 50-second timeout and no retry, since retry rethrows the
        // error.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(postRequest);
    }
}
