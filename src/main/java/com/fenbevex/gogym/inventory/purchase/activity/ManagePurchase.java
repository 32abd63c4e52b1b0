/*
 * Lists the selected gym's purchases and lets the user delete one or open the add form. onCreate
 * reads the session ids from shared preferences and calls loadPurchases. loadPurchases fetches
 * view_purchase.php through StockRequest and builds one Purchase per row, each holding its item
 * lines as nested Purchase objects. The list and PurchaseAdapter are rebuilt on every response,
 * and a delete passes loadPurchases to StockRequest.confirmDelete as its callback.
 */
package com.fenbevex.gogym.inventory.purchase.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.StockRequest;
import com.fenbevex.gogym.purchase.adapter.Purchase;
import com.fenbevex.gogym.purchase.adapter.PurchaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagePurchase extends AppCompatActivity implements PurchaseAdapter.PurchaseDeleteListener {
    RecyclerView purchaseList;
    PurchaseAdapter purchaseAdapter;
    /**
     * Replaced by a new list on each load, so the adapter built in the callback shows only that
     * response's rows.
     */
    List<Purchase> purchases;
    ProgressDialog progressDialog;
    /**
     * Read from shared preferences and empty when unset. muid and gymId scope the list, and all
     * three go with a delete.
     */
    String logBy, muid, gymId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_purchase);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Purchase Manage");
        purchaseList = (RecyclerView) findViewById(R.id.rv_mngPurchase);
        purchaseList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        purchaseList.setLayoutManager(linearLayoutManager);
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        gymId = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
        loadPurchases();
    }

    /**
     * Lists the gym's purchases from view_purchase.php, each time in a new list and adapter. This
     * activity is also passed in as the delete listener.
     */
    private void loadPurchases()
    {
        purchases = new ArrayList<>();
        StockRequest.list(this, "view_purchase.php", muid, gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element maps to one Purchase header. Its "items" array maps to line
                // Purchases that carry only a product name, description and quantity.
                for (int i = 0; i < response.length(); i++) {
                    Purchase item = new Purchase();
                    try {
                        JSONObject jo = response.getJSONObject(i);
                        item.setId(jo.getString("id"));
                        item.setVendorName(jo.getString("vendor_name"));
                        item.setGst(jo.getString("gst"));
                        item.setMobile(jo.getString("mobile"));
                        item.setAddress(jo.getString("address"));
                        item.setDate(jo.getString("date"));
                        // The item lines come along, so the edit form gets them from "pData".
                        List<Purchase> lines = new ArrayList<>();
                        // A missing or non-array "items" jumps to the catch, so that purchase is
                        // added with its header fields but without item lines.
                        JSONArray items = jo.getJSONArray("items");
                        for (int j = 0; j < items.length(); j++) {
                            Purchase line = new Purchase();
                            line.setProductName(items.getJSONObject(j).getString("product_name"));
                            line.setDescription(items.getJSONObject(j).getString("description"));
                            // qty is stored through setAmount, the same field AddPurchase reads
                            // back as "qty" when submitting.
                            line.setAmount(items.getJSONObject(j).getString("qty"));
                            lines.add(line);
                        }
                        item.setItems(lines);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    purchases.add(item);
                }
                // A fresh adapter is set on each load, with this activity as its delete listener.
                purchaseAdapter = new PurchaseAdapter(ManagePurchase.this, purchases, ManagePurchase.this);
                purchaseList.setAdapter(purchaseAdapter);
            }
        });
    }
    @Override
    public  void onPurchaseDelete(Purchase p)
    {
        // The vendor name serves as the label for the purchase, and the id keys
        // delete_purchase.php. loadPurchases is passed as the callback.
        StockRequest.confirmDelete(this, purchaseList, p.getVendorName(), "delete_purchase.php", p.getId(), muid, logBy, gymId, this::loadPurchases);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.menu_addItem:
                // A please-wait dialog shows for 1000 ms. AddPurchase then opens with no "pData"
                // extra, so it starts in add mode.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Intent in = new Intent(getBaseContext(), AddPurchase.class);
                        startActivity(in);
                    }
                }, 1000);

                return true;
        }
        // Unhandled items are reported as consumed too.
        return true;
    }
}
