/*
 * Shows one member's transaction history page by page, with a running balance in a bottom bar.
 * onCreate takes the title and member id from the launching Intent and the session uid and gym id
 * from preferences, then loadFirstPage fetches page 1, builds the adapter and registers a
 * load-more listener. When the list holds more than 99 rows and no page is in flight, the listener
 * shows a loading row and waits three seconds. It then calls loadTransactions for the next page,
 * which appends rows to the same list. Both loaders fold each row's total into totalAmount, so the
 * shown balance covers every page loaded so far.
 */
package com.fenbevex.gogym.reports.transactionReport.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.reportitems.transaction.details.list.TransactionAdapter;
import com.fenbevex.gogym.reportitems.transaction.details.list.TransactionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsTransReport extends AppCompatActivity {

    TextView dueText;

    LinearLayout bottomLayout;

    RecyclerView reportRecycler;
    RecyclerView.LayoutManager layoutManager;

    String memberUid, gymId;

    ProgressBar progressBar;
    RelativeLayout contentLayout;

    /**
     * Empty means no extra page is in flight. onLoadMore sets it, and only a successful
     * loadTransactions reply clears it, so at most one extra page is requested at a time.
     */
    String loadingFlag = "";

    /**
     * Last page number requested; loadFirstPage sends "1" directly, so the first load-more raises
     * this to 2.
     */
    int pageNumber = 1;

    List<TransactionItem> items;
    TransactionAdapter adapter;

    /**
     * Running balance over all loaded rows: Credit rows subtract their total and every other type
     * adds it.
     */
    double totalAmount = 0;

    /**
     * Taken from the Intent's "memid" extra in onCreate and sent as mem_id with every page.
     */
    String memberId = "";

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_details_trans_report);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        String gymMemberId = sharedPreferences.getString("uid", "");
        memberUid = sharedPreferences.getString("muid", "");
        String memType = sharedPreferences.getString("permission", "");

        SharedPreferences sp = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sp.getString("gymId", "");


        Intent intent = getIntent();
        // The title comes from the Intent's "name" extra rather than from a string resource.
        getSupportActionBar().setTitle(intent.getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        memberId = getIntent().getStringExtra("memid");

        dueText = (TextView) findViewById(R.id.tv_due);

        contentLayout = (RelativeLayout) findViewById(R.id.rel_content);

        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        // Set visible here, but loadFirstPage hides it again at once until the first page arrives.
        contentLayout.setVisibility(View.VISIBLE);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        reportRecycler = (RecyclerView) findViewById(R.id.rv_report);
        reportRecycler.setNestedScrollingEnabled(false);
        bottomLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(DetailsTransReport.this, RecyclerView.VERTICAL, false);
        reportRecycler.setLayoutManager(layoutManager);

        loadFirstPage();
    }

    /**
     * Creates the items list that loadTransactions later appends to. totalAmount is not reset
     * here; it starts at 0 only because onCreate is the sole caller.
     */
    private void loadFirstPage(){
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        items = new ArrayList<>();
        Map<String, String> param = new HashMap<>();
        param.put("muid", memberUid);
        param.put("gym_id", gymId);
        param.put("type", "transact_data");
        param.put("mem_id", memberId);
        param.put("page", "1");
        Request<JSONArray> jsonArrayRequest =
                new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/reports.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Views stay hidden while rows are parsed; an empty array still shows the
                        // content and bottom bar with a balance of 0.0.
                        for (int i = 0; i < response.length(); i++) {
                            TransactionItem object = new TransactionItem();

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                object.setEntryDate(jsonObject.getString("entry_date"));
                                object.setType(jsonObject.getString("type"));
                                // The invoice column joins two fields; for example, invoice_no
                                // INV12 and plan_name Gold give "INV12 (Gold)".
                                object.setInvoiceNo(jsonObject.getString("invoice_no") + " (" + jsonObject.getString("plan_name") + ")");
                                object.setAmount(jsonObject.getString("amount"));
                                object.setTotal(jsonObject.getString("total"));
                                // A JSON null comes back from getString as the text "null", so
                                // both that and an empty string display as "-".
                                if (jsonObject.getString("tax_amount") != null && !jsonObject.getString("tax_amount").equals("null") &&
                                        !jsonObject.getString("tax_amount").isEmpty()) {
                                    object.setTaxAmount(jsonObject.getString("tax_amount"));
                                } else {
                                    object.setTaxAmount("-");
                                }
                                // Example: a Debit of 1000 followed by a Credit of 400 moves the
                                // balance 0 → 1000 → 600. A "null" or empty total leaves the
                                // balance unchanged.
                                if (jsonObject.getString("total") != null && !jsonObject.getString("total").equals("null") &&
                                        !jsonObject.getString("total").isEmpty()) {
                                    if (jsonObject.getString("type").equals("Credit")) {
                                        totalAmount = totalAmount - Double.parseDouble(jsonObject.getString("total"));
                                    } else {
                                        totalAmount = totalAmount + Double.parseDouble(jsonObject.getString("total"));
                                    }
                                } else {
                                    totalAmount = totalAmount + 0.00;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This add sits outside the try, so a row that throws partway through
                            // is still listed, with only the fields set before the failure.
                            items.add(object);
                        }
                        adapter = new TransactionAdapter(DetailsTransReport.this, reportRecycler, items);
                        reportRecycler.setAdapter(adapter);

                        // Concatenating a double gives text such as "600.0", always with at least
                        // one decimal place.
                        dueText.setText(totalAmount+"");

                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        // Registered once, on the first page's adapter; later pages reuse that
                        // adapter, so the listener stays in effect.
                        adapter.setOnLoadMoreListener(new TransactionAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Only a list of more than 99 rows asks for more, so a first page
                                // with fewer than 100 rows never starts paging.
                                if (items.size() > 99) {
                                    if (loadingFlag.equals("")) {
                                        loadingFlag = "one time";
                                        // null row shows the loading indicator
                                        items.add(null);
                                        adapter.notifyItemInserted(items.size()-1);
                                        // The three-second delay comes before the request is sent,
                                        // so each extra page takes at least that long to appear.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //remove loading item
                                                items.remove(items.size() - 1);
                                                // After the removal, the list size equals the
                                                // removed row's index. For example, 100 rows plus
                                                // the null make 101; removing index 100 leaves a
                                                // size of 100, the position reported.
                                                adapter.notifyItemRemoved(items.size());

                                                //load the next page
                                                pageNumber++;
                                                loadTransactions(pageNumber);
                                            }
                                        }, 3000);
                                    }
                                }
                            }

                        });

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed first page hides all content and registers no load-more
                        // listener, so nothing more is fetched.
                        contentLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_LONG).show();
                    }
                }, param);


        // Both getters return 500000000 here but 500000 for later pages. a() rethrows the
        // error passed in, so it reaches the error listener.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000000;
            }

            @Override
            public int getCurrentTimeout() {
                // 500000000 milliseconds is about 5.8 days.
                return 500000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Requests the given page with the same parameters as the first page and appends its rows to
     * items. It relies on items and adapter having been set by a successful first page.
     */
    private void loadTransactions(int pageNumber) {
        Map<String, String> param = new HashMap<>();
        param.put("muid", memberUid);
        param.put("gym_id", gymId);
        param.put("type", "transact_data");
        param.put("mem_id", memberId);
        param.put("page", String.valueOf(pageNumber));
        Request<JSONArray> jsonArrayRequest =
                new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/reports.php", new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing the flag lets onLoadMore ask for another page; an empty reply
                        // also clears it while adding nothing.
                        loadingFlag = "";
                        for (int i = 0; i < response.length(); i++) {
                            TransactionItem object = new TransactionItem();

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                object.setEntryDate(jsonObject.getString("entry_date"));
                                object.setType(jsonObject.getString("type"));
                                object.setInvoiceNo(jsonObject.getString("invoice_no") + " (" + jsonObject.getString("plan_name") + ")");
                                object.setAmount(jsonObject.getString("amount"));
                                object.setTotal(jsonObject.getString("total"));
                                if (jsonObject.getString("tax_amount") != null && !jsonObject.getString("tax_amount").equals("null") &&
                                        !jsonObject.getString("tax_amount").isEmpty()) {
                                    object.setTaxAmount(jsonObject.getString("tax_amount"));
                                } else {
                                    object.setTaxAmount("-");
                                }
                                if (jsonObject.getString("total") != null && !jsonObject.getString("total").equals("null") &&
                                        !jsonObject.getString("total").isEmpty()) {
                                    if (jsonObject.getString("type").equals("Credit")) {
                                        totalAmount = totalAmount - Double.parseDouble(jsonObject.getString("total"));
                                    } else {
                                        totalAmount = totalAmount + Double.parseDouble(jsonObject.getString("total"));
                                    }
                                } else {
                                    totalAmount = totalAmount + 0.00;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Same parsing and balance rules as the first page, and rows go to the
                            // end of the shared list.
                            items.add(object);
                        }
                        // The whole list is redrawn, not just the newly added range.
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                        // The balance now includes this page's rows on top of those already
                        // loaded.
                        dueText.setText(totalAmount+"");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error on a later page is reported as the end of the data.
                        // loadingFlag stays set, so onLoadMore requests no further pages after
                        // this.
                        Toast.makeText(getApplicationContext(), "Loading data completed", Toast.LENGTH_LONG).show();
                    }
                }, param);
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                // 500000 ms, about 8.3 minutes, against the first page's 500000000.
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(jsonArrayRequest);

    }

}
