/*
 * Screen that lists a gym's invoices, narrows them by a radio choice or a search query, and
 * deletes one in two server steps. loadInvoices posts a "view" request and rebuilds the list and
 * adapter from the reply, keeping every row for the "all" filter and only rows whose member_trash
 * is "1" for "deleted". A delete starts from the adapter's onDeleteRequested, which asks for
 * confirmation. checkInvoice then asks the server whether the invoice may go, and only a reply
 * whose error is "false" leads deleteInvoice to post the delete. Every request goes through the
 * shared ScreenQueue and uses the muid, userId and gymId read in onCreate.
 */
package com.fenbevex.gogym.invoiceMgmt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.invoiceMgmt.adapter.Invoice;
import com.fenbevex.gogym.invoiceMgmt.adapter.InvoiceAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceManagement extends AppCompatActivity implements InvoiceAdapter.InvoiceActionListener {
    /**
     * Shown while a load is in flight, and swapped with invoiceList when the load ends.
     */
    ProgressBar progressBar;
    RecyclerView invoiceList;
    InvoiceAdapter adapter;
    /**
     * Replaced on each load. The same list is passed to the adapter as both of its list arguments.
     */
    List<Invoice> invoices;
    /**
     * Holds whichever dialog was shown last. checkInvoice and deleteInvoice each replace it, and
     * their callbacks dismiss whatever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;
    String muid;
    String userId;
    String gymId;
    RadioGroup filterGroup;
    RadioButton allRadio;
    RadioButton deletedRadio;
    /**
     * Current filter, "all" or "deleted". deleteInvoice reloads with it, so a delete keeps the
     * user's chosen filter.
     */
    String filterType = "all";

    /**
     * Asks the server whether the invoice may be deleted and, if so, passes the same ids on to
     * deleteInvoice. Any error value other than "false" shows the refusal toast. A reply without
     * an error field only logs the JSONException, and a network failure only closes the dialog, so
     * in both cases nothing is deleted.
     */
    private void checkInvoice(final String invoiceId, final String planId) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("please wait...");
        progressDialog.show();

        String url = "https://www.fitclub-service.example/api_v1/check_invoice.php";

        Request<String> postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObj = new ResponseParser(response).getJsonObject();

                        try {
                            // Only invoices that are not active may be deleted
                            if (jsonObj.getString("error").equals("false")) {
                                deleteInvoice(invoiceId, planId);
                            } else {
                                Toast.makeText(InvoiceManagement.this, "Sorry! You can not delete active invoice!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The invoice id goes out under both inv_id and id, together with the session ids
                // and the gym id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("inv_id", invoiceId);
                params.put("id", invoiceId);
                params.put("muid", muid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }
        };

        // retry rethrows every error, so Volley makes no second attempt whatever count
        // getCurrentRetryCount reports. Each attempt may wait up to 50000 ms, which is 50 seconds.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        // One request queue is shared by this screen.
        ScreenQueue.of(this).add(postRequest);
    }

    /**
     * Posts a "type" delete for the invoice and reports the server's answer in a toast. The ids
     * come from checkInvoice, so this method is reached only after the check has allowed the
     * delete.
     */
    private void deleteInvoice(final String invoiceId, final String planId) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();


        String apiname = "invoice.php";

        // replaceAll only changes spaces. With the fixed name "invoice.php" the string stays as it
        // is.
        apiname = apiname.replaceAll(" ", "%20");
        String url = "https://www.fitclub-service.example/api_v1/" + apiname;

        Request<String> strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                JSONObject jsonObj = new ResponseParser(response).getJsonObject();

                try {
                    String error_msg;
                    // When error is "true", the msg text is shown and the list reloads with the
                    // current filterType. Any other value shows error_msg and leaves the list as
                    // it was. A missing key only logs the exception.
                    if (jsonObj.getString("error").equals("true")) {
                        Toast.makeText(getBaseContext(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        loadInvoices(filterType);
                    } else {
                        error_msg = jsonObj.getString("error_msg");
                        Toast.makeText(InvoiceManagement.this, error_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> addItem = new HashMap<String, String>();
                addItem.put("type", "delete");
                addItem.put("id", invoiceId);
                // ptype is sent only when planId is not made entirely of digits. For example, "12"
                // adds nothing, while "pt1" is sent as ptype "pt1".
                if (!planId.matches("[0-9]+")) {
                    addItem.put("ptype", planId);
                }
                addItem.put("muid", muid);
                addItem.put("log_by", userId);
                addItem.put("gym_id", gymId);

                return addItem;
            }

        };

        // Same policy as in checkInvoice: no retries and a 50-second timeout.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        ScreenQueue.of(this).add(strReq);


    }

    /**
     * Hides the list, shows the progress bar and posts type "view" with gym_id and muid through
     * JsonArrayParamsRequest. Each reply row becomes an Invoice only if it passes the filter. A
     * filter other than "all" or "deleted" keeps no rows, so the screen reports that no invoices
     * were found.
     */
    private void loadInvoices(final String filter) {
        invoiceList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A fresh list on every call, so results from an earlier filter are dropped.
        invoices = new ArrayList<>();

        String url = "https://www.fitclub-service.example/api_v1/invoice.php";
        Map<String, String> params = new HashMap<>();
        params.put("type", "view");
        params.put("gym_id", gymId);
        params.put("muid", muid);
        JsonArrayParamsRequest req = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                invoiceList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // A row missing any key throws before invoices.add, so that row is skipped while
                // the remaining rows still load.
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject object = response.getJSONObject(i);

                        if (filter.equals("all")) {
                            Invoice invoice = new Invoice();
                            invoice.setId(object.getString("id"));
                            // formatDate returns null for a date it cannot parse, so such an
                            // invoice is kept with a null entry date.
                            invoice.setEntryDate(formatDate(object.getString("entry_date")));
                            invoice.setMemberId(object.getString("member_id"));
                            invoice.setMemberName(object.getString("member_name"));
                            invoice.setInvoiceNo(object.getString("invoice_no"));
                            invoice.setPaymentMethod(object.getString("payment_method"));
                            invoice.setPaidAmount(object.getString("paid_amount"));
                            invoice.setMemberTrash(object.getString("member_trash"));
                            invoice.setPlanId(object.getString("plan_id"));
                            invoices.add(invoice);
                        } else if (filter.equals("deleted")) {
                            // Only a member_trash of exactly "1" passes. For example, a row with
                            // "0" is skipped.
                            if (object.getString("member_trash").equals("1")) {
                                Invoice invoice = new Invoice();
                                invoice.setId(object.getString("id"));
                                invoice.setEntryDate(formatDate(object.getString("entry_date")));
                                invoice.setMemberId(object.getString("member_id"));
                                invoice.setMemberName(object.getString("member_name"));
                                invoice.setInvoiceNo(object.getString("invoice_no"));
                                invoice.setPaymentMethod(object.getString("payment_method"));
                                invoice.setPaidAmount(object.getString("paid_amount"));
                                invoice.setMemberTrash(object.getString("member_trash"));
                                invoice.setPlanId(object.getString("plan_id"));
                                invoices.add(invoice);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // With no rows kept, any older adapter stays attached, but the list is hidden and
                // a toast is shown instead.
                if (invoices.size() >= 1) {
                    invoiceList.setVisibility(View.VISIBLE);
                    adapter = new InvoiceAdapter(getBaseContext(), invoices, invoices, InvoiceManagement.this);
                    invoiceList.setAdapter(adapter);
                } else {
                    Toast.makeText(InvoiceManagement.this, "No Invoices Found", Toast.LENGTH_SHORT).show();
                    invoiceList.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the progress bar is hidden as well, so no spinner is left
                // running.
                invoiceList.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Invoice Found", Toast.LENGTH_LONG).show();
            }
        }, params);

        // Again no retries, but here each attempt may wait up to 500000 ms, about 8 minutes 20
        // seconds.
        req.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });

        ScreenQueue.of(this).add(req);
    }

    /**
     * Converts a "yyyy-MM-dd" value to the "MMM dd, yyyy" form, with month names in the device's
     * default locale. parse reads only a leading date, so text after the date is ignored. Text
     * that does not start with a date logs the ParseException and returns null.
     */
    public String formatDate(String str) {
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd");
        String outDate = null;
        SimpleDateFormat outSdf = new SimpleDateFormat("MMM dd, yyyy");
        try {
            Date date = inSdf.parse(str);
            outDate = outSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outDate;
    }

    @Override
    public void onDeleteRequested(String flag, final String invoiceId, String invoiceNo, final String planId) {
        // Flag "1" shows a short confirmation. Any other flag adds the all_payment_details_of and
        // will_be_deleted strings to the message. In both branches Yes calls checkInvoice, and No
        // only closes the dialog.
        if (flag.equals("1")) {
            AlertDialog.Builder db = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            db.setTitle(getString(R.string.confirm));
            db.setMessage(getString(R.string.dou_delete_invoice) + " '" + invoiceNo + "' ?");
            db.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    checkInvoice(invoiceId, planId);
                }
            });
            db.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Not cancelable, so only Yes or No can close the dialog.
            db.setCancelable(false);
            db.show();
        } else {
            AlertDialog.Builder db = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            db.setTitle(getString(R.string.confirm));
            db.setMessage(getString(R.string.dou_delete_invoice) + " '" + invoiceNo + getString(R.string.all_payment_details_of) + " " + invoiceNo + " " + getString(R.string.will_be_deleted));
            db.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    checkInvoice(invoiceId, planId);
                }
            });
            db.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            db.setCancelable(false);
            db.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, which returns to whatever screen launched it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_invoice_management);
        getSupportActionBar().setTitle(R.string.hdr_manage_invoice);


        SharedPreferences prefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String loggedUid = prefs.getString("uid", "");
        String loggedMuid = prefs.getString("muid", "");
        prefs.getString("permission", "");

        String acType = prefs.getString("account_type", "");

        // Block screenshots for non-admin accounts
        if (!acType.equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        SharedPreferences shared = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        shared.getString("gymName", "");
        gymId = (shared.getString("gymId", ""));

        muid = loggedMuid;
        userId = loggedUid;

        filterGroup = findViewById(R.id.r_group);
        allRadio = findViewById(R.id.rb_all);
        deletedRadio = findViewById(R.id.rb_deleted);

        // No listener is set yet, so checking All here starts no load. This matters because
        // loadInvoices uses progressBar and invoiceList, which are only found further down.
        allRadio.setChecked(true);

        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each change of choice fetches from the server again instead of narrowing the
                // list already loaded.
                if (allRadio.isChecked()) {
                    filterType = "all";
                    loadInvoices("all");
                } else if (deletedRadio.isChecked()) {
                    filterType = "deleted";
                    loadInvoices("deleted");
                }
            }
        });

        progressBar = findViewById(R.id.pbar);
        invoiceList = (RecyclerView) findViewById(R.id.rv_manageInv);
        invoiceList.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        invoiceList.setLayoutManager(mLayoutManager);

        // Runs last because it needs the ids, the views and filterType to be set first.
        loadInvoices(filterType);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchViewItem = menu.findItem(R.id.app_bar_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the search restarts the screen to show the full list
                if (query.isEmpty()) {
                    finish();
                    // Zero-length transitions on both finish and restart make the relaunch look
                    // like an in-place reset.
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                // The adapter stays null until a load keeps at least one row, so a search before
                // that changes nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });
        // Returning the superclass result keeps the menu shown with the search item just set up.
        return super.onCreateOptionsMenu(menu);
    }

}
