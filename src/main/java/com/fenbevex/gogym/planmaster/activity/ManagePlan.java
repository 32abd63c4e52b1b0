/*
 * Lists a gym's plans and lets the user delete one or open the add-plan form. onCreate reads
 * session ids and the permission string, secures the window for non-admin accounts, sets up the
 * RecyclerView and calls loadPlans. loadPlans fetches view_plan.php and builds a new
 * PlanListAdapter. The adapter reports a chosen plan through onPlanSelected, which asks for
 * confirmation before deletePlan. A successful delete calls loadPlans again, so the list matches
 * the server. The add menu item appears only when the permission check passes, and it opens
 * AddPlan after a one-second delay.
 */
package com.fenbevex.gogym.planmaster.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.SessionHelper;
import com.fenbevex.gogym.plan.PlanItem;
import com.fenbevex.gogym.plan.PlanListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagePlan extends AppCompatActivity implements PlanListAdapter.PlanSelectListener {
    /**
     * Replaced by a new list on every load rather than cleared.
     */
    List<PlanItem> plans;
    RecyclerView planList;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    /**
     * permission is a "~"-separated string. menuPermission is its fifth segment, and it stays null
     * when there are fewer than 15 segments.
     */
    String logBy, muid, gymId, permission, menuPermission;


    /**
     * Posts the plan id under "delete", with the session ids, to update_plan.php, the same
     * endpoint AddPlan uses for edits.
     */
    private void deletePlan(final String planId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();
        String url = "https://www.fitness-api.example/api_v1/" + "update_plan.php";
        url = url.replaceAll(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jObj = new ResponseParser(response).getJsonObject();

                try {
                    // The same success test as AddPlan.updatePlan: the flag is true when "error"
                    // equals "false", and then "msg" is shown. Otherwise "error_msg" is shown.
                    boolean error = jObj.getString("error").equals("false");
                    if (error) {
                        Toast.makeText(getBaseContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        // Reloads the whole list instead of removing the row locally.
                        loadPlans();

                    } else {
                        String msg = jObj.getString("error_msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar.make(mainLayout, "Plan not deleted. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("delete", planId);

                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return params;
            }

        };
        // One attempt with a 50000 ms timeout; retry rethrows, so the error listener runs on the
        // first failure.
        request.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_plan);

        getSupportActionBar().setTitle(R.string.hdr_manage_plan);
        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        permission = preferences.getString("permission", "");

        // FLAG_SECURE blocks screenshots and screen recording of this screen. It applies to every
        // account type except exactly "admin", including a missing one.
        if(!preferences.getString("account_type","").equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        String perm[] = permission.split("~");
        // For example, "a~b~c~d~0100~" followed by ten more segments gives menuPermission "0100",
        // and its "1" at index 1 shows the add item.
        if (perm.length >= 15) {
            menuPermission = perm[4];
        }

        SharedPreferences sp = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = sp.getString("gymId", "");

        //getPlanList
        planList = (RecyclerView) findViewById(R.id.rv_managePlan);
        planList.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        planList.setLayoutManager(llm);

        //load data
        loadPlans();


    }


    private void loadPlans() {
        planList.setVisibility(View.VISIBLE);
        // A fresh list is filled by the response, so a failed load leaves the old adapter and its
        // list untouched.
        plans = new ArrayList<PlanItem>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsArrRequest = new JsonArrayParamsRequest("https://www.fitness-api.example/api_v1/" + "view_plan.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                PlanItem plan;
                progressDialog.dismiss();
                // Each array element becomes a PlanItem. If a key is missing, the JSONException
                // stops filling that item, but it is still added with the fields set so far. For
                // example, a missing "pt_duo" leaves note, description and amount unset.
                for (int i = 0; i < response.length(); i++) {

                    plan = new PlanItem();
                    try {
                        JSONObject jo = response.getJSONObject(i);
                        plan.setId(jo.getString("id"));
                        plan.setName(jo.getString("plan_name"));
                        plan.setType(jo.getString("type"));
                        plan.setDuration(jo.getString("duo"));
                        plan.setNote(jo.getString("pt_duo"));
                        plan.setDescription(jo.getString("description"));
                        plan.setAmount(jo.getString("price"));
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();

                    }
                    plans.add(plan);
                }

                // A new adapter is built on each load, with this activity as its select listener
                // and mode "plan".
                planAdapter = new PlanListAdapter(getBaseContext(), plans, ManagePlan.this, "plan");
                planList.setAdapter(planAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The list is hidden on error, and the next loadPlans makes it visible again.
                planList.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_nodatafound),
                        Toast.LENGTH_LONG).show();
            }
        }, params);

        // Adding request to queue
        ScreenQueue.of(this).add(jsArrRequest);
    }

    PlanListAdapter planAdapter;

    @Override
    public void onPlanSelected(final String planId, final String planName) {
        // Not cancelable, so only Yes or No closes it, and only Yes deletes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.confirm));
        // The message names the plan in quotes, such as "... 'Monthly' ?".
        builder.setMessage(getString(R.string.msg_dou_want_to_delete) + " '" + planName + "' ?");
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deletePlan(planId);
            }

        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // A value of "1" at index 1 of menuPermission shows the add item. Without it, or without
        // menuPermission, no item is shown.
        // Inflate the menu; this adds items to the action bar if it is present.
        if (SessionHelper.granted(menuPermission, 1)) {
            // Returning true below shows the menu even when nothing was inflated.
            menuInflater.inflate(R.menu.menu_add_item, menu);
        }
        return true;
    }


    public void onBackPressed() {
        Intent main = new Intent(ManagePlan.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this screen, unlike Back, which always
                // opens MainActivity.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.menu_addItem:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Intent main = new Intent(getBaseContext(), AddPlan.class);
                        startActivity(main);
                    }
                }, 1000);

                return true;
            default:
                // Every other item is reported as handled, with no action.
                return true;
        }

    }
}
