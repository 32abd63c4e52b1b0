/*
 * Collects a gym enquiry in a form and posts it to a web API, either as a new record or as an edit
 * of an existing one. onCreate reads the session and selected gym from shared preferences, then
 * picks a mode. With an "enquiryData" extra it fills the form from that record and shows the
 * finalization field; without it the form starts empty. In both modes the plan, enquiry type and
 * customer type spinners are filled by asynchronous list requests, and their selection listeners
 * copy the chosen id into fields that the submit request sends later. A submit tap first snapshots
 * the text fields, then validates them and sends the add or update request, which on success
 * returns to ManageEnquiry.
 */
package com.fenbevex.gogym.enquiry.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.enquiry.ThreadRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEnquiry extends AppCompatActivity {

    /**
     * Shows the enquiry date, set to today in yyyy-MM-dd form on create; tapping it opens a date
     * picker tagged "enqday".
     */
    TextView enquiryDateView;

    /**
     * Holds the follow-up as one text of a date and a time separated by a space, which both submit
     * requests split apart; tapping it opens a date picker tagged "followday".
     */
    TextView followupDateView;

    EditText enquiryNoInput;

    EditText nameInput;

    EditText mobileInput;

    EditText addressInput;

    EditText amountInput;

    EditText descriptionInput;

    Spinner enqTypeSpinner;

    Spinner planSpinner;

    Spinner custTypeSpinner;

    Button submitButton;

    LinearLayout rootLayout;

    /**
     * mode is "add" or "update", set in onCreate before any loader starts; the loader callbacks
     * read it to decide whether to restore a stored selection, and validateAndSubmit reads it to
     * choose the request. The three ids come from shared preferences and are empty strings when
     * not stored.
     */
    String mode = "", muId, gymId, userId;

    /**
     * The record being edited, passed in through the intent; it stays null in add mode.
     */
    ThreadRecord editEnquiry;

    /**
     * planId starts empty, so a submit made before any plan is selected sends an empty "package".
     */
    String planName, planId = "", planDuration;
    /**
     * Four parallel lists indexed by spinner position: index 0 is the "Select Plan" placeholder
     * with empty id, duration and price, and each plan row from the server takes the next index in
     * all four.
     */
    ArrayList<String> planNames, planIds, planDurations, planPrices;
    ArrayAdapter<String> planAdapter;

    /**
     * enqTypeId starts empty and is only replaced by the spinner listener.
     */
    String enqTypeName, enqTypeId = "";
    /**
     * Parallel lists by spinner position, with the "Select Type" placeholder and an empty id at
     * index 0.
     */
    ArrayList<String> enqTypeNames, enqTypeIds;
    ArrayAdapter<String> enqTypeAdapter;

    /**
     * custTypeId starts empty and is only replaced by the spinner listener.
     */
    String custTypeName, custTypeId = "";
    /**
     * Parallel lists by spinner position, with the "Select Category" placeholder and an empty id
     * at index 0.
     */
    ArrayList<String> custTypeNames, custTypeIds;
    ArrayAdapter<String> custTypeAdapter;

    /**
     * Snapshots copied from the views by readFormValues on each submit tap; validation and the
     * request parameters read these, not the views.
     */
    String nameValue, addressValue, mobileValue, followupValue, descriptionValue, finalizationValue;

    /**
     * A new dialog is created for each submit, and the response and error listeners both dismiss
     * it.
     */
    ProgressDialog progressDialog;

    /**
     * Hidden by default and shown only in update mode, because only the update request sends the
     * finalization text.
     */
    LinearLayout finalizationLayout;

    EditText finalizationInput;

    /**
     * The id of the record being edited, taken from the thread id in populateForm and sent as
     * "edit"; it stays empty in add mode.
     */
    String editId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");

        setContentView(R.layout.a_add_enquiry);

        // Missing session keys fall back to empty strings, which are still sent as muid and
        // log_by.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("uid", "");
        muId = sharedPreferences.getString("muid", "");
        String permission = sharedPreferences.getString("permission", "");

        SharedPreferences selectedGymPref = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = selectedGymPref.getString("gymId", "");

        rootLayout = (LinearLayout) findViewById(R.id.root);
        enquiryDateView = (TextView) findViewById(R.id.tv_eDate);
        followupDateView = (TextView) findViewById(R.id.tv_followup_date);
        enquiryNoInput = (EditText) findViewById(R.id.et_eno);
        nameInput = (EditText) findViewById(R.id.et_uName);
        mobileInput = (EditText) findViewById(R.id.et_eMobile);
        addressInput = (EditText) findViewById(R.id.et_uAddress);
        amountInput = (EditText) findViewById(R.id.et_uAmount);
        descriptionInput = (EditText) findViewById(R.id.et_enq_desc);
        enqTypeSpinner = (Spinner) findViewById(R.id.sp_etype);
        planSpinner = (Spinner) findViewById(R.id.sp_uPlan);
        custTypeSpinner = (Spinner) findViewById(R.id.sp_cust_cat);
        submitButton = (Button) findViewById(R.id.btn_submit);
        finalizationLayout = (LinearLayout) findViewById(R.id.llfinalization);
        finalizationInput = (EditText) findViewById(R.id.et_efinalization);

        // Hidden here so add mode never shows it; the update branch below makes it visible again.
        finalizationLayout.setVisibility(View.GONE);

        // get current date
        final Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = simpleDateFormat.format(currentDate);
        enquiryDateView.setText(formattedDate);

        // Edit mode is chosen only by the presence of the serializable "enquiryData" extra.
        if(getIntent().getSerializableExtra("enquiryData")!=null)
        {
            editEnquiry = (ThreadRecord) getIntent().getSerializableExtra("enquiryData");
            getSupportActionBar().setTitle(R.string.hdr_edit_enquiry);
            submitButton.setText(getString(R.string.update));

            // mode must be set before populateForm starts the loaders, since their callbacks check
            // it when the lists arrive.
            mode = "update";

            if(editEnquiry !=null)
            {
                populateForm();
                finalizationLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            getSupportActionBar().setTitle(R.string.hdr_add_enquiry);
            submitButton.setText(getString(R.string.submit));
            mode = "add";
            // loadPlans
            loadPlans("");
            loadEnqTypes("");
            loadCustTypes("");
        }

        // The selected position indexes the parallel plan lists, so selecting a plan overwrites
        // the amount field with that plan's price, and the placeholder at position 0 puts an empty
        // price there and clears planId.
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                planName = planNames.get(position);
                planId = planIds.get(position);
                planDuration = planDurations.get(position);
                String price = planPrices.get(position);

                amountInput.setText(price);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // Copies the chosen type's id; the placeholder at position 0 sets it back to an empty
        // string.
        enqTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                enqTypeName = enqTypeNames.get(position);
                enqTypeId = enqTypeIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // Copies the chosen category's id and name; the placeholder at position 0 gives an empty
        // id.
        custTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                custTypeId = custTypeIds.get(position);
                custTypeName = custTypeNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // Both date fields open the same DatePickerFragment and differ only in the "showDialog"
        // argument, "enqday" here and "followday" below, which tells the fragment which field the
        // pick is for.
        enquiryDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                DialogFragment newFragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "enqday");
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        followupDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                DialogFragment newFragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "followday");
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The order matters: validateAndSubmit and the request parameters read the
                // snapshot fields, so they must be refreshed from the views first.
                readFormValues();
                validateAndSubmit();
            }
        });
    }


    /**
     * Shows a progress dialog, posts the snapshot values to the add endpoint, and on success
     * returns to the enquiry list.
     */
    private void submitNewEnquiry()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String url = "https://www.fitclub.example/api_v1/" + "add_enquiry.php";
        url = url.replaceAll(" ", "%20");
        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();

                        // The reply is parsed into a JSON object whose "error" member is a string;
                        // only the exact text "false" counts as success.
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject respObject = responseParser.getJsonObject();

                        try
                        {
                            String successValue = respObject.getString("error");

                            // On success the server's "msg" is toasted, ManageEnquiry is started
                            // with FLAG_ACTIVITY_CLEAR_TOP so any activities stacked above an
                            // existing instance are cleared, and this screen finishes.
                            if(successValue.equals("false"))
                            {
                                String msg = respObject.getString("msg");
                                Toast.makeText(AddEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                                Intent listIntent = new Intent(getBaseContext(), ManageEnquiry.class);
                                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(listIntent);
                                finish();
                            }
                            else
                            {
                                // On a reported failure the server's "error_msg" is shown and the
                                // form stays open with its values for correction.
                                String msg = respObject.getString("error_msg");
                                Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network or HTTP error the dialog closes and the form stays as it was, with
                // no message shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                HashMap<String, String> params = new HashMap<>();

                params.put("name", nameValue);
                params.put("number", mobileValue);
                params.put("address", addressValue);
                params.put("ientry", descriptionValue);
                params.put("iinq_type", enqTypeId);
                params.put("icust_type", custTypeId);
                params.put("package", planId);

                // The follow-up text is split at its first and last spaces: for "DATE TIME" it
                // sends "DATE" as ifollowup and "TIME" as ifollowuptime, and any words between
                // them are dropped.
                String followupDate = followupValue.substring(0, followupValue.indexOf(" "));
                String followupTime = followupValue.substring(followupValue.lastIndexOf(" ") + 1);

                params.put("ifollowup", followupDate);
                params.put("ifollowuptime", followupTime);
                params.put("muid", muId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }
        };

        // Each attempt may take up to 50000 ms; since retry() rethrows the error, the first
        // failure goes straight to the error listener and the returned retry count never leads to
        // a second attempt.
        myReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });

        // The request is queued through ScreenQueue for this activity, and both listeners run
        // after the reply arrives.
        ScreenQueue.of(this).add(myReq);
    }

    /**
     * Same flow as submitNewEnquiry, but it posts to the update endpoint and also sends the record
     * id and the finalization text.
     */
    private void submitUpdatedEnquiry()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.updating);
        progressDialog.show();

        String url = "https://www.fitclub.example/api_v1/" + "update_enquiry.php";
        url = url.replaceAll(" ", "%20");

        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject respObject = responseParser.getJsonObject();

                        try
                        {
                            String successValue = respObject.getString("error");

                            if(successValue.equals("false"))
                            {
                                String msg = respObject.getString("msg");
                                Toast.makeText(AddEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                                Intent listIntent = new Intent(getBaseContext(), ManageEnquiry.class);
                                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(listIntent);
                                finish();
                            }
                            else
                            {
                                String msg = respObject.getString("error_msg");
                                Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                HashMap<String, String> params = new HashMap<>();

                // editId is filled by populateForm and tells the server which stored enquiry to
                // overwrite.
                params.put("edit", editId);

                params.put("name", nameValue);
                params.put("number", mobileValue);
                params.put("address", addressValue);
                params.put("ientry", descriptionValue);
                params.put("iinq_type", enqTypeId);
                params.put("icust_type", custTypeId);
                params.put("package", planId);

                // Split the same way as in the add request: the text before the first space is the
                // date and the text after the last space is the time.
                String followupDate = followupValue.substring(0, followupValue.indexOf(" "));
                String followupTime = followupValue.substring(followupValue.lastIndexOf(" ") + 1);

                params.put("ifollowup", followupDate);
                params.put("ifollowuptime", followupTime);
                // The finalization text is sent only here, matching the field shown only in update
                // mode.
                params.put("ifinalization", finalizationValue);

                params.put("muid", muId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }
        };

        // Same policy as the add request: a 50000 ms timeout and no second attempt.
        myReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });

        ScreenQueue.of(this).add(myReq);
    }

    /**
     * Checks name, mobile, follow-up and description in that order and stops at the first empty
     * one; only when all four are filled does it send a request. Amount and the three spinner ids
     * are not checked, so empty ids can be sent.
     */
    private void validateAndSubmit()
    {
        if(nameValue.isEmpty())
        {
            Snackbar.make(rootLayout, R.string.toast_name_empty, Snackbar.LENGTH_LONG).show();
            nameInput.setError(getString(R.string.toast_name_empty));
            nameInput.requestFocus();
        }
        else if(mobileValue.isEmpty())
        {
            Snackbar.make(rootLayout, R.string.toast_enter_phone, Snackbar.LENGTH_LONG).show();
            mobileInput.setError(getString(R.string.toast_enter_phone));
            mobileInput.requestFocus();
        }
        else if(followupValue.isEmpty())
        {
            // The follow-up field is a TextView filled by the picker, so it gets focus but no
            // inline error.
            Snackbar.make(rootLayout, R.string.toast_date_empty, Snackbar.LENGTH_LONG).show();
            followupDateView.requestFocus();
        }
        else if(descriptionValue.isEmpty())
        {
            Snackbar.make(rootLayout, R.string.toast_description_empty, Snackbar.LENGTH_LONG).show();
            descriptionInput.setError(getString(R.string.toast_description_empty));
            descriptionInput.requestFocus();
        }
        else
        {
            // Any mode other than "add" sends the update request.
            if(mode.equals("add"))
                submitNewEnquiry();
            else
                submitUpdatedEnquiry();
        }
    }

    /**
     * Copies the current view texts into the snapshot fields read by validation and by the request
     * parameters.
     */
    private void readFormValues()
    {
        enquiryDateView.getText().toString();
        enquiryNoInput.getText().toString();
        nameValue = nameInput.getText().toString();
        addressValue = addressInput.getText().toString();
        mobileValue = mobileInput.getText().toString();
        amountInput.getText().toString();
        followupValue = followupDateView.getText().toString();
        descriptionValue = descriptionInput.getText().toString();
        finalizationValue = finalizationInput.getText().toString();
    }

    /**
     * Recreates both lists before sending, so entries from an earlier load are dropped; custType
     * is the stored category id to preselect in update mode.
     */
    private void loadCustTypes(String custType)
    {
        custTypeIds = new ArrayList<>();
        custTypeNames = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", muId);
        params.put("gym_id", gymId);

        String url = "https://www.fitclub.example/api_v1/" + "view_custype.php";
        JsonArrayParamsRequest jsonArray = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jArray)
            {
                // The placeholder goes in first so position 0 always maps to an empty id, and
                // server rows start at position 1 in both lists.
                custTypeNames.add("Select Category");
                custTypeIds.add("");

                // Set to the name of the row whose id equals custType, and stays null when no row
                // matches. For custType "3" and a row with id "3" and category "Gold", "Gold" is
                // stored here and later looked up by name in the adapter.
                String selectedValue = null;

                for(int i=0; i<jArray.length(); i++)
                {
                    try
                    {
                        JSONObject row = jArray.getJSONObject(i);

                        // Both keys are read before either list is appended, so a row missing a
                        // key is skipped whole and the two lists stay aligned.
                        String value = row.getString("id");

                        if(custType.equals(value))
                        {
                            selectedValue = row.getString("cust_cat");
                        }

                        custTypeNames.add(row.getString("cust_cat"));
                        custTypeIds.add(row.getString("id"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // A new adapter is built on the freshly filled list each time the reply arrives.
                custTypeAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, custTypeNames);
                custTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                custTypeSpinner.setAdapter(custTypeAdapter);

                // Only update mode restores a stored choice; in add mode the spinner stays on the
                // placeholder.
                if(mode.equals("update"))
                {
                    if (selectedValue != null)
                    {
                        // The position is found by category name, so if two categories share a
                        // name the first one in the list is selected.
                        int spinnerPosition = custTypeAdapter.getPosition(selectedValue);
                        custTypeSpinner.setSelection(spinnerPosition);
                    }
                    else
                    {
                        // The stored id matched no row, so the placeholder is selected and the id
                        // stays empty.
                        int spinnerPosition = custTypeAdapter.getPosition("Select Category");
                        custTypeSpinner.setSelection(spinnerPosition);
                    }
                }

                custTypeSpinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On error the spinner gets only the placeholder, so its one choice leaves
                // custTypeId empty.
                custTypeNames.add("Select Category");
                custTypeIds.add("");

                custTypeAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, custTypeNames);
                custTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                custTypeSpinner.setAdapter(custTypeAdapter);
                custTypeSpinner.setEnabled(true);
                Snackbar.make(rootLayout, "No Customer Type Found!!", Snackbar.LENGTH_LONG).show();
            }
        }, params);


        ScreenQueue.of(this).add(jsonArray);
    }

    /**
     * Same flow as loadCustTypes for enquiry types: enqType is the stored type id, and rows are
     * matched on "id" and shown by "inq_type".
     */
    private void loadEnqTypes(String enqType)
    {
        enqTypeNames = new ArrayList<>();
        enqTypeIds = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", muId);
        params.put("gym_id", gymId);

        String url = "https://www.fitclub.example/api_v1/" + "view_inqtype.php";
        JsonArrayParamsRequest jsonArray = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jArray)
            {
                // The placeholder at position 0 keeps the names and ids aligned and maps to an
                // empty id.
                enqTypeNames.add("Select Type");
                enqTypeIds.add("");

                String selectedValue = null;

                for(int i=0; i<jArray.length(); i++)
                {
                    try
                    {
                        JSONObject row = jArray.getJSONObject(i);

                        String value = row.getString("id");

                        // Matching is on the id, but the spinner is later positioned by this type
                        // name.
                        if(enqType.equals(value))
                        {
                            selectedValue = row.getString("inq_type");
                        }

                        enqTypeNames.add(row.getString("inq_type"));
                        enqTypeIds.add(row.getString("id"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                enqTypeAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, enqTypeNames);
                enqTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                enqTypeSpinner.setAdapter(enqTypeAdapter);

                // Only update mode restores the stored type; otherwise the placeholder stays
                // selected.
                if(mode.equals("update"))
                {
                    if (selectedValue != null)
                    {
                        int spinnerPosition = enqTypeAdapter.getPosition(selectedValue);
                        enqTypeSpinner.setSelection(spinnerPosition);
                    }
                    else
                    {
                        // Reached when the stored type id is not in the list, so the placeholder
                        // is selected instead.
                        int spinnerPosition = enqTypeAdapter.getPosition("Select Type");
                        enqTypeSpinner.setSelection(spinnerPosition);
                    }
                }

                enqTypeSpinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On error only the placeholder is available, so enqTypeId stays empty.
                enqTypeNames.add("Select Type");
                enqTypeIds.add("");

                enqTypeAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, enqTypeNames);
                enqTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                enqTypeSpinner.setAdapter(enqTypeAdapter);
                enqTypeSpinner.setEnabled(true);
                Snackbar.make(rootLayout, "No Enq Type Found!!", Snackbar.LENGTH_LONG).show();
            }
        }, params);


        ScreenQueue.of(this).add(jsonArray);
    }

    /**
     * Fills the text fields from the record being edited and starts the three list loaders with
     * its stored ids, which the loader callbacks later use to preselect the spinners.
     */
    private void populateForm()
    {
        // ThreadRecord carries the enquiry under other field names. The thread id is the enquiry
        // id sent as "edit", the subject is the enquiry number, the sender is the name, the user
        // name is the mobile, the title is the address and the email is "follow-up date time"
        // (as ManageEnquiry stores them). The image holds the description, the status the enquiry
        // type id, the follow-up date the plan id and the created date the customer type id.
        editId = editEnquiry.getThreadId();
        String enqNo = editEnquiry.getSubject();
        String name = editEnquiry.getSender();
        String address = editEnquiry.getTitle();
        String mobile = editEnquiry.getUserName();
        String desc = editEnquiry.getImage();
        String enqType = editEnquiry.getStatus();
        String planId = editEnquiry.getFollowUpDate();
        String followupDate = editEnquiry.getEmail();
        String custType = editEnquiry.getCreatedDate();

        // fill the form fields
        enquiryNoInput.setText(enqNo);
        nameInput.setText(name);
        addressInput.setText(address);
        mobileInput.setText(mobile);
        descriptionInput.setText(desc);
        followupDateView.setText(followupDate);

        // load spinner data with the stored selections
        loadPlans(planId);
        loadCustTypes(custType);
        loadEnqTypes(enqType);

        // positionCursor
        enquiryNoInput.setSelection(enquiryNoInput.getText().length());
        nameInput.setSelection(nameInput.getText().length());
        addressInput.setSelection(addressInput.getText().length());
        mobileInput.setSelection(mobileInput.getText().length());
        descriptionInput.setSelection(descriptionInput.getText().length());
    }

    /**
     * Recreates all four lists before sending; selectedPlan is the stored plan id to preselect in
     * update mode.
     */
    private void loadPlans(String selectedPlan)
    {
        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planDurations = new ArrayList<>();
        planPrices = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", muId);
        params.put("gym_id", gymId);

        String url = "https://www.fitclub.example/api_v1/" + "view_plan.php";
        JsonArrayParamsRequest jsonArray = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jArray)
            {
                // The placeholder adds an empty entry to all four lists, so position 0 clears
                // planId and the amount field when selected.
                planNames.add("Select Plan");
                planIds.add("");
                planDurations.add("");
                planPrices.add("");

                String selectedValue = null;

                for(int i=0; i<jArray.length(); i++)
                {
                    try
                    {
                        JSONObject row = jArray.getJSONObject(i);

                        String value = row.getString("id");

                        // Matched on the plan id, and the plan name is kept so the adapter can
                        // find its position by name.
                        if(selectedPlan.equals(value))
                        {
                            selectedValue = row.getString("plan_name");

                        }

                        planNames.add(row.getString("plan_name"));
                        planIds.add(row.getString("id"));
                        planDurations.add(row.getString("duo"));
                        planPrices.add(row.getString("price"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Setting the adapter leads the plan listener to fill the amount field from the
                // price of the selected entry.
                planAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, planNames);
                planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                planSpinner.setAdapter(planAdapter);

                // Only update mode restores the stored plan; an unmatched id falls back to the
                // placeholder.
                if(mode.equals("update"))
                {
                    if (selectedValue != null)
                    {
                        int spinnerPosition = planAdapter.getPosition(selectedValue);
                        planSpinner.setSelection(spinnerPosition);
                    }
                    else
                    {
                        int spinnerPosition = planAdapter.getPosition("Select Plan");
                        planSpinner.setSelection(spinnerPosition);
                    }
                }

                planSpinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On error the lists receive only the placeholder entries and a snackbar is shown.
                planNames.add("Select Plan");
                planIds.add("");
                planDurations.add("");
                planPrices.add("");
                Snackbar.make(rootLayout, "No Plan Found!!", Snackbar.LENGTH_LONG).show();
            }
        }, params);


        ScreenQueue.of(this).add(jsonArray);
    }
}
