/*
 * Runs the network calls of the stock screens behind a progress dialog. list fetches a gym's rows
 * from a view endpoint and passes the array to the caller's listener. post sends a form map,
 * toasts the server's message and runs a callback on success, or shows its error in a snackbar.
 * confirmDelete builds the delete parameters, asks for confirmation and then reuses post with the
 * caller's reload as the success callback. Every request goes through ScreenQueue using the
 * application context.
 */
package com.fenbevex.gogym.inventory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the stock screens, in the shape of the other screens' requests: the lists of
 * ProductManagement, ManagePurchase and ManageSell, and the POSTs of their forms (AddProduct,
 * AddPurchase, AddSell) and deletes. Each shows a progress dialog while it runs.
 */
public final class StockRequest {

    /**
     * Only static helpers live here, so no instances are made.
     */
    private StockRequest() {
    }

    /** Loads the gym's rows from a view_*.php and hands them to rows; a failure toasts toast_nodatafound. */
    public static void list(final Activity activity, String endpoint, String muid, String gymId, final Response.Listener<JSONArray> rows) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.service.example/api_v1/" + endpoint, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                // The dialog is dismissed before the caller's listener runs, so a listener that
                // opens its own dialog does not stack it on this one.
                rows.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On failure the rows listener is never called, so the caller's list keeps
                // whatever it showed before.
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_nodatafound), Toast.LENGTH_LONG).show();
            }
        }, params);
        ScreenQueue.of(activity.getApplicationContext()).add(request);
    }

    /** When "error" is "false" the server's msg is toasted and done runs, else its error_msg shows in a snackbar on root. */
    public static void post(final Activity activity, final View root, String title, String endpoint,
                            final Map<String, String> params, final Runnable done) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service.example/api_v1/" + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // "error" must be the string "false" for success; any other value, including "0",
                // takes the snackbar branch.
                JSONObject jObj = new ResponseParser(response).getJsonObject();
                try {
                    if (jObj.getString("error").equals("false")) {
                        Toast.makeText(activity.getBaseContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        // done is called with no null check, so callers pass a Runnable even when
                        // nothing needs to follow.
                        done.run();
                    } else {
                        Snackbar.make(root, jObj.getString("error_msg"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply missing "error", "msg" or "error_msg" ends here with only a log
                    // entry; the dialog is already gone and the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog, with no message and no callback.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is returned as it is at send time, so entries changed after
                // post() is called can still reach the request.
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                // Volley reads this timeout in milliseconds, so each attempt waits up to 50
                // seconds.
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing the first error ends the request on the first timeout or failure,
                // without another attempt.
                throw error;
            }
        });
        ScreenQueue.of(activity.getApplicationContext()).add(request);
    }

    /** Asks before deleting the row with this id, as the other list screens do; Yes posts the delete and reloads on success. */
    public static void confirmDelete(final Activity activity, final View root, String name, final String endpoint, String id,
                                     String muid, String logBy, String gymId, final Runnable reload) {
        // The parameters are fixed when the dialog opens, so later changes to the caller's fields
        // do not affect the delete.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("muid", muid);
        params.put("log_by", logBy);
        params.put("gym_id", gymId);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle(activity.getString(R.string.confirm));
        builder.setMessage(activity.getString(R.string.msg_dou_want_to_delete) + " '" + name + "' ?");
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The row's reload is passed as post's success callback, so the list refreshes
                // only when the server reports "error" as "false".
                post(activity, root, activity.getString(R.string.deleting), endpoint, params, reload);
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        // The dialog is not cancelable, so it can be closed only with Yes or No.
        builder.setCancelable(false);
        builder.show();
    }
}
