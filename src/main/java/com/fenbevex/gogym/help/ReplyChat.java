package com.fenbevex.gogym.help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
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
 * Lists each user's help chat as one row with that user's gym details. Tapping a row opens the
 * chat.
 */
public class ReplyChat extends AppCompatActivity {
    RecyclerView recyclerView;
    FirebaseFirestore firestore;
    int unreadCount=0;
    List<ChatMessage> replies;
    ReplyAdapter adapter;
    ProgressDialog  progressDialog;



    /**
     * Back always starts a fresh MainActivity and finishes this screen, so this screen is not left
     * underneath it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ReplyChat.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_reply_chat);
        getSupportActionBar().setTitle("Reply");
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String muid = preferences.getString("uid", "");
        String owner_id = preferences.getString("muid", "");
        String permission = preferences.getString("permission", "");

        SharedPreferences preferences1 = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);

        String gymid = preferences1.getString("gymId", "");


        firestore= FirebaseFirestore.getInstance();

        recyclerView = findViewById(R.id.rv_replychat);
        // Nested scrolling is turned off so the list does not scroll on its own inside a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadUserChats();

    }
    /**
     * Fetches the organisation for muid and appends one row to the shared replies list. Each call
     * builds a new adapter over that same list, so after several users the list shows every row
     * fetched so far.
     */
    private void loadGymReply(final String muid,final String unread,final String status) {
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);

        Request<JSONArray> jsonArrayRequest = new JsonArrayParamsRequest("https://www.app-backend.example/api_v1/view_org.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // only the first organisation entry is used
                        for (int i = 0; i < 1; i++) {
                            try {
                                // An empty array makes getJSONObject(0) throw JSONException. That
                                // is caught, so no row is added but the adapter is still rebuilt.
                                JSONObject jsonObject = response.getJSONObject(i);


                                // The address is stored as "city,state" and the phone as
                                // "phone,owner_contact". For example, "Pune" and "MH" give
                                // "Pune,MH".
                                replies.add(new ChatMessage(muid,String.valueOf(unreadCount),status,jsonObject.getString("name"),jsonObject.getString("city")+","+jsonObject.getString("state"),jsonObject.getString("phone")+","+jsonObject.getString("owner_contact")));
                                unreadCount=0;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                       adapter = new ReplyAdapter(ReplyChat.this, replies);
                       recyclerView.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, params);

        // The timeout is 500000 ms with one retry and a multiplier of 1.0. The retry's timeout
        // grows by 500000 × 1.0, so it gets 1000000 ms.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, (float) 1.0));
        ScreenQueue.of(this).add(jsonArrayRequest);
    }
    private void loadUserChats() {
        progressDialog = new ProgressDialog(ReplyChat.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // replies is replaced before the query runs, so rows from an earlier load are dropped.
        replies=new ArrayList<>();
        firestore.collection("users").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

            @Override
            public void onComplete(Task<QuerySnapshot> task2) {

                if (task2.isSuccessful()) {
                    progressDialog.dismiss();
                    for (QueryDocumentSnapshot queryDocumentSnapshot : task2.getResult()) {
                        Object chatObj=queryDocumentSnapshot.get("chat");
                        // chat entries are separated by '~', the fields of an entry by '`'
                        String[] msngs = chatObj.toString().split("~");

                        for (int i = 0; i < msngs.length; i++) {
                            // Empty pieces, as produced by "~~", are skipped. split already drops
                            // trailing empty pieces.
                            if(!msngs[i].equals("")){
                                // Each entry needs at least five '`'-separated fields, in the
                                // order image, message, id, status, time. With fewer fields,
                                // msg[...] throws.
                                String msg[] = msngs[i].split("`");
                                String image = msg[0];
                                String message = msg[1];
                                String msgid = msg[2];
                                String msgStatus = msg[3];
                                String msgTime = msg[4];



                                // Only status "0" counts as unread.
                                if(msgStatus.equals("0")){
                                    unreadCount++;
                                }
                            }
                        }

                        // Each user document starts its own request. Responses can arrive in any
                        // order, so row order follows response order, not document order.
                        loadGymReply(queryDocumentSnapshot.get("userid").toString(),String.valueOf(unreadCount),queryDocumentSnapshot.get("status").toString());

                    }

                }
                else {
                    // The dialog is closed on both outcomes, so it never stays on screen.
                    progressDialog.dismiss();

                }
            }
        });
    }
}
