/*
 * Lists the organizations of the signed-in user, fetched from view_org.php with the session's
 * muid, and lets the user delete one or move on to AddGymNew to add one. onCreate reads session
 * values from shared preferences and calls loadGyms, which builds a new gymList and a new adapter
 * for each response. A delete requested by GymAdapter goes through a confirm dialog to deleteGym,
 * which posts to edit_org.php and reloads the list on success. The add menu item checks gymList's
 * size against maxOrgs, a limit read from preferences that defaults to 3.
 */
package com.fenbevex.gogym.gym.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.bean.GymAdapter;
import com.fenbevex.gogym.bean.StringBean;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageGym extends AppCompatActivity
        implements GymAdapter.OnGymDeleteListener {

    RecyclerView recyclerView;
    List<StringBean> gymList;
    GymAdapter adapter;
    /**
     * Session identifier sent with every load and delete request.
     */
    String muid;
    /**
     * Shared by loading, deleting and the add-menu delay; each of them replaces it with a new
     * dialog before showing it.
     */
    ProgressDialog progressDialog;
    LinearLayout addGymLayout;
    TextView addGymText;

    /**
     * Kept as a string and parsed with Integer.parseInt when the add menu item is used, so it must
     * hold a number.
     */
    String maxOrgs = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_gym);
        getSupportActionBar().setTitle(R.string.hdr_manage_gym);

        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "appSession", Context.MODE_PRIVATE);

        String uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        String permission = sharedPreferences.getString("permission", "");
        // Read from a separate preferences file, appReferData, not from the session.
        maxOrgs = getSharedPreferences("appReferData", Context.MODE_PRIVATE).getString("maxorg", "");

        String accountType = sharedPreferences.getString("account_type", "");
        // FLAG_SECURE blocks screenshots and screen recording of this window for every account
        // type except admin.
        if (!accountType.equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // With no stored limit the add check uses 3.
        if (maxOrgs.equals("")) {
            maxOrgs = "3";
        }

        SharedPreferences selectedGym = this.getSharedPreferences(
                "selectedGym", Context.MODE_PRIVATE);

        String eventIdS = selectedGym.getString("gymId", "");
        addGymLayout = (LinearLayout) findViewById(R.id.lladdgym);
        // Kept hidden; loadGyms and its error handler also set it to GONE.
        addGymLayout.setVisibility(View.GONE);
        addGymText = (TextView) findViewById(R.id.tv_addGym);

        recyclerView = (RecyclerView) findViewById(R.id.rv_manageGymRv);

        // Nested scrolling is turned off so the list does not hand its scroll to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);

        //using a straight-line layout manager for our recycler view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);


        // The list must load in onCreate because the add menu item reads gymList.size().
        loadGyms();

        // Opens AddGymNew directly, without the limit check that the menu item applies.
        addGymText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ManageGym.this, AddGymNew.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation returns to this activity's parent from the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.menu_addItem:

                 // The dialog stays up for a fixed one-second delay before the limit is checked.
                 progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Example: with maxOrgs "3", AddGymNew opens while gymList holds up to 3
                        // entries, and the limit dialog shows once it holds 4.
                        if (Integer.parseInt(maxOrgs) >= gymList.size()) {
                            Intent intent = new Intent(getBaseContext(), AddGymNew.class);
                            startActivity(intent);
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(ManageGym.this, R.style.MyDialogTheme);
                            builder.setTitle("Message");
                            builder.setMessage
                                    ("A user can create maximum of " + maxOrgs + " organizations and you have reached the limit," +
                                            " if you want to manage more than this you may contact us. Thank You");
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                }, 1000);

        }
        // Returns true for every item, so none falls through to the superclass handler.
        return true;
    }

    @Override
    public void onGymDelete(final String gymId, String name, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(getString(R.string.msg_dou_want_to_delete) + " '" + name + "' ?");
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        deleteGym(gymId, position);
                    }
                });
        // No only closes the dialog; setCancelable(false) means the user must choose one of the
        // two buttons.
        builder.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds a fresh gymList and adapter from the server's JSON array; the list is replaced as a
     * whole, not updated in place.
     */
    private void loadGyms() {

        addGymLayout.setVisibility(View.GONE);
        gymList = new ArrayList<>();
        progressDialog = new ProgressDialog(ManageGym.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        String url = "https://www.backend-service.example/api_v1/view_org.php";

        // prepare the Request
        Map<String, String> params = new HashMap<String, String>();
        // The server is asked for the organizations of this muid only.
        params.put("muid", muid);
        JsonArrayParamsRequest getRequest = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // Each element becomes one StringBean, with JSON keys mapped to the bean's
                // lettered setters.
                for (int i = 0; i < response.length(); i++) {
                    StringBean gym = new StringBean();
                    JSONObject item;
                    try {
                        item = response.getJSONObject(i);
                        // Keeps only the text before the first space, so a date-time value such as
                        // "day time" becomes "day"; an empty date leaves the field unset.
                        if (!item.getString("date").equals("")) {
                            gym.setValueS(item.getString("date").split(" ")[0]);
                        }

                        // split on an empty string returns one empty element, so an empty
                        // expiry_date is stored as "" without an exception.
                        gym.setValueT(item.getString("expiry_date").split(" ")[0]);
                        // Capitalises the first letter, for example "gold" becomes "Gold"; an
                        // empty value skips substring, which would otherwise throw.
                        if (!item.getString("sub_pro_id").equals("")) {
                            gym.setValueU(
                                    item.getString("sub_pro_id").substring(0, 1).toUpperCase() +
                                            item.getString("sub_pro_id").substring(1));
                        } else {
                            gym.setValueU(item.getString("sub_pro_id"));
                        }
                        // app_id is the only optional key, defaulting to ""; every key read with
                        // getString below must be present.
                        if (item.has("app_id")) {
                            gym.setValueX(item.getString("app_id"));
                        } else {
                            gym.setValueX("");
                        }

                        gym.setValueP(item.getString("id"));
                        gym.setIgnoredValue(item.getString("muid"));
                        gym.setValueW(item.getString("name"));
                        gym.setValueV(item.getString("logo"));
                        gym.setValueY(item.getString("address"));
                        gym.setValueZ(item.getString("address2"));
                        gym.setValueA(item.getString("city"));
                        gym.setValueB(item.getString("state"));
                        gym.setValueD(item.getString("email"));
                        gym.setValueE(item.getString("phone"));
                        gym.setValueF(item.getString("country"));
                        gym.setValueG(item.getString("currency"));
                        gym.setValueH(item.getString("website"));
                        gym.setValueI(item.getString("gst_no"));
                        gym.setValueJ(item.getString("owner_contact"));
                        gym.setValueK(item.getString("auto_msg"));
                        gym.setValueC(item.getString("status"));
                        gym.setValueL(item.getString("notes"));/////notes
                        gym.setValueM(item.getString("batch_change"));


                    } catch (JSONException e) {
                        // A missing key stops filling this bean, but it is still added below with
                        // the fields set so far.
                        e.printStackTrace();
                    }
                    gymList.add(gym);
                }


                // A new adapter is attached on each load, so a reload after a delete redraws the
                // whole list.
                adapter = new GymAdapter(ManageGym.this, gymList, ManageGym.this);
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure both the list and the add layout are hidden and gymList stays empty.
                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Something went wrong! Try Again", Toast.LENGTH_LONG).show();
                addGymLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }, params);

        // Sent through ScreenQueue for this activity, and the response handlers run later.
        ScreenQueue.of(this).add(getRequest);

    }

    /**
     * Posts a delete for the given organization id and reloads the list only when the server
     * reports success.
     */
    private void deleteGym(final String eventID, final int position) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.deleting);
        progressDialog.show();

        String url = "https://www.backend-service.example/api_v1/" + "edit_org.php";
        // Replaces any space in the URL with %20.
        url = url.replaceAll(" ", "%20");

        // method 1 is a POST request
        Request<String> jsonObjectRequest
                = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                // The reply is wrapped in ResponseParser and its JSON object is read for the error
                // and msg fields.
                ResponseParser rp = new ResponseParser(response);
                JSONObject parserErrorResponse = rp.getJsonObject();

                try {
                    // The server signals success with the string "false" in error; either way its
                    // msg is shown to the user.
                    if (parserErrorResponse.getString("error").equals("false")) {

                        Toast.makeText(getBaseContext(), parserErrorResponse.getString("msg"), Toast.LENGTH_SHORT).show();

                        // Reloading fetches the list again instead of removing the row at
                        // position.
                        loadGyms();
                    } else {
                        String msg = parserErrorResponse.getString("msg");
                        Toast.makeText(ManageGym.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply missing error or msg produces no message, only a logged stack trace.
                    progressDialog.dismiss();

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong! Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("type", "delete");
                params.put("id", eventID);
                params.put("muid", muid);

                return params;
            }

        };

        // The request waits up to 50000 milliseconds, and retry rethrows at once, so a timeout or
        // failure goes straight to the error listener with no second attempt.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(this).add(jsonObjectRequest);
    }
}
