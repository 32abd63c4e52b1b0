/*
 * Form screen that creates a gym plan or edits an existing one and posts it to the plan API.
 * onCreate reads session ids from shared preferences, fills the type spinner, and sets mode to
 * "update" (prefilling the form) when a PlanItem arrives under the "planData" extra, or to "add"
 * otherwise. The spinner listener keeps planType current and shows the PT-duration field only for
 * Combo. The submit button copies trimmed inputs into fields, validates them, then calls
 * submitNewPlan or updatePlan, whose getParams read those same fields. On success either path
 * opens ManagePlan with CLEAR_TOP and finishes.
 */
package com.fenbevex.gogym.planmaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.plan.PlanItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlan extends AppCompatActivity {

    LinearLayout mainLayout, ptDurationLayout;
    Spinner planTypeSpinner;
    EditText planNameInput, amountInput, durationInput, ptDurationInput, descriptionInput;
    Button submitButton;
    /**
     * Form values copied from the inputs at submit time and read by the requests' getParams.
     * planType is written by the spinner listener, and mode is "add" or "update".
     */
    String planName, price, duo, ptDuo, description, editId, planType, mode = "";
    /**
     * Session and gym ids sent with every request; each is "" when its preference key is absent.
     */
    String muid, gymId, logBy;
    ProgressDialog progressDialog;
    ArrayList<String> planTypes;
    ArrayAdapter<String> planTypeAdapter;
    /**
     * Set only in edit mode, from the "planData" intent extra.
     */
    PlanItem plan;

    /**
     * Shows a progress dialog, then posts the form fields to add_plan.php. The response,
     * JSON-exception and error paths each dismiss the dialog.
     */
    private void submitNewPlan() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        // "Group X" is sent as "groupx": removing non-letters gives "GroupX", and lowercasing
        // gives "groupx". This rewrites the planType field itself, and fillForm maps "groupx" back
        // to the "Group X" label.
        if (planType.equalsIgnoreCase("Group X")) {
            planType = planType.replaceAll("[^A-Za-z]+", "").toLowerCase();
        }

        String url = "https://www.fitness-api.example/api_v1/" + "add_plan.php";
        url = url.replaceAll(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jObj = new ResponseParser(response).getJsonObject();
                try {
                    // Success only when the "error" field is exactly the string "false". Any other
                    // value keeps the form open and shows the server's "msg" text.
                    boolean error = !jObj.getString("error").equals("false");
                    if (!error) {
                        Toast.makeText(getBaseContext(), "Plan Added Successfully", Toast.LENGTH_SHORT).show();
                        Intent main = new Intent(getBaseContext(), ManagePlan.class);
                        // CLEAR_TOP removes any activities above an existing ManagePlan in the
                        // task. finish() then closes this form, so Back does not return to it.
                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(main);
                        finish();
                    } else {
                        String msg = jObj.getString("msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing "error" or "msg" key lands here and is only logged, so the user
                    // sees no message.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network failures, timeouts and server error codes all show this one message, and
                // the form stays filled for another try.
                Snackbar.make(mainLayout, "Plan not saved. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it sends the request, so it reads the field values as
                // they are at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("plan_name", planName);
                params.put("type", planType);
                params.put("duo", duo);
                params.put("pt_duo", ptDuo);
                params.put("description", description);
                params.put("price", price);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }

        };
        // Each attempt waits up to 50000 ms. retry() throws, so there is no second attempt.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Same flow as submitNewPlan, but posts to update_plan.php and adds the plan id under "edit".
     */
    private void updatePlan() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();
        // Same "Group X" to "groupx" conversion as in submitNewPlan.
        if (planType.equalsIgnoreCase("Group X")) {
            planType = planType.replaceAll("[^A-Za-z]+", "").toLowerCase();
        }

        String url = "https://www.fitness-api.example/api_v1/" + "update_plan.php";
        url = url.replaceAll(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jObj = new ResponseParser(response).getJsonObject();

                try {
                    // Here the flag is true when the "error" field equals "false". That branch
                    // shows the server's "msg" and returns to ManagePlan. Any other value shows
                    // "error_msg" and stays on the form.
                    boolean error = jObj.getString("error").equals("false");
                    if (error) {
                        Toast.makeText(getBaseContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent main = new Intent(getBaseContext(), ManagePlan.class);
                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(main);
                        finish();

                    } else {
                        String msg = jObj.getString("error_msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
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
                Snackbar.make(mainLayout, "Plan not updated. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // editId is set by fillForm.
                params.put("edit", editId);

                params.put("plan_name", planName);
                params.put("type", planType);
                params.put("duo", duo);
                params.put("pt_duo", ptDuo);
                params.put("description", description);
                params.put("price", price);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }

        };
        // The same single-attempt, 50000 ms policy as the add request.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Copies the PlanItem into the inputs; the plan's note fills the PT-duration input. Type
     * matching ignores case, and a stored "groupx" selects "Group X". A null or unrecognised type
     * leaves the spinner where it was, which is the prompt entry.
     */
    private void fillForm() {

        // editId is the only plan value kept in a field; updatePlan sends it as "edit".
        editId = plan.getId();
        String planName = plan.getName();
        String price = plan.getAmount();
        String duration = plan.getDuration();
        String ptduration = plan.getNote();
        String description = plan.getDescription();
        String type = plan.getType();

        planNameInput.setText(planName);
        amountInput.setText(price);
        durationInput.setText(duration);
        ptDurationInput.setText(ptduration);
        descriptionInput.setText(description);

        // Puts the cursor after the prefilled name.
        planNameInput.setSelection(planNameInput.getText().length());

        if (type != null) {
            if (type.equalsIgnoreCase("GYM")) {
                int pos = planTypeAdapter.getPosition("GYM");
                planTypeSpinner.setSelection(pos);
            } else if (type.equalsIgnoreCase("groupx")) {
                int pos = planTypeAdapter.getPosition("Group X");
                planTypeSpinner.setSelection(pos);
            } else if (type.equalsIgnoreCase("PT")) {
                int pos = planTypeAdapter.getPosition("PT");
                planTypeSpinner.setSelection(pos);
            } else if (type.equalsIgnoreCase("Combo")) {
                int pos = planTypeAdapter.getPosition("Combo");
                planTypeSpinner.setSelection(pos);
            } else if (type.equalsIgnoreCase("Demo")) {
                int pos = planTypeAdapter.getPosition("Demo");
                planTypeSpinner.setSelection(pos);
            }
        }
    }

    /**
     * Index 0 is a prompt, not a type, and submit rejects it. These labels must match the strings
     * fillForm passes to getPosition, which returns -1 for an absent label.
     */
    private void setupPlanTypes() {
        planTypes = new ArrayList<>();
        planTypes.add("Select Your Plan Type");
        planTypes.add("GYM");
        planTypes.add("Combo");
        planTypes.add("PT");
        planTypes.add("Group X");
        planTypes.add("Demo");

        planTypeAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, planTypes);
        planTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planTypeSpinner.setAdapter(planTypeAdapter);
    }

    /**
     * Back always opens ManagePlan without flags and closes this form.
     */
    public void onBackPressed() {
        Intent main = new Intent(AddPlan.this, ManagePlan.class);
        startActivity(main);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_plan);

        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");

        SharedPreferences sp = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = sp.getString("gymId", "");

        planTypeSpinner = (Spinner) findViewById(R.id.sp_pType);
        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        planNameInput = (EditText) findViewById(R.id.et_planName);
        amountInput = (EditText) findViewById(R.id.et_planAmount);
        durationInput = (EditText) findViewById(R.id.et_pDuration_gym);
        ptDurationInput = (EditText) findViewById(R.id.et_pDuration_pt);
        descriptionInput = (EditText) findViewById(R.id.et_pDesc);
        submitButton = (Button) findViewById(R.id.btn_submit);
        ptDurationLayout = (LinearLayout) findViewById(R.id.llPT_duration);
        // Hidden until the spinner reports Combo.
        ptDurationLayout.setVisibility(View.GONE);

        // Must run before fillForm, which looks up positions in planTypeAdapter.
        setupPlanTypes();

        if (getIntent().getSerializableExtra("planData") != null) {
            plan = (PlanItem) getIntent().getSerializableExtra("planData");
            getSupportActionBar().setTitle(R.string.hdr_edit_plan);
            submitButton.setText(R.string.update);
            mode = "update";
            // Guards the cast result; if the extra is present but the cast yields null, mode is
            // still "update", but no fields are prefilled.
            if (plan != null) {
                fillForm();
            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_plan);
            submitButton.setText(R.string.submit);
            mode = "add";
        }

        planTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its current selection after layout, so planType starts
                // as the prompt label in add mode or as the prefilled type in edit mode.
                planType = planTypes.get(position);
                if (planType.equalsIgnoreCase("combo")) {
                    ptDurationLayout.setVisibility(View.VISIBLE);
                } else {
                    ptDurationLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                planName = planNameInput.getText().toString().trim();
                price = amountInput.getText().toString().trim();
                duo = durationInput.getText().toString().trim();
                ptDuo = ptDurationInput.getText().toString().trim();
                description = descriptionInput.getText().toString().trim();

                // Checks run in order, and only the first failing one shows its message. For
                // example, an empty name and an empty price report only the name.
                if (planType.equalsIgnoreCase("Select Your Plan Type")) {
                    Snackbar.make(mainLayout, R.string.toast_please_select_plan_type, Snackbar.LENGTH_LONG).show();
                } else if (planName.equals("")) {
                    Snackbar.make(mainLayout, R.string.insert_plan_name, Snackbar.LENGTH_LONG).show();
                } else if (price.equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_enter_plan_amount, Snackbar.LENGTH_LONG).show();
                } else if (duo.equals("")) {
                    Snackbar.make(mainLayout, R.string.snk_enter_plan_duration, Snackbar.LENGTH_LONG).show();
                } else if (ptDurationInput.isShown() && ptDuo.equals("")) {
                    Snackbar.make(mainLayout, R.string.enter_plan_pt_duration, Snackbar.LENGTH_LONG).show();
                } else {
                    if (mode.equals("add"))
                        submitNewPlan();
                    else
                        updatePlan();
                }

            }
        });
    }
}
