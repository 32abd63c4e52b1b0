/*
 * Lists the selected gym's products and lets the user delete one or open the add form. onCreate
 * reads the session ids from shared preferences, sets up a vertical RecyclerView and calls
 * loadProducts. loadProducts fetches the rows through StockRequest and rebuilds both the list and
 * the ProductAdapter on each response. Deletes come back through onDeleteProduct, which hands
 * loadProducts to StockRequest.confirmDelete as its callback.
 */
package com.fenbevex.gogym.inventory.product.activity;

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
import com.fenbevex.gogym.product.adapter.Product;
import com.fenbevex.gogym.product.adapter.ProductAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManagement extends AppCompatActivity implements ProductAdapter.ProductDeleteListener {
    RecyclerView productList;
    ProductAdapter productAdapter;
    /**
     * Replaced by a new list on each load, so the adapter built in the response callback holds
     * only that response's rows.
     */
    List<Product> products;
    ProgressDialog progressDialog;
    /**
     * Read from shared preferences and empty when unset. muid and gymId scope the list, and all
     * three are sent with a delete.
     */
    String logBy, muid, gymId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_product_management);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Product Manage");
        productList = (RecyclerView) findViewById(R.id.rv_mngProduct);
        productList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        productList.setLayoutManager(linearLayoutManager);
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        gymId = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
        loadProducts();
    }

    /**
     * Lists the gym's products from view_product.php, each time in a new list and adapter. This
     * activity is also passed in as the delete listener.
     */
    private void loadProducts()
    {
        products = new ArrayList<>();
        StockRequest.list(this, "view_product.php", muid, gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each array element becomes one Product, with every field read as a string.
                for (int i = 0; i < response.length(); i++) {
                    Product item = new Product();
                    try {
                        JSONObject jo = response.getJSONObject(i);
                        item.setId(jo.getString("id"));
                        item.setName(jo.getString("name"));
                        item.setBrand(jo.getString("brand"));
                        item.setBarcode(jo.getString("barcode"));
                        item.setPurchasePrice(jo.getString("purchase_price"));
                        item.setSellPrice(jo.getString("sell_price"));
                        item.setExpiry(jo.getString("expiry"));
                        item.setDescription(jo.getString("description"));
                    } catch (JSONException e) {
                        // A missing key stops filling this product, but the product is still added
                        // below with the fields set before that key.
                        e.printStackTrace();
                    }
                    products.add(item);
                }
                // A fresh adapter is set on each load, with this activity as its delete listener.
                productAdapter = new ProductAdapter(ProductManagement.this, products, ProductManagement.this);
                productList.setAdapter(productAdapter);
            }
        });
    }
    @Override
    public  void onDeleteProduct(Product p)
    {
        // The product's name is passed as the label and its id as the key for delete_product.php,
        // along with the session ids. loadProducts is passed as the callback.
        StockRequest.confirmDelete(this, productList, p.getName(), "delete_product.php", p.getId(), muid, logBy, gymId, this::loadProducts);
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
                // A please-wait dialog shows for a fixed 1000 ms before AddProduct opens. The
                // no-argument Handler posts to the looper of the thread this menu callback runs
                // on.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // No "pData" extra is added, so AddProduct opens in add mode.
                        Intent in = new Intent(getBaseContext(), AddProduct.class);
                        startActivity(in);
                    }
                }, 1000);

                return true;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

}
