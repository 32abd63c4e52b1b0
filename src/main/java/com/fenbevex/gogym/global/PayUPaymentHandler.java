/*
 * Drives a PayUmoney payment in three stages. startPayment stores the order details and builds the
 * payment parameters, and requestHash form-encodes them and sends them to a hash server on a
 * background task. Once a hash comes back, the PayUmoney flow is launched from the activity. The
 * hosting activity must then pass its activity result to onPaymentResult, which reads the final
 * status and posts it with updateOrderStatus to the subscription API. When that call answers, the
 * screen named by the class name given to the constructor is opened with the server's message.
 * orderId, email, productName and paymentParams are fields shared between these steps, so
 * startPayment must run before a result arrives.
 */
package com.fenbevex.gogym.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.payumoney.core.d_2;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUPaymentHandler {
    /**
     * Fully qualified class name that updateOrderStatus loads with Class.forName to choose the
     * screen opened afterwards.
     */
    String targetClassName;
    JSONObject response = null;
    JSONObject resultJson = null;
    String gymId;
    String userName;
    private Activity activity;
    private Context context;
    private String orderId = "";
    private String email = "";
    private String productName = "";


    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise. The
     * user name and gym id come from the "appSession" and "selectedGym" preferences and are empty
     * when not stored.
     */
    public PayUPaymentHandler(Context context, String className) {
        this.context = context;
        activity = (Activity) context;

        targetClassName = className;

        SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        appSession.getString("uid", "");
        userName = appSession.getString("name", "");

        SharedPreferences selectedGym = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = selectedGym.getString("gymId", "");
    }


    /**
     * Built in startPayment, passed to requestHash, and given the fetched hash in
     * HashFetchTask.onPostExecute before the PayUmoney flow starts with it.
     */
    d_2.b_2 paymentParams;


    /**
     * For example, key "productinfo" with value "A&B" gives "productinfo=A%26B&", so the trailing
     * '&' can be followed directly by the next pair.
     */
    protected String buildParam(String key, String value) {
        // Values are URL-encoded so that characters such as '&', '=' or '+' reach the server unchanged
        return key + "=" + Uri.encode(value) + "&";
    }

    /**
     * Reads the built parameter map and sends eleven fields in a fixed order. Note that the map
     * keys "productInfo" and "firstName" are sent under the lowercase names "productinfo" and
     * "firstname" that the hash server receives.
     */
    public void requestHash(d_2.b_2 paymentParams) {
        HashMap<String, String> params = paymentParams.a();
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(buildParam("key", params.get("key")));
        postParamsBuffer.append(buildParam("amount", params.get("amount")));
        postParamsBuffer.append(buildParam("txnid", params.get("txnid")));
        postParamsBuffer.append(buildParam("email", params.get("email")));
        postParamsBuffer.append(buildParam("productinfo", params.get("productInfo")));
        postParamsBuffer.append(buildParam("firstname", params.get("firstName")));

        postParamsBuffer.append(buildParam("udf1", params.get("udf1")));
        postParamsBuffer.append(buildParam("udf2", params.get("udf2")));
        postParamsBuffer.append(buildParam("udf3", params.get("udf3")));
        postParamsBuffer.append(buildParam("udf4", params.get("udf4")));
        postParamsBuffer.append(buildParam("udf5", params.get("udf5")));

        // buildParam always appends '&', so this drops the final one; for example "...&udf5=&"
        // becomes "...&udf5=".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ?
                postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();
        // The hash request runs on an AsyncTask so the network call stays off the main thread; the
        // flow continues in onPostExecute.
        new HashFetchTask().execute(postParams);


    }

    /**
     * Acts only on the PayUmoney request code with RESULT_OK and non-null data, so cancelled or
     * unrelated results are ignored.
     */
    public void onPaymentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {

            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // On success the PayU response is a JSON object whose "result" field is itself a
                // JSON string, so it is parsed twice before its "status" is forwarded. If either
                // parse fails, no order update is sent.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.b_2.SUCCESSFUL)) {
                    //Payment Success

                    String payUResponse = transactionResponse.getPayuResponse();
                    try {
                        response = new JSONObject(payUResponse);
                        resultJson = new JSONObject(response.getString("result"));

                        updateOrderStatus(orderId, email, gymId, productName, resultJson.getString("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any status other than successful is reported to the server as "failed" for
                    // the same stored order.
                    updateOrderStatus(orderId, email, gymId, productName, "failed");
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                // Both of these branches only log; neither updates the order nor notifies the
                // user.
                Log.d("PayU2", "Error response : " + resultModel.getError().b());
            } else {
                Log.d("PayU3", "Both objects are null!");
            }
        }
    }

    /**
     * The orderId, email and productName fields are saved here for onPaymentResult to use later.
     * The remaining arguments go straight into the builder.
     */
    public void startPayment(String orderId, String email, String nextSms, String amount, String name, String productName, String address, String phone, String transactionKey) {
        this.orderId = "";
        this.email = "";
        this.productName = "";
        this.orderId = orderId;
        this.email = email;
        this.productName = productName;
        com.payumoney.core.a_2 builder = com.payumoney.core.a_2.c();
        builder.o("Done");
        builder.p(context.getString(R.string.app_name));
        d_2.b_2.a_2 traBuilder = new d_2.b_2.a_2();
        // The activity's Application must be BaseApplication, and its onCreate must already have
        // set the config, or this read yields null.
        AppConfig config = ((BaseApplication) activity.getApplication()).getConfig();

        String amount2 = String.valueOf(amount);

        traBuilder.w(amount2);

        traBuilder.E(email.trim());
        traBuilder.C(transactionKey.trim());
        // The product and the upper-cased SMS plan are joined with a space; for example "Gold" and
        // "basic" become "Gold BASIC".
        traBuilder.D(productName + " " + nextSms.toUpperCase());
        traBuilder.y(userName.trim());
        traBuilder.x(phone.trim());
        traBuilder.L(config.surl());
        traBuilder.K(config.furl());
        // The five values set here are empty strings, which requestHash sends as empty udf1 to
        // udf5 fields.
        traBuilder.F("");
        traBuilder.G("");
        traBuilder.H("");
        traBuilder.I("");
        traBuilder.J("");


        traBuilder.z(config.debug());
        traBuilder.A(config.merchant_Key());
        traBuilder.B(config.merchant_ID());

        // If building the parameters throws, its message is shown in a toast and no hash request
        // is sent.
        try {
            paymentParams = traBuilder.v();
            requestHash(paymentParams);
        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The only caller passes the stored order id, email and product name into id, order_id and
     * n_sms. A progress dialog stays up until Volley calls either listener.
     */
    public void updateOrderStatus(String id, String orderId, String gymId, String nSms, String status) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        String url = "https://www.fitness-portal.example/api_v1/sms_subscription.php";
        Request<String> stringRequest = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        progressDialog.dismiss();
                        final ResponseParser parser = new ResponseParser(response);
                        JSONObject json = parser.getJsonObject();
                        try {
                            Class onBoardClass = null;
                            try {
                                // Loads the next screen by its full name; on
                                // ClassNotFoundException the stack trace is printed and
                                // onBoardClass stays null.
                                onBoardClass = Class.forName(targetClassName);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            Intent success = new Intent(context, onBoardClass);

                            success.putExtra("act", "subscription");
                            // If "msg" is missing from the response, getString throws
                            // JSONException and the next screen is not opened.
                            success.putExtra("msg", json.getString("msg"));


                            context.startActivity(success);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            // These form fields make up the POST body Volley sends for the StringRequest.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "update_order_status");
                params.put("id", id);
                params.put("order_id", orderId);
                params.put("gym_id", gymId);
                params.put("n_sms", nSms);
                params.put("status", status);

                return params;
            }
        };

        // The timeout is fifty seconds, and because retry rethrows the error, a timed-out or
        // failed request is never retried and goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Queues the request with the queue that ScreenQueue provides for this context; the
        // response listeners run on the main thread.
        ScreenQueue.of(context).add(stringRequest);
    }


    /**
     * onPreExecute shows a dialog on the UI thread, doInBackground fetches the hash off it, and
     * onPostExecute dismisses the dialog and either launches payment or reports failure.
     */
    private class HashFetchTask extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // doInBackground returns "" after any caught exception or when the response has no
            // payment_hash, which leads to the "Could not generate hash" toast.
            if (!s.isEmpty() && !s.equals("")) {
                paymentParams.c(s);
                // The hosting activity receives the outcome under
                // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT and must pass it to onPaymentResult.
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParams, activity, R.style.AppThemePay, false);
            } else {
                Toast.makeText(context, "Could not generate hash", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String hashObject = "";
            try {
                URL url = new URL("https://www.billing-host.example/inv_api/get_hash.php");
                String urlParams = params[0];
                // Content-Length must be the byte count of the UTF-8 body, not the character
                // count.
                byte[] data = urlParams.getBytes("UTF-8");
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setRequestProperty("Content-Length", String.valueOf(data.length));
                c.setDoOutput(true);
                c.getOutputStream().write(data);

                InputStream i = c.getInputStream();

                StringBuffer buffer = new StringBuffer();
                int read;
                byte[] b = new byte[1024];
                // Reads the response in 1024-byte chunks until read returns -1 at end of stream.
                while ((read = i.read(b)) != -1) {
                    buffer.append(new String(b, 0, read));
                }
                String hashKey = "";
                System.out.println("Response " + buffer.toString());
                JSONObject jsonObject = new JSONObject(buffer.toString());
                // Scans every key but keeps only "payment_hash"; if it is absent, hashKey stays
                // empty.
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    switch (keys.next()) {
                        case "payment_hash": {
                            hashKey = jsonObject.getString("payment_hash");
                            break;
                        }

                        default:
                            break;
                    }
                }

                hashObject = hashKey;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (ProtocolException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (JSONException e4) {
                e4.printStackTrace();
            }
            return hashObject;
        }
    }


}
