/*
 * Loads the signed-in user's complaints into a list and offers a dialog for filing a new one.
 * onCreate reads uid from the session and creates a single ComplainDialog that every "New
 * Complaint" tap reuses. loadComplaints then posts the user and app ids, fills complaints, and
 * showComplaints installs a new adapter or the empty text. Activity results for the dialog's
 * request code are routed back to that same dialog instance, so it must be the one that started
 * the picker.
 */
package com.fenbevex.gogym.complaint.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.complaint.Complain;
import com.fenbevex.gogym.complaint.ComplainAdapter;
import com.fenbevex.gogym.feedback.dialog.ComplainDialog;
import com.fenbevex.gogym.helper.AppConstants;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's complaints to the vendor's support team (support/mng_complain.php), newest as the
 * server sends them. "New Complaint" opens ComplainDialog; its image picks come back through
 * onActivityResult.
 */
public class MComplain extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView noDataView;
    List<Complain> complaints;
    /**
     * Created once so that onActivityResult reaches the dialog that launched the image picker.
     */
    ComplainDialog complainDialog;
    String uid;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_complain);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.hdr_manage_complaint);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Defaults to "" when no session value is stored; the empty id is still sent.
        uid = preferences.getString("uid", "");

        complainDialog = new ComplainDialog(this);

        noDataView = findViewById(R.id.tv_no_complain);
        recyclerView = findViewById(R.id.rv_complain);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        Button newComplainButton = findViewById(R.id.btn_new_complain);
        newComplainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complainDialog.showNewComplainDialog();
            }
        });

        loadComplaints();
    }

    /**
     * Rows: id (shown as the number and used as the thread id), complain (the text), date and
     * status ("pending", "replied" or "closed").
     */
    private void loadComplaints() {
        // The list is replaced before the request, so on an error showComplaints sees an empty
        // list and shows the no-data text.
        complaints = new ArrayList<>();
        // A new dialog is made for each load; the field holds the latest one so that either
        // callback can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", uid);
        params.put("app_id", "GoGym");

        JsonArrayParamsRequest request = new JsonArrayParamsRequest(AppConstants.manageComplainUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                progressDialog.dismiss();
                // A row that lacks id, complain, date or status is skipped; the remaining rows are
                // kept.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        Complain complain = new Complain();
                        complain.setNumber(obj.getString("id"));
                        complain.setDetail(obj.getString("complain"));
                        complain.setDate(obj.getString("date"));
                        complain.setStatus(obj.getString("status"));
                        complaints.add(complain);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The list is shown once, after all rows have been parsed.
                showComplaints();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is closed and the still empty list is shown, which brings up the
                // no-data text.
                progressDialog.dismiss();
                showComplaints();
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Builds a new adapter over the current list on every call, and toggles the empty text to
     * match.
     */
    private void showComplaints() {
        noDataView.setVisibility(complaints.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new ComplainAdapter(this, complaints));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18 is forwarded to the dialog; any other result reaches only the
        // superclass.
        if (requestCode == 18) {
            complainDialog.onImageResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the Up navigation as handled after the activity is finished.
        finish();
        return true;
    }
}
