/*
 * Shows a two-field form that creates a new tax or edits an existing one for the gym selected in
 * the session. onCreate reads the session ids from shared preferences. If a Tax arrives in the
 * "tData" extra, it switches to update mode and pre-fills the form, which also records the id to
 * edit. On submit the trimmed fields are checked for emptiness, then submitTax posts them with the
 * session ids to the add or update endpoint. A response whose "error" is "false" opens
 * TaxManagment and closes this screen; any other response shows the server's "msg".
 */
package com.fenbevex.gogym.taxmgt.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.tax.Tax;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTax extends AppCompatActivity {
    EditText nameEdit, percentageEdit;
    LinearLayout mainLayout;
    Button submitButton;

    /**
     * mode is "add" or "update" once onCreate finishes. editId stays "" in add mode and is sent
     * only in update mode. taxName and taxPercentage are set by the click handler before submitTax
     * runs, so getParams reads the values of the latest submit.
     */
    String muid, uid, gymId, taxName, taxPercentage, mode = "", editId = "";

    ProgressDialog progressDialog;
    Tax taxItem;

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, which closes this screen without opening
        // TaxManagment. Returning true marks the tap as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // When this screen was opened from TaxManagment's add item, that list has already finished
        // itself, so backing out does not land on the tax list.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_tax);

        // The theme must supply an action bar; getSupportActionBar() returns null otherwise, and
        // these calls would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //Shared preference to get the user ids of the session and the selected gym

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);

        // A missing key yields "", so the request later sends empty strings rather than null.
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        sharedPreferences.getString("permission", "");

        // The gym id is kept in a separate "selectedGym" preferences file, not in "appSession".
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");

        nameEdit = findViewById(R.id.et_tName);
        percentageEdit = findViewById(R.id.et_tPercetage);
        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        submitButton = findViewById(R.id.btn_submit);

        // a tax passed in by the caller means this screen edits it instead of adding a new one.
        if (getIntent().getSerializableExtra("tData") != null) {
            // The extra must be a Tax. Any other Serializable under "tData" makes this cast throw
            // ClassCastException.
            taxItem = (Tax) getIntent().getSerializableExtra("tData");
            getSupportActionBar().setTitle(R.string.hdr_edit_tax);
            submitButton.setText(R.string.update);
            // mode chooses both the endpoint in submitTax and whether getParams adds the "edit"
            // key.
            mode = "update";
            if (taxItem != null) {
                // This call also sets editId, which an update request depends on.
                fillEditFields();
            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_tax);
            submitButton.setText(R.string.submit);
            mode = "add";
        }

        // after filling all the text field and then click on submit button.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Tax and Percentage from  edittext

                taxName = nameEdit.getText().toString().trim();
                taxPercentage = percentageEdit.getText().toString().trim();

                // The text is trimmed first, so input of only spaces counts as empty. For example,
                // "   " becomes "" and shows the name prompt. Only emptiness is checked; the
                // percentage is sent exactly as typed after trimming.
                if (taxName.equals("")) {
                    // A duration of 0 equals Snackbar.LENGTH_LONG.
                    Snackbar.make(mainLayout, R.string.toast_enter_tax_name,
                            0).show();
                } else if (taxPercentage.equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_enter_tax_percentage,
                            0).show();
                }
                else {
                    // Reached only when both trimmed fields are non-empty.
                    submitTax();
                }
            }
        });

    }

    /**
     * Shows a progress dialog and posts the form as a single request. Both listeners dismiss the
     * dialog, so every outcome closes it.
     */
    private void submitTax() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        String url;
        // the add or the update endpoint, depending on the mode
        if (mode.equals("add")) {
            // Add and update use different scripts under the same API base.
            url = "https://www.fitness-portal.example/api_v1/" + "add_tax.php";
        } else
            url = "https://www.fitness-portal.example/api_v1/" + "update_tax.php";

        Request<String> request;
        // method 1 is POST
        request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing, so the dialog closes even when the JSON below
                        // is malformed.
                        progressDialog.dismiss();
                        JSONObject responseObject = new ResponseParser(response).getJsonObject();

                        try {
                            // Any "error" value other than "false" counts as failure. A missing
                            // "error" or "msg" key throws JSONException, which is caught below.
                            String errorFlag = responseObject.getString("error");

                            if (errorFlag.equals("false")) {
                                Toast.makeText(getBaseContext(), responseObject.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                                // The list screen is started fresh, so its onCreate reloads the
                                // taxes, including the one just saved.
                                Intent nextActivity = new Intent(getBaseContext(), TaxManagment.class);
                                startActivity(nextActivity);
                                finish();
                            } else {
                                String message = responseObject.getString("msg");
                                Snackbar.make(mainLayout, message,
                                        0).show();
                            }

                        } catch (JSONException e) {
                            // On a parse failure only a stack trace is printed; the dialog is
                            // already closed and the form keeps its text.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure shows a message. The form keeps its text, so submit
                        // can be pressed again.
                        progressDialog.dismiss();
                        Snackbar.make(mainLayout, "Tax not saved. Please try again.",
                                0).show();
                    }
                }
        ) {

            // Volley calls this when it builds the request body, so it reads the fields as they
            // stand at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Only an update carries the id of the tax being edited.
                if (mode.equals("update")) {
                    params.put("edit", editId);
                }

                //posting params to the network call
                params.put("tax", taxName);
                params.put("percentage", taxPercentage);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);

                return params;
            }

        };
        // retry rethrows every error, so the request makes a single attempt with a 50000 ms
        // timeout. The retry count is only reported and does not cause repeats.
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
        // Add the request to the RequestQueue.
        ScreenQueue.of(this).add(request);
    }

    // to set the previous data of tax to perform updation.
    private void fillEditFields() {
        // Saved for getParams, where it is sent as "edit".
        editId = taxItem.getId();
        String taxName = taxItem.getName();
        String taxpercentage = taxItem.getPercentage();

        nameEdit.setText(taxName);
        percentageEdit.setText(taxpercentage);

        // Puts the cursor at the end of each pre-filled value.
        nameEdit.setSelection(nameEdit.getText().length());
        percentageEdit.setSelection(percentageEdit.getText().length());

    }
}
