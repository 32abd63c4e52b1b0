/*
 * Shows a form for creating a batch or, when the launching intent carries a Batch under
 * "batchdata", for editing that batch. onCreate reads the user, manager and gym ids from shared
 * preferences and picks the mode. In edit mode it fills the form through populateForm. The submit
 * handler copies the name, the limit and both picker times into fields, checks them, and calls
 * saveBatch, whose Volley request reads those fields back in getParams. A successful save opens
 * ManageBatch and closes this screen; a failed one leaves the form as it was.
 */
package com.fenbevex.gogym.batch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.batchlist.adapter.Batch;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBatch extends AppCompatActivity {
    EditText batchNameInput,limitInput;
    TimePicker openTimePicker,closeTimePicker;
    Button submitButton;
    ProgressDialog progressDialog;
    String userId;
    String managerId;
    String gymId;

    LinearLayout mainLayout;

    /**
     * Values captured on each submit click; getParams reads them when the request body is built,
     * so they must be set before saveBatch runs.
     */
    String  batchName;
    String batchLimit;
    String fromTime;
    String toTime;

    /**
     * Either "add" or "update"; it selects the endpoint and whether getParams sends the batch id.
     * batchId stays empty in add mode and is set by populateForm in update mode.
     */
    String mode = "";
    String batchId ="";
    Batch editingBatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_batch);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Missing preference keys fall back to empty strings, and those empty values are then sent
        // as they are in every request.
        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = appSession.getString("uid", "");
        managerId = appSession.getString("muid", "");
        appSession.getString("permission", "");
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");

        batchNameInput = findViewById(R.id.et_batch);
        limitInput = findViewById(R.id.et_limit);
        mainLayout = findViewById(R.id.mainll);
        openTimePicker = findViewById(R.id.tp_open);
        openTimePicker.setIs24HourView(false);

        closeTimePicker = findViewById(R.id.tp_close);
        closeTimePicker.setIs24HourView(false);
        submitButton = findViewById(R.id.btn_submit);

        // Only the presence of the serialized Batch extra decides edit mode; populateForm runs
        // after the views are looked up because it writes into them.
        if (getIntent().getSerializableExtra("batchdata") != null) {
            editingBatch = (Batch) getIntent().getSerializableExtra("batchdata");
            getSupportActionBar().setTitle(getString(R.string.edit_batch));
            submitButton.setText(getString(R.string.update));
            mode = "update";
            if (editingBatch != null) {
                populateForm();
            }
        }
        else {
            getSupportActionBar().setTitle(getString(R.string.add_batch));
            submitButton.setText(getString(R.string.submit));
            mode = "add";
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so a name made only of spaces counts as empty and is
                // rejected below.
                batchName = batchNameInput.getText().toString().trim();
                batchLimit = limitInput.getText().toString().trim();
                String fHour = "";
                String fMinute = "";
                String tHour = "";
                String tMinute = "";

                // Each picker part is zero-padded to two digits to build HH:mm. getHour() gives 0
                // to 23 even though the pickers show 12-hour time, so 7:05 PM becomes "19:05".
                if(openTimePicker.getHour() < 10) {
                    fHour = "0" + openTimePicker.getHour();
                } else {
                    fHour = "" + openTimePicker.getHour() ;
                }
                if(openTimePicker.getMinute() < 10) {
                    fMinute = "0" + openTimePicker.getMinute();
                } else {
                    fMinute = "" + openTimePicker.getMinute();
                }
                if(closeTimePicker.getHour() < 10) {
                    tHour = "0" + closeTimePicker.getHour();
                } else {
                    tHour = "" + closeTimePicker.getHour() ;
                }
                if(closeTimePicker.getMinute() < 10) {
                    tMinute = "0" + closeTimePicker.getMinute();
                } else {
                    tMinute = "" + closeTimePicker.getMinute();
                }
                fromTime  = fHour + ":" + fMinute;
                toTime  = tHour + ":" + tMinute;

                // Checks run in order and stop at the first failure: name, then limit. The times
                // are never checked, so any pair of picker values is accepted, including a close
                // time before the open time.
                if (batchName.equals("")) {
                    Snackbar.make(mainLayout, getString(R.string.insert_batch_name), Snackbar.LENGTH_LONG).show();
                }
                else if (batchLimit.equals("")) {
                    Snackbar.make(mainLayout, "Please insert batch limit", Snackbar.LENGTH_LONG).show();
                    limitInput.setCursorVisible(true);
                    limitInput.requestFocus();
                }

                else {
                    // Reached only when both fields are non-empty; fromTime and toTime are already
                    // set at this point.
                    saveBatch();
                }
            }
        });
    }
    private void saveBatch() {
        // A new dialog is created for each save, and the callbacks below dismiss whichever one
        // this field holds when they run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        // Add mode posts to add_batch.php and update mode to update_batch.php. The body is the
        // same apart from the edit key.
        String url = mode.equals("add") ? "https://www.trainingapp.example/api_v1/add_batch.php" : "https://www.trainingapp.example/api_v1/update_batch.php";

        Request<String> postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject object = new ResponseParser(response).getJsonObject();

                        try {
                            // The server reports success with the string "false" under the error
                            // key; any other value is treated as a failure and its msg is shown.
                            String status = object.getString("error");
                            if (status.equals("false")) {
                                Toast.makeText(getBaseContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                // ManageBatch is started again, so its list reloads and shows the
                                // saved batch; finishing here keeps this form off the back stack.
                                Intent intent = new Intent(getBaseContext(), ManageBatch.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String errorMsg = object.getString("msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                                Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response without the expected keys only logs the stack trace; the
                            // dialog is already dismissed and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error the dialog is dismissed with a message. The form
                        // keeps its values, so the user can submit again.
                        progressDialog.dismiss();
                        Snackbar.make(mainLayout, "Batch could not be saved. Please try again.", Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if(mode.equals("add")) {
                    params.put("log_details", "Add Batch: " + batchName);
                } else {
                    // Only the update carries the id of the batch being edited, taken from the
                    // Batch passed in.
                    params.put("edit", batchId);
                    params.put("log_details", "Edit Batch: " + batchName);
                }
                params.put("batch", batchName);
                params.put("b_limit", batchLimit);
                params.put("from_time", fromTime);
                params.put("to_time", toTime);
                params.put("muid", managerId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }
        };
        // Each attempt may wait 50 seconds. retry rethrows the error at once, so a failed attempt
        // goes straight to the error listener with no second try.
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
        // Sent on this screen's own queue, which ScreenQueue stops when the screen is destroyed.
        ScreenQueue.of(this).add(postRequest);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back only closes the form; ManageBatch is reopened only after a successful save.
        finish();
    }
    /**
     * Copies the edited batch into the form and stores its id for the update request.
     */
    private void populateForm() {
        batchId = editingBatch.getId();
        String name = editingBatch.getName();
        String b_limit = editingBatch.getLimit();
        String from_time = editingBatch.getFromTime();
        String to_time = editingBatch.getToTime();

        // A missing limit, the text "null" or "0" shows as an empty field, so the user must enter
        // a limit before saving.
        if(b_limit == null || b_limit.equalsIgnoreCase("null") || b_limit.equalsIgnoreCase("0")) {
            b_limit = "";
        }

        batchNameInput.setText(name);
        limitInput.setText(b_limit);
        // Times are applied only when both are set and neither is "00:00"; otherwise both pickers
        // keep their default values.
        if(!from_time.equalsIgnoreCase("00:00") && !to_time.equalsIgnoreCase("00:00") && !from_time.equalsIgnoreCase("")&& !to_time.equalsIgnoreCase("")) {
            //Populate Open Time
            String _from_time = from_time;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                // For example "18:30" parses to hour 18 and minute 30. A string that is not HH:mm
                // throws and leaves the open picker unchanged.
                Date date = sdf.parse(_from_time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                } //setHour() requires API 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openTimePicker.setMinute(calendar.get(Calendar.MINUTE));
                } //setMinute() requires API 23
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

            //Populate Close Time
            String _to_time = to_time;
            sdf = new SimpleDateFormat("HH:mm");
            try {
                // Same parsing for the close time; a failure here does not undo the open time that
                // was already set.
                Date date = sdf.parse(_to_time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    closeTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
                } //setHour() requires API 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    closeTimePicker.setMinute(calendar.get(Calendar.MINUTE));
                } //setMinute() requires API 23
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        batchNameInput.setText(name);
        // Moves the cursor to the end of the name so typing continues after the existing text.
        batchNameInput.setSelection(batchNameInput.getText().length());
    }

}
