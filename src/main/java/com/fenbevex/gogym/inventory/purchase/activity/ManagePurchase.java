package com.fenbevex.gogym.inventory.purchase.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.e_2;
import androidx.core.app.g_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.purchase.adapter.Purchase;
import com.fenbevex.gogym.purchase.adapter.PurchaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManagePurchase extends e_2 implements PurchaseAdapter.PurchaseDeleteListener {
    RecyclerView purchaseList;
    PurchaseAdapter purchaseAdapter;
    List<Purchase> purchases;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_manage_purchase);
        androidx.appcompat.app.a_2 actionBar = P0();
        actionBar.D("Purchase Manage");
        purchaseList = (RecyclerView) findViewById(R.id.rv_mngPurchase);
        purchaseList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        purchaseList.setLayoutManager(linearLayoutManager);
        loadSampleData();
    }

    /**
     * Fills the list with five blank Purchase objects. This activity is also passed in as the
     * delete listener.
     */
    private void loadSampleData()
    {
        purchases = new ArrayList<>();
        purchases.add(new Purchase());
        purchases.add(new Purchase());
        purchases.add(new Purchase());
        purchases.add(new Purchase());
        purchases.add(new Purchase());
        purchaseAdapter = new PurchaseAdapter(this,purchases, this);
        purchaseList.setAdapter(purchaseAdapter);
    }
    @Override
    public  void onPurchaseDelete(Purchase p)
    {

        // Deletion only shows a toast and leaves the list unchanged.
        Toast.makeText(this,"Delete",Toast.LENGTH_SHORT).show();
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
                g_2.e(this);
                return true;

            // Shows a wait dialog for one second, then dismisses it and opens AddPurchase. The
            // Handler is created on the main thread, so the runnable runs there.
            case R.id.menu_addItem:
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
        // Unhandled items are also reported as consumed.
        return true;
    }
}
