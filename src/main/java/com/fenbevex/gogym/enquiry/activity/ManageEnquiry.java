/*
 * Lists a gym's enquiries from a remote API, searches them by keyword and deletes them after the
 * user confirms. onCreate reads the session and the selected gym from shared preferences, then
 * calls loadEnquiries, which posts to one of three endpoints and fills the RecyclerView through
 * EnquiryAdapter. The adapter reports item actions back through onItemAction, which confirms and
 * calls deleteEnquiry, and a successful delete reloads the full list. Search mode is entered and
 * left through the options menu, and the action bar title doubles as the flag that tells the home
 * button which mode is active.
 */
package com.fenbevex.gogym.enquiry.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.enquiry.EnquiryAdapter;
import com.fenbevex.gogym.enquiry.ThreadRecord;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's EnquiryActionListener, so the adapter's action on an item arrives at
 * onItemAction with that enquiry's id and name.
 */
public class ManageEnquiry extends AppCompatActivity implements EnquiryAdapter.EnquiryActionListener{

    /**
     * Stays "" unless the launching intent carries extras; a non-empty value switches the screen
     * to follow-up mode, which leaves the options menu uninflated and lets loadEnquiries choose
     * the follow-up endpoint.
     */
    String enquiryType = "";
    String userId, permission, managerId, gymId;
    EditText searchField;
    ImageView clearSearchIcon;
    RelativeLayout searchLayout;
    String searchKeyword;
    LinearLayout mainLayout, listLayout, emptySearchLayout;
    RecyclerView enquiryList;
    EnquiryAdapter enquiryAdapter;
    List<ThreadRecord> enquiries;

    MenuItem searchMenuItem, cancelSearchMenuItem, addMemberMenuItem, addEnquiryMenuItem, filterMenuItem, sortMenuItem;
    ProgressDialog progressDialog;
    Snackbar snackbar;
    /**
     * Stays null when the permission list has fewer than 15 entries; the menu code checks for null
     * before reading its second comma-separated field.
     */
    String enquiryPermission;

    /**
     * Passed to each EnquiryAdapter, and onActivityResult forwards every result to it, so screens
     * opened from the list report back through this one object.
     */
    ActivityResultHandler activityResultDelegate = new ActivityResultHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        activityResultDelegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.applyTheme(this, "");

        setContentView(R.layout.a_manage_enquiry);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("uid", "");
        managerId = sharedPreferences.getString("muid", "");
        permission = sharedPreferences.getString("permission", "");
        String accountType = sharedPreferences.getString("account_type", "");

        // Non-admin accounts may not take screenshots of this screen
        if (!accountType.equals("admin")){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The enquiry permissions are the 13th entry of the "~"-separated permission list
        String permission2[] = permission.split("~");
        // Only a list of at least 15 "~"-separated entries is read, so a shorter or empty
        // permission string leaves enquiryPermission null and hides the add-enquiry item.
        if (permission2.length >= 15){
            enquiryPermission = permission2[12];
        }
        SharedPreferences sharedPreferencesGym = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = sharedPreferencesGym.getString("gymId", "");

        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        searchField = (EditText)findViewById(R.id.etsearch);
        clearSearchIcon = (ImageView)findViewById(R.id.iv_cross);
        clearSearchIcon.setVisibility(View.GONE);
        searchLayout = (RelativeLayout)findViewById(R.id.rlsearch);
        listLayout = (LinearLayout)findViewById(R.id.llrv);
        emptySearchLayout = (LinearLayout)findViewById(R.id.llNoSearch);
        emptySearchLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        enquiryList = (RecyclerView)findViewById(R.id.rv_manageEnquiry);
        enquiryList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        enquiryList.setLayoutManager(linearLayoutManager);

        // Any extras at all mark follow-up mode: the "type" extra becomes the filter passed to
        // loadEnquiries, and the title is set to the follow-up heading.
        if (getIntent().getExtras() != null){
            enquiryType = getIntent().getStringExtra("type");
            getSupportActionBar().setTitle(R.string.hdr_today_followup);
            loadEnquiries(enquiryType);
        } else {
            getSupportActionBar().setTitle(R.string.hdr_manage_enquiry);
            loadEnquiries("");
        }

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchKeyword = searchField.getText().toString().trim();
                // Each edit that leaves non-blank text sends a new search request, so typing "ram"
                // fires three loads: "r", "ra" and "ram".
                if (!searchKeyword.equals("")){
                    loadEnquiries(searchKeyword);
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text only hides the list and sends no request; the full list is
                    // reloaded by the cancel or home handlers.
                    clearSearchIcon.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                }
            }
        });

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting "" triggers afterTextChanged above, which hides this icon and the list.
                searchField.setText("");
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu exists only on the plain listing screen; in follow-up mode no item is inflated
        // and the menu item fields stay unset.
        if (enquiryType.equals("")){
            menuInflater.inflate(R.menu.menu_search, menu);
            searchMenuItem = menu.findItem(R.id.menu_searchmember);
            cancelSearchMenuItem = menu.findItem(R.id.menu_cancleSearch);
            addMemberMenuItem = menu.findItem(R.id.menu_addMember);
            addEnquiryMenuItem = menu.findItem(R.id.menu_addEnq);
            filterMenuItem = menu.findItem(R.id.menu_filter);
            sortMenuItem = menu.findItem(R.id.menu_sort);

            searchMenuItem.setVisible(true);
            cancelSearchMenuItem.setVisible(false);
            addMemberMenuItem.setVisible(false);
            filterMenuItem.setVisible(false);
            sortMenuItem.setVisible(false);

            // The add-enquiry item shows only when the second comma-separated field is "1"; for
            // example, "1,1,0" shows it and "1,0,1" hides it.
            if (enquiryPermission != null && enquiryPermission.split(",")[1].trim().equalsIgnoreCase("1")){
                addEnquiryMenuItem.setVisible(true);
            } else {
                addEnquiryMenuItem.setVisible(false);
            }

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Search mode is recognised by the title that the search item sets, so changing
                // either title string changes how this check behaves.
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("Search Enquiry")){
                    searchField.setText("");
                    getSupportActionBar().setTitle("Manage Enquiry");
                    searchMenuItem.setVisible(true);
                    cancelSearchMenuItem.setVisible(false);
                    if (enquiryPermission != null && enquiryPermission.split(",")[1].trim().equalsIgnoreCase("1")){
                        addEnquiryMenuItem.setVisible(true);
                    } else {
                        addEnquiryMenuItem.setVisible(false);
                    }
                    searchLayout.setVisibility(View.GONE);
                    loadEnquiries("");
                    listLayout.setVisibility(View.VISIBLE);
                } else {
                    // Outside search mode, home goes up to the parent activity, while the hardware
                    // back button below always opens MainActivity.
                    NavUtils.navigateUpFromSameTask(this);
                }
            break;

            case R.id.menu_searchmember:
                // Entering search mode only rearranges the menu and layouts and sends no request;
                // requests start once text is typed into the search field.
                getSupportActionBar().setTitle("Search Enquiry");
                searchMenuItem.setVisible(false);
                cancelSearchMenuItem.setVisible(true);
                addEnquiryMenuItem.setVisible(false);
                searchLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);

                snackbar = Snackbar
                        .make(mainLayout, "Search Enquiry", Snackbar.LENGTH_SHORT);
                snackbar.show();
            break;

            case R.id.menu_cancleSearch:
                searchField.setText("");
                getSupportActionBar().setTitle("Manage Enquiry");
                searchMenuItem.setVisible(true);
                cancelSearchMenuItem.setVisible(false);
                    if (enquiryPermission != null && enquiryPermission.split(",")[1].trim().equalsIgnoreCase("1")){
                        addEnquiryMenuItem.setVisible(true);
                    } else {
                        addEnquiryMenuItem.setVisible(false);
                    }
                searchLayout.setVisibility(View.GONE);
                // Leaving search mode reloads the full list, because the last search replaced the
                // contents of the shared enquiries list.
                loadEnquiries("");
                listLayout.setVisibility(View.VISIBLE);
            break;

            case R.id.menu_addEnq:
                startActivity(new Intent(getBaseContext(), AddEnquiry.class));
            break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens the dashboard and finishes this screen, rather than returning to
        // whichever screen opened it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The filter picks the endpoint. "" lists all enquiries, "today" given as the screen's type lists today's follow-ups, and
     * anything else is sent as a search keyword. All three send muid and gym_id. The previous list
     * is discarded before the request.
     */
    private void loadEnquiries(String filter){
        // Both result layouts are hidden first, so while a request is pending only the progress
        // dialog shows; the listeners decide which layout returns.
        listLayout.setVisibility(View.GONE);
        emptySearchLayout.setVisibility(View.GONE);
        // A fresh list is created on each call, so the previous results are discarded and the
        // counts shown by the listeners refer to this request only.
        enquiries = new ArrayList<>();
        String url = null;
        Map<String, String> params = new HashMap<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                // The JSON keys map to ThreadRecord setters whose names do not match (for example,
                // "log_by" goes to setMessage and "package" to setFollowUpDate), so the adapter
                // must read each value through the setter shown here.
                for(int i =0; i < jsonArray.length();i++){
                    ThreadRecord threadRecord = new ThreadRecord();
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        threadRecord.setThreadId(obj.getString("id"));
                        threadRecord.setMessage(obj.getString("log_by"));
                        threadRecord.setSubject(obj.getString("enquiry_no"));
                        threadRecord.setSender(obj.getString("name"));
                        threadRecord.setUserName(obj.getString("number"));
                        threadRecord.setTitle(obj.getString("address"));
                        threadRecord.setImage(obj.getString("ientry"));
                        threadRecord.setStatus(obj.getString("iinq_type"));
                        threadRecord.setCreatedDate(obj.getString("icust_type"));
                        threadRecord.setFollowUpDate(obj.getString("package"));
                        threadRecord.setEmail(obj.getString("ifollowup") + " " + obj.getString("ifollowuptime"));
                        threadRecord.setMobile(obj.getString("date"));
                        threadRecord.setReply(obj.getString("last_inq_thread"));

                        // The dialog is dismissed and the list shown on each element, so any
                        // response with at least one element ends with both done.
                        progressDialog.dismiss();
                        listLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        listLayout.setVisibility(View.VISIBLE);
                    }
                    // The record is added even when parsing fails partway, keeping whichever
                    // fields were set before the exception.
                    enquiries.add(threadRecord);
                }
                // An empty array shows the no-results layout instead of an adapter, and the
                // previous adapter is not cleared from the RecyclerView.
                if (enquiries.size() != 0){
                    enquiryAdapter = new EnquiryAdapter(getBaseContext(), enquiries, filter, ManageEnquiry.this, activityResultDelegate);
                    enquiryList.setAdapter(enquiryAdapter);

                    // Only the unfiltered listing uses the "Total ... Enquiry" wording; every
                    // non-empty filter, keyword searches included, uses the follow-up wording with
                    // the same count.
                    if (filter.equalsIgnoreCase("")){
                        snackbar = Snackbar
                                .make(mainLayout, "Total: " + String.valueOf(enquiries.size()) + " Enquiry", Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();
                    } else {
                        snackbar = Snackbar
                                .make(mainLayout, "Today Total: " + String.valueOf(enquiries.size()) + " Follow Up", Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();
                    }

                } else {
                    progressDialog.dismiss();
                    listLayout.setVisibility(View.GONE);
                    emptySearchLayout.setVisibility(View.VISIBLE);
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                listLayout.setVisibility(View.GONE);
                // On a failed unfiltered load the enquiries list is still the new empty one, so
                // this snackbar reads "Total: 0 Enquiry"; filtered loads show the no-results
                // layout instead.
                if (filter.equalsIgnoreCase("")){
                    Snackbar
                            .make(mainLayout, "Total: " + String.valueOf(enquiries.size()) + " Enquiry", Snackbar.LENGTH_LONG)
                            .show();

                    emptySearchLayout.setVisibility(View.GONE);
                } else {
                    emptySearchLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // Comparing with enquiryType means a user who types "today" into search on the plain
        // listing still gets a keyword search, because enquiryType is "" there.
        if (filter.equalsIgnoreCase("")){
            url = "https://api.fitness-app.example/api_v1/view_enquiry.php";
            params.put("muid", managerId);
            params.put("gym_id", gymId);
        } else if (filter.equalsIgnoreCase("today") && filter.equals(enquiryType)){
            url = "https://api.fitness-app.example/api_v1/tfollow_up.php";
            params.put("muid", managerId);
            params.put("gym_id", gymId);
        } else {
            url = "https://api.fitness-app.example/api_v1/search_enquiry.php";
            params.put("keyword", filter);
            params.put("muid", managerId);
            params.put("gym_id", gymId);
        }

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(url, successListener, errorListener, params);
        // The activity's single request queue is used for each load.
        ScreenQueue.of(this).add(jsonArrayRequest);

    }

    private void deleteEnquiry(final String id){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        // Deletion is posted to the update endpoint, and the "delete" parameter carries the
        // enquiry id, while log_by carries the session's user id.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api.fitness-app.example/api_v1/" + "update_enquiry.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject object = responseParser.getJsonObject();

                        try {
                            // The server's "error" field is compared as the string "false"; on
                            // success the server's msg is toasted and the full unfiltered list is
                            // reloaded, whatever filter was showing before.
                            if (object.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                loadEnquiries("");
                            } else {
                                String errorMsg = object.getString("error_msg");
                                Snackbar snackbar = Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("delete", id);
                params.put("muid", managerId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };

        // The custom policy sets a 50000 ms timeout, and retry rethrows the error, so a failed or
        // timed-out delete goes straight to the error listener without being sent again.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(stringRequest);
    }

    @Override
    public void onItemAction(final String id, String name) {
        // Ask for confirmation before deleting the enquiry
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        alertDialogBuilder.setTitle(R.string.confirm);
        alertDialogBuilder.setMessage(getString(R.string.msg_dou_want_to_delete) +" '"+ name +"' ?");
        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The id captured from onItemAction is passed to deleteEnquiry only after "Yes";
                // the negative button closes the dialog and does nothing else.
                deleteEnquiry(id);
            }


        });
        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The dialog cannot be dismissed by touching outside it or pressing back, so the user must
        // choose one of the two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}
