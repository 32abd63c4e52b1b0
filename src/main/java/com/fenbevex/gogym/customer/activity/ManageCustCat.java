/*
 * Lists the customer categories of the selected gym and lets the user delete one or go to the add
 * form. onCreate reads the session and gym ids and takes the add right from the stored permission
 * string, then loadCustCats fetches the list and binds a new adapter. The adapter calls back into
 * confirmDelete through its listener interface. Confirming a delete posts to the update endpoint
 * with a "delete" key, and a successful delete reloads the whole list from the server. The add
 * menu item opens AddCustCat after a one-second wait and finishes this screen, and AddCustCat
 * starts a fresh list screen when a save succeeds.
 */
package com.fenbevex.gogym.customer.activity;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.fenbevex.gogym.category.custcat.CustCatAdapter;
import com.fenbevex.gogym.category.custcat.CustCatModel;
import com.fenbevex.gogym.helper.ActivityHelper;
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

public class ManageCustCat extends AppCompatActivity implements CustCatAdapter.CatAdapterListener {



    /**
     * Replaced with a new list on every load, so old rows are never merged with new ones.
     */
    List<CustCatModel> custCatList;

    RecyclerView recyclerView;
    CustCatAdapter adapter;
    ProgressDialog progressDialog;

    String uid;
    String muid;
    String gymId;
    LinearLayout mainLayout;

    String permission;
    /**
     * Stays null unless the permission string has at least 15 "~"-separated fields.
     * onCreateOptionsMenu treats null as no add right.
     */
    String menuRights;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void confirmDelete(final String custCatId, String custCatName) {

        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.msg_dou_want_to_delete) + " " + custCatName + " ?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteCustCat(custCatId);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setCancelable(false).show();


    }

    /**
     * Uses the same endpoint as editing but sends "delete" with the id in place of "edit" and
     * sends no category name.
     */
    private void deleteCustCat(final String custCatId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();

        String url = "https://www.fitclub.example/api_v1/" + "update_cust_cat.php";
        url = url.replaceAll(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                JSONObject jsonResponse = new ResponseParser(response).getJsonObject();

                try {
                    String isError = jsonResponse.getString("error");
                    if (isError.equals("false")) {
                        String msg = jsonResponse.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                        // The list is reloaded from the server instead of removing one row
                        // locally, so the rows and the total count match the server after the
                        // delete.
                        loadCustCats();
                    } else {
                        String msg = jsonResponse.getString("msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar.make(mainLayout, "Unable to delete. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("delete", custCatId);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);

                return params;
            }
        };
        // Uses the same single-attempt, 50000 ms policy as the save on the add form.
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
     * Makes the list visible again, because an earlier failed load hides it. Each call builds a
     * new list and a new adapter.
     */
    private void loadCustCats() {
        recyclerView.setVisibility(View.VISIBLE);
        custCatList = new ArrayList<CustCatModel>();
        String server_url = "https://www.fitclub.example/api_v1/view_custype.php";

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonObjectRequest = new JsonArrayParamsRequest(server_url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
               progressDialog.dismiss();
                // Every array element becomes a row. If a field is missing, the JSONException is
                // printed and the partly filled model is still added, so the row count always
                // equals the array length. For example, three elements where one lacks "cust_cat"
                // give three rows, and that one row has only an id.
                for (int i = 0; i < array.length(); i++) {

                    CustCatModel custCatModel = new CustCatModel();
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = array.getJSONObject(i);
                        custCatModel.setId(jsonObject.getString("id"));
                        custCatModel.setCustCat(jsonObject.getString("cust_cat"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    custCatList.add(custCatModel);
                }

                adapter = new CustCatAdapter(ManageCustCat.this, custCatList, ManageCustCat.this);
                recyclerView.setAdapter(adapter);

                // For example, two returned elements show "Total: 2 Category".
                Snackbar.make(mainLayout,"Total: "+String.valueOf(custCatList.size())+" Category",Snackbar.LENGTH_LONG).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any error delivered to this listener hides the list and is reported as no data
                // found.
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.toast_nodatafound, Toast.LENGTH_LONG).show();
            }
        }, params);

        ScreenQueue.of(this).add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_manage_cust_cat);
        getSupportActionBar().setTitle(R.string.hdr_manage_cus_cat);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// Back Button.
        getSupportActionBar().setDisplayShowHomeEnabled(true);// App Icon
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        permission = preferences.getString("permission", "");

        // Keeps field index 12 only when there are at least 15 fields, and adds a trailing space
        // to it. onCreateOptionsMenu trims each part before comparing, so the space has no effect
        // there.
        String menuVals[] = permission.split("~");

        if(menuVals.length >= 15) {
            menuRights = menuVals[12] + " ";
        }

        SharedPreferences gymPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gymPreferences.getString("gymId", "");
        mainLayout = findViewById(R.id.mainll);
        recyclerView = findViewById(R.id.rv_custcat);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Runs the first load. Deletes call loadCustCats again, and the add form reloads the list
        // by starting a new instance of this screen.
        loadCustCats();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Returning true still shows the menu, but with no add item.
        if (menuRights == null) {
            return true;
        }

        String[] menuRightsVal = menuRights.split(",");
        // Reads the second comma-separated part. For example, menuRights "1,1,0 " splits into "1",
        // "1" and "0 ", and the second part equals "1", so the add item is shown.
        if (menuRightsVal[1].trim().equalsIgnoreCase("1")) {
            menuInflater.inflate(R.menu.menu_add_item, menu);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.menu_addItem) {
            // The dialog is shown for 1000 ms before AddCustCat starts. The Handler posts to the
            // thread that created it, here the main thread.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Intent intent = new Intent(getBaseContext(), AddCustCat.class);
                    startActivity(intent);
                    // Finishing here is safe because AddCustCat starts a new list screen after a
                    // successful save.
                    finish();
                }
            }, 1000);
        }

        // Returns true for every item, including ones not handled above.
        return true;

    }
}
