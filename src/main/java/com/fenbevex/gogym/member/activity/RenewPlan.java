/*
 * Runs the membership renewal form for an existing member, who arrives in the launching intent as
 * MemberData. It fetches the gym's plans and taxes, lets the user pick a plan, dates, a discount,
 * a payment method and taxes, and posts the renewal to the server. readInputs copies the form into
 * string fields, calculateTotals turns them into discount, tax and due amounts, and
 * validateAndSubmit checks them before submitRenewal sends them. Picking a plan sets the expiry
 * dates through updateExpiryDates, and tax checkboxes reach updateTaxes through the TaxAdapter
 * callbacks. On success the server's invoice data is saved to shared preferences and MemberInvoice
 * is opened.
 */
package com.fenbevex.gogym.member.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.billing.MemberData;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.tax.Tax;
import com.fenbevex.gogym.tax.TaxAdapter;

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
 * Implements the TaxAdapter listener so that ticking or unticking a tax row calls addMember or
 * removeMember here, which keep the selected tax lists and totals in step.
 */
public class RenewPlan extends AppCompatActivity implements TaxAdapter.MemberSelectListener {


    /**
     * The cheque, card and online layouts hold the fields for each payment method; the payment
     * spinner shows at most one of them at a time.
     */
    LinearLayout rootLayout,chequeLayout,cardLayout,onlineLayout,ptExpiryLayout;
    TextView dateView,startDateView,expiryDateView,ptExpiryView,chequeDateView,reminderView;
    /**
     * readInputs reads each of these edit fields into a matching string field before the amounts
     * are worked out or sent.
     */
    EditText nameEdit,amountEdit,chequeNoEdit,bankNameEdit,cardNoEdit,cardDetailEdit,onlineMethodEdit,onlineDetailEdit,paidEdit,discountEdit,dueEdit,taxEdit;

    Spinner planSpinner,discountSpinner,paymentSpinner;

    Button submitButton;

    DatePickerDialog datePickerDialog;
    /**
     * Set to today's date each time a picker opens, so every date dialog starts on the current
     * day.
     */
    private int pickerYear, pickerMonth, pickerDay;

    ArrayAdapter<String> planAdapter;
    /**
     * Filled by loadPlans in parallel with the other plan lists, so one spinner position gives a
     * plan's name, id, duration, personal-training duration, price and type.
     */
    ArrayList<String> planNames,planIds;

    ArrayAdapter<String> discountAdapter;
    ArrayList<String> discountTypes;

    ArrayAdapter<String> paymentAdapter;
    ArrayList<String> paymentMethods;

    /**
     * Index 0 of each list is the "Select Plan" placeholder, holding empty strings.
     */
    ArrayList<String> planDurations,ptDurations,planPrices,planTypes;

    /**
     * formMode is set to "update" only when a member is passed in; validateAndSubmit sends the
     * request for any value other than "add".
     */
    String gymId,logBy,muid,formMode= "",memberId = "";

    /**
     * Snapshot of the form text taken by readInputs; the amount strings are parsed with
     * Double.parseDouble in calculateTotals and validateAndSubmit.
     */
    String planId = "",planDuration,ptDuration,paymentMethod = "",date,memberName,planAmount = "",paidAmount= "0",
            surcharge = "0", discountValue = "", discountType = "",
            startDate,expiryDate,ptExpiryDate = "",chequeNo = "",bankName = "",chequeDate,cardNo = "",cardTransactionDetail = "",onlinePaymentMethod = "",transactionDetail = "",reminderDate,
            selectedPlanName, oldPlanName = "",oldPlanPrice = "";
    /**
     * Worked out by calculateTotals from the fields above; taxPercent is the sum of the selected
     * tax percentages, set by updateTaxes.
     */
    double taxPercent = 0,taxAmount,totalAmount,subtotalAmount,dueAmount,discountAmount = 0;
    /**
     * taxString is the selected tax ids joined with a comma after each one, for example "3,7,".
     */
    String taxString = "",selectedPlanType;

    ProgressDialog progressDialog;
    RecyclerView taxRecyclerView;
    TaxAdapter taxAdapter;
    List<Tax> taxList;

    MemberData memberData;

    BottomSheetDialog oldPlanSheet;


    /**
     * Parallel lists of the ticked taxes: the entries in the first list are parsed as numbers by
     * updateTaxes, and the second holds the matching ids sent to the server.
     */
    private List<String> selectedTaxNames = new ArrayList<>();
    private List<String> selectedTaxIds = new ArrayList<>();

    /**
     * Posts every renewal field to the server and handles its reply; the caller must run
     * readInputs and calculateTotals first so the fields and amounts are current.
     */
    private void submitRenewal() {

         // A new progress dialog is made for each submit, and both Volley listeners dismiss it.
         progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        String url =  "https://fitness-app.example/api_v1/" + "member_renewal.php";
        url = url.replaceAll(" ", "%20");
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        // ResponseParser wraps the raw reply; the "error" field, read as the
                        // string "false", marks success.
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject obj = responseParser.getJsonObject();

                        try {
                            if (obj.getString("error").equals("false")) {

                                // The "mbill" preferences carry the invoice details to
                                // MemberInvoice; getString throws if any key is missing, so then
                                // apply is never reached, nothing is stored and the screen stays
                                // open.
                                SharedPreferences sharedPreferences = getSharedPreferences("mbill", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                editor.putString("m_addmember","yes");
                                editor.putString("m_invoice_no",obj.getString("invoice_no"));
                                editor.putString("m_member_name",obj.getString("member_name"));
                                editor.putString("m_member_address",obj.getString("member_address"));
                                editor.putString("m_cell_phone",obj.getString("cell_phone"));
                                editor.putString("m_notes",obj.getString("notes"));
                                editor.putString("m_gmail",obj.getString("gmail"));
                                editor.putString("m_date",obj.getString("date"));
                                editor.putString("m_member_id",obj.getString("mem_id"));
                                editor.putString("m_program_name",obj.getString("program_name"));
                                editor.putString("m_start_date",obj.getString("start_date"));
                                editor.putString("m_expiry_date",obj.getString("expiry_date"));
                                editor.putString("m_surcharge",obj.getString("surcharge"));
                                editor.putString("m_enrollment_fee",obj.getString("enrollment_fee"));
                                editor.putString("m_discount_amount",obj.getString("discount_amount"));
                                editor.putString("m_taxable_amount",obj.getString("taxable_amount"));
                                editor.putString("m_tax_amount",obj.getString("tax_amount"));
                                editor.putString("m_final_amount_debit",obj.getString("final_amount_debit"));
                                editor.putString("m_final_amount_credit",obj.getString("final_amount_credit"));
                                editor.putString("m_due_amount",obj.getString("due_amount"));
                                editor.putString("m_comp_name",obj.getString("comp_name"));
                                editor.putString("m_comp_gst",obj.getString("comp_gst"));

                                editor.putString("m_org_name",obj.getString("org_name"));
                                editor.putString("m_org_logo",obj.getString("org_logo"));
                                editor.putString("m_gst_no",obj.getString("gst_no"));
                                editor.putString("m_address",obj.getString("address"));
                                editor.putString("m_address2",obj.getString("address2"));
                                editor.putString("m_city",obj.getString("city"));
                                editor.putString("m_state",obj.getString("state"));
                                editor.putString("m_email",obj.getString("email"));
                                editor.putString("m_phone",obj.getString("phone"));
                                editor.putString("m_website",obj.getString("website"));

                                editor.putString("m_amount",obj.getString("amount"));
                                editor.putString("m_tax_id",obj.getString("tax_id"));

                                editor.apply();

                                String message = obj.getString("msg");
                                Toast.makeText(RenewPlan.this, message, Toast.LENGTH_SHORT).show();
                                // The "finish" extra is passed as the string "false". finish()
                                // removes this form from the back stack, so Back from the invoice
                                // does not return to a submitted form.
                                Intent intent = new Intent(getBaseContext(), MemberInvoice.class);
                                intent.putExtra("finish", "false");
                                startActivity(intent);
                                finish();
                            } else {
                                // The server's error_msg is shown and the form stays filled, so
                                // the user can correct it and submit again.
                                String message = obj.getString("error_msg");
                                Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure only closes the progress dialog; no message
                        // is shown and the form keeps its values.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("date",date);
                params.put("member_id", memberId);
                params.put("cheque_no",chequeNo);
                params.put("bank_name",bankName);
                params.put("cheque_date",chequeDate);
                params.put("card_no",cardNo);
                params.put("card_transaction_detail",cardTransactionDetail);
                params.put("online_payment_method",onlinePaymentMethod);
                params.put("transaction_detail",transactionDetail);
                params.put("plan_id",planId);
                // Plan type is sent lower-cased and trimmed; selectedPlanType is set only when the
                // plan spinner reports a selection.
                params.put("nplan_type",selectedPlanType.toLowerCase().trim());
                params.put("start_date",startDate);
                params.put("expiry_date",expiryDate);
                params.put("payment_method", paymentMethod);
                // The surcharge fields are always sent empty from this screen.
                params.put("sir_charge","");
                params.put("sir_charge_amt","");
                // The tax id list gets a "{," prefix, so ids 3 and 7 are sent as "{,3,7," and no
                // taxes as "{,".
                params.put("tax_string","{,"+taxString);
                params.put("expiry_date_pt",ptExpiryDate);
                params.put("paid_amount",paidAmount);
                params.put("reminder_date",reminderDate);

                // With the placeholder discount type still selected, all three discount fields go
                // out empty, whatever is typed in the discount box.
                if (discountType.equalsIgnoreCase("Discount Type")){
                    params.put("discount_type", "");
                    params.put("discount", "");
                    params.put("discount_amount", "");
                }else {
                    params.put("discount_type", ""+discountType.toLowerCase());
                    params.put("discount", ""+discountValue);
                    // Money values are cast to int, which drops the fraction: a discount of 99.9
                    // is sent as 99.
                    params.put("discount_amount", ""+(int) discountAmount);
                }

                // totalAmount is the plan price before discount, surcharge and tax; tax and due
                // amounts are also truncated to whole numbers.
                params.put("amount", ""+(int) totalAmount);
                params.put("tax_amount", ""+(int) taxAmount);
                params.put("due_amount", ""+(int) dueAmount);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id",gymId);


                return params;
            }

        };

        // getCurrentTimeout gives Volley a 50-second timeout, and retry rethrows the error, so a
        // timeout or failure goes straight to the error listener with no second attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        ActivityHelper.applyTheme(this, "");

        setContentView(R.layout.a_renew_plan);

        // uid is stored as logBy and sent as log_by; muid and gymId go with every request to the
        // server.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        logBy = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        sharedPreferences.getString("permission", "");

        SharedPreferences sharedPreferences2 = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sharedPreferences2.getString("gymId", "");

        nameEdit = findViewById(R.id.et_uName);
        amountEdit = findViewById(R.id.et_uAmount);

        chequeNoEdit = findViewById(R.id.et_payChequeno);
        bankNameEdit = findViewById(R.id.et_payCBankname);
        cardNoEdit = findViewById(R.id.et_paycardno);
        cardDetailEdit = findViewById(R.id.et_paycardTDetail);
        EditText surchargeAmtEdit = findViewById(R.id.et_paycardsurcharge);
        onlineMethodEdit = findViewById(R.id.et_paypmethod);
        onlineDetailEdit = findViewById(R.id.et_payonlineTDetail);

        paidEdit = findViewById(R.id.et_uPaidAmount);
        discountEdit = findViewById(R.id.et_discountgiven);
        dueEdit = findViewById(R.id.et_dueAmt);
        taxEdit = findViewById(R.id.et_taxAmt);

        chequeLayout = findViewById(R.id.llpayment_cheque);
        // All payment detail layouts start hidden and appear only when the payment spinner picks
        // their method.
        chequeLayout.setVisibility(View.GONE);
        cardLayout = findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout = findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);


        ptExpiryLayout = findViewById(R.id.llPtExpDate);
        // The personal-training expiry row stays hidden until a plan with a non-empty
        // personal-training duration is chosen.
        ptExpiryLayout.setVisibility(View.GONE);


        LinearLayout paymentLayout = findViewById(R.id.llpayment);
        LinearLayout discountLayout = findViewById(R.id.llDisc);

        chequeDateView =  findViewById(R.id.tv_chequeDate);
        reminderView =  findViewById(R.id.tv_dueDateReminder);
        dateView =  findViewById(R.id.tv_udate);
        startDateView = findViewById(R.id.tv_ustartdate);
        expiryDateView = findViewById(R.id.tv_uExpiryDate);
        ptExpiryView = findViewById(R.id.tv_uPtExpiryDate);

        planSpinner = findViewById(R.id.sp_uPlan);
        discountSpinner = findViewById(R.id.sp_udiscType);
        paymentSpinner = findViewById(R.id.sp_upaymentType);
        // The plan spinner stays disabled until loadPlans has filled it, so no selection can index
        // the still-empty plan lists.
        planSpinner.setEnabled(false);

        submitButton = findViewById(R.id.btn_submit);

        rootLayout = findViewById(R.id.root);

        taxRecyclerView =  findViewById(R.id.rv_mtax);
        taxRecyclerView.setNestedScrollingEnabled(false);

        // Without a MemberData extra the title, memberId and plan lists are never set up and
        // formMode stays empty.
        if (getIntent().getSerializableExtra("memberData") != null){

            memberData = (MemberData) getIntent().getSerializableExtra("memberData");

            getSupportActionBar().setTitle(R.string.hdr_membership_renewal);
            submitButton.setText(R.string.submit);
            formMode = "update";

            if (memberData != null){

                loadMemberData();
                loadPlans(memberData.getPlanId());
                setupDiscountSpinner();
                setupPaymentSpinner();

                // The renewal start date defaults to the member's current expiry date, so the new
                // plan begins where the old one ends.
                startDateView.setText(memberData.getExpiryDate());

            }

        }

        // Today's date, formatted as yyyy-MM-dd like every other date on this form, fills the
        // invoice date field.
        Date c_date = Calendar.getInstance().getTime();
        SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
        final String formattedDate = df_date.format(c_date);

        dateView.setText(formattedDate);

        // Taxes are loaded for every opening, whether or not a member was passed in.
        loadTaxes();


        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPlanName = planNames.get(i);
                planId = planIds.get(i);
                planDuration = planDurations.get(i);
                ptDuration = ptDurations.get(i);
                selectedPlanType = planTypes.get(i);
                String planPrice = planPrices.get(i);

                amountEdit.setText(planPrice);

                // An empty personal-training duration means the plan has none, so the row for its
                // expiry date is hidden.
                if (!ptDuration.equals("")){
                    ptExpiryLayout.setVisibility(View.VISIBLE);
                }else{
                    ptExpiryLayout.setVisibility(View.GONE);
                }

                // The placeholder has an empty duration that Integer.parseInt would reject, so
                // expiry dates are worked out only for real plans, counted from the start date
                // shown.
                if (!selectedPlanName.equalsIgnoreCase("Select Plan")){
                    updateExpiryDates(startDateView.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                discountType = discountTypes.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                paymentMethod = paymentMethods.get(i);

                if (paymentMethod.equalsIgnoreCase("cash")){
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }

                if (paymentMethod.equalsIgnoreCase("cheque")){
                    chequeLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }

                if (paymentMethod.equalsIgnoreCase("card payment")){
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                    onlineLayout.setVisibility(View.GONE);
                }

                if (paymentMethod.equalsIgnoreCase("online payment")){
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.VISIBLE);
                }

                // Any change of method clears the cheque date, so a date picked for a cheque is
                // not kept for another method.
                chequeDateView.setText("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateView,"date");
            }
        });

        chequeDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(chequeDateView,"chqdate");
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start date picker also recalculates both expiry dates, and only when a plan
                // is selected.
                showDatePicker(startDateView,"sday");
            }
        });

        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(reminderView,"reminder");
            }
        });



        submitButton.setOnClickListener(new View.OnClickListener() {
            // Reads the form and recalculates before checking, because the checks use the due and
            // tax amounts that calculateTotals produces.
            @Override
            public void onClick(View v) {
                readInputs();
                calculateTotals();
                validateAndSubmit();
            }
        });

        paidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                readInputs();
                calculateTotals();
            }
        });

        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                readInputs();
                calculateTotals();
            }
        });

    }

    private void validateAndSubmit() {

        if (memberName.isEmpty()){
            Snackbar.make(rootLayout,R.string.toast_enter_member_name, Snackbar.LENGTH_LONG).show();

        }else if (planId.isEmpty()){
            Snackbar.make(rootLayout,R.string.select_plan, Snackbar.LENGTH_LONG).show();

        }else if (startDate.isEmpty()){
            Snackbar.make(rootLayout,R.string.select_start_date, Snackbar.LENGTH_LONG).show();

        }else if (paymentMethod.equalsIgnoreCase("Select Your Payment Method")){
            Snackbar.make(rootLayout,R.string.select_payment_method, Snackbar.LENGTH_LONG).show();


        }else if (planAmount.isEmpty()){
            Snackbar.make(rootLayout,R.string.toast_enter_plan_amount, Snackbar.LENGTH_LONG).show();
            amountEdit.setError("Enter Amount");
            amountEdit.requestFocus();

        }else if (paidAmount.isEmpty() || paidEdit.getText().toString().equals("")) {
            Snackbar.make(rootLayout, R.string.insert_paid_amount, Snackbar.LENGTH_LONG).show();
            paidEdit.setError(getString(R.string.insert_paid_amount));
            paidEdit.requestFocus();
        }else if (!discountValue.isEmpty() && discountType.equalsIgnoreCase("Amount") && Double.parseDouble(paidAmount) > Double.parseDouble(planAmount) - Double.parseDouble(discountValue) + taxAmount){

            Snackbar.make(rootLayout,R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
            paidEdit.setError(getString(R.string.toast_paidamt_cant_more_than_plan_amt));
            paidEdit.requestFocus();

        }else if (discountType.equalsIgnoreCase("Discount Type") && Double.parseDouble(paidAmount) > Double.parseDouble(planAmount) + taxAmount){

            Snackbar.make(rootLayout,R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
            paidEdit.setError(getString(R.string.toast_paidamt_cant_more_than_plan_amt));
            paidEdit.requestFocus();

        }else if (discountType.equalsIgnoreCase("Amount") && discountValue.isEmpty()){

            Snackbar.make(rootLayout,R.string.insert_discount, Snackbar.LENGTH_LONG).show();
            discountEdit.setError(getString(R.string.insert_discount));
            discountEdit.requestFocus();

        }else if (discountType.equalsIgnoreCase("Percent") && discountValue.isEmpty()){

            Snackbar.make(rootLayout,R.string.insert_discount, Snackbar.LENGTH_LONG).show();
            discountEdit.setError(getString(R.string.insert_discount));
            discountEdit.requestFocus();

        }else if (!discountValue.isEmpty() && discountType.equalsIgnoreCase("Amount") && Double.parseDouble(discountValue) > Double.parseDouble(planAmount)){

            Snackbar.make(rootLayout,R.string.toast_discount_cant_be_more_than_plan_amount, Snackbar.LENGTH_LONG).show();
            discountEdit.setError(getString(R.string.toast_discount_cant_be_more_than_plan_amount));
            discountEdit.requestFocus();

        }else if (!discountValue.isEmpty() && discountType.equalsIgnoreCase("Percent") && Double.parseDouble(discountValue) > Double.parseDouble("100")){

            Snackbar.make(rootLayout,R.string.toast_discount_percentage_cant_be_more_than_100, Snackbar.LENGTH_LONG).show();
            discountEdit.setError(getString(R.string.toast_discount_percentage_cant_be_more_than_100));
            discountEdit.requestFocus();

        }else if (!discountValue.isEmpty() && discountType.equalsIgnoreCase("Discount Type")){


            Snackbar.make(rootLayout,R.string.toast_please_select_discount_type, Snackbar.LENGTH_LONG).show();
            discountSpinner.requestFocusFromTouch();
            discountSpinner.performClick();

        }else if ((int) dueAmount < 0){

            Snackbar.make(rootLayout,R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
            paidEdit.setError(getString(R.string.toast_paidamt_cant_more_than_plan_amt));
            paidEdit.requestFocus();

        } else if (!formMode.equals("add")) {
            submitRenewal();
        }

    }

    private void calculateTotals() {

        if (discountType.equalsIgnoreCase("Discount Type")){

                if (!planAmount.equals("")) {

                    // For each discount type, totalAmount stays the plain plan price, and subtotal
                    // adds the surcharge and removes any discount before tax is applied.
                    totalAmount = Double.parseDouble(planAmount) ;
                    subtotalAmount = Double.parseDouble(planAmount) + Double.parseDouble(surcharge);

                    if (paidAmount.equals("")){
                        paidAmount = "0";
                    }

                    if (taxPercent == 0){
                        taxAmount = 0;
                        dueAmount = subtotalAmount-Double.parseDouble(paidAmount);
                    }else{
                        // Tax is charged on the subtotal: 18 percent of 900 gives 162.
                        taxAmount = (taxPercent*subtotalAmount) / 100d;
                        dueAmount = subtotalAmount+taxAmount-Double.parseDouble(paidAmount);
                    }

                }

        }else if (discountType.equalsIgnoreCase("Percent")){

                if (!planAmount.equals("")) {

                    if (discountValue.equals(".")){
                        discountAmount = 0;
                    }else if(planAmount.equals("") || discountValue.equals("")){
                        discountAmount = 0;
                    }else{
                        // Percent example: price 1000 and value 10 give a discount of 100, a
                        // subtotal of 900, 162 tax at 18 percent and, after a payment of 500, 562
                        // due.
                        discountAmount = (double) (Double.parseDouble(planAmount)*Double.parseDouble(discountValue))/100;
                    }

                    totalAmount = Double.parseDouble(planAmount) ;
                    subtotalAmount = Double.parseDouble(planAmount) +Double.parseDouble(surcharge) - discountAmount;

                    if (paidAmount.equals("")){
                        paidAmount = "0";
                    }

                    if (taxPercent == 0){
                        taxAmount = 0;
                        dueAmount = subtotalAmount-Double.parseDouble(paidAmount);
                    }else{
                        taxAmount = (taxPercent*subtotalAmount) / 100d;
                        dueAmount = subtotalAmount+taxAmount-Double.parseDouble(paidAmount);
                    }

                }

        }else if (discountType.equalsIgnoreCase("Amount")){

                if (!planAmount.equals("")) {

                    // A lone "." is what a decimal field holds partway through typing, so it
                    // counts as no discount rather than being parsed.
                    if (discountValue.equals(".")){
                        discountAmount = 0;
                    }else if(planAmount.equals("") || discountValue.equals("")){
                        discountAmount = 0;
                    }else{
                        discountAmount = Double.parseDouble(discountValue);
                    }

                    totalAmount = Double.parseDouble(planAmount) ;
                    subtotalAmount = Double.parseDouble(planAmount) +Double.parseDouble(surcharge) - discountAmount;

                    if (paidAmount.equals("")){
                        paidAmount = "0";
                    }
                    if (taxPercent == 0){
                        taxAmount = 0;
                        dueAmount = subtotalAmount-Double.parseDouble(paidAmount);
                    }else{
                        taxAmount = (taxPercent*subtotalAmount) / 100d;
                        dueAmount = subtotalAmount+taxAmount-Double.parseDouble(paidAmount);
                    }

                }
        }

        // The (int) cast drops fractions toward zero, so 561.9 shows as 561.
        dueEdit.setText(""+(int)dueAmount);
        taxEdit.setText(""+(int)taxAmount);

    }

    // The lists already hold the remaining selections, so percent and id string are rebuilt from them.
    private void updateTaxes(List<String> names,List<String> ids,String type) {

        taxPercent = 0d;
        taxString = "";

        for (String tax: names) {

            // Each entry of the name list is parsed as a number, so the adapter must pass numeric
            // text such as "18"; two ticked taxes of 5 and 12 give 17.
            double value = Double.parseDouble(tax);

            if (type.equals("add")){
                taxPercent = taxPercent+value;
            }else if (type.equals("remove")){

                if (names.size() == 0){
                    taxPercent = 0d;
                }

                taxPercent = taxPercent+value;
            }

        }

        // Totals are refreshed before taxString is rebuilt; calculateTotals uses only taxPercent,
        // so the order does not change the amounts.
        readInputs();
        calculateTotals();

        for (String tax: ids) {
            if (type.equals("add")){
                taxString = taxString+tax+",";
            }else if (type.equals("remove")){

                if (ids.size() == 0){
                    taxString = "";
                }

                taxString = taxString+tax+",";
            }
        }

    }

    private void readInputs() {

        date = dateView.getText().toString();
        memberName = nameEdit.getText().toString();
        planAmount = amountEdit.getText().toString();
        paidAmount = paidEdit.getText().toString();
        startDate = startDateView.getText().toString();
        expiryDate = expiryDateView.getText().toString();
        ptExpiryDate = ptExpiryView.getText().toString();

        chequeNo = chequeNoEdit.getText().toString().trim();
        bankName = bankNameEdit.getText().toString().trim();
        // Payment details are trimmed; the dates above, the plan amount and the paid amount are
        // kept exactly as shown.
        chequeDate = chequeDateView.getText().toString().trim();

        cardNo = cardNoEdit.getText().toString().trim();
        cardTransactionDetail = cardDetailEdit.getText().toString().trim();

        onlinePaymentMethod = onlineMethodEdit.getText().toString().trim();
        transactionDetail = onlineDetailEdit.getText().toString().trim();

        discountValue = discountEdit.getText().toString().trim();

        reminderDate = reminderView.getText().toString().trim();
    }

    private void showDatePicker(final TextView view, final String type) {

        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this,3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months count from 0, hence month + 1: day 5 and month index 2 become
                // "5-3-" followed by the year, and after parsing they are written as year-03-05.
                String strDate = day+"-"+ (month + 1) +"-"+year;

                Date date = null;
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    date = format.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date_ = sdf.format(date);

                if (type.equals("sday")){

                    // A start date cannot be set before a real plan is chosen, because its
                    // duration is needed to work out the expiry dates.
                    if (selectedPlanName == null || selectedPlanName.equalsIgnoreCase("Select Plan")){

                        Toast.makeText(RenewPlan.this, R.string.select_plan, Toast.LENGTH_SHORT).show();

                    }else {

                        view.setText(date_);

                        updateExpiryDates(date_);

                    }


                }else{
                    view.setText(date_);
                }

            }
        },pickerYear,pickerMonth,pickerDay);

        datePickerDialog.show();

    }

    private void showOldPlanSheet() {
        // Shows the member's current membership in a bottom sheet: id and dates come from
        // memberData, and the old plan's name and price come from loadPlans, staying empty until
        // its reply arrives.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_oldplan, null);

        EditText memberIdEdit = view.findViewById(R.id.et_mID);
        EditText oldPlanName = view.findViewById(R.id.et_oldplanName);
        EditText oldPlanAmount = view.findViewById(R.id.et_oldplanAmount);
        EditText startDate = view.findViewById(R.id.et_oldsDate);
        EditText expiryDate = view.findViewById(R.id.et_oldeDate);

        memberIdEdit.setText(memberData.getMemberId());
        startDate.setText(memberData.getStartDate());
        expiryDate.setText(memberData.getExpiryDate());
        oldPlanName.setText(this.oldPlanName);
        oldPlanAmount.setText(this.oldPlanPrice);

        // Reference the close button
        View closeButton = view.findViewById(R.id.closeDialogImg);

        // Set an onClickListener for the close button
        closeButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The sheet is assigned below before it is shown, so it exists by the time this
                // button can be tapped.
                oldPlanSheet.dismiss(); // Close the bottom sheet
            }
        });


        // A new sheet is built on each menu tap, with the listener above closing whichever sheet
        // was made last.
        oldPlanSheet = new BottomSheetDialog(this);
        oldPlanSheet.setContentView(view);
        oldPlanSheet.show();


    }

    private void setupDiscountSpinner() {
        // The placeholder is the first entry, so position 0 means no discount type has been chosen
        // yet.
        discountTypes = new ArrayList<>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");

        discountAdapter = new ArrayAdapter<String>(getBaseContext(),R.layout.spinner_item, discountTypes);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountSpinner.setAdapter(discountAdapter);
    }

    private void loadTaxes() {

        taxList = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id",gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://fitness-app.example/api_v1/view_tax.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each array element becomes one Tax with its id, name and percentage
                        // text, and the list keeps the server's order.
                        for (int i = 0; i < response.length(); i++) {
                            Tax tax = new Tax();
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                tax.setId(obj.getString("id"));
                                tax.setName(obj.getString("tax"));
                                tax.setPercentage(obj.getString("percentage"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            taxList.add(tax);
                        }
                        // The adapter is given the live selectedTaxIds list, so it sees the same
                        // ids that the callbacks add and remove.
                        taxAdapter = new TaxAdapter(RenewPlan.this, taxList,"addmember", RenewPlan.this, selectedTaxIds);
                        taxRecyclerView.setAdapter(taxAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, params);

        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    private void loadMemberData() {

        memberId = memberData.getId();
        String memberName = memberData.getName();
        nameEdit.setText(memberName);
        nameEdit.setEnabled(false);
    }

    private void setupPaymentSpinner() {
        // Entry texts are compared, ignoring case, in the payment spinner listener and in
        // validateAndSubmit, so renaming one changes which layout appears or whether submission is
        // blocked.
        paymentMethods = new ArrayList<>();
        paymentMethods.add("Select Your Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");

        paymentAdapter = new ArrayAdapter<String>(getBaseContext(),R.layout.spinner_item, paymentMethods);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    private void updateExpiryDates(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Calendar pt = Calendar.getInstance();
        try {
            // Two calendars hold the same start so each duration is added to the start date, not
            // to the other result.
            c.setTime(sdf.parse(date));
            pt.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.add carries over month and year ends, so a start of the 20th plus 30 days lands
        // in the next month; planDuration must be a whole number of days.
        c.add(Calendar.DATE,Integer.parseInt(planDuration));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String expirydate_ = sdf2.format(c.getTime());

        expiryDateView.setText(expirydate_);

        // With no personal-training duration the personal-training expiry field keeps whatever it
        // showed before.
        if (!ptDuration.equals("")){

            pt.add(Calendar.DATE,Integer.parseInt(ptDuration));

            String expirydate_pt = sdf.format(pt.getTime());

            ptExpiryView.setText(expirydate_pt);
        }

    }

    private void loadPlans(final String planId) {

        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planDurations = new ArrayList<>();
        ptDurations = new ArrayList<>();
        planPrices = new ArrayList<>();
        planTypes = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id",gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://fitness-app.example/api_v1/view_plan.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The placeholder is added at index 0 of every parallel list, so spinner
                        // positions line up with list indexes.
                        planNames.add("Select Plan");
                        planIds.add("");
                        planDurations.add("");
                        ptDurations.add("");
                        planPrices.add("");
                        planTypes.add("");

                        String sPlanName = null;

                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject obj = response.getJSONObject(i);

                                // The current plan is looked up by id among all returned plans,
                                // before the type filter, so the old-plan sheet can show its name
                                // and price.
                                if (planId.equals(obj.getString("id"))){
                                    oldPlanName = obj.getString("plan_name");
                                    oldPlanPrice = obj.getString("price");
                                    sPlanName = obj.getString("plan_name");
                                }

                                // Types are compared ignoring case, and each of the six lists gets
                                // one entry per plan listed, keeping them the same length.
                                if (obj.getString("type").equalsIgnoreCase("GYM") || obj.getString("type").equalsIgnoreCase("Combo") || obj.getString("type").equalsIgnoreCase("Demo")){

                                    planNames.add(obj.getString("plan_name"));
                                    planIds.add(obj.getString("id"));
                                    planDurations.add(obj.getString("duo"));
                                    ptDurations.add(obj.getString("pt_duo"));
                                    planPrices.add(obj.getString("price"));
                                    planTypes.add(obj.getString("type"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        planAdapter = new ArrayAdapter<String>(getBaseContext(),R.layout.spinner_item, planNames);
                        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        planSpinner.setAdapter(planAdapter);
                        
                        // Selecting by name through getPosition picks the first spinner entry with
                        // that name, and the selection fires the spinner listener, which fills the
                        // amount and expiry dates.
                        if (sPlanName != null){

                            int spinnerPosition = planAdapter.getPosition(sPlanName);
                            planSpinner.setSelection(spinnerPosition);

                        }else{

                            int spinnerPosition = planAdapter.getPosition("Select Plan");
                            planSpinner.setSelection(spinnerPosition);

                        }
                        
                        // The spinner is enabled only after its adapter is set, matching the plan
                        // lists now filled.
                        planSpinner.setEnabled(true);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the lists get only the placeholder entries, no adapter is set
                        // and the spinner stays disabled.
                        planNames.add("Select Plan");
                        planIds.add("");
                        planDurations.add("");
                        ptDurations.add("");
                        planPrices.add("");
                        planTypes.add("");

                        Snackbar.make(rootLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG).show();

                    }
                }, params);

        ScreenQueue.of(this).add(jsonArrayRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_upgrade, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_oldplan) {
            showOldPlanSheet();
            return true;
        }else if (id == android.R.id.home) {
            // Goes up to the parent activity declared for this screen in the manifest.
            NavUtils.navigateUpFromSameTask(this);
            return true;

        }

        return true;
    }

    @Override
    public void addMember(String name, String memberId) {

        selectedTaxNames.add(name);
        selectedTaxIds.add(memberId);

        updateTaxes(selectedTaxNames,selectedTaxIds,"add");

    }

    @Override
    public void removeMember(String name, String memberId) {

        // List.remove(Object) drops only the first equal entry, so with two taxes of the same
        // percentage one copy stays and the sum is still right.
        selectedTaxNames.remove(name);
        selectedTaxIds.remove(memberId);

        updateTaxes(selectedTaxNames,selectedTaxIds,"remove");


    }
}
