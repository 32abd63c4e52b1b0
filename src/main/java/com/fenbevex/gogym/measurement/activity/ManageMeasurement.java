/*
 * Lists a member's body measurements for the selected gym, and lets the user search them, open the
 * add screen, and delete an entry after confirming. onCreate reads the session values and calls
 * loadMeasurements. That method fetches a JSON array from view_measurement.php, maps each object
 * into a MemberMeasurement and hands the list to a MeasurementAdapter. The adapter calls back
 * onDeleteRequested, which asks for confirmation; deleteMeasurement then posts to
 * update_measurement.php and reloads the list on success. The fields uid, muid and gymId hold the
 * session values both requests send, and progressDialog is shared by every flow that shows a wait
 * dialog.
 */
package com.fenbevex.gogym.measurement.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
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
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.measurement.adapter.MeasurementAdapter;
import com.fenbevex.gogym.measurement.adapter.MemberMeasurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the adapter as its delete listener, so a row's delete action comes back to
 * onDeleteRequested with the value that is later sent as the delete parameter.
 */
public class ManageMeasurement extends AppCompatActivity implements MeasurementAdapter.MeasurementDeleteListener {

    RecyclerView measurementList;
    /**
     * Replaced by a new list on each load; each response compares the list it captured against
     * this field to tell whether a newer load has started.
     */
    List<MemberMeasurement> measurements;
    /**
     * uid is sent as log_by on deletes, while muid and gymId go with both the list request and the
     * delete request.
     */
    String uid, gymId,permission;
    MeasurementAdapter adapter;
    /**
     * Shared by loading, deleting and the add-item delay; each callback dismisses whichever dialog
     * the field holds when it runs, not necessarily the one its own flow showed.
     */
    ProgressDialog progressDialog;
    String muid;
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated views pick up the theme.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_measurement);
        getSupportActionBar().setTitle(R.string.hdr_manage_measuremnet);

        // getting preferences
        SharedPreferences prefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", "");
        muid = prefs.getString("muid", "");
        permission = prefs.getString("permission", "");
        // The permission value is split on ~; gymId takes the fifteenth part only when at least 15
        // parts exist, so 15 parts give index 14, while 14 parts leave gymId unset here.
        String permissionbreak[] = permission.split("~");
        if(permissionbreak.length>=15){
            gymId = permissionbreak[14];
        }

        // The selectedGym preference then sets gymId, replacing the value taken above; when that
        // key is absent, the default empty string is what both requests send.
        SharedPreferences pref = getSharedPreferences("selectedGym",0);
        gymId=pref.getString("gymId","");
        measurementList = (RecyclerView) findViewById(R.id.rv_manademeasuremet);
        // Stops the list from taking part in nested scrolling with an enclosing scrolling view.
        measurementList.setNestedScrollingEnabled(false);

        mainLayout = (LinearLayout) findViewById(R.id.mainll);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseContext(),RecyclerView.VERTICAL,false);
        measurementList.setLayoutManager(layoutManager);

        // The first load runs once the views and session values are ready; later loads come from
        // clearing the search text or from a successful delete.
        loadMeasurements();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_add_seaarch_item, menu);

        // Makes the search action visible and wires its SearchView, which drives both filtering
        // and reloads.
        final MenuItem myActionMenuItem = menu.findItem( R.id.app_bar_search);
        myActionMenuItem.setVisible(true);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(new  SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is cleared before filtering, so the field stops editing once the query is
                // submitted.
                searchView.clearFocus();

                // The adapter exists only after a successful load, so a submit before then changes
                // nothing.
                if(adapter != null){
                    adapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView to run its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only an emptied query acts here, and it fetches the full list from the server
                // again; other typing leaves the list unchanged until a submit.
                if(s.isEmpty()){
                    loadMeasurements();
                }
                return false;
            }
        });

        // Returning true makes the inflated menu show.
        return true;
    }

    private void loadMeasurements() {

        // The list stays hidden until a response for this load arrives, and an error keeps it
        // hidden.
        measurementList.setVisibility(View.GONE);

        measurements = new ArrayList<>();
        // Captured so the callbacks can tell whether a newer loadMeasurements call has replaced
        // the field since this request went out.
        final List<MemberMeasurement> requestList = measurements;

        // A fresh dialog for each load; the response path and the error path both dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        String view_measurement_ep = "view_measurement.php";


        // The list is scoped by the member id and the gym id read in onCreate.
        Map<String, String> params = new HashMap<>();
        params.put("muid",muid);
        params.put("gym_id", gymId);

        // Sends muid and gym_id with the request and expects a JSON array holding one object per
        // measurement.
        JsonArrayParamsRequest stringRequest = new JsonArrayParamsRequest("https://www.fitness-app.example/api_v1/" + view_measurement_ep,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray response)
                    {
                        progressDialog.dismiss();
                        // An answer overtaken by a newer load adds nothing to its list.
                        if (requestList != measurements) {
                            return;
                        }
                        measurementList.setVisibility(View.VISIBLE);
                        for(int i = 0; i<response.length();i++){
                            // Measurement keys are stored through setters with other names: height
                            // goes to setCreatedBy, weight to setPermissions, midarm to setPhone,
                            // and so on. ViewMeasurement reads them back through the matching
                            // getters, so a key moved here must move there too.
                            MemberMeasurement measurement = new MemberMeasurement();
                            JSONObject measurementObj = null;
                            try {
                                // getString throws when a key is absent, which skips the remaining
                                // setters for this entry.
                                measurementObj = response.getJSONObject(i);

                                measurement.setMemberId(measurementObj.getString("id"));
                                measurement.setDob(measurementObj.getString("mem_id"));
                                measurement.setMemberName(measurementObj.getString("member_name"));
                                measurement.setAssignDate(measurementObj.getString("date"));
                                measurement.setStartDate(measurementObj.getString("start_date"));
                                measurement.setEndDate(measurementObj.getString("expiry_date"));
                                measurement.setCreatedBy(measurementObj.getString("height"));
                                measurement.setPermissions(measurementObj.getString("weight"));
                                measurement.setMeasurementNote(measurementObj.getString("neck"));
                                measurement.setTrainer(measurementObj.getString("shoulder"));
                                measurement.setPlanName(measurementObj.getString("chest"));
                                measurement.setPlanType(measurementObj.getString("waist"));
                                measurement.setAmount(measurementObj.getString("hip"));
                                measurement.setDescription(measurementObj.getString("thighs"));
                                measurement.setDuration(measurementObj.getString("calves"));
                                measurement.setStatus(measurementObj.getString("forearm"));
                                measurement.setPhone(measurementObj.getString("midarm"));
                                measurement.setEmail(measurementObj.getString("fat"));
                                measurement.setAddress(measurementObj.getString("lean"));
                                measurement.setGender(measurementObj.getString("r_arm"));
                                measurement.setNote(measurementObj.getString("l_arm"));
                                measurement.setCode(measurementObj.getString("navel_point"));
                                measurement.setPhoto(measurementObj.getString("l_navel_point"));
                                measurement.setCategory(measurementObj.getString("thing_r"));
                                measurement.setSex(measurementObj.getString("thing_l"));
                                measurement.setHobby(measurementObj.getString("r_calves"));
                                measurement.setGoal(measurementObj.getString("l_calves"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The entry is added even when parsing stopped part way, so an object
                            // with a missing key still shows up with only the fields set before
                            // that key.
                            measurements.add(measurement);
                        }

                        // Show the loaded measurements; an empty answer clears the old rows.
                        adapter = new MeasurementAdapter(getBaseContext(), measurements, measurements, ManageMeasurement.this);
                        measurementList.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any failure, including an HTTP error status, hides the list and shows
                        // the no-data toast.
                        progressDialog.dismiss();
                        measurementList.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_nodatafound),Toast.LENGTH_LONG).show();
                    }
                },params);

        // Adding request to the queue
        ScreenQueue.of(this).add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so a selection counts as handled here even when no case matches
        // it.
        switch (item.getItemId()){
            case android.R.id.home:
                // Goes up to this screen's parent activity within the same task.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_addItem:
                // Shows a wait dialog for 1000 ms before opening AddMeasurement. The Handler is
                // created on the main thread, so run executes there.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(getBaseContext(), AddMeasurement.class);
                        startActivity(intent);
                    }
                },1000);

                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    @Override
    public void onDeleteRequested(String code) {
        // Held final so the Yes listener can capture it.
        final String measurementId = code;

        AlertDialog.Builder build = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        build.setTitle(getString(R.string.confirm));
        build.setMessage(getString(R.string.msg_dou_want_to_delete)+" ?");
        build.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only Yes sends the delete, and the request starts after the dialog closes.
                deleteMeasurement(measurementId);
            }
        });
        // No only closes the dialog and sends nothing.
        build.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Not cancelable, so back or a touch outside cannot dismiss it; one of the two buttons
        // must be chosen.
        build.setCancelable(false);
        build.show();

    }


    /**
     * Sends a request to delete a measurement.
     * @param measurementId ID of the measurement to delete.
     */
    private void deleteMeasurement(final String measurementId)
    {

        progressDialog = new ProgressDialog(ManageMeasurement.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        String update_measurement_ep = "update_measurement.php";

        // A POST whose form fields come from getParams below. The reply is parsed as a JSON object
        // carrying an error flag and a message.
        Request<String> strReq = new StringRequest(Request.Method.POST,
               "https://www.fitness-app.example/api_v1/" + update_measurement_ep.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser resParser = new ResponseParser(response);
                JSONObject jObj = resParser.getJsonObject();

                try {
                    // Check for error node in json
                    if (jObj.getString("error").equals("false"))
                    {
                        // On success the server's msg is shown and the list reloads, which
                        // replaces measurements and the adapter.
                        String msg = jObj.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                        // Reload the list
                        loadMeasurements();
                    }
                    else
                    {
                        // Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        // On failure the list is left as it is, and error_msg appears in a
                        // Snackbar on the main layout.
                        Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    // JSON error
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the dialog and tells the user the delete did not happen.
                progressDialog.dismiss();
                Toast.makeText(getBaseContext(), "Could not delete the measurement. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {



            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Post parameters
                Map<String, String> params = new HashMap<>();
                // The id from the adapter goes out as delete, together with the session ids for
                // the member, the logging user and the gym.
                params.put("delete",measurementId);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);

                return params;
            }

        };

        // With this policy, retry rethrows the error, so the first timeout or failure goes
        // straight to the error listener with no second attempt.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 50000 ms, that is 50 seconds, before Volley reports a
                // timeout.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        // Adding request to request queue
        ScreenQueue.of(this).add(strReq);

    }




}
