package com.fenbevex.gogym.inventory.sell.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.sell.adapter.SellAdapter;
import com.fenbevex.gogym.inventory.sell.adapter.SellListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists sells and receives delete taps from SellAdapter through SellActionListener.
 */
public class ManageSell extends AppCompatActivity implements SellAdapter.SellActionListener {
    RecyclerView recyclerView;
    SellAdapter adapter;
    List<SellListItem> sellItems;
    ProgressDialog progressDialog;

    /**
     * Binds five empty SellListItem entries to a new adapter. It runs after the layout manager is
     * set in onCreate.
     */
    private void loadSampleSells() {
        sellItems = new ArrayList<>();
        sellItems.add(new SellListItem());
        sellItems.add(new SellListItem());
        sellItems.add(new SellListItem());
        sellItems.add(new SellListItem());
        sellItems.add(new SellListItem());

        adapter = new SellAdapter(this, sellItems, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDeleteClick(SellListItem item) {

        // Delete only shows a toast here. The list and adapter are left unchanged.
        Toast.makeText(this, "Delete", Toast.LENGTH_SHORT).show();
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

        loadSampleSells();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_addItem:
                // The dialog is kept in a field so the delayed runnable can dismiss it before
                // opening AddSell.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();

                // Open the add screen after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms after the tap. The dialog closes first, then AddSell
                        // starts.
                        progressDialog.dismiss();
                        Intent i = new Intent(getBaseContext(), AddSell.class);
                        startActivity(i);
                    }
                }, 1000);
                break;
        }


        // Returns true for every item, including ones not matched above.
        return true;
    }


}
