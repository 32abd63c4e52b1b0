/*
 * Lists the enquiry types of the selected gym and lets the user delete one or open the add screen.
 * onCreate reads the session and gym preferences, derives the menu permission, sets up a vertical
 * RecyclerView and calls loadEnquiryTypes, which fetches the list and hands it to
 * EnquiryTypeAdapter. The adapter calls back onDeleteClick, which asks for confirmation and then
 * posts a delete request. A successful delete reloads the whole list. The add menu item appears
 * only when the permission string grants it, and the back key always goes to MainActivity.
 */
package com.fenbevex.gogym.enquirytype.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.enquirytype.adapter.EnquiryType;
import com.fenbevex.gogym.enquirytype.adapter.EnquiryTypeAdapter;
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

public class ManageEnquiryType extends AppCompatActivity implements EnquiryTypeAdapter.OnEnquiryTypeDeleteListener {
    RecyclerView enquiryTypeList;
    com.fenbevex.gogym.enquirytype.adapter.EnquiryTypeAdapter adapter;
    List<EnquiryType> enquiryTypes;
    ProgressDialog progressDialog;
    String managerUid, loggedByUid, gymId,permission;
    LinearLayout mainLayout;
    /**
     * Holds the thirteenth "~" field plus a trailing space. It stays null when the permission
     * string has fewer than 15 fields, and then onCreateOptionsMenu adds no menu.
     */
    String menuPermission;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_enquirytype);
        getSupportActionBar().setTitle(R.string.hdr_manage_enquiry_type);
        //Get login info
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        loggedByUid = sharedPreferences.getString("uid", "");//get id from session
        managerUid = sharedPreferences.getString("muid", "");//get id from session
        permission = sharedPreferences.getString("permission", "");

        String permissionArray[] = permission.split("~");//split string array based on "~" separator
        // For example, a permission string with 15 "~"-separated fields whose field at index 12 is
        // "1,1,0" gives menuPermission "1,1,0 ". A string with 14 fields skips this step.
        if(permissionArray.length>=15) {
            // The appended space makes split keep a final empty field; onCreateOptionsMenu trims
            // each flag before comparing, so "1,1" becomes "1,1 " and its flag "1 " still matches.
            menuPermission = permissionArray[12] + " ";
        }
        final SharedPreferences selectedGymShareprefernece = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId=selectedGymShareprefernece.getString("gymId", "");

        mainLayout=findViewById(R.id.mainll);

        enquiryTypeList = findViewById(R.id.rv_enqType);
        enquiryTypeList.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL, false);
        enquiryTypeList.setLayoutManager(layoutManager);
        loadEnquiryTypes();
    }
    //load all enquiry types
    private void loadEnquiryTypes() {
        // Visibility is restored first because a previous failed load hides the list.
        enquiryTypeList.setVisibility(View.VISIBLE);
        // A new list is built on each load, so the adapter created in the response replaces the
        // old one instead of adding to it.
        enquiryTypes=new ArrayList<>();
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Map<String, String> bodyParam =new HashMap<>();
        bodyParam.put("muid", managerUid);
        bodyParam.put("gym_id", gymId);
        // The body carries muid and gym_id, and the response is expected to be a JSON array of
        // objects with "id" and "inq_type".
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://api.fitness.example/api_v1/view_inqtype.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each array element becomes one EnquiryType in the same order as the server sent
                // them.
                for (int i = 0; i < response.length(); i++) {
                    com.fenbevex.gogym.enquirytype.adapter.EnquiryType enquiryType = new com.fenbevex.gogym.enquirytype.adapter.EnquiryType();
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        enquiryType.setId(obj.getString("id"));
                        enquiryType.setName(obj.getString("inq_type"));
                       progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();

                    }
                    enquiryTypes.add(enquiryType);
                }
                // This dismiss also covers an empty array, where the loop body never runs.
                progressDialog.dismiss();
                // The activity passes itself as the listener, so delete taps in the list arrive at
                // onDeleteClick.
                adapter = new com.fenbevex.gogym.enquirytype.adapter.EnquiryTypeAdapter(ManageEnquiryType.this, enquiryTypes, ManageEnquiryType.this);
                enquiryTypeList.setAdapter(adapter);
                // The count is the list size, e.g. an array of 3 elements shows "Total: 3 Enquiry
                // Type".
                Snackbar snackbar= Snackbar.make(mainLayout, "Total: " + String.valueOf(enquiryTypes.size()) +" Enquiry Type", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure hides the list and is reported to the user as no data found.
                progressDialog.dismiss();
                enquiryTypeList.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),getString(R.string.toast_nodatafound),Toast.LENGTH_LONG).show();
            }
        }, bodyParam);

        ScreenQueue.of(ManageEnquiryType.this).add(jsonArrayRequest);
    }
    @Override
    public void onDeleteClick(final String id, final String typeName) {
        // The dialog cannot be cancelled by tapping outside it, so the user must choose; only the
        // positive button sends the delete.
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this,R.style.MyDialogTheme)
                .setTitle(R.string.delete)
                .setMessage(getString(R.string.msg_dou_want_to_delete) +" "+typeName +" ?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //delete selected item
                        deleteEnquiryType(id);
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Choosing no just closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .setCancelable(false);
        alertDialog.show();
    }


    /**
     * Posts to the same endpoint the edit screen uses, and marks the request as a delete through
     * the "delete" key carrying the id, with no "edit" or "inq_type" key.
     */
    private void deleteEnquiryType(final String id) {
        progressDialog =new ProgressDialog(ManageEnquiryType.this);
        progressDialog.setTitle(R.string.deleting);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api.fitness.example/api_v1/" + "update_inqtype.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser rp = new ResponseParser(response);
                        JSONObject serverResponse = rp.getJsonObject();
                        try {
                            if (serverResponse.getString("error").equals("false")) {
                                String severresponse = serverResponse.getString("msg");
                                Toast.makeText(getBaseContext(),severresponse,Toast.LENGTH_SHORT).show();
                                // On success the whole list is fetched again instead of removing
                                // the row locally, so the screen shows the server's current state.
                                loadEnquiryTypes();
                            } else {
                                String severresponse = serverResponse.getString("msg");
                                Snackbar snackbar=  Snackbar.make(mainLayout, severresponse, Snackbar.LENGTH_LONG);
                                snackbar.show();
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
                Snackbar.make(mainLayout, "Unable to delete. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }) {//define parameter
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("delete", id);
                params.put("muid", managerUid);
                params.put("log_by", loggedByUid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Each attempt may take up to 50000 ms. Because retry rethrows the error, any failure goes
        // straight to the error listener without another attempt.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(ManageEnquiryType.this).add(stringRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // menuPermission is null when the permission string was too short, and then no add item is
        // shown.
        if(menuPermission != null) {
            String[] menuFlags = menuPermission.split(",");
            // The second comma-separated flag controls the add item. For example, "1,1,0 " gives
            // flags ["1","1","0 "], flag 1 is "1" and the menu is inflated; "1,0,0 " shows
            // nothing.
            if(menuFlags.length > 1 && menuFlags[1].trim().equalsIgnoreCase("1")) {
                menuInflater.inflate(R.menu.menu_add_item, menu);//show menu icon in header based on permission
            }
        }

        // Returning true shows the menu even when nothing was inflated, in which case it is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this screen, not to the previous entry
                // on the back stack.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.menu_addItem:
                progressDialog =new ProgressDialog(ManageEnquiryType.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                // The add screen opens after a fixed 1000 ms pause while a wait dialog is shown;
                // Handler() binds to the main looper here, so run executes on the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(getBaseContext(), AddEnquiryType.class);
                        startActivity(intent);
                    }
                }, 1000);

                return true;


        }
        // Items not matched above are still reported as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity and finishes this screen instead of returning to whatever was
        // below it.
        Intent enqIntent = new Intent(ManageEnquiryType.this, MainActivity.class);
        startActivity(enqIntent);
        finish();
    }

}
