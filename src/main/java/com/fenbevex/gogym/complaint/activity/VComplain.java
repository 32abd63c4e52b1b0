/*
 * Shows one complaint passed in the launching Intent under "CData", then fetches its reply thread
 * and lists it. onCreate fills the header views and hides the reply and close buttons for a closed
 * complaint. It wires both buttons to one shared ComplainDialog and ends by calling loadThread.
 * loadThread posts type=view with the complaint number, turns each JSON row into a Reply and hands
 * the list to a ReplyAdapter. Image results with request code 18 are routed back into that same
 * ComplainDialog instance.
 */
package com.fenbevex.gogym.complaint.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.complaint.Complain;
import com.fenbevex.gogym.complaint.reply.Reply;
import com.fenbevex.gogym.complaint.reply.ReplyAdapter;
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
 * One complaint ("CData") and its thread of replies (support/thread.php type=view). While the
 * complaint is open the user can add a follow-up or close it; both go through ComplainDialog.
 */
public class VComplain extends AppCompatActivity {

    Complain complain;
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each loadThread call, so a reload replaces the list instead of
     * appending to it.
     */
    List<Reply> replies;
    ComplainDialog complainDialog;
    /**
     * Kept as a field so the response and error callbacks can dismiss the dialog that loadThread
     * opened.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_view_complain);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        complain = (Complain) getIntent().getSerializableExtra("CData");
        // One instance is shared by both buttons and by onActivityResult.
        complainDialog = new ComplainDialog(this);

        TextView numberView = findViewById(R.id.tv_complain_no);
        TextView detailView = findViewById(R.id.tv_complain_detail);
        TextView statusView = findViewById(R.id.tv_complain_status);
        Button replyButton = findViewById(R.id.btn_add_reply);
        Button closeButton = findViewById(R.id.btn_close_complain);
        recyclerView = findViewById(R.id.rv_reply);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        numberView.setText("No : " + complain.getNumber());
        detailView.setText(complain.getDetail());
        statusView.setText("Status : " + complain.getStatus());

        // A closed complaint can only be read.
        if (complain.getStatus().trim().equals("closed")) {
            // The match is exact after trimming: " closed " hides both buttons, but "Closed"
            // leaves them visible.
            replyButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complainDialog.showAddComplainDialog(complain.getNumber());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complainDialog.closeComplaint(complain.getNumber());
            }
        });

        // Runs last, so the RecyclerView already has its layout manager when the response sets the
        // adapter.
        loadThread();
    }

    /**
     * Thread rows: from (the writer's name), complain (text), image (Base64 or "") and date
     * ("yyyy-MM-dd HH:mm:ss").
     */
    private void loadThread() {
        // A fresh list per call; rows from an earlier load are dropped.
        replies = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("type", "view");
        // c_id carries the complaint number, the same value shown after "No :" and passed to
        // ComplainDialog.
        params.put("c_id", complain.getNumber());

        JsonArrayParamsRequest request = new JsonArrayParamsRequest(AppConstants.complainThreadUrlAlt, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                progressDialog.dismiss();
                // A row missing any of the four keys throws, is logged and skipped, while the
                // other rows are still added. For example, three rows where the second has no
                // "image" give two replies.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        Reply reply = new Reply();
                        reply.setUserName(obj.getString("from"));
                        reply.setContent(obj.getString("complain"));
                        reply.setImage(obj.getString("image"));
                        reply.setDate(obj.getString("date"));
                        replies.add(reply);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Set even for an empty array, so the list shows no rows instead of stale ones.
                recyclerView.setAdapter(new ReplyAdapter(VComplain.this, replies));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // No adapter is set on failure, so the list keeps whatever it showed before.
                Toast.makeText(VComplain.this, "Could not load replies, please try again", Toast.LENGTH_LONG).show();
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 18 is forwarded to the dialog; any other result stops at the super
        // call.
        if (requestCode == 18) {
            complainDialog.onImageResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this screen and returns to whichever screen started it, with no parent
        // intent built.
        finish();
        return true;
    }
}
