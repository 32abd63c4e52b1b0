/*
 * Shows a purchase form with vendor details, a date and a growing list of item rows, and either
 * adds a new purchase or edits the one passed in the "pData" extra. onCreate reads the session
 * ids, fills in today's date and calls fetchPlans, which loads the gym's plans into "id~name"
 * strings. setupList picks add or edit mode and creates the DynamicProductAdapter only once that
 * request answers, with data or with an error. The add-row button relies on setupList having run
 * first. submitPurchase turns the rows into a JSON array and posts everything through
 * StockRequest.
 */
package com.fenbevex.gogym.inventory.purchase.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;


import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.StockRequest;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.purchase.adapter.DynamicProductAdapter;
import com.fenbevex.gogym.purchase.adapter.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPurchase extends AppCompatActivity {
    Button submitButton;
    TextView dateView;
    LinearLayout addMoreLayout,mainLayout;
    RecyclerView itemList;
    /**
     * The rows the adapter shows. In edit mode, setupList replaces this list with the purchase's
     * own items, so rows added later go into that list.
     */
    List<Purchase> purchaseItems;
    DynamicProductAdapter itemAdapter;
    EditText vendorName,gst,mNo,address;
    /**
     * Row count used as the insert index. In add mode, setupList seeds a blank row only while this
     * is 0.
     */
    int itemCount = 0;
    ProgressDialog progressDialog;
    /**
     * userId holds the "muid" preference and logBy the "uid" one; each is empty when unset.
     */
    String userId,gymId,logBy;
    Purchase purchase;
    /**
     * Choices in "id~name" form, always starting with "0~Select Product".
     */
    ArrayList<String> planOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_purchase);
        SharedPreferences sessionPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = sessionPreferences.getString("uid", "");
        userId = sessionPreferences.getString("muid", "");

        SharedPreferences gymPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gymPreferences.getString("gymId", "");

        dateView = (TextView)findViewById(R.id.tv_eDate);

        TextView totalAmt = (TextView) findViewById(R.id.tv_totalAmt);

         vendorName = (EditText)findViewById(R.id.et_vname);
        gst = (EditText)findViewById(R.id.et_gst);
        mNo = (EditText)findViewById(R.id.et_mno);
        address = (EditText)findViewById(R.id.et_address);

        addMoreLayout = (LinearLayout)findViewById(R.id.ll_addmore);

        mainLayout = (LinearLayout)findViewById(R.id.llmain);
        addMoreLayout = (LinearLayout)findViewById(R.id.ll_addmore);
        submitButton= (Button)findViewById(R.id.btn_submit);

        itemList = (RecyclerView) findViewById(R.id.rv_dynamic);
        itemList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setItemPrefetchEnabled(false);
        itemList.setLayoutManager(linearLayoutManager);

        // The date defaults to today in yyyy-MM-dd form, and this text is submitted as "date"
        // unless it is changed.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat simpli = new SimpleDateFormat("yyyy-MM-dd");
        final String eDay = simpli.format(c);
        dateView.setText(eDay);

         purchaseItems = new ArrayList<>();

        fetchPlans();


        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Appends one blank row at index size() and tells the adapter about just that
                // insert. itemAdapter exists only after setupList has run.
                itemCount=purchaseItems.size();
                purchaseItems.add(itemCount, new Purchase("","","",""));
                itemAdapter.notifyItemInserted(itemCount);

                itemList.scrollToPosition(itemCount);
            }
        });


        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens DatePickerFragment with its "showDialog" argument set to "expenseday".
                DialogFragment newFragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "expenseday");
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank vendor name blocks the submit and shows a Snackbar.
                if (vendorName.getText().toString().trim().equals("")) {
                    Snackbar.make(mainLayout, getString(R.string.toast_name_empty), Snackbar.LENGTH_LONG).show();
                } else {
                    submitPurchase();
                }
            }
        });


    }
    /**
     * Requests the plans for muid and gym_id through ScreenQueue, showing a progress dialog that
     * either callback dismisses.
     */
    private void fetchPlans()
    {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("please wait...");
        progressDialog.show();
        planOptions = new ArrayList<>();

        String url = "https://www.service.example/api_v1/view_plan.php";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("muid", userId);
        paramMap.put("gym_id", gymId);

        JsonArrayParamsRequest JsonRequest = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {

                progressDialog.dismiss();
                // The placeholder goes first, so position 0 is the unselected choice. For example,
                // a response with one plan of id 7 named Gold gives "0~Select Product" and
                // "7~Gold".
                planOptions.add("0~Select Product");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jo = array.getJSONObject(i);
                        // The add runs only after both reads succeed, so an element missing a key
                        // is skipped.
                        planOptions.add(jo.getString("id") + "~" + jo.getString("plan_name"));


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                setupList( planOptions);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On a failed request the form still opens, with only the placeholder choice.
                planOptions.add("0~Select Product");
                Snackbar.make(mainLayout, "Product Not Found!!", Snackbar.LENGTH_LONG).show();
                setupList( planOptions);
            }
        }, paramMap);

        ScreenQueue.of(this).add(JsonRequest);


    }


    /**
     * Sets the title, button text and adapter for edit mode when "pData" holds a Purchase, and for
     * add mode otherwise. requireNonNull throws if the activity has no action bar.
     */
    private void setupList(ArrayList<String> planOptions)
    {

        if (getIntent().getSerializableExtra("pData") != null) {
            purchase = (Purchase) getIntent().getSerializableExtra("pData");
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setTitle("Edit Purchase");
            submitButton.setText(getString(R.string.update));

            if (purchase != null) {
                fillForm();
                // The edit adapter works on the purchase's own item list, and itemCount follows
                // its size.
                purchaseItems = purchase.getItems();
                itemCount = purchaseItems.size();

                itemAdapter = new DynamicProductAdapter(this, purchaseItems, "edit",planOptions );
                itemList.setAdapter(itemAdapter);

            }

        } else {
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setTitle("Add Purchase");
            submitButton.setText("Submit");

            // Seeds one blank row so a new purchase starts with a row to fill. With itemCount at
            // 0, it goes in at index 0.
            if(itemCount==0)
            {
                purchaseItems.add(itemCount, new Purchase("", "", "", ""));
            }

            itemAdapter = new DynamicProductAdapter(this, purchaseItems,"add",planOptions);
            itemList.setAdapter(itemAdapter);

        }

    }
    /**
     * Copies the header fields of the edited purchase into the form and puts the cursor after the
     * vendor name.
     */
    private void fillForm() {
        String ePercent = purchase.getDate();
        String loginName = purchase.getVendorName();
        vendorName.setText(loginName);
        dateView.setText(ePercent);
        gst.setText(purchase.getGst());
        mNo.setText(purchase.getMobile());
        address.setText(purchase.getAddress());

        vendorName.setSelection(vendorName.getText().length());

    }

    /**
     * Sends the form with its item rows (a JSON array) to add_purchase.php, or to
     * update_purchase.php with the id of the purchase being edited, then returns to the list.
     */
    private void submitPurchase() {
        final Map<String, String> params = new HashMap<String, String>();
        JSONArray items = new JSONArray();
        try {
            // Each row becomes an object with "product_name", "description" and "qty", where qty
            // comes from getAmount. Two rows give a two-element array, sent as one string in
            // "items".
            for (Purchase item : purchaseItems) {
                items.put(new JSONObject().put("product_name", item.getProductName())
                        .put("description", item.getDescription()).put("qty", item.getAmount()));
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; rows already put stay in the array.
            e.printStackTrace();
        }
        if (purchase != null) {
            params.put("id", purchase.getId());
        }
        params.put("vendor_name", vendorName.getText().toString().trim());
        params.put("gst", gst.getText().toString().trim());
        params.put("mobile", mNo.getText().toString().trim());
        params.put("address", address.getText().toString().trim());
        params.put("date", dateView.getText().toString());
        params.put("items", items.toString());
        params.put("muid", userId);
        params.put("log_by", logBy);
        params.put("gym_id", gymId);

        // A null purchase picks add_purchase.php; otherwise update_purchase.php is used with the
        // id added above. On completion, the purchase list is reopened with CLEAR_TOP and this
        // screen finishes.
        StockRequest.post(this, mainLayout, "Please Wait", purchase == null ? "add_purchase.php" : "update_purchase.php", params, () -> {
            startActivity(new Intent(getBaseContext(), ManagePurchase.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the purchase list afresh rather than only popping this screen.
        Intent in = new Intent(this, ManagePurchase.class);
        startActivity(in);
        finish();
    }
}
