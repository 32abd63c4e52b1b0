/*
 * Shows a full-screen dialog that lists gym members or trainers fetched with Volley, lets the user
 * filter members by keyword, and passes the tapped row's details to a SelectionListener. show()
 * reads the session and gym ids from preferences, inflates the views and starts the first load.
 * loadMembers and loadTrainers then replace the shared parallel lists and rebuild the adapter when
 * the reply arrives. The item click reads those lists at one position, so they must stay aligned.
 * Member searches wait one second after typing stops, using the main thread's handler.
 */
package com.fenbevex.gogym.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSpinnerDialog {

    /**
     * Chooses the mode in show(): "member" enables search and loads members, "staff" loads
     * trainers, and any other value loads nothing.
     */
    String type = "";
    String title = "";
    /**
     * Sent as the type parameter, and only by the unfiltered member-list request.
     */
    String memberType = "";
    /**
     * Hold the last selection. Plan and dates stay empty in staff mode because only the member
     * branch sets them.
     */
    String selectedName = "", selectedId = "", selectedPhone = "";
    String selectedPlanId = "";
    String selectedStartDate = "";
    String selectedExpiryDate = "";
    /**
     * Parallel lists: index i in each list belongs to the same row of the reply, and memberNames
     * also backs the adapter. Each load swaps in new list objects.
     */
    List<String> memberNames, memberIds, memberPhones;
    List<String> planIds;
    List<String> startDates, expiryDates;
    ArrayAdapter<String> adapter;
    Context context;
    SearchView searchView;
    ListView listView;
    Dialog dialog;
    ProgressBar progressBar;

    private SelectionListener listener;
    /**
     * Read from preferences in show(); they are empty strings if the session or the gym was never
     * stored.
     */
    String muid, gymId;


    /**
     * muid and gymId are read in show(), not here.
     */
    public SearchSpinnerDialog(Context context, String title, String type, String memberType, SelectionListener selectionListener) {
        this.context = context;
        this.title = title;
        this.type = type;
        this.memberType = memberType;
        this.listener = selectionListener;

    }

    private void loadMembers(final String searchkey) {
        // New list objects rather than cleared old ones, so a reply to an earlier request can tell
        // it is stale (see requestNames).
        memberNames = new ArrayList<String>();
        memberIds = new ArrayList<String>();
        memberPhones = new ArrayList<String>();
        planIds = new ArrayList<String>();
        startDates = new ArrayList<String>();
        expiryDates = new ArrayList<String>();
        memberNames.clear();
        memberIds.clear();
        memberPhones.clear();
        planIds.clear();
        startDates.clear();
        expiryDates.clear();

        // Hides the list and shows the progress bar until the reply or error handler swaps them
        // back.
        listView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);


        String url;

        Map<String, String> params = new HashMap<>();
        // An empty key fetches page 1 of the full list filtered by memberType; any other text goes
        // to the search endpoint with the keyword and no type or page.
        if (searchkey.equalsIgnoreCase("")) {
            url = "https://www.members.example/api_v1/view_member.php";
            params.put("muid", muid);
            params.put("gym_id", gymId);
            params.put("type", memberType);
            params.put("page", "1");
        } else {
            url = "https://www.members.example/api_v1/search_member.php";
            params.put("muid", muid);
            params.put("gym_id", gymId);
            params.put("keyword", searchkey);

        }
        // Captures this request's list. If a newer load has replaced memberNames by the time the
        // reply arrives, the reply is dropped, so only the latest search fills the list.
        final List<String> requestNames = memberNames;

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (requestNames != memberNames) {
                            return;
                        }

                        listView.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);

                        // Loop through the array elements
                        for (int i = 0; i < response.length(); i++) {
                            // getString throws when a key is missing; the exception is logged and
                            // the loop moves on to the next element.
                            try {
                                JSONObject jsnobject = response.getJSONObject(i);
                                // Display label: member_name "X" with mem_id "12" appears as "X
                                // (12)".
                                memberNames.add(jsnobject.getString("member_name") + " (" + jsnobject.getString("mem_id") + ")");
                                memberIds.add(jsnobject.getString("id"));
                                memberPhones.add(jsnobject.getString("cell_phone"));
                                planIds.add(jsnobject.getString("plan_id"));
                                startDates.add(jsnobject.getString("start_date"));
                                expiryDates.add(jsnobject.getString("expiry_date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter for each reply wraps the current memberNames, so list
                        // positions match the parallel lists the click handler reads.
                        adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1,
                                memberNames);
                        listView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure, including a network error, is shown to the user as "Nothing
                        // found" and leaves the list hidden.
                        listView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Nothing found", Toast.LENGTH_SHORT).show();

                    }
                }
        ,params);
        // Retries are disabled: retry() rethrows the error at once, so Volley delivers it to the
        // error listener. The timeout is 500000 ms, about 8.3 minutes.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        ScreenQueue.of(context).add(jsonArrayRequest);
    }

    private void loadTrainers(final String searchkey) {
        // Trainer mode fills only names, ids and phones; the plan and date lists are left
        // untouched.
        memberNames = new ArrayList<String>();
        memberIds = new ArrayList<String>();
        memberPhones = new ArrayList<String>();
        memberNames.clear();
        memberIds.clear();
        memberPhones.clear();

        listView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);


        String url;

        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        // show() only calls this with "", since the search view is hidden for staff.
        if (searchkey.equalsIgnoreCase("")) {
            url = "https://www.members.example/api_v1/view_trainer.php";
        } else {
            url = "";
        }

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        listView.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);

                        // Loop through the array elements
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsnobject = response.getJSONObject(i);
                                // Label built from trainer_name and t_uid in the same "name (id)"
                                // form used for members.
                                memberNames.add(jsnobject.getString("trainer_name") + " (" + jsnobject.getString("t_uid") + ")");
                                memberIds.add(jsnobject.getString("id"));
                                memberPhones.add(jsnobject.getString("cell_phone"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1,
                                memberNames);
                        listView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Nothing found", Toast.LENGTH_SHORT).show();

                    }
                }
        ,params);
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        ScreenQueue.of(context).add(jsonArrayRequest);

    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_search_spinner, null);

        // Read on every call to show(), so a change of session or gym is picked up the next time
        // the dialog opens.
        SharedPreferences sp = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        sp.getString("uid", "");
        muid = sp.getString("muid", "");
        sp.getString("permission", "");

        SharedPreferences spre3 = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = spre3.getString("gymId", "");

        TextView tvHead =  popupView.findViewById(R.id.tv_head);
        TextView tvOk =  popupView.findViewById(R.id.tv_ok);
        progressBar =  popupView.findViewById(R.id.pbar);
        searchView =  popupView.findViewById(R.id.searchView);
        listView =  popupView.findViewById(R.id.listivew);

        tvHead.setText(title);

        if (type.equalsIgnoreCase("member")) {
            searchView.setVisibility(View.VISIBLE);
            loadMembers("");
        } else if (type.equalsIgnoreCase("staff")) {
            searchView.setVisibility(View.GONE);
            loadTrainers("");
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog and does not call the listener.
                dialog.dismiss();
            }
        });

        //Item select listener

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row in the adapter built on memberNames, so the same index picks
                // that row's id and phone from the parallel lists.
                selectedName = memberNames.get(position);
                selectedId = memberIds.get(position);
                selectedPhone = memberPhones.get(position);
                //..........For member only--------

                if (type.equalsIgnoreCase("member")) {
                    selectedPlanId = planIds.get(position);
                    selectedStartDate = startDates.get(position);
                    selectedExpiryDate = expiryDates.get(position);
                }

                // A null listener just means the dialog closes without reporting the selection.
                if (listener != null) {
                    listener.onItemSelected(selectedId, selectedName, selectedPhone, selectedPlanId, selectedStartDate, selectedExpiryDate);
                }
                dialog.dismiss();
            }
        });


        //Search function

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Main-looper handler shared by all query changes in this dialog and used as the
            // one-second delay.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; searching is driven
                // only by onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s) {
                // Cancels the pending search, so only text left unchanged for one second is sent.
                // For example, typing "ab" quickly sends one search for "ab", and clearing the box
                // reloads the full list.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMembers(s);
                    }
                }, 1000);
                return true;
            }
        });


        // Created after the listeners above are set; those listeners read the dialog field only
        // when clicked, by which time it is assigned.
        dialog = new Dialog(context);

        dialog.setContentView(popupView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // A transparent window background lets the popup layout's own background show, and
        // MATCH_PARENT in both directions makes the dialog cover the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();
    }


    /**
     * Callback to send the selected item's details
     */
    public interface SelectionListener {
        /**
         * id is the row's id field; name is the displayed label with the bracketed code, not the
         * bare name.
         */
        void onItemSelected(String id, String name, String phone,String plan, String startDate, String expiryDate);
    }
}
