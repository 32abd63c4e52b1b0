/*
 * Runs a subscription payment through the PayUmoney SDK and then records its outcome with the
 * backend. startPayment saves the subscription identifiers in fields, builds the payment
 * parameters and calls requestHash, which posts them in a background task to get a payment hash
 * before the SDK payment screen opens. The hosting activity passes its result to
 * handlePaymentResult, which chains three POSTs: updateSubscriptionStatus, then
 * updateSubscriptionDetails, then fetchSubscriptionData. Each step starts only when the previous
 * reply has error equal to "false". The last step writes the subscription into the selectedGym
 * preferences and opens the activity named at construction with a result message.
 */
package com.fenbevex.gogym.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * One instance drives one payment at a time: the ids saved by startPayment and paymentParams are
 * instance fields that later callbacks read back, so a second payment on the same instance
 * overwrites them.
 */
public class PaymentSubscriptionManager {
    private Context context;
    private Activity activity;
    /**
     * Read once in the constructor from shared preferences and empty when the key is absent; both
     * are sent with the update requests.
     */
    String userId;
    String gymId;


    /**
     * Fetches the payment hash. onPreExecute shows a dialog on the UI thread, doInBackground does
     * the POST off it, and onPostExecute dismisses the dialog and then either starts the SDK flow
     * or shows a toast.
     */
    private class HashFetchTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
                // Stays empty unless a payment_hash key is read, so a failed connection, a bad
                // reply or a missing key all end as an empty result that onPostExecute turns into
                // the "Could not generate hash" toast.
                String responseText = "";
                try {
                    URL url = new URL("https://www.billing-service.example/inv_api/get_hash.php");
                    // strings[0] is the form body built by requestHash; its UTF-8 byte count is
                    // also sent as Content-Length so the two always match.
                    byte[] postData = strings[0].getBytes("UTF-8");

                    //Send/post parameters to remote server
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(postData);

                    //Read response from remote server
                    InputStream responseInputStream = connection.getInputStream();
                    StringBuffer responseStringBuffer = new StringBuffer();
                    byte[] byteContainer = new byte[1024];
                    // Reads in 1024-byte chunks until read returns -1 at end of stream; each chunk
                    // is decoded separately with the platform default charset.
                    for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                        responseStringBuffer.append(new String(byteContainer, 0, i));
                    }
                    System.out.println("Response " +responseStringBuffer.toString());
                    JSONObject jsonResponse = new JSONObject(responseStringBuffer.toString());
                    Iterator<String> nextKeys = jsonResponse.keys();

                    // Walks every key of the reply and keeps only payment_hash; other keys are
                    // ignored, and if the key appears nowhere the result stays empty.
                    while( nextKeys.hasNext() ) {
                        String nextKey = nextKeys.next();

                        switch (nextKey){
                            case "payment_hash":
                                responseText=jsonResponse.getString(nextKey);
                                break;

                        }  // Switch
                    }  // while

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return responseText;
        } // DoInBackground


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog.
            progressDialog.dismiss();

            // Only a non-empty hash starts the SDK flow; paymentParams must already hold the
            // object built in startPayment, and AppThemePay is passed as the style for the SDK
            // screens.
            if (!result.isEmpty() && !result.equals("")) {
                paymentParams.c(result);
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParams, activity, R.style.AppThemePay, false);
            }else{
                Toast.makeText(context, "Could not generate hash", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the UI thread before doInBackground, so
            // onPostExecute always has a dialog to dismiss.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }

    /**
     * Hold the parsed SDK response and its nested result object from the last successful payment.
     */
    JSONObject payuResponse=null;
    JSONObject resultJson=null;

    String userName;

    /**
     * Built in startPayment and read again in onPostExecute after the hash returns, so the hash
     * request must go through startPayment.
     */
    d_2.b_2 paymentParams;


    /**
     * Fully qualified class name, resolved with Class.forName when the subscription data arrives.
     */
    String targetClassName;
    /**
     * Set in fetchSubscriptionData to a success or failure text and passed to the target activity
     * as the msg extra.
     */
    String message="";

    /**
     * The context is cast to Activity, so it must be one. The user id and name come from
     * appSession and the gym id from selectedGym, each defaulting to empty.
     */
    public PaymentSubscriptionManager(Context context,String TargetActivityName){
        this.context=context;
        activity=(Activity)this.context;
        this.targetClassName=TargetActivityName;
        SharedPreferences prefs = context.getSharedPreferences(
                "appSession", Context.MODE_PRIVATE);
        this.userId =prefs.getString("uid", "");
        this.userName=prefs.getString("name","");

        SharedPreferences selectedGymPref = context.getSharedPreferences(
                "selectedGym", Context.MODE_PRIVATE);
        gymId=selectedGymPref.getString("gymId","");

        selectedGymPref.getString("user_Sub_Expire","");
    }

    /**
     * Last step of the chain: posts the gym id, stores the returned subscription state in
     * selectedGym, then opens the target activity with a message matching that state.
     */
    private void fetchSubscriptionData(final String gymId) {
        String api_url ="https://www.fitness-portal.example/api_v1/get_sub_data.php";
        Request<String> strReq = new StringRequest(Request.Method.POST, api_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ResponseParser parser = new ResponseParser(response);
                        JSONObject allData = parser.getJsonObject();

                        try {

                            String error="";
                            // A reply without an error key leaves error empty, so nothing is saved
                            // and no activity opens.
                            if(allData.has("error")){
                                error= allData.getString("error");
                            }

                            if(error.equals("false")) {
                                SharedPreferences.Editor selectedGymPrefEditor = context.getSharedPreferences(
                                        "selectedGym", Context.MODE_PRIVATE).edit();

                                Class TargetActivityName = null;
                                String status ="";

                                status = allData.getString("status");

                                // A success status copies the four subscription values, trimmed,
                                // into selectedGym; any other status blanks the id, order and
                                // mode.
                                if(status.trim().equalsIgnoreCase("success")){

                                    String user_Sub_ID = allData.getString("sub_pro_id").trim();
                                    String user_Sub_Ord_ID = allData.getString("sub_id").trim();
                                    String user_Sub_P_Mode = allData.getString("payment_mode").trim();
                                    String user_Sub_Expire = allData.getString("expiry_date").trim();


                                    selectedGymPrefEditor.putString("user_Sub_ID",user_Sub_ID);
                                    selectedGymPrefEditor.putString("user_Sub_Ord_ID",user_Sub_Ord_ID);
                                    selectedGymPrefEditor.putString("user_Sub_P_Mode",user_Sub_P_Mode);
                                    selectedGymPrefEditor.putString("user_Sub_Expire",user_Sub_Expire);


                                    message="Congrats! Your Subscription has been activated.";
                                }else{
                                    selectedGymPrefEditor.putString("user_Sub_ID","");
                                    selectedGymPrefEditor.putString("user_Sub_Ord_ID","");
                                    selectedGymPrefEditor.putString("user_Sub_P_Mode","");

                                    // Keeps only the part before the first space, so a date
                                    // followed by a space and a time stores just the date; an
                                    // empty expiry_date leaves the stored expiry as it was.
                                    if(!allData.getString("expiry_date").equals("")) {
                                        String ExpDate[] = allData.getString("expiry_date").split(" ");
                                        selectedGymPrefEditor.putString("user_Sub_Expire", ExpDate[0]);
                                    }

                                    message="Ohhh! Payment failed or canceled.";
                                }
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the activity started below already
                                // reads the new values.
                                selectedGymPrefEditor.apply();

                                try {
                                    TargetActivityName = Class.forName(targetClassName);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // The target receives act set to subscription and msg set to the
                                // text chosen above.
                                Intent intentSub = new Intent(context,TargetActivityName);
                                intentSub.putExtra("act","subscription");
                                intentSub.putExtra("msg",message);
                                context.startActivity(intentSub);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // gymId here is the method argument, made final so this anonymous request can read
                // it.
                params.put("gym_id",gymId);
                return params;
            }

        };

        // Timeout of 50000 ms; retry rethrows the error it receives, so Volley does not repeat the
        // request and passes the failure to the error listener.
        int socketTimeout = 50000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        strReq.setRetryPolicy(policy);

        // The request is queued through ScreenQueue for this context; the listeners above run when
        // the reply or the failure arrives.
        ScreenQueue.of(context
        ).add(strReq);
    }

    /**
     * Produces one form pair with a trailing separator: formatParam("amount","500") gives
     * "amount=500&". Values are appended as given, and a null value becomes the text null.
     */
    protected String formatParam(String key,String value){
        return key+"="+value+'&';
    }

    /**
     * Reads the map returned by paymentParams.a() and appends eleven pairs in a fixed order; the
     * map keys productInfo and firstName are sent under the names productinfo and firstname.
     */
    public void requestHash(d_2.b_2 paymentParams){
        HashMap<String,String> value = paymentParams.a();
        StringBuffer param = new StringBuffer();

        param.append(formatParam("key",value.get("key")));
        param.append(formatParam("amount",value.get("amount")));
        param.append(formatParam("txnid",value.get("txnid")));
        param.append(formatParam("email",value.get("email")));
        param.append(formatParam("productinfo",value.get("productInfo")));
        param.append(formatParam("firstname",value.get("firstName")));
        param.append(formatParam("udf1",value.get("udf1")));
        param.append(formatParam("udf2",value.get("udf2")));
        param.append(formatParam("udf3",value.get("udf3")));
        param.append(formatParam("udf4",value.get("udf4")));
        param.append(formatParam("udf5",value.get("udf5")));

        String postParam;

        // Every pair ends with '&', so the last character is one and is dropped: a body ending
        // "udf4=&udf5=&" becomes "udf4=&udf5=".
        if(param.charAt(param.length()-1) == '&'){
            postParam = param.substring(0,param.length()-1).toString();
        }else{
            postParam = param.toString();
        }

        // A new task is created for each request because an AsyncTask instance can be executed
        // only once.
        HashFetchTask hashTask = new HashFetchTask();
        hashTask.execute(postParam);
    }

    /**
     * Takes the hosting activity's result arguments; a different request code, a result other than
     * RESULT_OK, or null data are all ignored.
     */
    public void handlePaymentResult(int requestCode, int resultCode, Intent data){

        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
                ResultModel resultModel = data.getParcelableExtra("result");

                if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                    // On success the SDK response is JSON whose result field is itself a JSON
                    // string, so it is parsed twice; the status inside result is sent on as the
                    // payment status.
                    if (transactionResponse.getTransactionStatus().equals(TransactionResponse.b_2.SUCCESSFUL)) {//Success Transaction
                        String payuResponse = transactionResponse.getPayuResponse();

                        try {
                            this.payuResponse = new JSONObject(payuResponse);
                            resultJson = new JSONObject(this.payuResponse.getString("result"));

                            // Uses the ids stored by startPayment, so it only reports correctly
                            // after startPayment ran on this same instance.
                            updateSubscriptionStatus(subProId,orderId,resultJson.getString("status"),planId,userId,gymId,expiryDate,paymentMode);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//Failure Transaction
                        SharedPreferences selectedGymPref = context.getSharedPreferences(
                                "selectedGym", Context.MODE_PRIVATE);
                        // This local shadows the field, so a failed payment reports the expiry
                        // already stored in selectedGym rather than the one passed to
                        // startPayment.
                        String expiryDate =selectedGymPref.getString("user_Sub_Expire","");

                        updateSubscriptionStatus(subProId, orderId, "failed", planId, userId, gymId, expiryDate, paymentMode);
                    }
                } else if (resultModel != null && resultModel.getError() != null) {
                    Log.d("Pay U", "Error response : " + resultModel.getError().b());
                } else {
                    Log.d("Pay U", "Both objects are null!");
                }
            }
        }
    }

    /**
     * Set by startPayment and read by handlePaymentResult once the SDK returns.
     */
    private String subProId="";
    private String orderId="";
    private String planId="";
    private String expiryDate="";
    private String paymentMode="";



    /**
     * Saves the ids for the later backend updates, then builds the SDK parameters. amt is sent as
     * its decimal string, the name is the one loaded in the constructor, and the return URLs,
     * debug flag and merchant key and id come from AppConfig, so the application object must be a
     * BaseApplication.
     */
    public void startPayment(String subsProId,String ordId,
                             String subsId,String plnId,String expDate,
                             int amt,String productInfo,String email,
                             String phone,String paymentGateway){

        // The five fields are cleared and then set from the arguments, so the values of an earlier
        // payment never carry over.
        this.subProId="";
        this.orderId="";
        this.planId="";
        this.expiryDate="";
        this.paymentMode="";

        subProId=subsProId;
        orderId=ordId;
        planId=plnId;
        expiryDate=expDate;
        paymentMode=paymentGateway;

        com.payumoney.core.a_2 builder = com.payumoney.core.a_2.c();

        builder.o("Done");
        builder.p(context.getString(R.string.app_name));



        d_2.b_2.a_2 paymentParamsBuilder = new d_2.b_2.a_2();
        // The cast fails unless the activity's application class is BaseApplication.
        BaseApplication baseApplication=(BaseApplication) activity.getApplication();
        AppConfig config = baseApplication.getConfig();

        paymentParamsBuilder.w(String.valueOf(amt));
        paymentParamsBuilder.E(subProId.trim());
        paymentParamsBuilder.C(phone.trim());
        paymentParamsBuilder.D(productInfo);
        paymentParamsBuilder.y(userName.trim());
        paymentParamsBuilder.x(email.trim());
        paymentParamsBuilder.L(config.surl());
        paymentParamsBuilder.K(config.furl());
        paymentParamsBuilder.F("");
        paymentParamsBuilder.G("");
        paymentParamsBuilder.H("");
        paymentParamsBuilder.I("");
        paymentParamsBuilder.J("");
        paymentParamsBuilder.z(config.debug());
        paymentParamsBuilder.A(config.merchant_Key());
        paymentParamsBuilder.B(config.merchant_ID());

        // Any exception from building the parameters or starting the hash request is shown as a
        // long toast, and no payment starts.
        try {
            paymentParams = paymentParamsBuilder.v();
            requestHash(paymentParams);
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts only subs_id, order_id and status. The other arguments are carried to
     * updateSubscriptionDetails when the reply has error equal to "false", with the order_id from
     * this reply taking the place of the one sent.
     */
    public void updateSubscriptionStatus(final String subs_id,final String ord_id,final String status,final String sub_pro_id,final String customer_id,final String g_id,final String exp_date,final String payment_mode){
        // Shown until either listener runs; both of them dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();

        String REGISTER_URL = "https://www.fitness-portal.example/api_v1/upd_subs_api.php";

        // Request a string response from the provided URL.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject allData = parser.getJsonObject();
                try {
                    // getString throws when error is missing; the catch prints the trace and the
                    // chain stops there.
                    String error = allData.getString("error");
                    if (error.equals("false")) {
                        updateSubscriptionDetails(sub_pro_id, allData.getString("order_id"), customer_id,g_id,exp_date,payment_mode,status);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() { // Handle the error
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("subs_id", subs_id);
                params.put("order_id", ord_id);
                params.put("status", status);
                return params;
            }
        };
        // Same single-attempt policy as in fetchSubscriptionData: a 50000 ms timeout, with any
        // error passed straight to the error listener.
        int socketTimeout = 50000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        stringRequest.setRetryPolicy(policy);

        ScreenQueue.of(context
        ).add(stringRequest);
    }

    /**
     * Posts the six values as form fields; a reply with error equal to "false" calls
     * fetchSubscriptionData for the same gym, which stores the result and ends the flow.
     */
    public void updateSubscriptionDetails(final String sub_id, final String ord_id, final String pln_id, final String g_id, final String exp_date, final String payment_mode, final String payment_status){
        final ProgressDialog progressDialog = new ProgressDialog(context);
        // Dismissed by whichever listener runs, so it never stays on screen after the reply or
        // failure arrives.
        progressDialog.show();

        String REGISTER_URL = "https://www.fitness-portal.example/api_v1/update_subs_api.php";

        // Request a string response from the provided URL.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject allData = parser.getJsonObject();
                try {
                    // As in updateSubscriptionStatus, a missing error key throws into the catch,
                    // and any value other than "false" silently ends the chain.
                    String error = allData.getString("error");
                    if (error.equals("false")) {
                        fetchSubscriptionData(g_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() { // Handle the error
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("sub_pro_id", sub_id);
                params.put("order_id", ord_id);
                params.put("gym_id", g_id);
                params.put("expiry_date", exp_date);
                params.put("payment_mode", payment_mode);
                params.put("status", payment_status);
                return params;
            }
        };
        // Same single-attempt policy: a 50000 ms timeout, with the error rethrown instead of
        // retried.
        int socketTimeout = 50000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        stringRequest.setRetryPolicy(policy);

        ScreenQueue.of(context
        ).add(stringRequest);
    }

}
