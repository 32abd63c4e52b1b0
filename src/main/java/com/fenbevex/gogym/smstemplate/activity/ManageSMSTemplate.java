/*
 * Lists the selected gym's message templates, switching between SMS and WhatsApp ("wsms") through
 * a radio group. onCreate reads session values from "appSession" and the gym id from "selectedGym"
 * before any load. loadTemplates posts muid and gym_id, filters the returned rows by their
 * "editable" flag for the current type, and rebuilds the adapter. The adapter calls back
 * onTemplateAction, which asks for confirmation; deleteTemplate then posts the deletion and
 * reloads the current type on success. The add button, shown only for permitted WhatsApp lists,
 * opens AddSMSTemp.
 */
package com.fenbevex.gogym.smstemplate.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.SessionHelper;
import com.fenbevex.gogym.smstemplates.SmsTemplate;
import com.fenbevex.gogym.smstemplates.SmsTemplateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageSMSTemplate extends AppCompatActivity implements SmsTemplateAdapter.OnTemplateActionListener {
        RecyclerView templateList;
        /**
         * Replaced with a new list on every load; each request keeps its own list, so stale
         * answers can be recognised.
         */
        List<SmsTemplate> templates;
        SmsTemplateAdapter templateAdapter;
       /**
        * templateType names the visible tab ("sms" or "wsms") and is reused to reload after a
        * delete; whatsappPermission stays null unless the permission string has enough fields.
        */
       String userId, mUid, permission, gymId, templateType = "sms",whatsappPermission;
       ProgressBar progressBar;
        RelativeLayout mainLayout;
        ProgressDialog progressDialog;

        FloatingActionButton addTemplateFab;
            @Override
            public void onBackPressed() {
                        // Back simply finishes this screen, and Up is routed to the same path.
                        finish();
                    }
            @Override
            public boolean onSupportNavigateUp() {
                        onBackPressed();
                        return true;
                    }
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        ActivityHelper.applyTheme(this, "");
                        setContentView(R.layout.a_manage_smstemplate);
                        getSupportActionBar().setTitle(R.string.hdr_manage_sms_temp);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);

                        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                        userId = sharedPreferences.getString("uid", "");
                        mUid = sharedPreferences.getString("muid", "");
                        permission = sharedPreferences.getString("permission", "");
                        String accType = sharedPreferences.getString("account_type", "");
                        // Accounts other than admin get FLAG_SECURE, which keeps the window out of
                        // screenshots and non-secure displays.
                        if (!accType.equals("admin")) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                    WindowManager.LayoutParams.FLAG_SECURE);
                        }

                        // The permission string is split on "~"; only when it has at least 15
                        // fields is the eighth field taken as the WhatsApp permission.
                        final String[] aRule = permission.split("~");
                        if (aRule.length >= 15) {

                            whatsappPermission =  aRule[7];
                        }

                        // gymId is the value the gym list stores on selection and is sent with
                        // every request here.
                        SharedPreferences preferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
                        gymId = preferences.getString("gymId", "");

                        mainLayout = (RelativeLayout) findViewById(R.id.mainrl);

                        addTemplateFab = (FloatingActionButton) findViewById(R.id.fabadd_temp);
                        // Stays hidden until loadTemplates decides from the type and permission.
                        addTemplateFab.setVisibility(View.GONE);


                        progressBar = (ProgressBar) findViewById(R.id.pbar);
                        progressBar.setVisibility(View.GONE);

                        templateList = (RecyclerView) findViewById(R.id.rv_managesmsTemp);
                        templateList.setNestedScrollingEnabled(false);
                        RecyclerView.LayoutManager mColLayoutManager1
                                = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
                        templateList.setLayoutManager(mColLayoutManager1);





                        addTemplateFab.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Opens the add screen and finishes this one, so this list
                                        // is not left beneath it on the back stack.
                                        Intent i = new Intent(getBaseContext(), AddSMSTemp.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                        RadioGroup membertype_group = (RadioGroup) findViewById(R.id.r_group);
                        membertype_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Each tab change records the type, later used for reloads, and
                                // loads that type.
                                if (checkedId == R.id.rb_sms) {
                                    templateType = "sms" ;
                                    loadTemplates("sms");

                                }
                                else if (checkedId == R.id.rb_whatsapp) {
                                    templateType = "wsms" ;
                                    loadTemplates("wsms");

                                }

                            }
                        });
                        // The first load uses templateType's initial value, "sms".
                        loadTemplates(templateType);
                }
    @Override
    public void onTemplateAction(String templateId, String templateName) {
        // The dialog cannot be cancelled, so the user must pick Yes or No; the template is deleted
        // only after Yes.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.msg_dou_want_to_delete) + " '" + templateName + "' ?")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        deleteTemplate(templateId);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void loadTemplates(String type) {
        // For "wsms", the add button appears only when the second comma-separated field of
        // whatsappPermission is "1", e.g. "0,1".
        if (type.equalsIgnoreCase("wsms") && SessionHelper.granted(whatsappPermission, 1))
        {
            addTemplateFab.setVisibility(View.VISIBLE);

        }
        else {
            addTemplateFab.setVisibility(View.GONE);
        }
        // A fresh list per call; requestList lets the callbacks tell whether a newer load has
        // replaced it.
        templates = new ArrayList<>();
        final List<SmsTemplate> requestList = templates;
        templateList.setVisibility(View.GONE);
        // The progress bar shows and the list hides until an answer arrives.
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap();
        params.put("muid", mUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.clubhub.example/api_v1/view_smstemplate.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An answer overtaken by a newer load adds nothing to its list.
                        if (requestList != templates) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        templateList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject s = response.getJSONObject(i);
                                // Rows with editable "0" belong to the SMS tab and all other rows
                                // to the WhatsApp tab; any other type value keeps no rows.
                                if (s.getString("editable").equalsIgnoreCase("0") && type.equalsIgnoreCase("sms")) {
                                    SmsTemplate sTemp = new SmsTemplate();
                                    sTemp.setId(s.getString("id"));
                                    sTemp.setHeader(s.getString("type"));
                                    sTemp.setContent(s.getString("content"));
                                    templates.add(sTemp);
                                }
                                else if (!s.getString("editable").equalsIgnoreCase("0") && type.equalsIgnoreCase("wsms")) {
                                    SmsTemplate sTemp = new SmsTemplate();
                                    sTemp.setId(s.getString("id"));
                                    sTemp.setHeader(s.getString("type"));
                                    sTemp.setContent(s.getString("content"));
                                    templates.add(sTemp);

                                }


                            } catch (JSONException e) {
                                // A row with a missing key is skipped and the loop goes on with
                                // the next.
                                e.printStackTrace();
                            }
                        }
                        // The adapter is rebuilt each load with the filtered list and type, with
                        // this activity as the action listener.
                        templateAdapter = new SmsTemplateAdapter(getBaseContext(), templates,
                                ManageSMSTemplate.this,type);
                        templateList.setAdapter(templateAdapter);




                    }
                    },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (requestList != templates) {
                            return;
                        }
                        // On failure both the progress bar and the list are hidden and a no-data
                        // toast is shown.
                        progressBar.setVisibility(View.GONE);
                        templateList.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_nodatafound), Toast.LENGTH_LONG).show();

                    }
                }, params);
        ScreenQueue.of(this).add(req);

            }


    private void deleteTemplate(final String templateId) {

        // A new progress dialog for each delete, dismissed by whichever callback runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.deleting);
        progressDialog.show();
        String url = "https://www.clubhub.example/api_v1/" + "update_smstemplate.php";
        // Spaces become %20 before the request is built.
        String cleanurl = url.replaceAll(" ", "%20");
        Request<String> strReq = new StringRequest(Request.Method.POST,
                cleanurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject jObj = parser.getJsonObject();
                try {
                    // Success is the literal string "false" in error; a missing error key throws
                    // and shows no message.
                    String err = jObj.getString("error");
                    if (err.equals("false")) {
                        Toast.makeText(getBaseContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Reloads whichever tab is current when the reply arrives, which may
                        // differ from the one the delete started on.
                        loadTemplates(templateType);
                    }
                    else {
                        String errorMsg = jObj.getString("error_msg");
                         Snackbar snackbar = Snackbar
                                .make(mainLayout, errorMsg, Snackbar.LENGTH_LONG);
                        snackbar.show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown.
                progressDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // delete carries the template id and log_by sends the uid from appSession.
                Map<String, String> params = new HashMap<String, String>();
                params.put("delete", templateId);
                params.put("muid", mUid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }


        };

        // Same no-retry policy as in the gym list: the failure is rethrown to the error listener,
        // with up to 50000 ms per attempt.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        };
        strReq.setRetryPolicy(policy);
// Adding request to request queue
        ScreenQueue.of(this).add(strReq);
    }
    }
