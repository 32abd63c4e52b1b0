/*
 * Shows a form for one member's body measurements that either creates a new record or edits an
 * existing one. onCreate picks the mode by whether the launching Intent carries a measurementData
 * extra. In edit mode, populateForm copies the passed MemberMeasurement into the inputs; in add
 * mode, today's date is shown and a member is picked through SearchSpinnerDialog, with the choice
 * arriving in onItemSelected. Submitting runs readInputs and then submitForm, which validates and
 * sends a Volley POST through addMeasurement or updateMeasurement. Both requests use the captured
 * texts plus user, measurement and gym ids loaded from SharedPreferences, and on success return to
 * ManageMeasurement.
 */
package com.fenbevex.gogym.measurement.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.SearchSpinnerDialog;
import com.fenbevex.gogym.measurement.adapter.MemberMeasurement;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SelectionListener so the member dialog can hand its result straight back to this
 * activity.
 */
public class AddMeasurement extends AppCompatActivity implements SearchSpinnerDialog.SelectionListener{
    Button submitButton;
    TextView dateView,selectNameView;
    EditText nameView,heightInput,weightInput,neckInput,shoulderInput,
    chestInput,waistInput,hipInput,thighInput,calvesInput,forearmInput;
    EditText armCircumInput,fatPercentInput,leanPercentInput,rightArmInput;
    EditText leftArmInput,navelPointInput,leftNavelPointInput,rightThighInput;
    EditText leftThighInput,rightCalvesInput,leftCalvesInput;
    LinearLayout rootLayout;
    RelativeLayout selectNameLayout;
    /**
     * mode is set only to "add" or "update" in onCreate. editId is filled only by populateForm and
     * is sent only by updateMeasurement.
     */
    String mode="",editId="";
    /**
     * Non-null only in edit mode, when the Intent supplied a measurementData extra.
     */
    MemberMeasurement measurement;
    /**
     * userId and gymId come from SharedPreferences in onCreate; date is copied from dateView by
     * readInputs just before each submit.
     */
    String userId,date,gymId;
    /**
     * Replaced by a new dialog on every request, so each response listener dismisses the one
     * created by its own call.
     */
    ProgressDialog progressDialog;
    /**
     * Snapshot of every input taken by readInputs. They stay null until the first submit, so
     * submitForm must not run before readInputs has filled them.
     */
    String neckText,shoulderText,chestText,waistText,hipText,thighsText,calvesText,forearmText,
            midarmText,fatText,leanText,rightArmText,leftArmText,navelPointText,leftNavelPointText,
            rightThighText,leftThighText,rightCalvesText,leftCalvesText,heightText,weightText;
    SearchSpinnerDialog memberDialog;

    /**
     * memberId, programId, startDate and expiryDate are set only by the member picker in
     * onItemSelected, and only addMeasurement sends them. memberId stays "" until a member is
     * picked, and submitForm rejects that in add mode.
     */
    String memberId = "",programId="",startDate="",expiryDate="",measurementId;

    /**
     * Shows a progress dialog, posts a new measurement and, on success, returns to the list
     * screen; a server-side rejection keeps the user here with the message in a Snackbar.
     */
    private void addMeasurement(){
        progressDialog = new ProgressDialog(AddMeasurement.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        // Spaces in the path are encoded as %20 before the path is appended to the base URL.
        String url = "https://www.fitness-service.example/api_v1/" + "add_measurement.php".replaceAll(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The body is handed to ResponseParser, and the outcome is read from its "error"
                // and "msg" or "error_msg" keys.
                JSONObject responseObject = new ResponseParser(response).getJsonObject();
                try {
                    // The server flag is compared as the text "false", so success needs exactly
                    // that string; any other value takes the error branch.
                    if(responseObject.getString("error").equals("false")){
                        Toast.makeText(AddMeasurement.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), ManageMeasurement.class);
                        // CLEAR_TOP lets an existing ManageMeasurement on the back stack be
                        // reused, and finish() removes this form from the stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        // On failure the form stays filled, so the user can correct it and submit
                        // again.
                        String errorMsg = responseObject.getString("error_msg");
                        Snackbar.make(rootLayout,errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing key lands here: only the stack trace is printed, and no message is
                    // shown to the user.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, including timeouts, only close the dialog; nothing tells the
                // user the save failed.
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the POST body, so it sends whatever the fields
                // hold at that moment: the values readInputs stored plus the member data from
                // onItemSelected.
                Map<String,String>params = new HashMap<>();
                params.put("date",date);
                params.put("member_id",memberId);

                // Program, start and expiry come from the member picker and are "" if no member
                // was picked; submitForm blocks that case in add mode.
                params.put("program_id",programId);
                params.put("start_date",startDate);
                params.put("expiry_date",expiryDate);

                params.put("height",heightText);
                params.put("weight",weightText);
                params.put("neck",neckText);
                params.put("shoulder",shoulderText);
                params.put("chest",chestText);
                params.put("waist",waistText);
                params.put("hip",hipText);
                params.put("thighs",thighsText);
                params.put("calves",calvesText);
                params.put("forearm",forearmText);
                params.put("midarm",midarmText);
                params.put("fat",fatText);
                params.put("lean",leanText);
                params.put("r_arm",rightArmText);
                params.put("l_arm",leftArmText);
                params.put("navel_point",navelPointText);
                params.put("l_navel_point",leftNavelPointText);
                // The thigh keys are spelled "thing_r" and "thing_l"; this is the spelling sent to
                // the server, so it must match what the server reads.
                params.put("thing_r",rightThighText);
                params.put("thing_l",leftThighText);
                params.put("r_calves",rightCalvesText);
                params.put("l_calves",leftCalvesText);
                // muid is the value stored under "muid" in the appSession preferences, or "" if
                // that key is absent.
                params.put("muid",measurementId);
                params.put("log_by",userId);
                params.put("gym_id",gymId);
                return params;
            }
        };
        // Each attempt may wait up to 50000 ms. retry() rethrows at once, so a failed or timed-out
        // request is never retried, even though the reported count is 50000, and it goes straight
        // to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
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
        // Sending is asynchronous; the listeners above run later, after this method has returned.
        ScreenQueue.of(this).add(request);
    }

    /**
     * Sends the edited values to the update endpoint. Unlike addMeasurement, it identifies the
     * record by editId and omits date, member_id, program_id, start_date and expiry_date, so those
     * cannot be changed here.
     */
    private void updateMeasurement(){
        progressDialog = new ProgressDialog(AddMeasurement.this);
        progressDialog.setMessage(getString(R.string.updating));
        progressDialog.show();
        String url = "https://www.fitness-service.example/api_v1/" + "update_measurement.php".replaceAll(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responseObject = new ResponseParser(response).getJsonObject();
                try {
                    if(responseObject.getString("error").equals("false")){
                        Toast.makeText(AddMeasurement.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), ManageMeasurement.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        String errorMsg = responseObject.getString("error_msg");
                        Snackbar.make(rootLayout,errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String>params = new HashMap<>();
                // editId holds what populateForm read from measurement.getMemberId(), or "" if the
                // form was never populated.
                params.put("edit",editId);
                params.put("height",heightText);
                params.put("weight",weightText);
                params.put("neck",neckText);
                params.put("shoulder",shoulderText);
                params.put("chest",chestText);
                params.put("waist",waistText);
                params.put("hip",hipText);
                params.put("thighs",thighsText);
                params.put("calves",calvesText);
                params.put("forearm",forearmText);
                params.put("midarm",midarmText);
                params.put("fat",fatText);
                params.put("lean",leanText);
                params.put("r_arm",rightArmText);
                params.put("l_arm",leftArmText);
                params.put("navel_point",navelPointText);
                params.put("l_navel_point",leftNavelPointText);
                params.put("thing_r",rightThighText);
                params.put("thing_l",leftThighText);
                params.put("r_calves",rightCalvesText);
                params.put("l_calves",leftCalvesText);
                params.put("muid",measurementId);
                params.put("log_by",userId);
                params.put("gym_id",gymId);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(request);
    }
    /**
     * Checks run in a fixed order and report only the first failure. For example, in add mode with
     * no member picked and height empty, only the missing-name message appears. Every other
     * measurement may be empty and is sent as "".
     */
    private void submitForm(){
        // The member check applies to add mode only, because edit mode shows the stored name
        // instead of the picker.
        if(mode.equalsIgnoreCase("add") && memberId.equals("")){
            Snackbar.make(rootLayout,getString(R.string.toast_name_empty), Snackbar.LENGTH_LONG).show();

        }
        else if (heightText.isEmpty()) {
            Snackbar.make(rootLayout,R.string.insert_height, Snackbar.LENGTH_LONG).show();

        }
        else if (weightText.isEmpty()) {
            Snackbar.make(rootLayout,R.string.insert_weight, Snackbar.LENGTH_LONG).show();

        }
        else if(mode.equals("add")){
            // mode is only ever "add" or "update", so the case-insensitive check above and this
            // exact match agree.
            addMeasurement();
        }
        else{
            updateMeasurement();
        }
    }
    /**
     * Copies each input into its String field; texts are not trimmed, so a height of a single
     * space passes the empty check in submitForm.
     */
    private void readInputs(){
        heightText = heightInput.getText().toString();
        weightText = weightInput.getText().toString();;
        neckText = neckInput.getText().toString();
        shoulderText = shoulderInput.getText().toString();
        chestText = chestInput.getText().toString();
        waistText = waistInput.getText().toString();
        hipText = hipInput.getText().toString();
        calvesText = calvesInput.getText().toString();
        thighsText = thighInput.getText().toString();
        forearmText = forearmInput.getText().toString();
        midarmText = armCircumInput.getText().toString();
        fatText = fatPercentInput.getText().toString();
        leanText = leanPercentInput.getText().toString();
        rightArmText = rightArmInput.getText().toString();
        leftArmText = leftArmInput.getText().toString();
        navelPointText = navelPointInput.getText().toString();
        leftNavelPointText = leftNavelPointInput.getText().toString();
        rightThighText = rightThighInput.getText().toString();
        leftThighText = leftThighInput.getText().toString();
        rightCalvesText = rightCalvesInput.getText().toString();
        leftCalvesText = leftCalvesInput.getText().toString();
        // The date comes from dateView's current text: today's date in add mode, or the stored
        // date in edit mode, unless it is changed through the date picker.
        date = dateView.getText().toString();
    }
    /**
     * Fills every input from the passed record; each getter's value belongs to the input it is set
     * on, not to its local's name (for example, getCreatedBy fills height and getPermissions fills
     * weight).
     */
    private void populateForm(){
        // The record's member id becomes editId, the key updateMeasurement sends as "edit".
        editId = measurement.getMemberId();

        String name = measurement.getMemberName();
        String date = measurement.getAssignDate();
        String assignTrainer = measurement.getCreatedBy();
        String currentActiveTillDate = measurement.getPermissions();
        String purposeOfJoining = measurement.getMeasurementNote();
        String enrolledBy = measurement.getTrainer();
        String type = measurement.getPlanName();
        String enrolledDate = measurement.getPlanType();
        String phone = measurement.getAmount();
        String gender = measurement.getDuration();
        String date_of_birth = measurement.getDescription();
        String add = measurement.getStatus();
        String measurementCode = measurement.getPhone();
        String exp = measurement.getEmail();
        String email = measurement.getAddress();
        String planName = measurement.getGender();
        String addmittedBy = measurement.getNote();
        String category = measurement.getCode();
        String planDuration = measurement.getPhoto();
        String programName = measurement.getCategory();
        String logby = measurement.getSex();
        String rightCalves = measurement.getHobby();
        String leftCalves = measurement.getGoal();

        dateView.setText(date);
        nameView.setText(name);
        heightInput.setText(assignTrainer);
        weightInput.setText(currentActiveTillDate);
        neckInput.setText(purposeOfJoining);
        shoulderInput.setText(enrolledBy);
        chestInput.setText(type);
        waistInput.setText(enrolledDate);
        hipInput.setText(phone);
        calvesInput.setText(gender);
        thighInput.setText(date_of_birth);
        forearmInput.setText(add);
        armCircumInput.setText(measurementCode);
        fatPercentInput.setText(exp);
        leanPercentInput.setText(email);
        rightArmInput.setText(planName);
        leftArmInput.setText(addmittedBy);
        navelPointInput.setText(category);
        leftNavelPointInput.setText(planDuration);
        rightThighInput.setText(programName);
        leftThighInput.setText(logby);
        rightCalvesInput.setText(rightCalves);
        leftCalvesInput.setText(leftCalves);

        // Each cursor is moved to the end of the loaded text, so typing appends rather than
        // inserting at the start.
        heightInput.setSelection(heightInput.getText().length());
        nameView.setSelection(nameView.getText().length());
        weightInput.setSelection(weightInput.getText().length());
        neckInput.setSelection(neckInput.getText().length());
        shoulderInput.setSelection(shoulderInput.getText().length());
        chestInput.setSelection(chestInput.getText().length());
        waistInput.setSelection(waistInput.getText().length());
        hipInput.setSelection(hipInput.getText().length());
        calvesInput.setSelection(calvesInput.getText().length());
        thighInput.setSelection(thighInput.getText().length());
        forearmInput.setSelection(forearmInput.getText().length());
        armCircumInput.setSelection(armCircumInput.getText().length());
        fatPercentInput.setSelection(fatPercentInput.getText().length());
        leanPercentInput.setSelection(leanPercentInput.getText().length());
        rightArmInput.setSelection(rightArmInput.getText().length());
        leftArmInput.setSelection(leftArmInput.getText().length());
        navelPointInput.setSelection(navelPointInput.getText().length());
        leftNavelPointInput.setSelection(leftNavelPointInput.getText().length());
        rightThighInput.setSelection(rightThighInput.getText().length());
        leftThighInput.setSelection(leftThighInput.getText().length());
        rightCalvesInput.setSelection(rightCalvesInput.getText().length());
        leftCalvesInput.setSelection(leftCalvesInput.getText().length());
    }
    /**
     * Starts a new ManageMeasurement without CLEAR_TOP, unlike the success path, then closes this
     * form.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AddMeasurement.this,ManageMeasurement.class);
        startActivity(intent);
        finish();
    }
    /**
     * Reads the session and gym preferences, binds every view, then chooses add or edit mode,
     * which decides the title, button label and which name view is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_measurement);
        // Missing keys fall back to "", so an absent session sends empty uid and muid values
        // instead of failing here.
        SharedPreferences pref = this.getSharedPreferences("appSession", MODE_PRIVATE);
        userId = pref.getString("uid","");
        measurementId = pref.getString("muid","");
        pref.getString("permission","");

        // gymId is sent as gym_id with both add and update requests.
        SharedPreferences gymPref =  getSharedPreferences("selectedGym",MODE_PRIVATE);
        gymId = gymPref.getString("gymId","");
        rootLayout = (LinearLayout) findViewById(R.id.root);
        dateView = (TextView) findViewById(R.id.tv_Date);
        nameView = (EditText) findViewById(R.id.name_tw);
        heightInput = (EditText) findViewById(R.id.et_uHeight);
        weightInput = (EditText) findViewById(R.id.et_uWeight);
        neckInput = (EditText) findViewById(R.id.et_uNeck);
        shoulderInput = (EditText) findViewById(R.id.et_uShoulder);
        chestInput = (EditText) findViewById(R.id.et_uChest);
        waistInput = (EditText) findViewById(R.id.et_uWaist);
        hipInput = (EditText) findViewById(R.id.et_UHips);
        calvesInput = (EditText) findViewById(R.id.et_UCalves);
        thighInput = (EditText) findViewById(R.id.et_UThigh);
        forearmInput = (EditText) findViewById(R.id.et_UForArm);
        armCircumInput = (EditText) findViewById(R.id.et_UArmCircum);
        fatPercentInput = (EditText) findViewById(R.id.et_UFatPer);
        leanPercentInput = (EditText) findViewById(R.id.et_ULeanMusclePer);
        rightArmInput = (EditText) findViewById(R.id.et_URArm);
        leftArmInput = (EditText) findViewById(R.id.et_ULArm);
        navelPointInput = (EditText) findViewById(R.id.et_UNavelPoint);
        leftNavelPointInput = (EditText) findViewById(R.id.et_ULNavelPoint);
        rightThighInput = (EditText) findViewById(R.id.et_UThighR);
        leftThighInput = (EditText) findViewById(R.id.et_UThighL);
        rightCalvesInput = (EditText) findViewById(R.id.et_URcalves);
        leftCalvesInput = (EditText) findViewById(R.id.et_ULcalves);

        selectNameView = (TextView) findViewById(R.id.tv_selectName);
        selectNameLayout = (RelativeLayout) findViewById(R.id.rlSelectName);

        submitButton = (Button) findViewById(R.id.btn_submit);
        // Edit mode is chosen by the presence of the extra; the cast assumes it is a
        // MemberMeasurement.
        if(getIntent().getSerializableExtra("measurementData")!= null){
            measurement = (MemberMeasurement) getIntent().getSerializableExtra("measurementData");
            getSupportActionBar().setTitle(R.string.hdr_edit_measurement);
            submitButton.setText(getString(R.string.update));
            mode = "update";
            // populateForm reads many getters from measurement, so it runs only when the extra was
            // non-null.
            if(measurement != null)
                populateForm();
        }
        else{
            getSupportActionBar().setTitle(R.string.hdr_add_measurement);
            submitButton.setText(getString(R.string.submit));
            mode = "add";
            // A new entry defaults to today's date in the device's time zone, formatted as
            // year-month-day with hyphens, which readInputs later sends unchanged.
            long timeStamp = System.currentTimeMillis(); //get current time in milliseconds
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateTime = sdf.format(timeStamp);
            dateView.setText(dateTime);
        }
        // Add mode shows the member picker; edit mode shows the name field filled by populateForm,
        // so the member cannot be changed when editing.
        if(mode.equals("add")){
            selectNameLayout.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.GONE);
        }
        else{
            selectNameLayout.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
        }
        // Opens DatePickerFragment tagged "measurement" through the framework fragment manager,
        // because the fragment is an android.app DialogFragment.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "measurement");
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });
        selectNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen member comes back through onItemSelected on this activity.
                memberDialog = new SearchSpinnerDialog(AddMeasurement.this,"Select Live Member","member","live",AddMeasurement.this);
                memberDialog.show();
            }
        });
        // readInputs must come first, since submitForm checks heightText and weightText and the
        // requests send the captured fields.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readInputs();
                submitForm();
            }
        });
    }

    /**
     * Stores the picked member's id, program id and start and expiry dates for addMeasurement and
     * shows the name; picking again overwrites all of them, and member_code is not kept.
     */
    @Override
    public void onItemSelected(String memberId, String memberName,String member_code,String pid,String sd, String ed) {
        selectNameView.setText(memberName);
        this.memberId = memberId;
        this.programId = pid;
        this.startDate = sd;
        this.expiryDate = ed;
    }
}
