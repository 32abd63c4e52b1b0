/*
 * Shows the individual collection entries for one month and year chosen in CGraph. onCreate reads
 * the month name, year and amount from the intent extras and shows the month and amount in two
 * labels. It then converts the month name to a two-digit number and sets up a vertical
 * RecyclerView before calling loadMembers. loadMembers posts the session, gym, month number, year
 * and a fixed "memberdetails" type, builds one CollectionItem per element of the returned JSON
 * array, and hands the list to a PaginatedCollectionAdapter.
 */
package com.fenbevex.gogym.collection.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CReport extends AppCompatActivity {

    RecyclerView recyclerView;
    //adapter object
    com.fenbevex.gogym.collection.PaginatedCollectionAdapter collectionAdapter;

    //progress dialog
    ProgressDialog progressDialog;
    TextView monthLabel, collectionLabel;
    /**
     * Rebuilt empty at the start of each loadMembers call and filled by the response callback.
     */
    List<com.fenbevex.gogym.collection.CollectionItem> collectionEntries;
    String muid;
    String gymId;
    /**
     * After onCreate maps the month name, monthNumber holds "01" to "12"; it stays null if the
     * name matches none of the branches.
     */
    String month = "", collection = "", monthNumber, year = "";

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    } //toolbar back button

    @Override
    public void onBackPressed() {
        finish();
    } //hardware back button

    //this method will load members
    private void loadMembers() {

        collectionEntries = new ArrayList<com.fenbevex.gogym.collection.CollectionItem>();

        //showing progress dialog
        progressDialog = new ProgressDialog(CReport.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // JsonArrayParamsRequest receives these parameters; "type" is what sets this request apart
        // from CGraph's call to the same address, which sends no type.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("muid", muid);
        paramsMap.put("gym_id", gymId);
        paramsMap.put("month", monthNumber);
        paramsMap.put("year", year);
        paramsMap.put("type", "memberdetails");

        //here we will pass the request to load members
        Request<JSONArray> request =
                new JsonArrayParamsRequest(
                        "https://www.trainerhub.example/api_v1/coll_all.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        //hiding the progressbar after completion
                        progressDialog.dismiss();

                        //traversing through all the objects
                        for (int i = 0; i < response.length(); i++) {

                            com.fenbevex.gogym.collection.CollectionItem item = new com.fenbevex.gogym.collection.CollectionItem();

                            // If a JSONException occurs on any field, the fields set before it are
                            // kept and the item is still added, so a bad row appears partly
                            // filled.
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                // The "id" field is stored through setNote.
                                item.setNote((obj.getString("id")));
                                item.setDate((obj.getString("entry_date")));
                                item.setName((obj.getString("member_name")));
                                item.setInvoiceNo((obj.getString("invoice_no")));
                                item.setAmount((obj.getString("amount")));
                                item.setMode((obj.getString("payment_method")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            collectionEntries.add(item);


                        }


                        //creating adapter object and setting it to recyclerview
                        collectionAdapter = new com.fenbevex.gogym.collection.PaginatedCollectionAdapter(CReport.this, collectionEntries, recyclerView);
                        recyclerView.setAdapter(collectionAdapter);


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //hiding the progressbar after completion
                        progressDialog.dismiss();
                        // Any request failure hides the list and shows "No data Found".
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No data Found", Toast.LENGTH_LONG).show();

                    }
                }, paramsMap);
        // Sets a timeout of 500000 ms; retry rethrows the error, so no second attempt is made.
        request.setRetryPolicy(new RetryPolicy() {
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
        //adding our request to queue
        ScreenQueue.of(this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the theme before setContentView so the layout is inflated with it.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_c_report);

        getSupportActionBar().setTitle(getString(R.string.hdr_collection_report));
        //initializing toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPref = getSharedPreferences("appSession", MODE_PRIVATE);
        String uid = sharedPref.getString("uid", "");
        muid = sharedPref.getString("muid", "");
        String permission = sharedPref.getString("permission", "");
        String account_type = sharedPref.getString("account_type", "");
        // Any account type other than "admin" gets FLAG_SECURE, which blocks screenshots of this
        // screen.
        if (!account_type.equals("admin"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        SharedPreferences sharedPref2 = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sharedPref2.getString("gymId", "");
        String gymName = sharedPref2.getString("gymName", "");

        monthLabel = (TextView) findViewById(R.id.tv_month);
        collectionLabel = (TextView) findViewById(R.id.tv_collection);

        // These keys must match the ones CGraph puts: "month", "year" and "collertion".
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        collection = getIntent().getStringExtra("collertion");

        monthLabel.setText(month + " Collection :");
        // Concatenating with "" shows the text "null" if the amount extra is absent.
        collectionLabel.setText("" + collection);

        // Converts the name to the two-digit form that is posted; for example, "September" maps to
        // "09".
        if (month.equals("January"))
            monthNumber = "01";
        else if (month.equals("February"))
            monthNumber = "02";
        else if (month.equals("March"))
            monthNumber = "03";
        else if (month.equals("April"))
            monthNumber = "04";
        else if (month.equals("May"))
            monthNumber = "05";
        else if (month.equals("June"))
            monthNumber = "06";
        else if (month.equals("July"))
            monthNumber = "07";
        else if (month.equals("August"))
            monthNumber = "08";
        else if (month.equals("September"))
            monthNumber = "09";
        else if (month.equals("October"))
            monthNumber = "10";
        else if (month.equals("November"))
            monthNumber = "11";
        else if (month.equals("December"))
            monthNumber = "12";

        //initializing views and objects
        recyclerView = (RecyclerView) findViewById(R.id.rv_c_report);
        recyclerView.setNestedScrollingEnabled(false);


        //displaying vertical scrolling
        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);


        //load members
        loadMembers();

    }

}
