/*
 * Shows a form that either creates a new customer category or renames an existing one, choosing
 * the mode in onCreate by whether the launching intent carries a "custdata" extra. Submitting
 * trims the input, rejects an empty name, and posts it with the session and gym ids to the add or
 * update endpoint. On success it shows the server's message, opens the category list screen and
 * finishes itself. A server-reported error is shown in a snackbar and leaves the form open.
 */
package com.fenbevex.gogym.customer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.fenbevex.gogym.category.custcat.CustCatModel;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustCat extends AppCompatActivity {

    Button submitButton;
    ProgressDialog progressDialog;

    EditText catInput;

    String catName;
    /**
     * Stays "" until onCreate sets "add" or "update". Any value other than "add" sends the request
     * to the update endpoint.
     */
    String mode = "";
    /**
     * Filled only by populateFields, and sent as "edit" only in update mode.
     */
    String editId = "";
    CustCatModel custCat;
    String uid;
    String muid;
    String gymId;
    LinearLayout mainLayout;

    /**
     * Expects catName to be already set and non-empty by the submit click handler. The dialog
     * opened here is dismissed in both the success and the error listener.
     */
    private void submitCustCat() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String url = "https://www.fitclub.example/api_v1/";

        if (mode.equals("add")) {
            url += "add_cust_cat.php";
        } else {
            url += "update_cust_cat.php";
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                JSONObject jsonResponse = new ResponseParser(response).getJsonObject();

                try {
                    // The reply must be a JSON object whose "error" string is "false" on success.
                    // A missing key throws JSONException, which is only printed, so the dialog
                    // closes and no message appears.
                    String isError = jsonResponse.getString("error");
                    if (isError.equals("false")) {
                        String msg = jsonResponse.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                        // Finishing after starting the list screen keeps the form off the back
                        // stack. The new list screen loads fresh data in its own onCreate, so the
                        // saved change shows up there.
                        Intent intent = new Intent(getBaseContext(), ManageCustCat.class);
                        startActivity(intent);
                        finish();
                    } else {

                        String msg = jsonResponse.getString("msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and a message is shown. The form stays
                // filled.
                progressDialog.dismiss();
                Snackbar.make(mainLayout, "Could not save. Please check your connection and try again.", Snackbar.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the fields are read at
                // send time, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();

                if (mode.equals("update")) {
                    params.put("edit", editId);
                }

                params.put("cust_cat", catName);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);

                return params;
            }
        };
        // Each attempt waits up to 50000 ms. Because retry() rethrows the error it receives, the
        // request is sent once and the first timeout or failure goes to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(stringRequest);
    }


    private void populateFields() {
        editId = custCat.getId();
        // This local shadows the field, so the field catName stays unset until the submit handler
        // assigns it.
        String catName = custCat.getCustCat();

        catInput.setText(catName);
        // Places the cursor after the prefilled name, ready for editing.
        catInput.setSelection(catInput.getText().length());

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes the form without sending anything and without reopening the list screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_custcat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// Back Button.
        getSupportActionBar().setDisplayShowHomeEnabled(true);// App Icon
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        preferences.getString("permission", "");

        SharedPreferences gymPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gymPreferences.getString("gymId", "");

        // Bind Form Views
        catInput = findViewById(R.id.et_custcat);

        mainLayout = findViewById(R.id.mainll);

        // Bind Button Views
        submitButton = findViewById(R.id.btn_submit);


        // Check Mode Get Data from Intent.
        if (getIntent().getSerializableExtra("custdata") != null) {
            custCat = (CustCatModel) getIntent().getSerializableExtra("custdata");
            getSupportActionBar().setTitle(R.string.hdr_edit_cust_cat);
            submitButton.setText(getString(R.string.btn_update));
            mode = "update";

            if (custCat != null) {
                populateFields();
            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_cust_cat);
            submitButton.setText("Submit");
            mode = "add";
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming makes a name of only spaces count as empty, so it is rejected instead
                // of submitted.
                catName = catInput.getText().toString().trim();

                if (catName.equals("")) {
                    Snackbar.make(mainLayout, R.string.snk_pls_insert_cat_name, Snackbar.LENGTH_LONG).show();
                } else {
                    submitCustCat();
                }
            }
        });

    }
}
