/*
 * Lists the taxes of the gym selected in the session, deletes one after confirmation, and opens
 * AddTax from a menu item that the user's permissions control. onCreate reads the session ids and
 * picks this section's permission flags out of the "~"-separated permission string, then calls
 * loadTaxes. loadTaxes posts muid and gym_id and rebuilds the list and adapter from the JSON array
 * it gets back. TaxAdapter calls onDelete, which asks for confirmation before deleteTax posts the
 * removal; a successful removal reloads the whole list. The progressDialog field is shared by
 * every one of these flows.
 */
package com.fenbevex.gogym.taxmgt.activity;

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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.SessionHelper;
import com.fenbevex.gogym.tax.Tax;
import com.fenbevex.gogym.tax.TaxAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is given this activity as its delete listener, so taps on a row's delete end up in
 * onDelete.
 */
public class TaxManagment extends AppCompatActivity implements TaxAdapter.TaxDeleteListener {
    RecyclerView taxRecycler;
    List<Tax> taxList;
    TaxAdapter taxAdapter;
    /**
     * Every load, delete or add step replaces this field with a new dialog. Each listener
     * dismisses whatever dialog the field holds when it runs, so each flow assumes no other dialog
     * was created in between.
     */
    ProgressDialog progressDialog;
    String uid, muid, gymId, permissionFlags, permissionsRaw;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_tax_managment);
        getSupportActionBar().setTitle(R.string.hdr_manage_tax);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Shared preference to get the user ids, the permissions and the selected gym

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        permissionsRaw = sharedPreferences.getString("permission", "");

        // splitting permission to verify the view permissions
        String permissions[] = permissionsRaw.split("~");

        // permissionFlags is set only when the "~" split gives at least 15 entries; an empty
        // preference gives a single entry. Otherwise it stays null, and onCreateOptionsMenu then
        // hides the add item.
        if (permissions.length >= 15) {
            // Java's split drops trailing empty strings, so a raw value ending in empty "~" fields
            // can fall below the 15 needed. With enough entries, the sixth one, for example
            // "1,1,0", becomes permissionFlags.
            permissionFlags = permissions[5];  // permission flags of the tax section
        }

        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");

        taxRecycler = (RecyclerView) findViewById(R.id.rv_manageTax);
        taxRecycler.setNestedScrollingEnabled(false);
        // The list scrolls vertically, one tax per row.
        taxRecycler.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));

        // to load tax list view form the data base.
        loadTaxes();
    }

    /**
     * Runs from onCreate and again after each successful delete. Each run starts a new taxList and
     * sets a new adapter rather than updating the old one, so the screen always shows exactly what
     * the latest response held.
     */
    private void loadTaxes() {
        // Undoes the GONE set by an earlier failed load.
        taxRecycler.setVisibility(View.VISIBLE);

        //Initializing the tax list
        taxList = new ArrayList<>();

        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

            String url = "https://www.fitness-portal.example/api_v1/view_tax.php";

            Map<String, String> params = new HashMap<String, String>();

            //posting params to the network call
            params.put("muid", muid);
            params.put("gym_id", gymId);

            // The response must be a JSON array of objects carrying "id", "tax" and "percentage";
            // muid and gym_id go along as request parameters.
            JsonArrayParamsRequest jsArrayRequest = new JsonArrayParamsRequest
                    (url, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            progressDialog.dismiss();

                            // A Tax is added for every array entry even when reading it fails part
                            // way. For example, an object without "percentage" still adds a Tax
                            // with its id and name set and no percentage.
                            for (int i = 0; i < response.length(); i++) {
                                Tax list = new Tax();

                                //getting taxes data using index values
                                try {
                                    JSONObject data = response.getJSONObject(i);
                                    list.setId(data.getString("id"));
                                    list.setName(data.getString("tax"));
                                    list.setPercentage(data.getString("percentage"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                taxList.add(list);
                            }
                            //Initializing the tax adapter object
                            taxAdapter = new TaxAdapter(TaxManagment.this, taxList, TaxManagment.this);

                            //Adding adapter to the manage tax
                            taxRecycler.setAdapter(taxAdapter);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressDialog.dismiss();
                            // Every error, whether a network failure or an unusable response,
                            // hides the list and shows the same no-data toast.
                            taxRecycler.setVisibility(View.GONE);

                            Toast.makeText(getApplicationContext(),getString(R.string.toast_nodatafound), Toast.LENGTH_LONG).show();
                        }
                    }, params);
            ScreenQueue.of(this).add(jsArrayRequest);
        }
    }

    /**
     * Only the Yes button goes on to deleteTax. taxId is final because the click listener captures
     * it.
     */
    @Override
    public void onDelete(final String taxId, String taxName) {
        //opening a dialog to confirm the delete
        AlertDialog.Builder builder = new AlertDialog.Builder(TaxManagment.this, R.style.MyDialogTheme);
        builder.setTitle("Confirm?");
        builder.setMessage("Do you want to Delete '" + taxName + "' ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteTax(taxId);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Do nothing.
            }
        });
        // Back and taps outside the dialog cannot dismiss it, so the user must answer Yes or No.
        builder.setCancelable(false);
        builder.show();
    }

    private void deleteTax(final String taxId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();
        // replaceAll binds before the +, so it applies only to the literal "update_tax.php", which
        // has no spaces; the URL is unchanged. Deletes post to the same script that AddTax uses
        // for updates.
        final String url = "https://www.fitness-portal.example/api_v1/" + "update_tax.php".replaceAll(" ", "%20");

        Request<String> request;

        // method 1 is POST
        request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject responseObject = new ResponseParser(response).getJsonObject();
                        try {
                            String errorFlag = responseObject.getString("error");

                            // The server's message is shown whether the delete succeeded or not.
                            Toast.makeText(getBaseContext(), responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (errorFlag.equals("false")) {
                                // Fetches the whole list again, so the deleted row disappears only
                                // once the server confirms it.
                                loadTaxes();
                            }
                        } catch (JSONException e) {
                            // A response missing "error" or "msg" leaves the list as it was and
                            // shows no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure closes the dialog with a message and leaves the list
                        // as it was.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Unable to delete tax", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The "delete" key carries the id, where AddTax's update sends "edit" to this same
                // script.
                Map<String, String> params = new HashMap<String, String>();

                //posting params to the network call
                params.put("delete", taxId);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);

                return params;
            }
        };
        // retry rethrows every error, so the delete makes a single attempt with a 50000 ms
        // timeout.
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
        // Add the request to the RequestQueue.
        ScreenQueue.of(this).add(request);
    }

    /**
     * Runs after onCreate, so permissionFlags is already set or still null. Returning true shows
     * the menu even when nothing was inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu activity
        MenuInflater menuInflater = getMenuInflater();
        // The add item appears when the second value of permissionFlags, trimmed, is "1": for
        // example "1,1,0" gives "1" and shows it, while "1,0,0", a shorter list or no
        // permissionFlags hides it.
        if (SessionHelper.granted(permissionFlags, 1)) {
            menuInflater.inflate(R.menu.menu_add_item, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_addItem:

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                // The no-argument Handler posts to the current thread's looper, here the main
                // thread, after 1000 ms. The Intent carries no "tData", so AddTax opens in add
                // mode.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // open the add screen after the short delay
                        progressDialog.dismiss();
                        Intent nextActivity = new Intent(getBaseContext(), AddTax.class);
                        startActivity(nextActivity);
                        // This list closes itself; a successful save in AddTax starts a new
                        // TaxManagment, which loads fresh data.
                        finish();
                    }
                }, 1000);

                return true;

            // Returning true here consumes the home tap, so AppCompat does not go on to
            // onSupportNavigateUp; both paths end in finish().
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        // Other item ids are also reported as handled, so no default menu handling runs for them.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
