/*
 * Lists the trainers of the selected gym and lets the user add or delete them. onCreate reads the
 * session and gym ids from shared preferences and decides from the permission string whether the
 * add menu is offered. It then calls loadTrainers, which fetches the list from view_trainer.php
 * and rebuilds the RecyclerView adapter. The adapter gets this activity as its DeleteListener, so
 * a delete from a row comes back through confirmDelete and then deleteTrainer, which reloads the
 * whole list on success. The add item opens AddTrainer with no extras, so that screen starts in
 * add mode.
 */
package com.fenbevex.gogym.trainer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.trainers.adapter.TrainerAdapter;
import com.fenbevex.gogym.trainers.adapter.TrainerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageTrainer extends AppCompatActivity implements TrainerAdapter.DeleteListener {
    RecyclerView trainerList;
    List<TrainerModel> trainers;
    TrainerAdapter adapter;
    /**
     * addPermission stays null unless the permission string has enough segments, and
     * onCreateOptionsMenu treats null as no add rights.
     */
    String muid, logBy, permission, addPermission, gymId;
    ProgressDialog progressDialog;
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_trainer);

        getSupportActionBar().setTitle(R.string.hdr_manage_trainer);
        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        SharedPreferences sp = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = sp.getString("uid", "");
        muid = sp.getString("muid", "");
        permission = sp.getString("permission", "");
        String accountType = sp.getString("account_type", "");
        // Every account type other than "admin" gets FLAG_SECURE, which keeps the window out of
        // screenshots and screen recordings.
        if(!accountType.equals("admin"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        // explode the permission string;
        String[] permList = permission.split("~");
        // Segments are separated by "~", and the twelfth one, index 11, is kept only when there
        // are at least 15; for example, 15 segments whose twelfth is "1,1" give addPermission
        // "1,1".
        if (permList.length >= 15) {
            addPermission = permList[11];
        }

        SharedPreferences gymSp = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gymSp.getString("gymId", "");

        trainerList = (RecyclerView) findViewById(R.id.rv_manageTrainer );
        trainerList.setNestedScrollingEnabled(false);

        final LinearLayoutManager mLayoutManagerEvents =  new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        trainerList.setLayoutManager(mLayoutManagerEvents);

        // get trainers from server
        loadTrainers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // addPermission is split on ",", and the add item is inflated only when a second flag
        // exists and is "1" after trimming. For example, "0, 1" shows it, while "1" or "1,0" does
        // not. Returning true shows the menu even when it is empty.
        if (addPermission != null) {
            String[] addFlags = addPermission.split(",");
            if(addFlags.length > 1 && addFlags[1].trim().equalsIgnoreCase("1"))
                inflater.inflate(R.menu.menu_add_item, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation returns to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.menu_addItem:
                // A one-second dialog is shown before AddTrainer starts. The Handler is made on
                // the main thread, so run executes there and can dismiss the dialog.
                progressDialog = new ProgressDialog(ManageTrainer.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // No trainerData extra is added, so AddTrainer opens in add mode.
                        Intent i = new Intent(getBaseContext(), AddTrainer.class);
                        startActivity(i);
                    }
                },1000);
                return true;

            default:
                // do nothing
        }
        // Unhandled items also return true, which marks them as consumed.
        return true;
    }

    @Override
    public void confirmDelete(final String trainerId, String memberName) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.msg_dou_want_to_delete)+" '"+memberName+"' ?")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // continue with delete
                        deleteTrainer(trainerId);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // do nothing
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Posts "delete" with the trainer id to update_trainer.php, the same endpoint that
     * updateTrainer in AddTrainer uses, together with muid, logBy and gymId.
     */
    private void deleteTrainer(final String trainerId) {
        progressDialog = new ProgressDialog(ManageTrainer.this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.fitness-app.example/api_v1/" + "update_trainer.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonResponse = new ResponseParser(response).getJsonObject();
                        try {
                            // On success the list is fetched again from the server instead of the
                            // row being removed locally, so the shown list follows the server.
                            if (jsonResponse.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), jsonResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                // load trainer  once again from server
                                loadTrainers();
                            } else {
                                // Failure text is read from error_msg; if that key or error is
                                // missing, the JSONException is only logged.
                                String errormsg = jsonResponse.getString("error_msg");
                                Snackbar.make(mainLayout, errormsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Unable to delete trainer", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("delete", trainerId);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return (params);
            }
        };

        // Uses the same policy as the requests in AddTrainer: retry rethrows, so a failure is
        // reported after one attempt of up to 50000 ms.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    private void loadTrainers() {
        // The list is hidden, and a new empty ArrayList replaces the old one before each fetch.
        // The list becomes visible again only in the success listener.
        trainerList.setVisibility(View.GONE);
        trainers = new ArrayList<>();
        JsonArrayParamsRequest trainerRequest;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        // Only muid and gymId are sent, so the server's reply decides which trainers are listed.
        Map<String, String> params = new HashMap<>();
        params.put("muid",muid);
        params.put("gym_id", gymId);

        trainerRequest = new JsonArrayParamsRequest("https://www.fitness-app.example/api_v1/view_trainer.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        trainerList.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        // Each array element becomes one TrainerModel. If a key is missing, the
                        // JSONException is logged and the trainer is still added with only the
                        // fields set before that key; for example, an element without "dob" keeps
                        // just id, date, name and address.
                        for (int i = 0; i < response.length(); i++) {
                            TrainerModel trainer = new TrainerModel();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                trainer.setId(jsonObject.getString("id"));
                                trainer.setDate(jsonObject.getString("date"));
                                trainer.setTrainerName(jsonObject.getString("trainer_name"));
                                trainer.setTrainerAddress(jsonObject.getString("trainer_address"));
                                trainer.setDob(jsonObject.getString("dob"));
                                trainer.setGender(jsonObject.getString("gender"));
                                trainer.setExperience(jsonObject.getString("exprience"));
                                trainer.setCellPhone(jsonObject.getString("cell_phone"));
                                trainer.setHomePhone(jsonObject.getString("home_phone"));
                                trainer.setEmail(jsonObject.getString("gmail"));
                                trainer.setTrainerUid(jsonObject.getString("t_uid"));
                                trainer.setDescription(jsonObject.getString("discrepation"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // adding trainer data to array list
                            trainers.add(trainer);
                        }

                        // A fresh adapter is built on each load with this activity as its
                        // DeleteListener. The Snackbar reports the count, for example "Total
                        // Trainer: 0" for an empty array.
                        adapter = new TrainerAdapter(getBaseContext(), trainers, ManageTrainer.this);
                        trainerList.setAdapter(adapter);
                        Snackbar.make(mainLayout, "Total Trainer: "+(trainers.size()),Snackbar.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // Any Volley error, including a network failure, shows this same message.
                        Toast.makeText(getApplicationContext(), "No Trainer Found", Toast.LENGTH_LONG).show();
                    }
                },
                params
        );

        // onCreate ends with this call, so each time the activity is created the list is fetched
        // again.
        ScreenQueue.of(this).add(trainerRequest);

    }
}
