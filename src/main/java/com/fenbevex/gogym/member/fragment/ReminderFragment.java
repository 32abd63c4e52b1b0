/*
 * Lists a member's reminders, each holding a reminder date and a due amount. onCreateView loads
 * the member id, muid and gym id from the "memDetails" preferences, hides the "not found" text,
 * prepares the list and then calls fetchReminders. That method posts all three values and shows a
 * progress dialog while it waits. On success it fills the list from every row of the returned
 * array; on failure it shows the "not found" text instead. Both listeners return early once the
 * fragment is detached.
 */
package com.fenbevex.gogym.member.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.reminder.ReminderAdapter;
import com.fenbevex.gogym.reminder.ReminderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderFragment extends Fragment  {
    String memberId,muid,gymId;
    RecyclerView recyclerView;
    ReminderAdapter adapter;
    List<ReminderItem> reminders;
    TextView emptyView;

    public ReminderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ProgressDialog progressDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ufrag_reminder, container, false);
        SharedPreferences preferences=getActivity().getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memberId=preferences.getString("id","");
        preferences.getString("member_name","");
        muid= preferences.getString("muid","");
        gymId= preferences.getString("gym_id","");
        recyclerView = root.findViewById(R.id.rv_myreminder);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(llm);
        emptyView=root.findViewById(R.id.tv_notfount);
        // Hidden at the start, and only the error listener shows it, so an empty but successful
        // reply shows neither rows nor this text.
        emptyView.setVisibility(View.GONE);
        fetchReminders();
        return root;
    }
    private void fetchReminders() {
        // Stays hidden until a successful reply; the error path never makes it visible.
        recyclerView.setVisibility(View.GONE);
        reminders = new ArrayList<>();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("member_id", memberId);
        param.put("muid", muid);
        param.put("gym_id", gymId);
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(
                "https://api.fitness-app.example/api_v1/my_reminder.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The member may have left the tab before the reply came
                if (!isAdded()) {
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

                // No rows are filtered here, since member_id is sent to the server and every
                // returned row becomes an item.
                for (int i = 0; i < response.length(); i++) {
                    ReminderItem item = new ReminderItem();
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        progressDialog.dismiss();
                        item.setDate(obj.getString("reminder_date"));
                        item.setAmount(obj.getString("due_amount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                    // The add sits outside the try, so a row missing a column still yields an item
                    // with whatever was set before the exception, for example a date without an
                    // amount.
                    reminders.add(item);
                }

                // The adapter is set even for an empty array, which gives an empty but visible
                // list.
                adapter = new ReminderAdapter(getActivity(), reminders);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns before touching any views if detached. Otherwise the list stays hidden
                // from fetchReminders and this text replaces it, whatever the error.
                if (!isAdded()) {
                    return;
                }
                progressDialog.dismiss();
                emptyView.setVisibility(View.VISIBLE);
            }
        },param);

        ScreenQueue.of(getActivity().getApplicationContext()).add(jsonArrayRequest);
    }
}
