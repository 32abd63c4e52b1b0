/*
 * Shows the selected gym's diet plans in a list, lets the user delete one after a confirm dialog,
 * and opens the add-diet screen from the menu. onCreate reads the user and gym ids from shared
 * preferences and then calls loadDiets, which posts them to the list endpoint and rebuilds the
 * adapter from the returned JSON array. Tapping a row calls onDietSelected, whose Yes button runs
 * deleteDiet, and a successful delete calls loadDiets again so the list is refetched. Both
 * requests go through ScreenQueue and share the progressDialog field, which each call replaces
 * with a new dialog.
 */
package com.fenbevex.gogym.dietmgt.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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
import com.fenbevex.gogym.diet.DietListAdapter;
import com.fenbevex.gogym.diet.MeasurementEntry;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageDiet extends AppCompatActivity implements DietListAdapter.OnDietClickListener {

    /**
     * Replaced on every load, delete and add-item click; each callback dismisses whatever dialog
     * the field holds when it runs.
     */
    ProgressDialog progressDialog;
    RecyclerView dietList;
    /**
     * Rebuilt from scratch by each loadDiets call, with one entry per element of the server's
     * array.
     */
    List<MeasurementEntry> diets;
    DietListAdapter dietAdapter;
    /**
     * permission is the raw '~'-separated session string; menuPermission is its fourteenth piece
     * and stays null unless the string has at least 15 pieces.
     */
    String permission, menuPermission;

    /**
     * Read once in onCreate; a missing preference becomes an empty string, which is still sent as
     * a request parameter.
     */
    String muid, uid, gymId;
    /**
     * Anchor view for the Snackbar shown when the server reports a delete error.
     */
    LinearLayout containerLayout;


    /**
     * Posts a form-encoded delete for one diet id, together with the member, logged-in user and
     * gym ids, to the update endpoint. The server's JSON reply decides the outcome: error equal to
     * "false" shows its msg and reloads the list, anything else shows error_msg in a Snackbar, and
     * a network failure shows a fixed toast.
     */
    private void deleteDiet(final String dietId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();
        String URL = "https://www.fitness-app.example/api_v1/" + "update_diet.php";
        // Spaces in the URL are percent-encoded before the request is built.
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, URL.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        ResponseParser jParser = new ResponseParser(response);
                        JSONObject rObj = jParser.getJsonObject();

                        try {
                            // The error flag is compared as text, so only the exact string "false"
                            // counts as success.
                            if (rObj.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), rObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Refetches the whole list so the deleted row disappears.
                                loadDiets();

                            } else {
                                String msgstr = rObj.getString("error_msg");
                                Snackbar.make(containerLayout, msgstr, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // A reply missing error, msg or error_msg lands here and is only
                            // logged.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getBaseContext(), "Unable to delete diet", Toast.LENGTH_LONG).show();
            }
        })

        {
            //adding parameters to send
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("delete", dietId);
                parms.put("muid", muid);
                parms.put("log_by", uid);
                parms.put("gym_id", gymId);
                return parms;
            }
        };

        // Each attempt may wait 50000 ms (50 s); retry rethrows the error, so Volley reports
        // failure after the first attempt instead of resending the delete.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(this).add(jsonObjReq);
    }


    /**
     * Fetches all diets for the member and gym and replaces both the list contents and the
     * adapter. The list is made visible first because a previous failed load may have hidden it.
     */
    private void loadDiets() {
        dietList.setVisibility(View.VISIBLE);
        diets = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        String REQUEST_URL = "https://www.fitness-app.example/api_v1/view_diet.php";

        // making Request
        final Map<String, String> parms = new HashMap<>();
        parms.put("muid", muid);
        parms.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArray = new JsonArrayParamsRequest(REQUEST_URL, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                MeasurementEntry dietObj;
                // Each element becomes one MeasurementEntry. The diet has six meal slots; for slot
                // n the code stores the slot number n as text, the formatted time, the quantity
                // and the food in four setters following the fixed pairing below, and two further
                // setters take comments and prescribed. This pairing is the only record of which
                // setter holds which diet value.
                for (int i = 0; i < response.length(); i++) {
                    dietObj = new MeasurementEntry();
                    try {
                        JSONObject o = response.getJSONObject(i);
                        dietObj.setMemberId(o.getString("id"));
                        dietObj.setHip(o.getString("diet_name"));
                        dietObj.setCalves("1");
                        // The first slot's keys carry no suffix; slots two to six use time2 to
                        // time6, qty2 to qty6 and food2 to food6.
                        dietObj.setLArm(formatTime(o.getString("time")));
                        dietObj.setShoulder(o.getString("qty"));
                        dietObj.setLNavelPoint(o.getString("food"));

                        dietObj.setLCalves("2");
                        dietObj.setName(formatTime(o.getString("time2")));
                        dietObj.setThighL(o.getString("qty2"));
                        dietObj.setDate(o.getString("food2"));

                        dietObj.setRCalves("3");
                        dietObj.setRArm(formatTime(o.getString("time3")));
                        dietObj.setThighR(o.getString("qty3"));
                        dietObj.setLogBy(o.getString("food3"));

                        dietObj.setChest("4");
                        dietObj.setExpiryDate(formatTime(o.getString("time4")));
                        dietObj.setWaist(o.getString("qty4"));
                        dietObj.setFood4(o.getString("food4"));

                        dietObj.setFat("5");
                        dietObj.setThighs(formatTime(o.getString("time5")));
                        dietObj.setWeight(o.getString("qty5"));
                        dietObj.setNavelPoint(o.getString("food5"));

                        dietObj.setForearm("6");
                        dietObj.setProgramName(formatTime(o.getString("time6")));
                        dietObj.setGymId(o.getString("qty6"));
                        dietObj.setNeck(o.getString("food6"));

                        dietObj.setEditId(o.getString("comments"));
                        dietObj.setLean(o.getString("prescribed"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added outside the try, so an entry whose parsing stopped at a missing key
                    // still appears as a row with the fields set before the failure.
                    diets.add(dietObj);

                }
                // A new adapter is created for every load; this activity is passed as its click
                // listener, which is how onDietSelected gets called.
                dietAdapter = new DietListAdapter(ManageDiet.this, diets, ManageDiet.this);
                dietList.setAdapter(dietAdapter);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // Any request or parse error hides the list and shows the no-data toast.
                dietList.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_nodatafound), Toast.LENGTH_LONG).show();
            }
        }, parms);

        // Adding request to request queue
        ScreenQueue.of(this).add(jsonArray);
    }


    @Override
    public void onDietSelected(final String dietId, String dietName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Confirm?");

        builder.setMessage(getString(R.string.msg_dou_want_to_delete) + " '" + dietName + "' ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteDiet(dietId);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Converts a 24-hour "HH:mm" time to 12-hour "h:mm a", e.g. "14:05" becomes "2:05 PM" and
     * "09:30" becomes "9:30 AM", with the AM/PM text following the default locale. Text that does
     * not parse is logged and yields an empty string, so a bad time shows as blank instead of
     * failing the row.
     */
    public String formatTime(String time) {
        //current format HH:mm
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat destSDF = new SimpleDateFormat("h:mm a");
        String reqTime = "";
        try {
            reqTime = destSDF.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return reqTime;
    }


    /**
     * Back always starts MainActivity and closes this screen, instead of returning to whatever
     * screen was below it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        ActivityHelper.applyTheme(ManageDiet.this, "");

        setContentView(R.layout.a_manage_diet);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.hdr_manage_diet));

        containerLayout = (LinearLayout) findViewById(R.id.mainll);
        dietList = (RecyclerView) findViewById(R.id.rv_manadeDiet);
        //GET DATA FROM SHARED PREFERENCE AND PASS IT

        SharedPreferences pref = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = pref.getString("uid", "");
        muid = pref.getString("muid", "");

        permission = pref.getString("permission", "");
        // Example: a permission string with 15 '~'-separated pieces gives menuPermission =
        // perm[13]; with 14 or fewer, menuPermission stays null and the add menu is never
        // inflated.
        String[] perm = permission.split("~");
        if (perm.length >= 15) {
            menuPermission = perm[13];
        }

        // The gym id comes from a separate preferences file from the session ids.
        pref = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = pref.getString("gymId", "");

        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        dietList.setLayoutManager(llm);

        // The first load runs only after the RecyclerView has its layout manager.
        loadDiets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // menuPermission is split on commas and its second value decides the add button, e.g.
        // "1,1,0" shows it and "1,0,0" does not.
        if (menuPermission != null && menuPermission.split(",")[1].trim().equalsIgnoreCase("1"))
            menuInflater.inflate(R.menu.menu_add_item, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow navigates to this activity's declared parent, unlike the back
                // button, which always opens MainActivity.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            }

            case R.id.menu_addItem:
                //handling 'add new item' menu item click
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                // The add screen opens after a fixed 1000 ms delay behind a progress dialog; the
                // no-argument Handler posts to the looper of the thread creating it, here the main
                // thread.
                Handler h = new Handler();
                Runnable mRunnable = new Runnable()
                {
                    public void run()
                    {
                        progressDialog.dismiss();
                        Intent i = new Intent(getBaseContext(), AddDiet.class);
                        startActivity(i);
                    }
                };
                h.postDelayed(mRunnable, 1000);
                return true;

            default:
                break;
        }
        // Every item, handled or not, returns true, so the event is treated as consumed here.
        return true;
    }

}
