/*
 * Shows one text field for an enquiry type name and sends it to the server either as a new type or
 * as a change to an existing one. onCreate reads the session and selected-gym preferences, then
 * picks the mode: an "enqtypedata" extra switches to update mode and prefills the field, otherwise
 * it stays in add mode. The submit button checks the trimmed text and calls addEnquiryType or
 * updateEnquiryType. Both requests share the enquiryType, managerUid, logBy and gymId fields as
 * POST parameters. On success either path returns to ManageEnquiryType and closes this screen; on
 * a server or network error the form stays open with its text.
 */
package com.fenbevex.gogym.enquirytype.activity;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEnquiryType extends AppCompatActivity {
    /**
     * Created anew by each request method and dismissed by that request's listeners, so only one
     * request's dialog is tracked at a time.
     */
    ProgressDialog progressDialog;
    EditText enquiryTypeEdit;
    LinearLayout mainLayout;
    Button submitButton;
    /**
     * Filled once in onCreate from preferences; a missing key gives an empty string, which is
     * still sent as a parameter.
     */
    String managerUid, logBy, gymId;
    /**
     * Set by the click handler just before a request is queued; getParams reads it later, when
     * Volley builds the request body.
     */
    String enquiryType;
    /**
     * Only assigned in update mode, from the intent extra; populateEditFields reads its id and
     * name.
     */
    com.fenbevex.gogym.enquirytype.adapter.EnquiryType editedType;
    /**
     * After onCreate, mode is "add" or "update" and decides which request the submit button sends;
     * editId stays empty in add mode and gets the item id only through populateEditFields.
     */
    String mode="",editId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_enquirytype);
        //Get login info
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        logBy = sharedPreferences.getString("uid", "");//get id from session
        managerUid = sharedPreferences.getString("muid", "");//get id from session
        sharedPreferences.getString("permission", "");

        final SharedPreferences selectedGymShareprefernece = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId=selectedGymShareprefernece.getString("gymId", "");
        enquiryTypeEdit = findViewById(R.id.et_enqtype);
        mainLayout=findViewById(R.id.mainll);
        submitButton=findViewById(R.id.btn_submit);
        // The presence of the extra alone selects update mode; without it the screen is set up for
        // adding.
        if(getIntent().getSerializableExtra("enqtypedata")!=null)
        {

            editedType=(com.fenbevex.gogym.enquirytype.adapter.EnquiryType) getIntent().getSerializableExtra("enqtypedata");
            getSupportActionBar().setTitle(R.string.hdr_edit_enquiry_type);
            submitButton.setText(R.string.update);
            mode="update";
            if(editedType !=null) {
                populateEditFields();
            }
        }
        else{
            getSupportActionBar().setTitle(R.string.hdr_enquiry_type);
            submitButton.setText(R.string.submit);
            mode="add";
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //get value
                enquiryType=enquiryTypeEdit.getText().toString().trim();
                // Because the text was trimmed first, input of only spaces, e.g. "   ", becomes ""
                // and shows the snackbar without sending any request.
                if (enquiryType.equals("")) {
                    Snackbar snackbar= Snackbar.make(mainLayout, "Please insert w_enquiry type", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    // Any mode other than "add" takes the update path, which also sends editId.
                    if(mode.equals("add"))
                        addEnquiryType();
                    else
                        updateEnquiryType();
                }
            }
        });

    }
    //display details of the selected enquiry type
    private void populateEditFields() {
        // editId is kept in a field because updateEnquiryType sends it later as the "edit"
        // parameter.
        editId=editedType.getId();//assign id of selected item to variable
        String name=editedType.getName();//assign name of selected item to variable
        enquiryTypeEdit.setText(name);
        // setSelection needs an index inside the text, so the current length puts the cursor after
        // the last character of the loaded name.
        enquiryTypeEdit.setSelection(enquiryTypeEdit.getText().length());//move cursor to end of string

    }
    /**
     * Posts a new type; the progress dialog stays up until one of the two listeners dismisses it.
     */
    private void addEnquiryType() {
        progressDialog =new ProgressDialog(AddEnquiryType.this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api.fitness.example/api_v1/" + "add_inq_type.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser rp = new ResponseParser(response);
                        JSONObject serverResponse = rp.getJsonObject();
                        try {
                            // The server reports status in the "error" field as a string, so only
                            // the exact text "false" counts as success; any other value shows the
                            // server's "msg" in a snackbar.
                            if (serverResponse.getString("error").equals("false")) {
                                String severresponse = serverResponse.getString("msg");
                                Toast.makeText(getBaseContext(),severresponse,Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getBaseContext(), ManageEnquiryType.class);
                                // With CLEAR_TOP and the default launch mode, an existing
                                // ManageEnquiryType below this screen is finished and started
                                // again, so its onCreate reloads the list including the new entry.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Finishing removes this form, so pressing back from the list does
                                // not return to it.
                                finish();
                            } else {
                                String severresponse = serverResponse.getString("msg");
                                Snackbar snackbar= Snackbar.make(mainLayout, severresponse, Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            // A missing "error" or "msg" key lands here; the dialog was already
                            // dismissed above, so this call only repeats that step.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request closes the dialog and tells the user. The form keeps its text so
                // the user can submit again.
                progressDialog.dismiss();
                Snackbar.make(mainLayout, "Could not save the enquiry type. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the form-encoded body, so the values sent are
                // those held in the fields at that moment.
                Map<String, String> params = new HashMap<String, String>();

                params.put("inq_type", enquiryType);
                params.put("muid", managerUid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return params;
            }
        };
        // Each attempt may take up to 50000 ms. Because retry rethrows the error it receives, the
        // first timeout or failure ends the request and goes straight to the error listener.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(AddEnquiryType.this).add(stringRequest);

    }
    /**
     * Follows the same flow as addEnquiryType but uses the update endpoint and an extra "edit"
     * parameter.
     */
    private void updateEnquiryType() {
        progressDialog =new ProgressDialog(AddEnquiryType.this);
        progressDialog.setTitle(R.string.updating);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api.fitness.example/api_v1/" + "update_inqtype.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser rp = new ResponseParser(response);
                        JSONObject serverResponse = rp.getJsonObject();
                        try {
                            if (serverResponse.getString("error").equals("false")) {
                                String severresponse = serverResponse.getString("msg");
                               Toast.makeText(getBaseContext(),severresponse,Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getBaseContext(), ManageEnquiryType.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                String severresponse = serverResponse.getString("msg");
                                Snackbar snackbar= Snackbar.make(mainLayout, severresponse, Snackbar.LENGTH_LONG);
                                snackbar.show();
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
                Snackbar.make(mainLayout, "Could not save the enquiry type. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
               // editId names the row to change on the server and is set only by
               // populateEditFields.
               params.put("edit", editId);
                params.put("inq_type", enquiryType);
                params.put("muid", managerUid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Same policy as in addEnquiryType: a 50000 ms timeout, and any failure goes directly to
        // the error listener.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(AddEnquiryType.this).add(stringRequest);


    }



}
