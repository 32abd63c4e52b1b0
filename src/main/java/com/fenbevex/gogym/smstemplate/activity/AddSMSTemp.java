/*
 * Lets the user add a new SMS template or edit an existing one, then sends it to the server.
 * onCreate picks the mode from the "smsTempData" intent extra: when the extra is present it fills
 * the fields and switches to update, otherwise it stays in add mode. The submit button checks the
 * trimmed header and content, stores them in fields and calls submitTemplate. submitTemplate posts
 * them to the add or update endpoint while a progress dialog is shown. A success reply opens
 * ManageSMSTemplate and finishes this screen; any other reply shows the server's message.
 */
package com.fenbevex.gogym.smstemplate.activity;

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
import com.fenbevex.gogym.smstemplates.SmsTemplate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSMSTemp extends AppCompatActivity {
    /**
     * mode is "add" or "update". templateId is set only by populateFields and is sent as "edit" in
     * update mode. type holds the header text.
     */
    String muid, logBy, type, content, gymId, mode = "", templateId;
    LinearLayout mainLayout;
    EditText titleInput;
    EditText contentInput;
    Button submitButton;

    ProgressDialog progressDialog;
    SmsTemplate template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_smstemp);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences preferences = AddSMSTemp.this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");

        String permission = preferences.getString("permission", "");
        SharedPreferences gymPref = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);

        gymId = gymPref.getString("gymId", "");

        mainLayout = findViewById(R.id.mainll);
        titleInput = (EditText) findViewById(R.id.et_smstempHeader);
        contentInput = (EditText) findViewById(R.id.et_smstempContent);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // The presence of this extra alone decides the mode; a null template after the cast still
        // gives update mode, but the fields stay empty.
        if (getIntent().getSerializableExtra("smsTempData") != null) {
            template = (SmsTemplate) getIntent().getSerializableExtra("smsTempData");

            getSupportActionBar().setTitle(R.string.hdr_edit_smstemp);
            submitButton.setText(getString(R.string.update));
            mode = "update";

            if (template != null)
                populateFields();
        } else {

            getSupportActionBar().setTitle(R.string.hdr_add_smstemp);
            submitButton.setText(getString(R.string.submit));

            mode = "add";

        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header is stored in type and sent as the "type" parameter. Both values are
                // trimmed, so input made only of whitespace counts as empty.
                type = titleInput.getText().toString().trim();
                content = contentInput.getText().toString().trim();
                if (type.equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_enter_temp_header, Snackbar.LENGTH_LONG).show();
                } else if (content.equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_enter_temp_content, Snackbar.LENGTH_LONG).show();

                } else {
                    submitTemplate();
                }
            }
        });


    }

    /**
     * Shows the dialog, picks the endpoint from mode and queues a POST; both the response listener
     * and the error listener dismiss the dialog.
     */
    private void submitTemplate() {

        progressDialog = new ProgressDialog(AddSMSTemp.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        String url = "";

        if (mode.equals("add")) {
            url = "https://api.fitness.example/api_v1/add_smstemplate.php";

        } else {
            url = "https://api.fitness.example/api_v1/update_smstemplate.php";


        }

        // 1 is the POST request method
        Request<String> strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject msRes = new ResponseParser(response).getJsonObject();
                        try {
                            // Success means the "error" field equals the string "false". Any other
                            // value shows "msg" in a Snackbar and keeps the screen open for
                            // another try.
                            if (msRes.getString("error").equals("false")) {
                                String msg = msRes.getString("msg");

                                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getBaseContext(),ManageSMSTemplate.class);
                                startActivity(intent);
                                AddSMSTemp.this.finish();
                            } else {
                                String errorMsg = msRes.getString("msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply without "error" or "msg" only logs the exception; the dialog
                            // has already been dismissed.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; nothing is shown to the user.
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                if (mode.equals("update")) {
                    params.put("edit", templateId);
                }
                params.put("type", type);
                params.put("content", content);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);


                return params;
            }

        };
        // Each attempt times out after 50000 ms, and retry rethrows, so a failed request is not
        // sent again.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to request queue
        ScreenQueue.of(AddSMSTemp.this).add(strReq);
    }

    /**
     * Copies the template's id, header and content into the fields and inputs. It is called only
     * when template is not null.
     */
    private void populateFields() {
        templateId = template.getId();
        String title = template.getHeader();
        String content = template.getContent();

        titleInput.setText(title);
        contentInput.setText(content);
        // Places the cursor at the end of each prefilled text.
        titleInput.setSelection(titleInput.getText().length());
        contentInput.setSelection(contentInput.getText().length());


    }

    /**
     * The toolbar Up arrow behaves like Back, which only finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
