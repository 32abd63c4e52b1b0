/*
 * Shows each BillItem as a card with its amounts, and for every card fetches that invoice's
 * payments from the server into a nested list run by PaymentHistoryAdapter. Session values (user,
 * member, gym and permission string) are read from SharedPreferences when a view holder is created
 * and kept in fields, and the later requests take their params from those fields. A card's buttons
 * open AddPayment or AddNewBill, or fetch the full invoice, store it in the "mbill" preferences
 * and open MemberInvoice. In "View_Only" mode the actions are hidden. The adapter also listens to
 * the nested adapters and passes bill changes on to its parent listener.
 */
package com.fenbevex.gogym.printhistory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.billing.listener.BillActionListener;
import com.fenbevex.gogym.billing.payments.PaymentHistoryAdapter;
import com.fenbevex.gogym.billing.payments.PaymentItem;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.member.activity.AddNewBill;
import com.fenbevex.gogym.member.activity.AddPayment;
import com.fenbevex.gogym.member.activity.MemberInvoice;
import com.fenbevex.gogym.helper.SessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintHistoryAdapter extends RecyclerView.Adapter<PrintHistoryAdapter.HistoryViewHolder> implements PaymentHistoryAdapter.InvoiceActionListener, BillActionListener {
    /**
     * Starts as the constructor's context, but every HistoryViewHolder constructor overwrites it
     * with the context of its item view.
     */
    private Context context;
    /**
     * One field shared by all rows: each loadPayments call and each response overwrites it, so it
     * points at whichever nested adapter was set last, not at a particular row.
     */
    PaymentHistoryAdapter paymentAdapter;
    String payType, payName, payId;
    ProgressDialog progressDialog;
    /**
     * Filled in onCreateViewHolder from "appSession" and "selectedGym", then replaced from
     * "memDetails" when a row binds in View_Only mode; each request reads whatever values these
     * hold at that moment.
     */
    String memberId, gymId;

    String permissionString;

    String userId;

    /**
     * Element 6 of the "~"-split permission string. SessionHelper.granted checks it with index 4
     * before printing and index 9 before editing.
     */
    String planPermissions;

    String planType;
    private List<BillItem> bills;

    BillActionListener parentListener;
    /**
     * "View_Only" hides the card's actions and is passed to the nested list; "View_Only" and
     * "addmoney_member" both show the history layout.
     */
    String mode = "";

    /**
     * Only stores references; it reads no session values, so the fields the requests depend on are
     * empty until the first view holder is created. The caller's bill list is kept as is, so
     * getItemCount follows its size.
     */
    public PrintHistoryAdapter(Context context, List<BillItem> bills, String payId, String payType, String payName, String planType, BillActionListener parentListener, String mode) {
        this.context = context;
        this.bills = bills;

        this.payId = payId;
        this.payType = payType;
        this.payName = payName;
        this.planType = planType;

        this.parentListener = parentListener;

        this.mode = mode;

    }



    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Session values are read again for every new holder, so later binds use the preferences
        // as they were when the latest holder was built.
        SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);

        userId = sharedPreferences.getString("uid", "");
        memberId = sharedPreferences.getString("muid", "");

        permissionString = sharedPreferences.getString("permission", "");
        // For example, a string with 15 or more "~"-separated parts gives planPermissions the 7th
        // part. With fewer parts planPermissions keeps its earlier value, null at first; an empty
        // string splits into one empty part.
        String[] permissions = permissionString.split("~");
        if (permissions.length >= 15) {
            planPermissions = permissions[6];
        }

        SharedPreferences sharedPreferencesgym = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = sharedPreferencesgym.getString("gymId", "");


        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printhistory, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        BillItem billItem = bills.get(position);
        holder.billDate.setText(billItem.getBillDate());
        holder.invoiceNo.setText(billItem.getInvoiceNo());
        holder.planAmount.setText(billItem.getAmount());
        holder.discount.setText(billItem.getDiscount());

        // Shown as amount then rate, e.g. tax amount "90" and rate "18" display as "90/18".
        holder.tax.setText(billItem.getTaxAmount()+"/"+billItem.getTaxRate());

        holder.total.setText(billItem.getTotal());
        holder.paid.setText(billItem.getPaid());
        holder.due.setText(billItem.getDue());

        // Setup the payment RecyclerView
        holder.paymentHistoryList.setNestedScrollingEnabled(false);
        // A fresh vertical layout manager is set on every bind because the nested list is reused
        // by whatever bill the holder shows next.
        LinearLayoutManager paymentLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.paymentHistoryList.setLayoutManager(paymentLayoutManager);

        // Call a method to fetch and populate payments
       String invoiceNo = billItem.getInvoiceNo().split(" ")[0];
        // The empty mode is passed to the nested adapter; View_Only rows load a second time below
        // with their own mode.
        loadPayments(holder.progressBar, holder.notFoundText, holder.paymentHistoryList, payId, payType, payName, invoiceNo,"");

        // The comparison is on text, so only a due of exactly "0" hides the add option; "0.00"
        // would leave it visible.
        if(billItem.getDue().equalsIgnoreCase("0")){
            // Nothing is due, so no payment can be added
            holder.addPayLayout.setVisibility(View.GONE);
        }
        else {

            holder.addPayLayout.setVisibility(View.VISIBLE);
        }



        // Listeners are set again on each bind so that they capture this position's billItem, not
        // the one a recycled holder showed before.
        holder.addPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text before the first space is used as the invoice number, e.g. "1024
                // Paid" becomes "1024"; text with no space is kept whole.
                String invoiceNo = billItem.getInvoiceNo().split(" ")[0];
                Intent addPayment = new Intent(context, AddPayment.class);
                addPayment.putExtra("action", "add");
                addPayment.putExtra("addPayName", payName);
                addPayment.putExtra("addPayId", payId);
                addPayment.putExtra("addPayInv", invoiceNo);
                addPayment.putExtra("addPayType", "");
                addPayment.putExtra("activity", mode);


                // Intent extras keep the last value put for a key, so AddPayment receives
                // "memAdapter" as its activity extra.
                addPayment.putExtra("activity", "memAdapter");
                context.startActivity(addPayment);


            }
        });

        holder.printLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Printing needs permission index 4 in planPermissions; without it only a toast
                // appears.
                if (SessionHelper.granted(planPermissions, 4)) {

                String invoiceNo = billItem.getInvoiceNo().split(" ")[0];

                // An empty invoice number here means the text was empty or began with a space.
                if (!invoiceNo.equals("")) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Old "mbill" keys are cleared before the fetch, so a failed fetch leaves no
                    // earlier invoice behind for MemberInvoice to show.
                    editor.clear();
                    editor.apply();
                    fetchInvoice(invoiceNo);
                } else {
                    Toast.makeText(context, "Invoice number not found", Toast.LENGTH_SHORT).show();
                }

            }else {

                    Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();

            }
            }

        });

        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invoiceNo = billItem.getInvoiceNo().split(" ")[0];

                // Editing needs permission index 9; the invoice number above is worked out even
                // when the check fails.
                if (SessionHelper.granted(planPermissions, 9)) {


                    // A bill type made only of digits, with an optional leading minus (e.g. "3" or
                    // "-1"), goes through the confirm dialog to AddPayment in edit mode. Any other
                    // type, including an empty one, goes straight to AddNewBill.
                    if (billItem.getBillType().matches("-?\\d+")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        builder.setTitle(context.getString(R.string.hdr_edit_invoice) + " " + invoiceNo + " ?");
                        builder.setMessage("If you edit Invoice, all part payment will be deleted automatically. Only the paid amount entry is inserted.");
                        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                Intent addPayment = new Intent(context, AddPayment.class);
                                addPayment.putExtra("action", "edit");
                                addPayment.putExtra("addPayName", payName);
                                addPayment.putExtra("addPayId", payId);
                                addPayment.putExtra("addPayInv", invoiceNo);
                                addPayment.putExtra("addPayDate", billItem.getBillDate());
                                addPayment.putExtra("addPayInvID", billItem.getPaymentId());
                                addPayment.putExtra("addplanType", planType);
                                addPayment.putExtra("addPayType", "");
                                addPayment.putExtra("activity", "printhisAdapter");
                                context.startActivity(addPayment);
                            }
                        });

                        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        // The dialog cannot be dismissed by tapping outside it or pressing back,
                        // so only OK or Cancel closes it.
                        builder.setCancelable(false);
                        builder.show();

                    } else {


                        // AddNewBill receives every editable bill value as an extra, including the
                        // payment id under "payInvID"; "paymemid" is sent empty.
                        Intent addBill = new Intent(context, AddNewBill.class);
                        addBill.putExtra("action", "edit");
                        addBill.putExtra("payname", payName);
                        addBill.putExtra("payid", payId);
                        addBill.putExtra("paymemid", "");
                        addBill.putExtra("payInvID", billItem.getPaymentId());
                        addBill.putExtra("payInv", invoiceNo);
                        addBill.putExtra("payDate", billItem.getBillDate());
                        addBill.putExtra("paybilltype", billItem.getBillType());
                        addBill.putExtra("paybillamt", billItem.getAmount());
                        addBill.putExtra("paymethod", billItem.getPaymentMethod());
                        addBill.putExtra("paypaid", billItem.getPaid());
                        addBill.putExtra("paydisctype", billItem.getDiscountType());
                        addBill.putExtra("paydisc", billItem.getDiscount());
                        addBill.putExtra("paytaxid", billItem.getTaxId());

                        context.startActivity(addBill);

                    }

                } else {

                    Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();

                }
                }
        });

        // The call above has already built its params with the earlier memberId and gymId. This
        // branch reloads them from "memDetails", hides every action, and loads payments again. The
        // new adapter replaces the first one, so the nested list gets "View_Only" mode, and the
        // first request's answer is dropped.
        if (mode.equals("View_Only")){

            SharedPreferences sharedPreferences = context.getSharedPreferences("memDetails", Context.MODE_PRIVATE);

            memberId = sharedPreferences.getString("muid", "");
            gymId = sharedPreferences.getString("gym_id", "");


            // The click listeners set above stay attached, but with their layouts gone they cannot
            // be tapped.
            holder.addPayLayout.setVisibility(View.GONE);
            holder.printLayout.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.GONE);
            holder.printText.setVisibility(View.GONE);

            loadPayments(holder.progressBar, holder.notFoundText, holder.paymentHistoryList, payId, payType, payName, invoiceNo, "View_Only");

        }
    }

    @Override
    public void confirmDeletePayment(String paymentId, String paymentDate, String paymentMethod) {

    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    /**
     * An inner, non-static class, so each holder reads the adapter's mode and writes its context.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView billDate, invoiceNo, planAmount, discount, tax, total, paid, due, printText;
        TextView notFoundText;
        LinearLayout addPayLayout, printLayout, historyLayout,editLayout;
        RecyclerView paymentHistoryList;
        ProgressBar progressBar;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            // Replaces the adapter-wide context, which fetchInvoice, loadPayments and the intents
            // then use.
            context = itemView.getContext();
            billDate = itemView.findViewById(R.id.tv_billDate);
            invoiceNo = itemView.findViewById(R.id.tv_invno);
            planAmount = itemView.findViewById(R.id.plan_amount);
            discount = itemView.findViewById(R.id.disc);
            tax = itemView.findViewById(R.id.tax);
            total = itemView.findViewById(R.id.total);
            paid = itemView.findViewById(R.id.paid);
            due = itemView.findViewById(R.id.due);
            addPayLayout = itemView.findViewById(R.id.lladdpay);
            printLayout = itemView.findViewById(R.id.llprint);
            LinearLayout mainLayout = itemView.findViewById(R.id.mainll);


            historyLayout = itemView.findViewById(R.id.llhistory);
            editLayout = itemView.findViewById(R.id.ll_edit);
            notFoundText = itemView.findViewById(R.id.tv_nofound);
            printText = itemView.findViewById(R.id.tv_print);
            // Loading and empty-state views start hidden; loadPayments shows the progress bar when
            // a bind starts.
            notFoundText.setVisibility(View.GONE);
            // Initialize the RecyclerView for payment history
            paymentHistoryList = itemView.findViewById(R.id.rv_payhistory);
            // Initialize the ProgressBar
            progressBar = itemView.findViewById(R.id.pbar);
            // Hide ProgressBar by default
            progressBar.setVisibility(View.GONE);
            // Hide Add Payment button by default
            addPayLayout.setVisibility(View.GONE);
            // mode is read only when a holder is created, so recycled holders keep the history
            // layout visibility they were given then.
            if (mode.equalsIgnoreCase("addmoney_member") || mode.equalsIgnoreCase("View_Only")) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a progress dialog, posts the invoice number with member, user and gym ids, and on
     * success saves the reply's fields under "m_"-prefixed keys in "mbill" before opening
     * MemberInvoice. Both the success and error paths close the dialog first.
     */
    private void fetchInvoice(String invoiceNo) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String SERVER_URL = "https://www.fitness-app.example/api_v1/" + "view_orderbill.php".replaceAll(" ", "%20");
        StringRequest viewBill = new StringRequest(Request.Method.POST,
                SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        ResponseParser parser = new ResponseParser(response);
                        JSONObject obj = parser.getJsonObject();

                        try {
                            // org.json's getString turns a boolean false into the text "false", so
                            // the server may send "error" either as a boolean or as a string.
                            String result = obj.getString("error");

                            if (result.equals("false")) {

                                // mem bill details
                                SharedPreferences invoiceDetails = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);


                                SharedPreferences.Editor dataInv = invoiceDetails.edit();

                                // A missing key throws JSONException, which is caught below: the
                                // edits are never applied, MemberInvoice does not open, and only a
                                // stack trace is printed.
                                dataInv.putString("m_invoice_no", obj.getString("invoice_no"));
                                dataInv.putString("m_member_name", obj.getString("member_name"));
                                dataInv.putString("m_member_address", obj.getString("member_address"));
                                dataInv.putString("m_cell_phone", obj.getString("cell_phone"));
                                dataInv.putString("m_gmail", obj.getString("gmail"));
                                dataInv.putString("m_notes", obj.getString("notes"));
                                dataInv.putString("m_comp_name", obj.getString("comp_name"));
                                dataInv.putString("m_comp_gst", obj.getString("comp_gst"));
                                dataInv.putString("m_org_name", obj.getString("org_name"));
                                dataInv.putString("m_org_logo", obj.getString("org_logo"));


                                //Gym Details
                                dataInv.putString("m_gst_no", obj.getString("gst_no"));
                                dataInv.putString("m_address", obj.getString("address"));
                                dataInv.putString("m_address2", obj.getString("address2"));
                                dataInv.putString("m_city", obj.getString("city"));
                                dataInv.putString("m_state", obj.getString("state"));
                                dataInv.putString("m_email", obj.getString("email"));
                                dataInv.putString("m_phone", obj.getString("phone"));
                                dataInv.putString("m_website", obj.getString("website"));


                                //Invoice Details

                                dataInv.putString("m_date", obj.getString("date"));
                                dataInv.putString("m_member_id", obj.getString("mem_id"));

                                dataInv.putString("m_program_name", obj.getString("program_name"));

                                dataInv.putString("m_start_date", obj.getString("start_date"));
                                dataInv.putString("m_expiry_date", obj.getString("expiry_date"));
                                dataInv.putString("m_amount", obj.getString("amount"));
                                dataInv.putString("m_surcharge", obj.getString("surcharge"));
                                dataInv.putString("m_enrollment_fee", obj.getString("enrollment_fee"));
                                dataInv.putString("m_discount_amount", obj.getString("discount_amount"));
                                dataInv.putString("m_taxable_amount", obj.getString("taxable_amount"));
                                dataInv.putString("m_tax_id", obj.getString("tax_id"));
                                dataInv.putString("m_tax_amount", obj.getString("tax_amount"));
                                dataInv.putString("m_final_amount_debit", obj.getString("final_amount_debit"));
                                dataInv.putString("m_final_amount_credit", obj.getString("final_amount_credit"));
                                dataInv.putString("m_due_amount", obj.getString("due_amount"));
                                // apply updates the in-memory preferences at once, so
                                // MemberInvoice, started next, reads these values.
                                dataInv.apply();
                                dataInv.commit();

                                Intent viewinvoice = new Intent(context, MemberInvoice.class);
                                context.startActivity(viewinvoice);

                            } else {
                                // When "error" is anything but "false", the server's "msg" text is
                                // shown as a toast.
                                String resultMsg = obj.getString("msg");
                                Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only close the dialog; the user gets no message.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These values are read when Volley builds the request body, from the fields as
                // they are at that time.
                Map<String, String> params = new HashMap<>();
                params.put("invoice_no", invoiceNo);
                params.put("muid", memberId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };

        // The timeout is 50000 ms. retry rethrows the error, so the first timeout or failure goes
        // straight to the error listener and the returned retry count is never used to try again.
        viewBill.setRetryPolicy(new RetryPolicy() {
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
        // The application context keeps the queue from holding on to an activity.
        ScreenQueue.of(context.getApplicationContext()).add(viewBill);
    }

    // Method to fetch payment history and add it to a list
    private void loadPayments(ProgressBar progressBar, TextView notFoundText, RecyclerView paymentHistoryList, String payId, String payType, String payname, String invoiceNo, String mode) {

        // Filled only by the response callback; the adapter set below starts out showing it empty.
        List<PaymentItem> paymentItems = new ArrayList<>();
        // Only the row's latest request may fill it; an earlier one that answers late is dropped.
        Object requestToken = new Object();
        // Because holders are recycled, the new token also drops a late answer meant for the bill
        // this list showed before.
        paymentHistoryList.setTag(R.id.rv_payhistory, requestToken);

        // Setting an empty adapter at once clears the previous bill's payments while this request
        // is pending.
        paymentAdapter = new PaymentHistoryAdapter(context, paymentItems, payId, payType, payname, invoiceNo, PrintHistoryAdapter.this, mode);
        paymentHistoryList.setAdapter(paymentAdapter);

        progressBar.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);

        // memberId and gymId are copied now, so values changed after this call do not affect this
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("invoice_no", invoiceNo);
        params.put("muid", memberId);
        params.put("gym_id", gymId);

        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The tokens are compared by identity; any later loadPayments call on the same
                // list has replaced the tag.
                if (paymentHistoryList.getTag(R.id.rv_payhistory) != requestToken) {
                    return;
                }
                progressBar.setVisibility(View.GONE);

                // If a key is missing, the exception is caught and the item is still added with
                // the fields read so far; e.g. with no "payment_method" the item keeps its id,
                // date and amount.
                for (int i = 0; i < response.length(); i++) {
                    PaymentItem item = new PaymentItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        item.setId(jsonObject.getString("id"));
                        item.setEntryDate(jsonObject.getString("entry_date"));
                        item.setAmount(jsonObject.getString("amount"));
                        item.setPaymentMethod(jsonObject.getString("payment_method"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paymentItems.add(item);
                }

                // A new adapter replaces the empty one. An empty array therefore shows no rows and
                // does not show the not-found text.
                paymentAdapter = new PaymentHistoryAdapter(context, paymentItems, payId, payType, payname, invoiceNo, PrintHistoryAdapter.this, mode);
                paymentHistoryList.setAdapter(paymentAdapter);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only failures from the latest request show the not-found text; an empty
                // successful reply does not.
                if (paymentHistoryList.getTag(R.id.rv_payhistory) != requestToken) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);

            }
        };

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitness-app.example/api_v1/view_payments.php", listener, errorListener, params);

        ScreenQueue.of(context.getApplicationContext()).add(jsonArrayRequest);
    }

    @Override
    public void onBillChanged() {
        // Propagate the event to the parent listener
        if (parentListener != null) {
            // Change events from the nested payment lists reach the screen that owns this adapter
            // only through this call; with no parent listener they are dropped.
            parentListener.onBillChanged();
        }
    }
}
