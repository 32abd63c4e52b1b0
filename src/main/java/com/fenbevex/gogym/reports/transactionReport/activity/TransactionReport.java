/*
 * Shows a member's transaction report as a paged list. onCreate reads the member id from the
 * appSession preferences and the gym id from selectedGym, sets up the RecyclerView and requests
 * page 1. Each response row becomes a TransactionItem in the shared items list. When the adapter
 * asks for more and the list holds at least 100 rows, a temporary null row is shown for three
 * seconds, then the next page is requested and appended. loadMoreState keeps a second page request
 * from starting while one is pending.
 */
package com.fenbevex.gogym.reports.transactionReport.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.reportlist.transaction.member.list.TransactionAdapter;
import com.fenbevex.gogym.reportlist.transaction.member.list.TransactionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionReport extends AppCompatActivity {
    /**
     * Read once in onCreate and sent as the muid and gym_id parameters of every page request. An
     * empty string is sent when the preference is absent.
     */
    String muid,gymId;
    ProgressBar progressBar;
    RelativeLayout contentLayout;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Shared by both loaders and the load-more listener. A null entry appears only as the
     * temporary loading row.
     */
    List<TransactionItem> items = new ArrayList<>();
    TransactionAdapter adapter;
    /**
     * The number of the last page requested. It starts at 1 to match the first request, so the
     * first load-more asks for page 2.
     */
    int page=1;
    /**
     * Empty means another page may be requested. Any other value blocks onLoadMore until a page
     * response resets it.
     */
    String loadMoreState="";
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    @Override
    public void onBackPressed() {

        // Closes the screen directly, and the up button routes here too.
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_transaction_report);
        getSupportActionBar().setTitle(getString(R.string.member_transaction));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences sharedPreferences=getSharedPreferences("appSession",0);
        String uid=sharedPreferences.getString("uid","");
        muid=sharedPreferences.getString("muid","");
        String permission=sharedPreferences.getString("permission","");

        SharedPreferences selectedGymPref=getSharedPreferences("selectedGym",0);
        gymId=selectedGymPref.getString("gymId","");
        contentLayout=(RelativeLayout)findViewById(R.id.rel_content);
        progressBar=(ProgressBar)findViewById(R.id.pbar);
        // Content is visible at first, then loadFirstPage hides it again while its request runs.
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        recyclerView=(RecyclerView)findViewById(R.id.rv_report);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Must follow the RecyclerView setup, since the response handler sets the adapter on
        // recyclerView.
        loadFirstPage();




    }



    private void loadFirstPage(){
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Starting from an empty list means a repeat call replaces the rows rather than extending
        // them.
        items=new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        params.put("type", "transaction");
        params.put("page", "1");
        JsonArrayParamsRequest request =new JsonArrayParamsRequest("https://www.fitness-club.example/api_v1/reports.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A row whose parsing fails is still added, holding only the fields set before the
                // bad key. The parse error is printed, not shown to the user.
                for (int i = 0; i < response.length(); i++) {
                    TransactionItem item=new TransactionItem();
                    try{
                        JSONObject obj=response.getJSONObject(i);
                        item.setMemberName(obj.getString("member_name"));
                        item.setDebit(obj.getString("debit"));
                        item.setCredit(obj.getString("credit"));
                        item.setDue(obj.getString("due"));
                        // A row carries either id or mem_id, and id wins when both are present.
                        if(obj.has("id")){
                            item.setId(obj.getString("id"));
                        }else{
                            item.setId(obj.getString("mem_id"));
                        }
                    }catch (JSONException err){
                        err.printStackTrace();
                    }

                    items.add(item);
                }
                // Each first-page response builds a new adapter, passing recyclerView and the same
                // items list that loadPage later appends to.
                adapter=new TransactionAdapter(TransactionReport.this,recyclerView,items);
                recyclerView.setAdapter(adapter);

                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                adapter.setOnLoadMoreListener(new TransactionAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Only a list of at least 100 rows loads more: 100 rows trigger page 2,
                        // while 99 never do. The state check stops repeated scroll events from
                        // queuing duplicate loads.
                        if(items.size()>99&&loadMoreState.equals("")) {
                            loadMoreState = "one time";
                            // The null row is the loading marker, and it must be removed before
                            // real rows are appended.
                            items.add(null);
                            adapter.notifyItemInserted(items.size()-1);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //remove loading item
                                    items.remove(items.size() - 1);
                                    // After the removal, the size equals the removed row's index.
                                    // For example, a null at index 100 leaves 100 rows, so
                                    // position 100 is reported.
                                    adapter.notifyItemRemoved(items.size());
                                    //load next page
                                    loadPage(++page);
                                }
                            }, 3000);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure both the content and the spinner are hidden, leaving only the toast.
                contentLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"No Data Found!",Toast.LENGTH_LONG).show();

            }
        }, params);
        // retry rethrows the error, so a failed request is reported at once instead of being sent
        // again.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(request);
    }
    private void loadPage(int currentPage) {

        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        params.put("type", "transaction");
        params.put("page", String.valueOf(currentPage));
        JsonArrayParamsRequest request =new JsonArrayParamsRequest("https://www.fitness-club.example/api_v1/reports.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Reset before parsing, so the next onLoadMore may request the following page.
                loadMoreState="";
                for (int i = 0; i < response.length(); i++) {
                    TransactionItem item=new TransactionItem();
                    try{
                        JSONObject obj=response.getJSONObject(i);
                        item.setMemberName(obj.getString("member_name"));
                        item.setDebit(obj.getString("debit"));
                        item.setCredit(obj.getString("credit"));
                        item.setDue(obj.getString("due"));
                        if(obj.has("id")){
                            item.setId(obj.getString("id"));
                        }else{
                            item.setId(obj.getString("mem_id"));
                        }
                    }catch (JSONException err){
                        err.printStackTrace();
                    }

                    items.add(item);
                }

                // New rows were appended to items, the list given to the adapter, and a full
                // refresh shows them.
                adapter.notifyDataSetChanged();
                adapter.setLoaded();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error on a later page shows this message. loadMoreState stays "one time", so
                // no further page is requested on this screen.
                Toast.makeText(getApplicationContext(),"Loading data completed",Toast.LENGTH_LONG).show();

            }
        }, params);

        // Same rethrowing policy as the first page, so there are no automatic retries.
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
        ScreenQueue.of(this).add(request);

    }

}
