/*
 * Screen that lists the selected gym's sales and starts adding or deleting them. onCreate sets up
 * a vertical RecyclerView, reads the session ids and gym id from shared preferences, then calls
 * loadSells, which fetches rows with StockRequest.list and installs a fresh SellAdapter. A delete
 * comes in through the adapter's listener callback onDeleteClick, which hands loadSells to
 * StockRequest.confirmDelete as its follow-up step. The menu's add item shows a progress dialog
 * for one second and then opens AddSell.
 */
package com.fenbevex.gogym.inventory.sell.activity;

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
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.StockRequest;
import com.fenbevex.gogym.inventory.sell.adapter.SellAdapter;
import com.fenbevex.gogym.inventory.sell.adapter.SellListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageSell extends AppCompatActivity implements SellAdapter.SellActionListener {
    RecyclerView recyclerView;
    SellAdapter adapter;
    /**
     * Replaced with a new list on each load, so rows from an earlier load never pile up.
     */
    List<SellListItem> sellItems;
    ProgressDialog progressDialog;
    /**
     * Session ids and gym id. muid and gymId choose which sales are listed, and logBy is also
     * passed along on delete.
     */
    String logBy, muid, gymId;

    /**
     * Lists the gym's sells from view_sell.php, each time in a new list and adapter. This
     * activity is also passed in as the delete listener.
     */
    private void loadSells()
    {
        // The list is created before the request goes out, and the response callback fills it.
        sellItems = new ArrayList<>();
        StockRequest.list(this, "view_sell.php", muid, gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A row that lacks one of the keys is still added, with only the fields read
                // before the failing key set. For example, a row missing "description" keeps its
                // id and product name but has no description, amount or date.
                for (int i = 0; i < response.length(); i++) {
                    SellListItem item = new SellListItem();
                    try {
                        JSONObject jo = response.getJSONObject(i);
                        item.setId(jo.getString("id"));
                        item.setProductName(jo.getString("product_name"));
                        item.setDescription(jo.getString("description"));
                        item.setAmount(jo.getString("amount"));
                        item.setDate(jo.getString("date"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sellItems.add(item);
                }
                // The adapter is built only once the response arrives, so until then the
                // RecyclerView shows no rows or the previous load's rows.
                adapter = new SellAdapter(ManageSell.this, sellItems, ManageSell.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onDeleteClick(SellListItem item) {
        // The product name labels the confirmation and the id names the row. this::loadSells is
        // handed over as the follow-up action, so when StockRequest runs it, the whole list is
        // fetched again from the server.
        StockRequest.confirmDelete(this, recyclerView, item.getProductName(), "delete_sell.php", item.getId(), muid, logBy, gymId, this::loadSells);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_manage_sale);
        getSupportActionBar().setTitle("Sell Manage");

        recyclerView = (RecyclerView) findViewById(R.id.rv_mngSale);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        gymId = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
        // Loads only after the ids are read, since the request sends muid and gymId.
        loadSells();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both handled items, and any other item, return true below, which marks the selection as
        // consumed.
        switch (id) {
            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this screen in the
                // manifest.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_addItem:
                // A new dialog is made on each tap and kept in the field so the delayed runnable
                // can dismiss it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();

                // Open the add screen after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // AddSell is started without the pData extra, so it opens in add mode.
                        Intent i = new Intent(getBaseContext(), AddSell.class);
                        startActivity(i);
                    }
                }, 1000);
                break;
        }


        return true;
    }


}
