/*
 * Binds a list of InvoiceItem rows into a RecyclerView. When a row's print control is tapped and
 * the session allows it, the row's invoice number is posted to the backend's view_orderbill.php. A
 * successful reply is copied field by field into the "mbill" preferences, and MemberInvoice is
 * then started; otherwise a toast is shown. The session values sent with the request (user id,
 * member uid, gym id) and the permission code are read from preferences in onCreateViewHolder, so
 * they are only set once at least one view holder has been created.
 */
package com.fenbevex.gogym.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.member.activity.MemberInvoice;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    /**
     * Replaced by each InvoiceViewHolder constructor with its view's context, so dialogs, toasts
     * and activity starts use the most recently inflated row's context.
     */
    private Context context;
    private List<InvoiceItem> invoices;
    /**
     * Recreated by every fetchInvoice call and dismissed by whichever response callback runs.
     */
    ProgressDialog progressDialog;
    /**
     * Filled in onCreateViewHolder, with "" for missing preference keys. permissionCode stays null
     * when the permission string has fewer than 15 parts; accessFlag is only read as the click
     * fallback.
     */
    private String permissions, permissionCode, accessFlag, userId, memberUid, gymId;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Re-read on every holder creation, so later holders pick up the current session values.
        SharedPreferences pref1 = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = pref1.getString("uid", "");
        memberUid = pref1.getString("muid", "");
        permissions = pref1.getString("permission", "");

        // The permission string is "~"-separated. An empty string splits into one part, so the
        // length check fails and permissionCode keeps its previous value, null at first.
        String[] split = permissions.split("~");
        if (split.length >= 15) {
            // Example: with 15 or more parts where part 6 is "X", permissionCode becomes "X " with
            // a trailing space appended.
            permissionCode = split[6] + " ";

        }

        SharedPreferences pref5 = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = pref5.getString("gymId","");

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, final int position) {
        // Captured as final so the click handler uses this row's item even if the holder is later
        // rebound to another position.
        final InvoiceItem invoice = invoices.get(position);

        holder.billDate.setText(invoice.getBillDate());
        holder.invoiceNo.setText(invoice.getInvoiceNo());
        holder.billAmount.setText(invoice.getBillAmount());
        holder.printButton.setText(invoice.getPrintLabel());

        // Each bind sets a fresh listener, replacing the one left on a recycled holder.
        holder.printButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                // The primary check passes the session permission code and 4 to
                // SessionHelper.granted. If that fails, the accessFlag fallback below decides.
                if (SessionHelper.granted(permissionCode, 4)) {

                    SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    // Clears the previous invoice's cached fields before the new request, so they
                    // are not left behind if this fetch fails.
                    editor.clear();
                    editor.apply();

                    fetchInvoice(invoice.getInvoiceNo());
                } else {

                    // Check if accessFlag is provided

                    if (accessFlag != null && !accessFlag.equals("")) {


                        // Same clear-and-fetch path as the granted branch, taken only when
                        // accessFlag holds a non-empty value.
                        SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        editor.clear();
                        editor.apply();

                        fetchInvoice(invoice.getInvoiceNo());

                    } else {
                        Toast.makeText(context, "Permission Required!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows the list passed to the constructor, which is kept by reference rather than
        // copied.
        return invoices.size();
    }

    /**
     * Non-static inner class so its constructor can write the adapter's context field.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView billDate, invoiceNo, billAmount, printButton;

        public InvoiceViewHolder(@NonNull View view) {
            super(view);
            context = view.getContext();

            billDate = view.findViewById(R.id.tv_billdate);
            invoiceNo = view.findViewById(R.id.tv_invno);
            billAmount = view.findViewById(R.id.tv_billAmt);
            printButton = view.findViewById(R.id.tv_print);
        }
    }

    /**
     * Shows a progress dialog, then queues a POST whose form fields come from getParams. The
     * response listener fills "mbill" and opens MemberInvoice.
     */
    private void fetchInvoice(final String invoice) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();

        String url = "https://www.app-backend.example/api_v1/" + "view_orderbill.php";

        // Encodes any spaces in the URL as %20.
        url = url.replaceAll(" ", "%20");

        Request<String> strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even if a JSONException
                        // is thrown below.
                        progressDialog.dismiss();
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject jObj = responseParser.getJsonObject();

                        try {

                            // Only the string value "false" counts as success; any other value of
                            // "error" takes the toast branch.
                            if (jObj.getString("error").equals("false")) {
                                SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();

                                // Every key is read with getString, which throws if a key is
                                // absent. A single missing key jumps to the catch before apply, so
                                // none of these puts are saved and MemberInvoice is not started.
                                editor.putString("m_invoice_no",jObj.getString("invoice_no"));
                                editor.putString("m_member_name", jObj.getString("member_name"));
                                editor.putString("m_member_address", jObj.getString("member_address"));
                                editor.putString("m_cell_phone", jObj.getString("cell_phone"));
                                editor.putString("m_gmail",jObj.getString("gmail"));
                                editor.putString("m_notes", jObj.getString("notes"));
                                editor.putString("m_comp_name", jObj.getString("comp_name"));
                                editor.putString("m_comp_gst", jObj.getString("comp_gst"));
                                editor.putString("m_org_name", jObj.getString("org_name"));
                                editor.putString("m_org_logo", jObj.getString("org_logo"));
                                editor.putString("m_gst_no", jObj.getString("gst_no"));
                                editor.putString("m_address", jObj.getString("address"));
                                editor.putString("m_address2", jObj.getString("address2"));
                                editor.putString("m_city", jObj.getString("city"));
                                editor.putString("m_state", jObj.getString("state"));
                                editor.putString("m_email", jObj.getString("email"));
                                editor.putString("m_phone", jObj.getString("phone"));
                                editor.putString("m_website", jObj.getString("website"));
                                editor.putString("m_date", jObj.getString("date"));
                                editor.putString("m_member_id", jObj.getString("mem_id"));
                                editor.putString("m_program_name", jObj.getString("program_name"));
                                editor.putString("m_start_date", jObj.getString("start_date"));
                                editor.putString("m_expiry_date", jObj.getString("expiry_date"));
                                editor.putString("m_amount", jObj.getString("amount"));
                                editor.putString("m_surcharge", jObj.getString("surcharge"));
                                editor.putString("m_enrollment_fee", jObj.getString("enrollment_fee"));
                                editor.putString("m_discount_amount", jObj.getString("discount_amount"));
                                editor.putString("m_taxable_amount", jObj.getString("taxable_amount"));
                                editor.putString("m_tax_id", jObj.getString("tax_id"));
                                editor.putString("m_tax_amount", jObj.getString("tax_amount"));
                                editor.putString("m_final_amount_debit", jObj.getString("final_amount_debit"));
                                editor.putString("m_final_amount_credit", jObj.getString("final_amount_credit"));
                                editor.putString("m_due_amount", jObj.getString("due_amount"));

                                // apply updates the in-memory preferences at once. commit then
                                // also writes them synchronously before the activity is launched.
                                editor.apply();
                                editor.commit();

                                // The intent carries no extras; the invoice data reaches
                                // MemberInvoice only through the "mbill" preferences just stored.
                                Intent intent = new Intent(context, MemberInvoice.class);
                                context.startActivity(intent);
                            } else {
                                // The value is read and dropped. If "msg" is absent this throws,
                                // skipping the toast and going to the catch.
                                jObj.getString("msg");
                                Toast.makeText(context, R.string.toast_something_wrong, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Parse failures are only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and nothing else is shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // memberUid, userId and gymId come from onCreateViewHolder; each is "" when its
                // preference key was missing.
                Map<String, String> params = new HashMap<String, String>();
                params.put("invoice_no", invoice);
                params.put("muid", memberUid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);

                return params;
            }
        };

        // Per-attempt timeout in milliseconds, 50 seconds.
        int socketTimeout = 50000;
        // Fixed timeout; the retry callback rethrows, so a failed attempt is not retried
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                // This count is only reported; whether a retry happens is decided by retry above.
                return 50000;
            }
        };

        strReq.setRetryPolicy(policy);

        // Queued on the request queue that ScreenQueue returns for the current context.
        ScreenQueue.of(context).add(strReq);
    }
}
