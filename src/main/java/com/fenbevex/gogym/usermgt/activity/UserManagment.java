/*
 * Lists the users of the selected gym and lets a permitted manager add or delete them. onCreate
 * reads the session ids and the permission string from shared preferences. loadUsers then posts
 * the manager and gym ids, turns each JSON element into a UserData and builds a new UserAdapter. A
 * delete from a row comes back through onItemAction, which asks for confirmation. deleteUser then
 * posts the delete and, on success, loads the list again. Both requests go through ScreenQueue,
 * and each shows a ProgressDialog that its callbacks dismiss.
 */
package com.fenbevex.gogym.usermgt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.user.UserAdapter;
import com.fenbevex.gogym.user.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagment extends AppCompatActivity implements UserAdapter.UserActionListener {


    ProgressDialog progressDialog;

    LinearLayout mainLayout;
    RecyclerView userList;
    List<UserData> users;
    UserAdapter adapter;
    /**
     * Set in onCreate from the "appSession" and "selectedGym" preferences. loadUsers and
     * deleteUser send these values, so they must be set before either runs. userPermission stays
     * null unless the permission string has at least 15 "~" parts.
     */
    String managerUid, gymId, userId, userPermission;
    SwipeRefreshLayout swipeRefresh;
    String permissions;


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Posts the target id under "delete", together with the manager, logged-in user and gym ids,
     * to update_user.php.
     */
    private void deleteUser(final String user_id) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.deleting);
        progressDialog.show();
        String urlEndPoint = "update_user.php";
        String url = "https://www.fitness-app.example/api_v1/" + urlEndPoint;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        // ResponseParser turns the raw text into a JSONObject. A missing "error",
                        // "msg" or "error_msg" key makes getString throw JSONException, which ends
                        // in the generic message below.
                        JSONObject serverResponse = new ResponseParser(response).getJsonObject();
                        try {

                            // "error" is compared as the string "false". On success the whole list
                            // is reloaded, rather than one row removed, so the screen shows what
                            // the server returns.
                            if (serverResponse.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), serverResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                loadUsers();
                            } else {
                                String error_msg = serverResponse.getString("error_msg");
                                Snackbar.make(mainLayout, error_msg, Snackbar.LENGTH_LONG)
                                        .show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG)
                                    .show();

                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure closes the dialog and shows a message.
                        progressDialog.dismiss();
                        Snackbar.make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG)
                                .show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("delete", user_id);
                params.put("muid", managerUid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }
        };

        // Each attempt may take 50000 ms, and retry rethrows the error. A timeout or failure
        // therefore goes straight to the error listener with no second attempt.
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

    /**
     * Called by the swipe-to-refresh handler; it does exactly what loadUsers does.
     */
    private void reloadUsers() {
        loadUsers();
    }

    private void loadUsers() {
        // Each load creates a new dialog and stores it in the shared field, so the callbacks
        // dismiss whichever dialog was created last.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        userList.setVisibility(View.GONE);
        // A fresh list replaces the previous rows before the request is sent. The adapter is only
        // created in the response callback.
        users = new ArrayList<>();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("muid", managerUid);
        postParam.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest
                (
                        "https://www.fitness-app.example/api_v1/view_user.php",
                        new Response.Listener<JSONArray>() {

                            @Override
                            public void onResponse(JSONArray response) {

                                userList.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();

                                for (int i = 0; i < response.length(); i++) {
                                    UserData api = new UserData();
                                    try {
                                        JSONObject json = response.getJSONObject(i);

                                        api.setId(json.getString("id"));
                                        api.setName(json.getString("name"));
                                        api.setMobile(json.getString("phone_no"));
                                        api.setType(json.getString("account_type"));
                                        // req_otp is optional and defaults to "0". The other keys
                                        // are read with getString, so a missing key throws.
                                        if (json.has("req_otp")) {
                                            api.setReqOtp(json.getString("req_otp"));
                                        } else
                                            api.setReqOtp("0");

                                        api.setEmail(json.getString("email"));

                                        // Example: "a,1,1,1,1" has no "exercise", so it is stored
                                        // as "a,1,1,1,1~exercise,1,1,1,1". A string that already
                                        // contains "exercise" is kept as it is.
                                        if (json.getString("new_permission").contains("exercise")) {
                                            api.setPermissions(json.getString("new_permission"));
                                        } else {
                                            api.setPermissions(json.getString("new_permission") + "~exercise,1,1,1,1");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The add sits outside the try, so an element that fails to
                                    // parse still adds a UserData holding only the fields set
                                    // before the failure.
                                    UserManagment.this.users.add(api);
                                }

                                // A new adapter is set on every load, with this activity as its
                                // action listener, so row actions reach onItemAction.
                                UserManagment.this.adapter = new UserAdapter(getBaseContext(), users, UserManagment.this, "user");
                                userList.setAdapter(adapter);
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Any error, including a network failure, is reported as "No User
                                // Found" and leaves the list hidden.
                                progressDialog.dismiss();
                                userList.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "No User Found", Toast.LENGTH_LONG).show();
                            }
                        },
                        postParam
                );
        //Creating request queue
        ScreenQueue.of(this).add(jsonArrayRequest);
    }


    /**
     * UserAdapter calls this with a user's id and name. The user is deleted only after the Delete
     * button is tapped, in a dialog that cannot be dismissed any other way.
     */
    @Override
    public void onItemAction(final String id, final String name) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(R.string.confirm);
        builder.setMessage(getString(R.string.msg_dou_want_to_delete) + " '" + name + "' ?");

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteUser(id);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Closes the screen directly, and onSupportNavigateUp also routes through here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_user_managment);

        getSupportActionBar().setTitle(R.string.hdr_manage_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mainLayout = findViewById(R.id.mainll);

        SharedPreferences appPref = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = appPref.getString("uid", "");
        managerUid = appPref.getString("muid", "");
        permissions = appPref.getString("permission", "");
        appPref.getString("gym_id", "");
        String type = appPref.getString("account_type", "");
        // Every account type except "admin" gets FLAG_SECURE, which blocks screenshots and display
        // on non-secure screens for this window.
        if (!type.equals("admin"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Example: if the string has 15 or more "~" parts, the fourth part (index 3) becomes
        // userPermission. Fewer parts leave it null, which hides the add-user menu.
        String[] permissionSplit = permissions.split("~");
        if (permissionSplit.length >= 15) {
            userPermission = permissionSplit[3];
        }

        SharedPreferences sharedPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        sharedPreferences.getString("gymName", "");
        // gymId must be read before loadUsers below, because loadUsers sends it with the request.
        gymId = sharedPreferences.getString("gymId", "");

        userList = findViewById(R.id.rv_manageUser);
        userList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        // The layout manager is attached before loadUsers, so the adapter set in the response can
        // lay out its rows.
        userList.setLayoutManager(layoutManager);
        loadUsers();

        swipeRefresh = findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUsers();
                // The refresh spinner stops at once, and the reload shows its progress through its
                // ProgressDialog instead.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater men = getMenuInflater();
        // userPermission is split on ",", and index 1 equal to "1" shows the add-user menu.
        // Example: "x,1,0,0" shows it, and "x,0,1,1" does not.
        if (userPermission != null && userPermission.split(",")[1].trim().equalsIgnoreCase("1")) {
            men.inflate(R.menu.menu_add_user, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.menu_adduser:
                startActivity(new Intent(getBaseContext(), AddUser.class));
                // Finishing keeps this screen off the back stack, so going back from AddUser does
                // not return here.
                finish();
                break;
        }
        return true;
    }
}
