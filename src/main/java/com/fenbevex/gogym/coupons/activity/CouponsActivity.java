/*
 * Lets the user pick or type a discount coupon for a purchase amount handed in by the calling
 * screen, and returns the chosen code and the discount it yields. onCreate reads the amount,
 * coupon category, country and plan name from the intent, then loadCoupons fetches the coupon list
 * into a RecyclerView whose adapter calls back onApply. A typed code instead goes through
 * applyCoupon, which asks the server about that one code and checks its expiry and plan before
 * computing the discount. Both paths end the same way: a "code,discount" string is set as the
 * RESULT_OK extra "result" and the activity finishes, while back or up finishes with no result.
 */
package com.fenbevex.gogym.coupons.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.coupon.Coupon;
import com.fenbevex.gogym.coupon.CouponAdapter;
import com.fenbevex.gogym.helper.AppConstants;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's apply listener, so a tap on a listed coupon lands in onApply with that
 * coupon's code, type, value and cap.
 */
public class CouponsActivity extends AppCompatActivity implements CouponAdapter.OnApplyListener {
    RecyclerView couponsList;
    /**
     * Purchase amount as a string from the "finalAmt" extra; every discount check parses it to a
     * double on each use.
     */
    String amount = "";
    /**
     * Coupon category from the "ctype" extra, sent as the "apply" parameter by both the list
     * request and the single-code request.
     */
    String couponType = "";
    String country = "";
    TextView applyText;
    EditText codeInput;
    ProgressDialog progressDialog;
    CouponAdapter adapter;
    List<Coupon> coupons;
    /**
     * Current date in yyyy-MM-dd, set in onCreate, so it can be compared against server expiry
     * dates with the same pattern.
     */
    String today;
    String planName ="";
    /**
     * Shared across calls and set only inside the response of applyCoupon, which is why
     * applyCoupon clears it before each request.
     */
    boolean appliesToPlan=false;

    /**
     * Returns true when date1 falls on or before date2, both parsed as yyyy-MM-dd; for example
     * "2020-03-05" against "2020-03-05" gives true through the equals check. If either string
     * fails to parse, the exception is logged and false is returned.
     */
    private boolean isOnOrBefore(String date1, String date2) {
        boolean result = false;

        final String OLD_FORMAT = "yyyy-MM-dd";


        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);

            if(d1.before(d2) || d1.equals(d2)) {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts a typed code to the coupon URL and handles the reply on the main thread: server error
     * message, expired coupon, wrong plan, amount rules, or success with a result returned to the
     * caller.
     */
    private void applyCoupon(final String couponCode) {

        // Cleared first so a plan match left over from an earlier code cannot make this one pass.
        appliesToPlan=false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.show();
        Request<String> couponRequest = new StringRequest(Request.Method.POST, AppConstants.couponUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject responseObject = parser.getJsonObject();
                try {
                    // The server signals success with the string "false" in "error"; any other
                    // value shows its "msg" in a dialog.
                    if (responseObject.getString("error").equals("false")) {
                        String id = responseObject.getString("id");
                        String name = responseObject.getString("name");
                        String data = responseObject.getString("code");
                        String description = responseObject.getString("description");
                        String type = responseObject.getString("type");
                        String value = responseObject.getString("value");
                        String maxUser = responseObject.getString("max_user");
                        String upto = responseObject.getString("upto");
                        String startDate = responseObject.getString("start_date");
                        String expiryDate = responseObject.getString("expiry_date");
                        String status = responseObject.getString("force_close");
                        String appPlans = responseObject.getString("app_plans");
                        // An empty app_plans list means the coupon is not limited to any plan.
                        if(appPlans.equalsIgnoreCase("")){
                            appliesToPlan = true;
                        }else {
                            // Each comma-separated entry is "prefix~plan"; it matches when the
                            // trimmed prefix is "gogym" and the plan equals planName, both
                            // ignoring case. With "gogym~Gold,other~Silver" and planName "Gold"
                            // the first entry matches; the plan half is not trimmed, so "gogym~
                            // Gold" would not match.
                            String[] applicable = appPlans.split(",");
                            if (applicable.length > 0) {
                                for (int i = 0; i < applicable.length; i++) {
                                    String[] plans = applicable[i].split("~");
                                    if (plans.length > 1) {
                                        if (plans[0].trim().equalsIgnoreCase("gogym")) {
                                            if (plans[1].equalsIgnoreCase(planName)) {
                                                appliesToPlan = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        boolean expired = false;
                        if(!expiryDate.equals("")){
                            // Because today is passed as the second date, a coupon whose expiry
                            // equals today already counts as expired.
                            expired = isOnOrBefore(expiryDate,today);
                        }
                        // Expiry is checked before plan, so an expired coupon for the wrong plan
                        // reports only the expiry.
                        if(expired){
                            AlertDialog.Builder builder = new AlertDialog.Builder(CouponsActivity.this, R.style.MyDialogTheme);
                            builder.setTitle("Coupon Expired");
                            builder.setMessage("Sorry! This Coupon has been expired.");
                            // Add the buttons
                            builder.setPositiveButton("Try Another", new DialogInterface.OnClickListener() {
                                // The button only closes the dialog so the user can enter another
                                // code.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.setCancelable(false);
                            // Show the AlertDialog
                            AlertDialog dialog = builder.show();
                            // Change the text color of the buttons
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Black));
                        }else if(!appliesToPlan){
                            AlertDialog.Builder builder = new AlertDialog.Builder(CouponsActivity.this, R.style.MyDialogTheme);
                            builder.setTitle("Coupon Invalid");
                            builder.setMessage("Sorry! This Coupon is not valid for this plan.");
                            // Add the buttons
                            builder.setPositiveButton("Try Another", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.setCancelable(false);
                            // Show the AlertDialog
                            AlertDialog dialog = builder.show();
                            // Change the text color of the buttons
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Black));

                        }else {
                            // A missing cap is treated as 0, which later means no cap on
                            // percentage coupons.
                            if(upto.equals("")){
                                upto="0";
                            }
                            if (type.equalsIgnoreCase("percentage")) {
                                // Percentage case: with amount 1000 and value 10 the discount is
                                // 100.0, and it is rejected if it exceeds the amount or if the cap
                                // itself exceeds the amount.
                                double discount = (Double.parseDouble(amount) * Double.valueOf(value)) / 100;
                                if (discount > Double.parseDouble(amount) ||
                                        Double.parseDouble(upto) > Double.parseDouble(amount)) {
                                    Toast.makeText(CouponsActivity.this, "Sorry! Coupon Not Applicable", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The computed discount is used when the cap is 0 or larger
                                    // than it; otherwise the cap is used. With discount 100, cap
                                    // 50 gives "CODE,50" and cap 200 gives "CODE,100". The int
                                    // cast truncates, so 10% of 999 returns 99.
                                    if(Double.valueOf(upto)>discount ||
                                            Double.valueOf(upto)==0 ){
                                        Intent intent = new Intent();
                                        // The result joins the code returned by the server and the
                                        // discount with a comma, and the caller reads it back from
                                        // the "result" extra.
                                        intent.putExtra("result", data+","+(int)discount);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }else{
                                        Intent intent = new Intent();
                                        intent.putExtra("result", data+","+Integer.parseInt(upto));
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            } else {
                                // Flat case: rejected when the value or the cap exceeds the
                                // amount; otherwise the larger of cap and value is returned as the
                                // discount text, so value 200 with no cap returns "CODE,200".
                                if (Double.parseDouble(value) > Double.parseDouble(amount) ||
                                        Double.parseDouble(upto) > Double.parseDouble(amount)) {
                                    Toast.makeText(CouponsActivity.this, "Sorry! Coupon Not Applicable, Try Another", Toast.LENGTH_LONG).show();
                                } else {
                                    if(Double.valueOf(upto)> Double.valueOf(value)){
                                        Intent intent = new Intent();
                                        intent.putExtra("result", data+","+upto);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }else {
                                        Intent intent = new Intent();
                                        intent.putExtra("result", data+","+value);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }

                            }
                        }
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(CouponsActivity.this, R.style.MyDialogTheme);
                        builder.setTitle("Sorry!");
                        builder.setMessage(responseObject.getString("msg"));
                        // Add the buttons
                        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.setCancelable(false);
                        // Show the AlertDialog
                        AlertDialog dialog = builder.show();
                        // Change the text color of the buttons
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Black));

                    }
                } catch (JSONException e) {
                    // A missing field in a success reply lands here after the progress dialog is
                    // already dismissed, so nothing further is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures only close the progress dialog; no message is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("code", couponCode);
                params.put("apply", couponType);
                return params;
            }


        };
        // Gives the request a 50000 ms timeout; retry rethrows the error at once, so a failure
        // goes straight to the error listener.
        couponRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Sent through the app's ScreenQueue helper for this activity.
        ScreenQueue.of(this).add(couponRequest);
    }

    /**
     * Fetches all coupons for the app and category and rebuilds the list adapter from the JSON
     * array reply.
     */
    private void loadCoupons() {
        // Made visible again here because a failed earlier load hides the list.
        couponsList.setVisibility(View.VISIBLE);
        coupons = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // The request goes to the base coupon URL with its parameters carried in params rather
        // than in the query string.
        String urlToExecute = AppConstants.couponUrl;
        Uri myUri = Uri.parse(urlToExecute);
        Uri.Builder builder = myUri.buildUpon();
        builder.appendQueryParameter("app", "GoGym");
        builder.appendQueryParameter("apply", couponType);
        String urlLink = builder.toString();
        Map<String, String> params = new HashMap<>();
        params.put("app", "GoGym");
        params.put("apply", couponType);
        // Any country other than India, ignoring case, asks for the "other" coupon type.
        if(!country.equalsIgnoreCase("India")){
            params.put("type","other");
        }
        JsonArrayParamsRequest req = new JsonArrayParamsRequest(urlToExecute, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    // A coupon is added even if one of its fields is missing, keeping only the
                    // setters that ran before the JSONException.
                    Coupon coupon = new Coupon();
                    try {
                        JSONObject object = response.getJSONObject(i);
                        coupon.setId(object.getString("id"));
                        coupon.setTitle(object.getString("name"));
                        coupon.setCode(object.getString("code"));
                        coupon.setDescription(object.getString("description"));
                        // Server fields are stored through the Coupon setters as written: type
                        // into setOrganizationId, value into setCouponType and upto into
                        // setCouponOwner.
                        coupon.setOrganizationId(object.getString("type"));
                        coupon.setCouponType(object.getString("value"));
                        coupon.setMaxUser(object.getString("max_user"));
                        coupon.setStartDate(object.getString("start_date"));
                        coupon.setExpiryDate(object.getString("expiry_date"));
                        coupon.setStatus(object.getString("force_close"));
                        coupon.setCouponOwner(object.getString("upto"));
                        coupon.setApplied(object.getString("applied"));
                        String plans = object.getString("app_plans");
                        coupon.setPlans(plans);
                        coupon.setImage(object.getString("image"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    coupons.add(coupon);
                }
                // The adapter receives this activity both as context and as apply listener, plus
                // planName.
                adapter = new CouponAdapter(CouponsActivity.this, coupons, CouponsActivity.this,planName);
                couponsList.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On failure the list is hidden and a retry hint is shown.
                couponsList.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No Coupons Found, Try Again", Toast.LENGTH_LONG).show();

            }
        }, params);

        ScreenQueue.of(this).add(req);

    }

    /**
     * Applies a coupon picked from the list using the same amount rules as applyCoupon, with no
     * expiry or plan check in this method. An empty max becomes 0; percentage coupons return the
     * truncated discount, or max when it is nonzero and not above the discount. Flat coupons
     * return the larger of max and value as given.
     */
    @Override
    public void onApply(String id, String code, String type, String value, String max) {
        if(max.equals("")){
            max="0";
        }
        if (type.equalsIgnoreCase("percentage")) {
            double discount = (Double.parseDouble(amount) * Double.valueOf(value)) / 100;
            if (discount > Double.parseDouble(amount) ||
                    Double.parseDouble(max) > Double.parseDouble(amount)) {
                Toast.makeText(CouponsActivity.this, "Sorry! Coupon Not Applicable", Toast.LENGTH_SHORT).show();
            } else {
                if(Double.valueOf(max)> discount ||
                        Double.valueOf(max)==0){
                    Intent intent = new Intent();
                    intent.putExtra("result", code+","+(int)discount);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    Intent intent = new Intent();
                    // Integer.parseInt needs max to be a whole number here, unlike the double
                    // comparisons above.
                    intent.putExtra("result", code+","+Integer.parseInt(max));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        } else {
            if (Double.parseDouble(value) > Double.parseDouble(amount) ||
                    Double.parseDouble(max) > Double.parseDouble(amount)) {
                Toast.makeText(CouponsActivity.this, "Sorry! Coupon Not Applicable, Try Another", Toast.LENGTH_LONG).show();
            } else {
                if(Double.valueOf(max)> Double.valueOf(value)){
                    Intent intent = new Intent();
                    intent.putExtra("result", code+","+max);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("result", code+","+value);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
    }

    /**
     * The action bar up arrow follows the same path as the back button.
     */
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
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppThemeMaterialComponents);
        setContentView(R.layout.a_coupans);
        getSupportActionBar().setTitle("Available Coupons");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences prefs = getSharedPreferences("appSession", MODE_PRIVATE);
        final String uid = prefs.getString("uid", "");
        final String muid = prefs.getString("muid", "");
        final String permission = prefs.getString("permission", "");

        SharedPreferences sPrefs = this.getSharedPreferences("selectedGym", MODE_PRIVATE);
        String selectedGym = sPrefs.getString("gymId", "");

        // Formatted with the same yyyy-MM-dd pattern that isOnOrBefore parses.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        today = df.format(c);

        // Without extras the fields keep their empty-string defaults.
        if(getIntent().getExtras()!=null) {
            Intent intent = getIntent();
            amount = intent.getStringExtra("finalAmt");
            couponType = intent.getStringExtra("ctype");
            country = intent.getStringExtra("cntry");
            planName = intent.getStringExtra("splanName");
        }
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.mainll);
        applyText = (TextView)findViewById(R.id.tv_apply);
        codeInput = (EditText)findViewById(R.id.et_ccode);
        couponsList = (RecyclerView)findViewById(R.id.rv_coupans);
        // Nested scrolling is turned off for the RecyclerView.
        couponsList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        couponsList.setLayoutManager(layoutManager);

        // Runs after the RecyclerView and its layout manager are set up, since loadCoupons changes
        // its visibility and sets its adapter.
        loadCoupons();
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is rejected before any request; otherwise the
                // trimmed code is sent.
                if(codeInput.getText().toString().trim().equals("")){
                    Toast.makeText(CouponsActivity.this, "Please enter code", Toast.LENGTH_SHORT).show();
                }else{
                    applyCoupon(codeInput.getText().toString().trim());
                }
            }
        });

    }
}
