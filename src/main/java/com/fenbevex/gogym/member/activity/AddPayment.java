/*
 * Records a part payment against an existing invoice, or edits that invoice, choosing between the
 * two by the "action" intent extra read in onCreate. Both modes start with loadInvoice, which
 * finds the invoice row by its number and stores the rounded amounts and the due balance in shared
 * fields. In edit mode it also fills the form and chains loadTaxes and loadPlans, whose responses
 * select the invoice's taxes and plan. Input listeners call readInputs and then recalculateTotals,
 * so the string snapshots and the numeric fields subtotal, taxAmount, discountAmount and dueAmount
 * follow the screen. Submission validates those fields and posts them to the part payment, add-on
 * or bill endpoint, while payment history and deletion go through a bottom sheet.
 */
package com.fenbevex.gogym.member.activity;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.ToastHelper;
import com.fenbevex.gogym.tax.Tax;
import com.fenbevex.gogym.tax.TaxAdapter;
import com.fenbevex.gogym.billing.payments.PaymentHistoryAdapter;
import com.fenbevex.gogym.billing.payments.PaymentItem;

import java.text.DateFormat;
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
 * Acts as listener for two adapters, and both are handed this activity when created.
 * PaymentHistoryAdapter's delete action arrives in confirmDeletePayment. TaxAdapter's selection
 * changes arrive in addMember and removeMember.
 */
public class AddPayment extends AppCompatActivity implements PaymentHistoryAdapter.InvoiceActionListener, TaxAdapter.MemberSelectListener {

    /**
     * Text snapshots of the form, refreshed by readInputs and sent unchanged as request
     * parameters. paymentMethod instead holds the spinner entry last chosen, which can be the
     * placeholder "Select Your Payment Method".
     */
    String amountText="",chequeNoText="",bankNameText="",cardNoText="",cardDetailText="",onlineMethodText="",transactionDetailText="",paymentMethod="";
    /**
     * Identity and invoice fields are copied from the intent extras and the session preferences in
     * onCreate. activity stays empty in add mode, so its checks in bindEditViews, updateBill and
     * the options menu pass only when the edit intent carries "addmember". The invoicePlan fields
     * are filled by loadInvoice.
     */
    String gymId,logBy,memberId="",memberMemId="",invoiceNo="",memberNameArg="",invoiceDate="",invoiceId="",memberUid,planType="",payType="",activity="",invoicePlanId,invoicePlanType,invoicePlanName;
    /**
     * Invoice figures held as whole-number strings and written by loadInvoice. They start at "0"
     * so the history sheet and recalculateTotals can read them before the invoice response
     * arrives.
     */
    String invoiceAmount="0",invoicePaidAmount="0",invoiceTaxAmount="0",invoiceDiscountAmount="0",invoiceTotal="0",enrollFeeText="0";
    EditText nameInput, amountInput, chequeNoInput,bankNameInput,cardNoInput,cardDetailInput,onlineMethodInput,onlineDetailInput,detailsInput,enrollFeeInput,dueAmountInput,taxAmountInput,paidAmountInput,discountInput;
    TextView chequeDateText,paymentDateText,dueDateReminderText,startDateText,expiryDateText,ptExpiryDateText;
    LinearLayout chequeLayout, cardLayout, onlineLayout,rootLayout,ptExpiryLayout;
    Spinner paymentTypeSpinner,planSpinner,discountTypeSpinner;
    ArrayAdapter<String> paymentMethodAdapter,planAdapter,discountAdapter;
    /**
     * Apart from paymentMethods and discountTypes, these lists run in parallel. loadPlans appends
     * to all five together, so one spinner position indexes the name, id, durations and price of
     * the same plan.
     */
    ArrayList<String> paymentMethods,planIds,planDuos,planPtDuos, planNames,planPrices,discountTypes;
    String entryDate, memberName, detailsText;
    String chequeDateText2;
    Button submitButton;
    DatePickerDialog datePickerDialog;
    List<PaymentItem> paymentRecords;
    PaymentHistoryAdapter paymentHistoryAdapter;
    ProgressDialog progressDialog;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Today's date, captured each time showDatePicker opens so that the dialog starts on it.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Values of the plan picked in planSpinner, plus edit-mode snapshots taken by readInputs.
     * discountType holds the discount spinner's entry and stays empty until that spinner reports a
     * selection. action holds the intent's mode string.
     */
    String selectedPlanName,planId,planDuo,planPtDuo,planAmount,startDate,expiryDate,action="",paidAmountText,dueReminderDate,discountValueText,discountType="";
    /**
     * Tax ids parsed by loadTaxes out of the invoice's tax string, then matched against the gym's
     * full tax list.
     */
    List<String>taxIdList=new ArrayList<>();
    /**
     * Percentages of the selected taxes. loadTaxes stores each matching tax's percentage here, and
     * updateTaxSelection parses every entry with Double.parseDouble, so entries coming from the
     * TaxAdapter callback must be numeric as well.
     */
    private List<String> selectedTaxNames=new ArrayList<>();
    /**
     * Ids of the selected taxes, kept in step with selectedTaxNames and joined into the comma
     * separated taxIds string by updateTaxSelection.
     */
    private List<String> selectedTaxIds=new ArrayList<>();
    RecyclerView taxRecycler;
    TaxAdapter taxAdapter;
    List<Tax> taxList;
    /**
     * taxPercent is the sum of the selected tax percentages. dueAmount is first set by loadInvoice
     * from the server's figures and is then overwritten by every recalculateTotals call that has
     * an amount to work with.
     */
    double taxPercent=0,subtotal,dueAmount,taxAmount,discountAmount;
    /**
     * taxIds carries a comma after every id, for example "3,7,", and gets the prefix "{," when
     * submitted. initialPlanLoad is a string flag that the plan spinner listener changes from
     * "true" to "false" on its first call.
     */
    String taxIds="",initialPlanLoad ="true";


    /**
     * Opens a date dialog preset to today and writes the chosen day into tvDate as yyyy-MM-dd.
     * That is the format the request parameters and updateExpiryDates expect.
     */
    private void showDatePicker(TextView tvDate, String datee){
        final Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(AddPayment.this, 3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The picker counts months from zero, hence the +1. The text is built unpadded:
                // day 5 of month index 2 gives "5-3-" followed by the year, and the parse and
                // format round trip below pads it to month "03" and day "05".
                String dateSet=dayOfMonth+"-"+(month+1)+"-"+year;
                DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = inputFormat.parse(dateSet);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Passing the value through a Date yields zero-padded month and day fields in
                // year-month-day order.
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date1 = outputFormat.format(date);
                tvDate.setText(date1);
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();
    }

    /**
     * Shows the invoice summary stored by loadInvoice in a bottom sheet and loads the invoice's
     * payments into it. memId is the member number from the invoice row; it is displayed and also
     * handed to the payment adapter.
     */
    private void showPaymentHistorySheet(String memId) {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_payhistory,null);
        final TextView tv_caution = view.findViewById(R.id.tv_caution);
        final TextView tv_mID = view.findViewById(R.id.tv_mID);
        final TextView tv_planName = view.findViewById(R.id.tv_planName);
        final TextView tv_planAmt = view.findViewById(R.id.tv_planAmt);
        final TextView tv_discount = view.findViewById(R.id.tv_disc);
        final TextView tv_taxAmt = view.findViewById(R.id.tv_taxAmt);
        final TextView tv_finalAmt = view.findViewById(R.id.tv_finalAmt);
        final TextView tv_paidamt = view.findViewById(R.id.tv_paidamt);
        final TextView tv_dueAmt = view.findViewById(R.id.tv_dueAmt);
        final TextView tv_enrollFee = view.findViewById(R.id.tv_enroll);

        tv_mID.setText(memId);
        tv_planName.setText(invoicePlanName);
        tv_planAmt.setText(invoiceAmount);
        tv_discount.setText(invoiceDiscountAmount);
        tv_taxAmt.setText(invoiceTaxAmount);
        tv_finalAmt.setText(invoiceTotal);
        tv_paidamt.setText(invoicePaidAmount);
        // dueAmount is a double, so it is shown with a decimal part, for example "500.0", unlike
        // the whole-number strings above it.
        tv_dueAmt.setText(dueAmount+"");
        tv_enrollFee.setText(enrollFeeText);
        tv_caution.setVisibility(View.GONE);

        // The caution line is shown only on the edit screen; add mode keeps it hidden.
        if(action.equals("edit")) {
            tv_caution.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_payhistory);
        ProgressBar progressBar = view.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AddPayment.this, LinearLayoutManager.VERTICAL, false));
        // loadPayments shows the progress bar while its request runs and hides it again on
        // response or error. The list therefore fills in after the sheet is already visible.
        loadPayments(progressBar, recyclerView, memberId, memId, memberNameArg, invoiceNo);

        // The listener reads the bottomSheetDialog field at click time. That field is assigned
        // just below, before the sheet can be shown and clicked.
        view.findViewById(R.id.closeDialogImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        // Keeping the sheet in a field lets deletePayment dismiss it once a deletion succeeds.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Fetches the member's invoices and acts only on the row whose invoice_no equals invno. An
     * empty type opens the payment history sheet. Any other type, when action is "edit", copies
     * the row into the edit form and chains loadTaxes and loadPlans. In every case the rounded
     * amounts and dueAmount are stored for later validation.
     */
    private void loadInvoice(String id,String mid,String invno,String type) {
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The request is keyed on the member id, so the response can hold several invoices; the
        // loop below picks one of them by its number.
        Map<String, String> params=new HashMap<>();
        params.put("id", id);
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitnessapp.example/api_v1/member_invoice.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Rows for other invoices are skipped. If no row matches, the shared
                        // invoice fields keep their earlier values and the form stays empty.
                        for (int i = 0; i < response.length(); i++) {
                            progressDialog.dismiss();
                            try {
                                JSONObject plan = response.getJSONObject(i);
                                // org.json returns a JSON null as the text "null", which is why
                                // the checks below compare against that string as well as the
                                // empty string.
                                String invoice_no = plan.getString("invoice_no");

                                if(invoice_no.equals(invno)) {
                                    invoicePlanId =plan.getString("plan_id");
                                    invoicePlanType=plan.getString("plan_type");
                                    invoicePlanName =plan.getString("plan_name");
                                    if(invoicePlanName.equals("")){
                                        invoicePlanName ="NA";
                                    }
                                    invoiceAmount=plan.getString("amount");
                                    if(invoiceAmount.equals("") || invoiceAmount.equals("null")){
                                        invoiceAmount="0";
                                    }else{
                                        // Adding 0.5 before the int cast rounds positive values
                                        // half up: 99.5 becomes 100 and 99.4 becomes 99.
                                        int val3 = (int) (Double.parseDouble(invoiceAmount) + 0.5);
                                        invoiceAmount=String.valueOf(val3);
                                    }
                                    invoiceTaxAmount=plan.getString("tax_amount");
                                    if(invoiceTaxAmount.equals("") || invoiceTaxAmount.equals("null")){
                                        invoiceTaxAmount="0";
                                    }else{
                                        int val3 = (int) (Double.parseDouble(invoiceTaxAmount) + 0.5);
                                        invoiceTaxAmount=String.valueOf(val3);
                                    }
                                    invoiceDiscountAmount=plan.getString("discount_amount");
                                    if(invoiceDiscountAmount.equals("") || invoiceDiscountAmount.equals("null")){
                                        invoiceDiscountAmount="0";
                                    }else{
                                        int val3 = (int) (Double.parseDouble(invoiceDiscountAmount) + 0.5);
                                        invoiceDiscountAmount=String.valueOf(val3);
                                    }
                                    enrollFeeText=plan.getString("enrollment_fee");
                                    if(enrollFeeText.equals("")   ||  enrollFeeText.equals("null")){
                                       enrollFeeText="0";
                                    }else{
                                        // Unlike the other amounts, the enrollment fee is
                                        // truncated rather than rounded, so 199.9 becomes 199.
                                        int val3 = (int) (Double.parseDouble(enrollFeeText));
                                        enrollFeeText=String.valueOf(val3);
                                    }
                                    invoicePaidAmount=plan.getString("paid_amount");
                                    if(invoicePaidAmount.equals("") || invoicePaidAmount.equals("null")){
                                        invoicePaidAmount="0";
                                    }else{
                                        int val3 = (int) (Double.parseDouble(invoicePaidAmount) + 0.5);
                                        invoicePaidAmount=String.valueOf(val3);
                                    }
                                    // The total is plan amount plus tax plus enrollment fee minus
                                    // discount, truncated. For example, 1000 + 180 + 200 - 100
                                    // gives 1280, and with 500 paid that leaves 780 due.
                                    invoiceTotal = String.valueOf((int) (Double.parseDouble(invoiceAmount)+ Double.parseDouble(invoiceTaxAmount)+ Double.parseDouble(enrollFeeText)-Double.parseDouble(invoiceDiscountAmount)));
                                    double val = Double.parseDouble(invoiceTotal) - Double.parseDouble(invoicePaidAmount);
                                                 val = (int) val;
                                    dueAmount = val;
                                    // A balance from 0 down to -2 is stored as 0, so a small
                                    // overpayment reads as settled. A balance of -3 or lower stays
                                    // negative.
                                    if((int) dueAmount<=0 && (int) dueAmount>=-2){
                                        dueAmount=0;
                                    }

                                    // The menu and the deletion path pass an empty type to reopen
                                    // the history sheet. onCreate passes a non-empty type, so that
                                    // call only primes the figures and the form.
                                    if (type.equals("")) {
                                        showPaymentHistorySheet(plan.getString("mem_id"));
                                    } else {

                                        // The invoice's stored values are copied into the edit
                                        // form. Each setText on paidAmountInput and discountInput
                                        // fires that field's watcher, which re-reads the inputs
                                        // and recalculates. The watchers already exist, because
                                        // Volley delivers this response after onCreate has
                                        // returned.
                                        if(action.equals("edit")) {
                                            amountInput.setText(invoiceAmount);
                                            paidAmountInput.setText(invoicePaidAmount);
                                            enrollFeeInput.setText(enrollFeeText);
                                            String methodd = plan.getString("payment_method");
                                            // setPaymentMethod rebuilds the spinner and selects
                                            // the stored method. The spinner's listener then
                                            // reveals the matching details section.
                                            setPaymentMethod(methodd);
                                            String chk = plan.getString("cheque_no");
                                            // Each detail field falls back to an empty box when
                                            // the server sends null, which arrives as the string
                                            // "null".
                                            if (chk.equals("null")) {
                                                chequeNoInput.setText("");
                                            } else {
                                                chequeNoInput.setText(plan.getString("cheque_no"));
                                            }
                                            String bname = plan.getString("bank_name");
                                            if (bname.equals("null")) {
                                                bankNameInput.setText("");
                                            } else {
                                                bankNameInput.setText(plan.getString("bank_name"));
                                            }
                                            String cdate = plan.getString("cheque_date");
                                            if (cdate.equals("null")) {
                                                chequeDateText.setText("");
                                            } else {
                                                chequeDateText.setText(plan.getString("cheque_date"));
                                            }
                                            String cno = plan.getString("card_no");
                                            if (cno.equals("null")) {
                                                cardNoInput.setText("");
                                            } else {
                                                cardNoInput.setText(plan.getString("card_no"));
                                            }
                                            String cdetail = plan.getString("card_transaction_detail");
                                            if (cdetail.equals("null")) {
                                                cardDetailInput.setText("");
                                            } else {
                                                cardDetailInput.setText(plan.getString("card_transaction_detail"));
                                            }
                                            String opmethod = plan.getString("online_payment_method");
                                            if (opmethod.equals("null")) {
                                                onlineMethodInput.setText("");
                                            } else {
                                                onlineMethodInput.setText(plan.getString("online_payment_method"));
                                            }
                                            String tranDetail = plan.getString("transaction_detail");
                                            if (tranDetail.equals("null")) {
                                                onlineDetailInput.setText("");
                                            } else {
                                                onlineDetailInput.setText(plan.getString("transaction_detail"));
                                            }
                                            String discType = plan.getString("discount_type");
                                            // Setting a new adapter makes the discount spinner
                                            // report a selection. That updates discountType and
                                            // enables or disables the discount box.
                                            setDiscountType(discType);

                                            String disc = plan.getString("discount");
                                            discountInput.setText(disc);

                                            String detailss = plan.getString("details");
                                            if (detailss.equals("null")) {
                                                detailss = "";
                                            }
                                            detailsInput.setText(detailss);

                                           String tax_id = plan.getString("tax_id");
                                            // The tax string is parsed and matched only once the
                                            // full tax list arrives. The resulting percentage
                                            // total then feeds recalculateTotals.
                                            loadTaxes(tax_id);

                                            String startDate = plan.getString("start_datee");
                                            String expirydate = plan.getString("expiry_date");
                                            // These dates are kept as loaded because the plan
                                            // spinner listener skips recomputing them on its first
                                            // call.
                                            startDateText.setText(startDate);
                                            expiryDateText.setText(expirydate);

                                            // loadPlans selects the invoice's plan by name. The
                                            // plan listener then overwrites amountInput, set above
                                            // to the invoice amount, with that plan's listed price
                                            // and recalculates again.
                                            loadPlans(invoicePlanId);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears, and the invoice fields keep whatever values
                // they already held.
                progressDialog.dismiss();
                ToastHelper.makeToast(AddPayment.this, getString(R.string.toast_something_wrong), ToastHelper.DURATION, ToastHelper.ERROR).show();
            }
        }, params);
        // ScreenQueue.of(this) supplies the request queue that every request in this class is
        // added to.
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Rebuilds the discount spinner with a placeholder plus "Percent" and "Amount", then selects
     * the entry that matches discType without regard to case. For example, "percent" is selected
     * at position 1. A value that matches nothing, such as an empty string or "null", leaves the
     * placeholder at position 0.
     */
    private void setDiscountType(String discType) {

        discountTypes=new ArrayList<>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");

        discountAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, discountTypes);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountTypeSpinner.setAdapter(discountAdapter);

        for (int k = 0; k < discountTypes.size(); k++) {
            if (discType.equalsIgnoreCase(discountTypes.get(k))) {
                // ArrayAdapter.getPosition compares with equals, so the server's lower-case value
                // is given an upper-case first letter to meet the spinner's label.
                String firstWordUpperCase = discType.substring(0, 1).toUpperCase() + discType.substring(1);
                int position = discountAdapter.getPosition(firstWordUpperCase);
                discountTypeSpinner.setSelection(position);
            }
        }
    }

    /**
     * Parses the invoice's tax string, fetches every tax of the gym, and marks as selected each
     * tax whose id appears in that string. The combined percentage drives recalculateTotals, and
     * the selected ids are passed to the new TaxAdapter.
     */
    private void loadTaxes(String tax_id) {

        // The stored format starts with "{," and ends each id with a comma. "{,3,7," becomes
        // "3,7,", and split yields "3" and "7", because String.split drops trailing empty strings.
        String[] planIdString = tax_id.replace("{,", "").split(",");
        for (int i = 0; i < planIdString.length; i++) {
            taxIdList.add(planIdString[i]);
        }

        taxList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitnessapp.example/api_v1/view_tax.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            // A row that fails to parse still adds a Tax, holding only the fields
                            // that were set before the failure.
                            Tax taxItem = new Tax();
                            try {
                                JSONObject plan = response.getJSONObject(i);
                                taxItem.setId(plan.getString("id"));
                                taxItem.setName(plan.getString("tax"));
                                taxItem.setPercentage(plan.getString("percentage"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            taxList.add(taxItem);
                        }

                        // Every loaded tax is compared with every parsed id, so a tax whose id
                        // appears twice in the string is added twice.
                        for (int a = 0; a <taxList.size(); a++) {
                            for (int d = 0; d < taxIdList.size(); d++) {
                                if (taxIdList.get(d).equals(taxList.get(a).getId())) {
                                    selectedTaxNames.add(taxList.get(a).getPercentage());
                                    selectedTaxIds.add(taxList.get(a).getId());
                                }
                            }
                        }
                        // Recomputes the percentage total and the taxIds string, and re-runs
                        // recalculateTotals, before the adapter is built.
                        updateTaxSelection(selectedTaxNames,selectedTaxIds,"add");

                        taxAdapter = new TaxAdapter(AddPayment.this, taxList, "addmember", AddPayment.this, selectedTaxIds);
                        taxRecycler.setAdapter(taxAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the tax list an update would drop the invoice's taxes.
                if (!tax_id.replace("{", "").replace(",", "").trim().isEmpty()) {
                    // The check strips braces and commas first, so "{," or an empty string counts
                    // as an invoice without taxes and leaves the button enabled.
                    Snackbar.make(rootLayout, R.string.toast_something_wrong, Snackbar.LENGTH_LONG).show();
                    submitButton.setEnabled(false);
                }
            }
        }, params);
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Fetches the payments recorded against invno and shows them in the sheet's list. The adapter
     * is given this activity, so its delete action reaches confirmDeletePayment.
     */
    private void loadPayments(final ProgressBar progresbar, final RecyclerView recyclerView, final String memId, final String memMemId, final String memName, final String invno) {
        paymentRecords = new ArrayList<PaymentItem>();
        progresbar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("invoice_no", invno);
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitnessapp.example/api_v1/view_payments.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progresbar.setVisibility(View.GONE);
                        for (int i = 0; i < response.length(); i++) {
                            // Each item is added even if parsing stopped partway, so the list
                            // always has as many entries as the response.
                            PaymentItem paymentItem = new PaymentItem();
                            try {
                                JSONObject plan = response.getJSONObject(i);
                                paymentItem.setId(plan.getString("id"));
                                paymentItem.setEntryDate(plan.getString("entry_date"));
                                paymentItem.setAmount(plan.getString("amount"));
                                paymentItem.setPaymentMethod(plan.getString("payment_method"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            paymentRecords.add(paymentItem);
                        }

                        paymentHistoryAdapter = new PaymentHistoryAdapter(AddPayment.this, paymentRecords, memId, memMemId, memName, invno, AddPayment.this);
                        recyclerView.setAdapter(paymentHistoryAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progresbar.setVisibility(View.GONE);
            }
        }, params);
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Rebuilds the payment method spinner with a placeholder and four methods, and selects
     * paymentMe when it equals one of them exactly. Add mode passes "", which leaves the
     * placeholder. The spinner listener reads the paymentMethods field by position, so that list
     * is rebuilt together with the adapter.
     */
    private void setPaymentMethod(String paymentMe){
        paymentMethods = new ArrayList<>();
        paymentMethods.add("Select Your Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");

        paymentMethodAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, paymentMethods);
        paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentTypeSpinner.setAdapter(paymentMethodAdapter);

        for (int i=0;i<paymentMethods.size();i++) {
            if (paymentMe.equals(paymentMethods.get(i))) {
                int position = paymentMethodAdapter.getPosition(paymentMe);
                paymentTypeSpinner.setSelection(position);
            }
        }
    }

    /**
     * Computes the expiry date by adding planDuo days to a yyyy-MM-dd start date, and the PT
     * expiry by adding planPtDuo days. A planDuo of 30 moves the start 30 days forward, rolling
     * past a month end when needed. planDuo must be an integer string, which the plan spinner
     * listener checks for emptiness before calling.
     */
    private void updateExpiryDates(String date) {

        final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar sdate = Calendar.getInstance();
        final Calendar edate = Calendar.getInstance();

        try {
            // Two calendars are used because Calendar.add changes the object in place. If parsing
            // fails, both stay on the current time.
            sdate.setTime(parseFormat.parse(date));
            edate.setTime(parseFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdate.add(Calendar.DATE, Integer.parseInt(planDuo));

        String edate1 = parseFormat.format(sdate.getTime());
        expiryDateText.setText(edate1);

        if(!planPtDuo.equals("")) {
            // The PT expiry is counted from the given start date.
            edate.add(Calendar.DATE, Integer.parseInt(planPtDuo));
            String edate2 = parseFormat.format(edate.getTime());
            ptExpiryDateText.setText(edate2);
        }
    }

    /**
     * Requests the gym's plans and keeps those allowed for planType, filling the parallel plan
     * lists and planSpinner. It then selects the plan whose id is iPlanId, or the placeholder when
     * none has a matching id.
     */
    private void loadPlans(final String iPlanId){
        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planDuos = new ArrayList<>();
        planPtDuos = new ArrayList<>();
        planPrices = new ArrayList<>();

        Map<String, String> params=new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitnessapp.example/api_v1/view_plan.php",
            new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    // Index 0 is the placeholder, with empty values in every list, so spinner
                    // position i maps to list index i for the real plans as well.
                    planNames.add("Select Plan");
                    planIds.add("");
                    planDuos.add("");
                    planPtDuos.add("");
                    planPrices.add("");

                    String saveInvoicePlanName = null;

                    for (int i=0;i<response.length();i++){

                        try {
                            final JSONObject plan = response.getJSONObject(i);

                            // The invoice plan's name is recorded before the type filter runs.
                            // Selection later happens by name, and ArrayAdapter.getPosition
                            // returns the first of any equal names.
                            if(iPlanId.equals(plan.getString("id"))) {
                                saveInvoicePlanName=plan.getString("plan_name");
                            }
                            // A PT invoice of combo type may switch to any plan, and any other PT
                            // invoice only to PT plans. A groupx invoice may switch only to groupx
                            // plans. Every other plan type lists all plans.
                            if(planType.equalsIgnoreCase("PT")) {
                                if(invoicePlanType.equalsIgnoreCase("combo")) {
                                    planNames.add(plan.getString("plan_name"));
                                    planIds.add(plan.getString("id"));
                                    planDuos.add(plan.getString("duo"));
                                    planPtDuos.add(plan.getString("pt_duo"));
                                    planPrices.add(plan.getString("price"));
                                }else{
                                    if(plan.getString("type").equalsIgnoreCase("PT")) {
                                        planNames.add(plan.getString("plan_name"));
                                        planIds.add(plan.getString("id"));
                                        planDuos.add(plan.getString("duo"));
                                        planPtDuos.add(plan.getString("pt_duo"));
                                        planPrices.add(plan.getString("price"));
                                    }
                                }
                            }else if(planType.equalsIgnoreCase("groupx")){
                                if(plan.getString("type").equalsIgnoreCase("groupx")) {
                                    planNames.add(plan.getString("plan_name"));
                                    planIds.add(plan.getString("id"));
                                    planDuos.add(plan.getString("duo"));
                                    planPtDuos.add(plan.getString("pt_duo"));
                                    planPrices.add(plan.getString("price"));
                                }
                            }else{
                                planNames.add(plan.getString("plan_name"));
                                planIds.add(plan.getString("id"));
                                planDuos.add(plan.getString("duo"));
                                planPtDuos.add(plan.getString("pt_duo"));
                                planPrices.add(plan.getString("price"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Setting the adapter and the selection makes planSpinner call its listener.
                    // The listener copies the chosen plan into planId, the duration fields and
                    // amountInput.
                    planAdapter = new ArrayAdapter<String> (getBaseContext(), R.layout.spinner_item, planNames);
                    planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    planSpinner.setAdapter(planAdapter);

                    if(saveInvoicePlanName!=null){
                        int position = planAdapter.getPosition(saveInvoicePlanName);
                        planSpinner.setSelection(position);
                    }else{
                        int position = planAdapter.getPosition("Select Plan");
                        planSpinner.setSelection(position);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the lists receive only the placeholder and no adapter is set, so
                    // the spinner keeps whatever adapter it had.
                    planNames.add("Select Plan");
                    planIds.add("");
                    planDuos.add("");
                    planPtDuos.add("");
                    planPrices.add("");
                    Snackbar.make(rootLayout, R.string.toast_something_wrong,Snackbar.LENGTH_LONG).show();
                }
            }, params);
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Posts the part payment built from the readInputs snapshot. On success, the server's receipt
     * fields open MemberReceipt and this screen closes; otherwise the server's error_msg is shown.
     */
    private void submitPartPayment(){
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        String url = "https://www.fitnessapp.example/api_v1/" + "add_partpayment.php".replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject jsonObject = parser.getJsonObject();
                try {
                    // The server reports success with the string "false" in its error field. A
                    // JSON error here leaves the screen open with no message.
                    if (jsonObject.getString("error").equals("false")) {
                        ToastHelper.makeToast(AddPayment.this, jsonObject.getString("msg"), ToastHelper.DURATION, ToastHelper.SUCCESS).show();

                        Intent in = new Intent(AddPayment.this, MemberReceipt.class);
                        in.putExtra("rInv",jsonObject.getString("invoice_no"));
                        in.putExtra("rName",jsonObject.getString("member_name"));
                        in.putExtra("rId","");
                        in.putExtra("rmemId",jsonObject.getString("mem_id"));
                        in.putExtra("rDate",jsonObject.getString("entry_date"));
                        in.putExtra("rPay",jsonObject.getString("amount"));
                        in.putExtra("rPayMode",jsonObject.getString("pay_mode"));
                        in.putExtra("finish","false");
                        startActivity(in);
                        finish();
                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        Snackbar.make(rootLayout,errorMsg,Snackbar.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("member_id", memberId);
                params.put("entry_date", entryDate);
                params.put("reminder_date", dueReminderDate);
                params.put("amount", amountText);
                params.put("invoice_no", invoiceNo);
                params.put("pay_type", payType);
                params.put("payment_method", paymentMethod);
                params.put("cheque_no", chequeNoText);
                params.put("bank_name", bankNameText);
                params.put("cheque_date", chequeDateText2);
                params.put("card_no", cardNoText);
                params.put("card_transaction_detail", cardDetailText);
                params.put("online_payment_method", onlineMethodText);
                params.put("transaction_detail", transactionDetailText);
                params.put("detail", detailsText);
                params.put("muid", memberUid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Because retry rethrows the error, Volley gives up after the first failure or timeout.
        // getCurrentTimeout gives that single attempt 50000 milliseconds.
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
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Deletes one payment. On success it closes the history sheet and calls loadInvoice with an
     * empty type, which refetches the totals and reopens the sheet with the updated list.
     */
    private void deletePayment(final String id,final String mId,final String invno){
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.setTitle(R.string.deleting);
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "delete_payment.php".replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject jsonObject = parser.getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        ToastHelper.makeToast(AddPayment.this, jsonObject.getString("msg"), ToastHelper.DURATION, ToastHelper.SUCCESS).show();
                        bottomSheetDialog.dismiss();
                        loadInvoice(mId, memberMemId, invoiceNo, "");

                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        ToastHelper.makeToast(AddPayment.this, errorMsg, ToastHelper.DURATION, ToastHelper.ERROR).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("invoice_no", invno);
                params.put("member_id", mId);
                params.put("muid", memberUid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }
        };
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
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Posts an edit of an add-on invoice, meaning a PT or groupx plan on a non-combo invoice as
     * routed by validateAndSubmitEdit. It sends plan, dates, tax, discount and payment details,
     * and on success restarts the screen.
     */
    private void updateAddon(){
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.setTitle(R.string.updating);
        progressDialog.show();
        String url = "https://www.fitnessapp.example/api_v1/" + "edit_addon.php".replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject jsonObject = parser.getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        ToastHelper.makeToast(AddPayment.this, jsonObject.getString("msg"), ToastHelper.DURATION, ToastHelper.SUCCESS).show();

                        // finish followed by startActivity(getIntent()) reopens this screen with
                        // the same extras, so the form reloads from the server.
                        finish();
                        startActivity(getIntent());
                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        Snackbar.make(rootLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("entry_date", entryDate);
                params.put("member_id", memberId);
                params.put("id", invoiceId);
                params.put("invoice_no", invoiceNo);
                params.put("plan_id", planId);
                params.put("plan_amount", planAmount);
                params.put("paid_amount", paidAmountText);
                params.put("details", detailsText);

                // Prefixing "{," reproduces the stored format that loadTaxes parses, for example
                // "{,3,7,". With no taxes the value sent is "{,".
                params.put("tax_string","{,"+taxIds);
                // Tax is sent as a truncated whole number, the same figure shown in
                // taxAmountInput.
                params.put("tax_amount", String.valueOf((int)taxAmount));
                params.put("start_date", startDate);
                params.put("expiry_date", expiryDate);

                // The placeholder means no discount, which is sent as empty strings. Otherwise the
                // type is sent in lower case, "Percent" becoming "percent", which setDiscountType
                // matches without regard to case.
                if(discountType.equalsIgnoreCase("Discount Type")){
                    params.put("discount_type", "");
                    params.put("discount", "");
                }else{
                    params.put("discount_type", discountType.toLowerCase());
                    params.put("discount", discountValueText);
                }

                params.put("payment_method", paymentMethod);
                params.put("cheque_no", chequeNoText);
                params.put("bank_name", bankNameText);
                params.put("cheque_date", chequeDateText2);
                params.put("card_no", cardNoText);
                params.put("card_transaction_detail", cardDetailText);
                params.put("online_payment_method", onlineMethodText);
                params.put("transaction_detail", transactionDetailText);
                params.put("muid", memberUid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }
        };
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
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Posts the edited bill to one of two endpoints, chosen by whether the screen was opened from
     * "addmember". Only that case also sends plan_id and the start and expiry dates. The remaining
     * fields match updateAddon, plus a truncated discount_amount.
     */
    private void updateBill(){
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.setTitle(R.string.updating);
        progressDialog.show();
        String url="";
        if(activity.equalsIgnoreCase("addmember")){
            url = "https://www.fitnessapp.example/api_v1/update_bill.php";
        }else{
            url = "https://www.fitnessapp.example/api_v1/edit_bill.php";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject jsonObject = parser.getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        ToastHelper.makeToast(AddPayment.this, jsonObject.getString("msg"), ToastHelper.DURATION, ToastHelper.SUCCESS).show();

                        finish();
                        startActivity(getIntent());
                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        Snackbar.make(rootLayout, errorMsg, Snackbar.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();

                if(activity.equalsIgnoreCase("addmember")){
                   params.put("plan_id", planId);
                   // The dates are read straight from the text views rather than from the snapshot
                   // fields. After readInputs both hold the same trimmed text.
                   params.put("start_date",startDateText.getText().toString().trim());
                   params.put("expiry_date",expiryDateText.getText().toString().trim());
                    }
                params.put("entry_date", entryDate);
                params.put("member_id", memberId);
                params.put("id", invoiceId);
                params.put("invoice_no", invoiceNo);
                params.put("plan_amount", planAmount);
                params.put("paid_amount", paidAmountText);
                params.put("details", detailsText);

                params.put("tax_string","{,"+taxIds);
                params.put("tax_amount", String.valueOf((int)taxAmount));

                if(discountType.equalsIgnoreCase("Discount Type")){
                    params.put("discount_type", "");
                    params.put("discount", "");
                    params.put("discount_amount", "");
                }else{
                    params.put("discount_type", discountType.toLowerCase());
                    params.put("discount", discountValueText);

                    // discountAmount is the value derived by recalculateTotals; a 10 percent
                    // discount on 1000 sends 100.
                    params.put("discount_amount", String.valueOf((int)discountAmount));
                }

                params.put("payment_method", paymentMethod);
                params.put("cheque_no", chequeNoText);
                params.put("bank_name", bankNameText);
                params.put("cheque_date", chequeDateText2);
                params.put("card_no", cardNoText);
                params.put("card_transaction_detail", cardDetailText);
                params.put("online_payment_method", onlineMethodText);
                params.put("transaction_detail", transactionDetailText);
                params.put("muid", memberUid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }
        };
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
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Validates add mode in order: name, method, amount, then amount within the due balance. Only
     * the first failure is shown. The due reminder date is read here because readInputs does not
     * read it.
     */
    private void validateAndSubmitAdd(){
        dueReminderDate=dueDateReminderText.getText().toString();
        if (memberName.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_name_is_requred, Snackbar.LENGTH_LONG).show();
        }else if (paymentMethod.equalsIgnoreCase("Select Your Payment Method")) {
            Snackbar.make(rootLayout, R.string.select_payment_method, Snackbar.LENGTH_LONG).show();
        } else if (amountText.isEmpty() || Double.parseDouble(amountText) == 0) {
            Snackbar.make(rootLayout, R.string.hint_enter_amount, Snackbar.LENGTH_LONG).show();
        }else if(Double.parseDouble(amountText)>(int)dueAmount){
            Snackbar.make(rootLayout, R.string.toast_paid_amount_is_more_than_due_amount, Snackbar.LENGTH_LONG).show();
        }else {
            submitPartPayment();
        }
    }

    /**
     * Validates edit mode, relying on the recalculateTotals call made just before it, and then
     * routes the update. Invoices whose planType is neither PT nor groupx, and all combo invoices,
     * go to updateBill. PT or groupx add-ons go to updateAddon.
     */
    private void validateAndSubmitEdit(){

        if (memberName.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_enter_member_name, Snackbar.LENGTH_LONG).show();
        }else if (paymentMethod.equalsIgnoreCase("Select Your Payment Method")) {
            Snackbar.make(rootLayout, R.string.select_payment_method, Snackbar.LENGTH_LONG).show();
        }  else if (paidAmountText.isEmpty()) {
            Snackbar.make(rootLayout, R.string.paid_amount, Snackbar.LENGTH_LONG).show();
        }else if (dueAmount< 0) {
            Snackbar.make(rootLayout, R.string.toast_paid_amount_is_more_than_due_amount, Snackbar.LENGTH_LONG).show();
        }else if((!invoicePlanType.equalsIgnoreCase("combo")) && startDate.equals("") && planType.equalsIgnoreCase("PT")){
            Snackbar.make(rootLayout, R.string.select_start_date, Snackbar.LENGTH_LONG).show();
        }else if(startDate.equals("") &&  planType.equalsIgnoreCase("groupx")){
            Snackbar.make(rootLayout, R.string.select_start_date, Snackbar.LENGTH_LONG).show();
        } else{

            if((!planType.equalsIgnoreCase("PT")) &&  (!planType.equalsIgnoreCase("groupx"))){
                updateBill();
            }else{
                if(!invoicePlanType.equalsIgnoreCase("combo")){
                    updateAddon();
                }else{
                    updateBill();
                }
            }
        }
    }

    /**
     * Recomputes subtotal, tax and due from the snapshot fields and writes due and tax, truncated,
     * into their boxes. Subtotal is plan amount plus enrollment fee minus discount, tax is
     * taxPercent of the subtotal, and due is subtotal plus tax minus paid. For example, 1000 + 200
     * with a 10 percent discount of 100 gives 1100, 18 percent tax adds 198, and 500 paid leaves
     * 798.
     */
    private void recalculateTotals(){

        // The placeholder discount type means no discount: discountAmount is left unchanged and is
        // not subtracted.
        if(discountType.equalsIgnoreCase("Discount Type")){
            // With an empty amount nothing is recomputed, and the boxes show the earlier results
            // again. The same holds while discountType is still empty, since no branch matches.
            if (!amountText.equals("")) {

                // enrollFeeText holds the fee loaded by loadInvoice, so both branches give the
                // same result; a zero fee simply skips the addition.
                if(Double.parseDouble(enrollFeeText)==0){
                    subtotal=Double.parseDouble(amountText);
                }else{
                    subtotal=Double.parseDouble(amountText)+Double.parseDouble(enrollFeeText);
                }

                // An empty paid box is stored as "0" in the field itself, so later readers see "0"
                // until readInputs runs again.
                if (paidAmountText.equals("")) {
                    paidAmountText = "0";
                }

                if(taxPercent==0){
                    taxAmount=0;
                    dueAmount = subtotal - Double.parseDouble(paidAmountText);
                }else{
                    taxAmount = (taxPercent * subtotal) / 100.00;
                    dueAmount = (subtotal + taxAmount) - Double.parseDouble(paidAmountText);
                }
            }
        }else if(discountType.equalsIgnoreCase("Percent")){
            // A percent discount applies to the plan amount only: 10 percent of 1000 is 100, even
            // when a 200 enrollment fee is added.
            if (!amountText.equals("")) {

                // A lone "." would make Double.parseDouble throw, so it counts as no discount.
                if(discountValueText.equals(".")) {
                    discountAmount=0;
                } else if(!amountText.equals("") && !discountValueText.equals("")) {
                    discountAmount = Double.parseDouble(amountText) * Double.parseDouble(discountValueText) / 100.0;
                }else{
                    discountAmount=0;
                }

                if(Double.parseDouble(enrollFeeText)==0){
                    subtotal=Double.parseDouble(amountText)-discountAmount;
                }else{
                    subtotal=Double.parseDouble(amountText)+Double.parseDouble(enrollFeeText)-discountAmount;
                }
                if (paidAmountText.equals("")) {
                    paidAmountText ="0";
                }

                if(taxPercent==0){
                    taxAmount=0;
                    dueAmount = subtotal - Double.parseDouble(paidAmountText);
                }else{
                    taxAmount = (taxPercent * subtotal) / 100.00;
                    dueAmount = (subtotal + taxAmount) - Double.parseDouble(paidAmountText);
                }
            }
        }else if(discountType.equalsIgnoreCase("Amount")){
            if (!amountText.equals("")) {

                if(discountValueText.equals(".")) {
                    discountAmount=0;
                } else if(!amountText.equals("") && !discountValueText.equals("")) {
                    // An amount discount is taken as entered and subtracted from the whole
                    // subtotal, so 150 lowers 1200 to 1050.
                    discountAmount=Double.parseDouble(discountValueText);
                }else{
                    discountAmount=0;
                }
                if(Double.parseDouble(enrollFeeText)==0){
                    subtotal=Double.parseDouble(amountText)-discountAmount;
                }else{
                    subtotal=Double.parseDouble(amountText)+Double.parseDouble(enrollFeeText)-discountAmount;
                }
                if (paidAmountText.equals("")) {
                    paidAmountText ="0";
                }

                if(taxPercent==0){
                    taxAmount=0;
                    dueAmount = subtotal - Double.parseDouble(paidAmountText);
                }else{
                    taxAmount = (taxPercent * subtotal) / 100.00;
                    dueAmount = (subtotal + taxAmount) - Double.parseDouble(paidAmountText);
                }
            }
        }
        // The int cast drops the fraction toward zero, so 798.6 shows as 798 and -0.4 shows as 0.
        dueAmountInput.setText(String.valueOf((int) dueAmount));
        taxAmountInput.setText(String.valueOf((int)taxAmount));
    }

    /**
     * Binds the add layout's views. The cheque, card and online sections start hidden until the
     * payment spinner picks a method. Views used only in edit mode stay null here, which is why
     * readInputs reads them only when action is "edit".
     */
    private void bindAddViews(){
        nameInput=findViewById(R.id.et_uName);
        amountInput=findViewById(R.id.et_uAmount);
        chequeNoInput=findViewById(R.id.et_payChequeno);
        bankNameInput=findViewById(R.id.et_payCBankname);
        cardNoInput=findViewById(R.id.et_paycardno);
        cardDetailInput=findViewById(R.id.et_paycardTDetail);
        EditText surchargeInput=findViewById(R.id.et_paycardsurcharge);
        onlineMethodInput=findViewById(R.id.et_paypmethod);
        onlineDetailInput=findViewById(R.id.et_payonlineTDetail);
        detailsInput=findViewById(R.id.et_details);

        chequeLayout = findViewById(R.id.llpayment_cheque);
        chequeLayout.setVisibility(View.GONE);
        cardLayout = findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout = findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);
        final LinearLayout paymentLayout = findViewById(R.id.llpayment);

        chequeDateText = findViewById(R.id.tv_chequeDate);
        paymentDateText = findViewById(R.id.tv_udate);
        dueDateReminderText = findViewById(R.id.tv_dueDateReminder);
        paymentTypeSpinner = findViewById(R.id.sp_upaymentType);
        submitButton = findViewById(R.id.btn_submit);
        rootLayout = findViewById(R.id.root);
    }

    /**
     * Binds the edit layout, where all three payment sections and the PT expiry row start hidden.
     * When the screen was opened from "addmember", the plan can be changed and the date rows are
     * shown; otherwise the plan is locked and the dates are hidden.
     */
    private void bindEditViews(){

        nameInput = findViewById(R.id.et_uName);
        amountInput=findViewById(R.id.et_uAmount);
        chequeNoInput=findViewById(R.id.et_payChequeno);
        bankNameInput=findViewById(R.id.et_payCBankname);
        cardNoInput=findViewById(R.id.et_paycardno);
        cardDetailInput=findViewById(R.id.et_paycardTDetail);
        EditText surchargeInput=findViewById(R.id.et_paycardsurcharge);
        onlineMethodInput=findViewById(R.id.et_paypmethod);
        onlineDetailInput=findViewById(R.id.et_payonlineTDetail);
        detailsInput=findViewById(R.id.et_details);
        enrollFeeInput=findViewById(R.id.et_enrollFee);

        startDateText = findViewById(R.id.tv_ustartdate);
        expiryDateText = findViewById(R.id.tv_uExpiryDate);
        ptExpiryDateText = findViewById(R.id.tv_uPtExpiryDate);

        ptExpiryLayout = findViewById(R.id.llPtExpDate);
        ptExpiryLayout.setVisibility(View.GONE);
        chequeLayout = findViewById(R.id.llpayment_cheque);
        chequeLayout.setVisibility(View.GONE);
        cardLayout = findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout = findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);
        final LinearLayout paymentLayout = findViewById(R.id.llpayment);

        chequeDateText = findViewById(R.id.tv_chequeDate);
        paymentDateText = findViewById(R.id.tv_udate);
        paymentTypeSpinner = findViewById(R.id.sp_upaymentType);
        planSpinner = findViewById(R.id.sp_uPlan);

        LinearLayout startDateLayout = findViewById(R.id.llstartdate);
        LinearLayout expiryDateLayout = findViewById(R.id.llexpDate);

        if(activity.equalsIgnoreCase("addmember")){
            planSpinner.setEnabled(true);
            startDateLayout.setVisibility(View.VISIBLE);
            expiryDateLayout.setVisibility(View.VISIBLE);
        }else{
            planSpinner.setEnabled(false);
            startDateLayout.setVisibility(View.GONE);
            expiryDateLayout.setVisibility(View.GONE);
        }
        submitButton = findViewById(R.id.btn_submit);
        rootLayout = findViewById(R.id.root);

        dueAmountInput=findViewById(R.id.et_dueAmt);
        taxAmountInput=findViewById(R.id.et_taxAmt);
        paidAmountInput=findViewById(R.id.et_uPaidAmount);
        discountInput=findViewById(R.id.et_discountgiven);
        discountTypeSpinner=findViewById(R.id.sp_udiscType);

        taxRecycler = findViewById(R.id.rv_mtax);
        taxRecycler.setNestedScrollingEnabled(false);
        // taxRecycler receives its adapter later, from loadTaxes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        taxRecycler.setLayoutManager(layoutManager);
    }

    // Rebuilds the total tax percentage and the comma separated tax id string from the selected taxes
    private void updateTaxSelection(List<String> selectedTaxNames,List<String> selectedTaxIds,String action) {

        // Both totals are rebuilt from scratch because the lists passed in already reflect the add
        // or remove. Percentages "9" and "9" give 18, and ids "3" and "7" give "3,7,".
        taxPercent=0;
        taxIds="";
        for (String price : selectedTaxNames) {
            double p = Double.parseDouble(price);

            if(action.equals("add")) {
                taxPercent = taxPercent + p;
            }else if(action.equals("remove")){
                // The size check sits inside the loop, so it is reached only when the list is
                // non-empty; the remove branch therefore sums exactly like the add branch. An
                // empty list leaves taxPercent at the 0 set above.
                if(selectedTaxNames.size()==0){
                    taxPercent=0;
                }else {
                    taxPercent = taxPercent + p;
                }
            }
        }
        // taxPercent must be final before recalculateTotals runs. taxIds is rebuilt afterwards,
        // since only the submit requests read it.
        readInputs();
        recalculateTotals();

        for (String price : selectedTaxIds) {

            if(action.equals("add")) {
                taxIds = taxIds + price + ",";
            }else if(action.equals("remove")){
                if(selectedTaxIds.size()==0){
                    taxIds="";
                }
                taxIds = taxIds + price + ",";
            }
        }
    }

    /**
     * Copies the form into the snapshot fields. The calculation and the validation read only these
     * fields, so this method must run before recalculateTotals and before either validator.
     */
    private void readInputs(){
        entryDate=paymentDateText.getText().toString();
        memberName = nameInput.getText().toString();
        amountText=amountInput.getText().toString();
        // A lone decimal point would make Double.parseDouble throw in recalculateTotals and in
        // validation, so it is treated as empty.
        if (amountText.equals(".")) {
            amountText = "";
        }
        chequeNoText = chequeNoInput.getText().toString().trim();
        bankNameText = bankNameInput.getText().toString().trim();
        chequeDateText2=chequeDateText.getText().toString().trim();
        cardNoText = cardNoInput.getText().toString().trim();
        cardDetailText = cardDetailInput.getText().toString().trim();
        onlineMethodText = onlineMethodInput.getText().toString().trim();
        transactionDetailText = onlineDetailInput.getText().toString().trim();
        detailsText=detailsInput.getText().toString().trim();

        // These views exist only in the edit layout; in add mode the fields keep their previous
        // values.
        if(action.equals("edit")) {
            startDate = startDateText.getText().toString().trim();
            expiryDate = expiryDateText.getText().toString().trim();
            discountValueText=discountInput.getText().toString().trim();

            paidAmountText=paidAmountInput.getText().toString();
            if (paidAmountText.equals(".")) {
                paidAmountText = "";
            }
        }
    }

    @Override
    public void addMember(String mName, String mId) {
        // Called by TaxAdapter when a tax is chosen. The value appended to selectedTaxNames is
        // parsed as a percentage by updateTaxSelection.
        selectedTaxNames.add(mName);
        selectedTaxIds.add(mId);

        updateTaxSelection(selectedTaxNames,selectedTaxIds,"add");
    }

    @Override
    public void confirmDeletePayment(String id,String mId,String invno) {
        // Asks before deleting. Only the positive button calls deletePayment, and
        // setCancelable(false) means back or an outside touch does not dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPayment.this, R.style.MyDialogTheme);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.msg_dou_want_to_delete);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deletePayment(id,mId,invno);
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void removeMember(String mName, String mId) {
        // List.remove(Object) drops the first equal entry. With two taxes of the same percentage,
        // the sum comes out the same whichever of them is removed.
        selectedTaxNames.remove(mName);
        selectedTaxIds.remove(mId);

        updateTaxSelection(selectedTaxNames,selectedTaxIds,"remove");
    }

    @Override
    public void onBackPressed() {
        // Back always opens MemberManagment and finishes this screen, whichever screen opened it.
        startActivity(new Intent(getBaseContext(), MemberManagment.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated layout picks it up.
        ActivityHelper.applyTheme(AddPayment.this, "");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // uid is sent as log_by, and muid is sent with every request. gymId comes from a separate
        // preference file.
        SharedPreferences sp = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy=sp.getString("uid","");
        memberUid=sp.getString("muid","");
        sp.getString("permission","");

        SharedPreferences sp1 = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId=sp1.getString("gymId","");

        if(getIntent().getExtras()!=null){
            action=getIntent().getStringExtra("action");
            // action must be present when extras exist. "add" selects the part payment layout, and
            // any other value selects the edit layout.
            if(action.equals("add")) {
                // setContentView must come before bindAddViews, because findViewById searches the
                // inflated layout.
                setContentView(R.layout.a_add_payment);
                bindAddViews();
                getSupportActionBar().setTitle(R.string.add_payment);
                submitButton.setText(R.string.submit);
                memberNameArg = getIntent().getStringExtra("addPayName");
                memberId = getIntent().getStringExtra("addPayId");
                memberMemId = getIntent().getStringExtra("addPayMemId");
                invoiceNo = getIntent().getStringExtra("addPayInv");
                payType = getIntent().getStringExtra("addPayType");

                nameInput.setText(memberNameArg);
                setPaymentMethod("");
                // A non-empty type makes loadInvoice only store the invoice figures, which
                // validateAndSubmitAdd needs for its due check.
                loadInvoice(memberId, memberMemId, invoiceNo, "oncrete");

                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat sdate = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdate.format(c);
                // The payment date defaults to today, in the same format the date picker writes.
                paymentDateText.setText(currentDate);

                dueDateReminderText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(dueDateReminderText, "date");
                    }
                });
            }else{
                setContentView(R.layout.a_edit_invoice);
                memberNameArg = getIntent().getStringExtra("addPayName");
                memberId = getIntent().getStringExtra("addPayId");
                memberMemId = getIntent().getStringExtra("addPayMemId");
                invoiceNo = getIntent().getStringExtra("addPayInv");
                invoiceDate = getIntent().getStringExtra("addPayDate");
                invoiceId = getIntent().getStringExtra("addPayInvID");
                planType = getIntent().getStringExtra("addplanType");
                activity = getIntent().getStringExtra("activity");

                // bindEditViews runs after activity is read, because it decides from activity
                // whether the plan spinner and the date rows are usable.
                bindEditViews();
                getSupportActionBar().setTitle(R.string.hdr_edit_invoice);
                submitButton.setText(R.string.update);

                nameInput.setText(memberNameArg);
                // When action is "edit", this same call also fills the form once the response
                // arrives.
                loadInvoice(memberId, memberMemId, invoiceNo, "oncrete");
                paymentDateText.setText(invoiceDate);

                // This listener is attached before loadInvoice's response calls setDiscountType.
                // It also fires when the adapter is set, so discountType is known before the first
                // submit.
                discountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position indexes discountTypes, which setDiscountType rebuilds together
                        // with the adapter.
                        discountType = discountTypes.get(position);
                        if(discountType.equalsIgnoreCase("Discount Type")){
                            discountInput.setEnabled(false);
                        }else{
                            discountInput.setEnabled(true);
                        }
                        readInputs();
                        recalculateTotals();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The placeholder at position 0 yields empty strings and clears
                        // amountInput. amountInput has no text watcher, hence the explicit
                        // recalculation below.
                        selectedPlanName = planNames.get(position);
                        planId = planIds.get(position);
                        planDuo = planDuos.get(position);
                        planPtDuo = planPtDuos.get(position);
                        planAmount=planPrices.get(position);
                        amountInput.setText(planAmount);

                        // The PT expiry row appears only for plans that have a PT duration.
                        if(! planPtDuo.equals("")){
                            ptExpiryLayout.setVisibility(View.VISIBLE);
                        } else {
                            ptExpiryLayout.setVisibility(View.GONE);

                        }

                        // The first selection comes from loadPlans selecting the invoice's plan.
                        // Skipping it keeps the start and expiry dates loaded from the invoice.
                        // Every later change to a real plan recomputes them from the start date.
                        if(initialPlanLoad.equals("true")){
                            initialPlanLoad="false";
                        }else{
                            // Expiry dates are recomputed only when a start date is set and the
                            // plan has a duration; the placeholder's empty duration skips the
                            // update.
                            if (!startDateText.getText().toString().trim().equals("") && !planDuo.equals("")) {
                                updateExpiryDates(startDateText.getText().toString().trim());
                            }
                        }
                        readInputs();
                        recalculateTotals();
                    }
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                });

                startDateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment receives the invoice plan name and both durations of the
                        // current plan as its arguments.
                        DialogFragment newFragment = new DatePickerFragment();
                        Bundle b = new Bundle();
                        b.putString("showDialog", "sday");
                        b.putString("selectedplan", invoicePlanName);
                        b.putString("planduo", planDuo);
                        b.putString("planPTduo", planPtDuo);
                        newFragment.setArguments(b);
                        newFragment.show(getFragmentManager(), "Date Picker");
                    }
                });

                // Each change to the paid amount or the discount value re-reads the form and
                // recalculates, so the due and tax boxes follow the typing.
                paidAmountInput.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        readInputs();
                        recalculateTotals();
                    }
                    public void beforeTextChanged(CharSequence s, int start,  int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
                discountInput.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        readInputs();
                        recalculateTotals();
                    }
                    public void beforeTextChanged(CharSequence s, int start,  int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
            }
        }

        // Shared by both modes. Position indexes the paymentMethods list built by
        // setPaymentMethod, and each method shows only its own details section. The placeholder
        // matches none of the checks, so the sections keep their current visibility.
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                paymentMethod = paymentMethods.get(position);

                if (paymentMethod.equalsIgnoreCase("cash")) {
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("cheque")) {
                    chequeLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("card payment")) {
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("online payment")) {
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.VISIBLE);
                }
                // Changing to a method other than cheque clears any cheque date already chosen.
                if (!paymentMethod.equalsIgnoreCase("cheque")) {
                    chequeDateText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paymentDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(paymentDateText, "date");
            }
        });

        chequeDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(chequeDateText, "chqdate");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken first. Edit mode also recalculates, so dueAmount reflects
                // the current inputs before it is validated.
                readInputs();
                if (action.equals("add")) {
                    validateAndSubmitAdd();
                } else {
                    recalculateTotals();
                    validateAndSubmitEdit();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upgrade, menu);
        MenuItem editProfileMenu=menu.findItem(R.id.menu_editMember);

        // activity is empty in add mode, so only an edit screen opened from "addmember" makes this
        // item visible. Otherwise it keeps the visibility set by the menu resource.
        if(activity.equalsIgnoreCase("addmember")) {
            editProfileMenu.setVisible(true);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Home behaves like back, and the edit item simply closes this screen. The old plan item
        // reopens the payment history sheet through loadInvoice with an empty type.
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_editMember:
                finish();
                break;
            case R.id.menu_oldplan:
                loadInvoice(memberId, memberMemId, invoiceNo, "");
                break;
        }
        return true;
    }

}
