/*
 * Collects a PT or Group X add-on for an existing member, works out tax and due amounts, and posts
 * the result to the add_addon endpoint. The activity runs in "update" mode when the intent carries
 * a "memberData" extra and in "add" mode otherwise. In update mode the form is prefilled and
 * submitting sends nothing. Spinner listeners and text watchers write into shared String and
 * double fields. readFormFields must copy the views into those fields before calculateTotals runs,
 * and both must run before validateAndSubmit. TaxAdapter callbacks feed selected taxes back
 * through addMember and removeMember, which rebuild taxPercent and taxString and refresh the
 * totals.
 */
package com.fenbevex.gogym.member.activity;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.billing.MemberData;
import com.fenbevex.gogym.planmaster.activity.AddPlan;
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
 * Implements TaxAdapter.MemberSelectListener so the tax list can report each tax the user checks
 * or unchecks through addMember and removeMember.
 */
public class AddOn extends AppCompatActivity implements TaxAdapter.MemberSelectListener {
    Spinner planSpinner;
    ArrayAdapter<String> planAdapter;
    Spinner trainerSpinner;
    ArrayAdapter<String> trainerAdapter;
    Spinner discountSpinner;
    ArrayAdapter<String> discountAdapter;
    Spinner typeSpinner;
    ArrayAdapter<String> typeAdapter;
    Spinner paymentSpinner;
    /**
     * Backs typeSpinner, so a spinner position indexes straight into this list.
     */
    ArrayList<String> memberTypes;
    /**
     * Backs paymentSpinner. The payment listener matches these labels, ignoring case, to decide
     * which detail layout to show.
     */
    ArrayList<String> paymentMethods;
    ArrayAdapter<String> paymentAdapter;
    /**
     * The cheque, card and online layouts start hidden and are switched by the payment listener.
     * trainerLayout and detailsLayout are switched by the type listener.
     */
    LinearLayout trainerLayout, paymentLayout, discountLayout, chequeLayout, cardLayout, onlineLayout, detailsLayout, rootLayout;
    Button submitButton;
    DatePickerDialog datePicker;

    /**
     * The ...Text fields mirror the form and are refreshed by readFormFields. Those starting as ""
     * can be compared before the first read. memberType, planName, planDuration and trainerName
     * stay null until their spinner listener fires.
     */
    String gymId, logUid, muidValue, memberId, memberType, memberNameExtra, memberNameText = "", billDateText = "", amountText = "", paidAmountText = "", startDateText = "", expiryDateText = "",
            detailsText = "", chequeNoText = "", bankNameText = "", chequeDateText = "", cardNoText = "", cardDetailText = "", onlineMethodText = "", transactionDetailText = "", discountText = "",
            planName, planDuration, planType, discountType = "", planId = "", trainerName, trainerId = "", paymentMethod = "", mode="";
    /**
     * planAmount is the parsed amount and discountedAmount is that amount less the discount.
     * taxAmount is taken on the discounted amount, and dueAmount is discounted plus tax minus
     * paid. All are shown and sent truncated to int.
     */
    double taxPercent = 0, planAmount = 0, discountedAmount = 0, dueAmount = 0, taxAmount = 0, discountValue = 0;
    /**
     * pickYear, pickMonth and pickDay are reset to today on every showDatePicker call and used as
     * the dialog's starting date.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    EditText memberNameField, amountField, paidAmountField, chequeNoField, discountField, bankNameField, cardNoField, cardDetailField, onlineMethodField, onlineDetailField, detailsField, taxField, dueField;
    TextView billDateView, chequeDateView, expiryDateView, startDateView;
    ArrayList<String> trainerNames, trainerIds, planIds, planDurations, planNames, planPrices, planTypes, discountTypes;
    ProgressDialog progressDialog;
    RecyclerView taxRecycler;
    TaxAdapter taxAdapter;
    String taxString = "";
    /**
     * extraKeys and extraValues are filled in step by addMember and removeMember.
     * updateTaxFromAddons sums the digits in each extraKeys entry as a percentage and joins the
     * extraValues entries into taxString. extraValues is also handed to TaxAdapter.
     */
    private List<String> extraKeys = new ArrayList<String>();
    private List<String> extraValues = new ArrayList<String>();
    List<Tax> taxItems;
    MemberData memberData;
    /**
     * Holds the last plan request so that a newer loadPlans call cancels it before it can append
     * into the freshly cleared plan lists.
     */
    private Request<?> planRequest;

    /**
     * Shows a progress dialog and posts the form as form parameters. Both the response and the
     * error callbacks dismiss the dialog. The server signals success with "error" equal to the
     * string "false".
     */
    private void submitAddOn() {
        progressDialog = new ProgressDialog(AddOn.this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        // memberType arrives here as "groupx" from the type listener. This lowercases it and drops
        // any trainer picked earlier under PT, so a Group X add-on goes out with an empty
        // trainer_id.
        if (memberType.equalsIgnoreCase("groupx")) {
            memberType = memberType.replaceAll("[^A-Za-z]+", "").toLowerCase();
            trainerId="";
        }
        final Request<String> addBooking = new StringRequest(Request.Method.POST, "https://www.gym-portal.example/api_v1/" + "add_addon.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        ResponseParser respParse = new ResponseParser(s);
                        JSONObject respObj = respParse.getJsonObject();
                        try {
                            // A reply whose "error" is anything other than "false" shows its
                            // error_msg in a Snackbar and keeps the form open so the user can
                            // correct it.
                            if (respObj.getString("error").equals("false")) {
                                String msg = respObj.getString("msg");
                                Toast.makeText(AddOn.this, msg, Toast.LENGTH_SHORT).show();
                                // On success the member management screen opens and this one
                                // finishes, so Back does not return to the submitted form.
                                Intent intent = new Intent(getBaseContext(), MemberManagment.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String errorMsg = respObj.getString("error_msg");
                                Snackbar.make(rootLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that lacks the expected keys is only logged. The dialog is
                            // already gone and no message is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Snackbar.make(rootLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("plan_type", memberType);
                params.put("date", billDateText);
                params.put("member_id", memberId);
                params.put("plan_id", planId);
                params.put("plan_start_date", startDateText);
                params.put("plan_expiry_date", expiryDateText);
                params.put("trainer_id", trainerId);
                // Trainer dates, trainer shift and both surcharge values are always sent empty
                // from this screen.
                params.put("t_start_date", "");
                params.put("t_expiry_date", "");
                params.put("trainer_shift", "");
                params.put("details", detailsText);
                params.put("payment_method", paymentMethod);
                params.put("cheque_no", chequeNoText);
                params.put("bank_name", bankNameText);
                params.put("cheque_date", chequeDateText);
                params.put("card_no", cardNoText);
                params.put("card_transaction_detail", cardDetailText);
                params.put("online_payment_method", onlineMethodText);
                params.put("transaction_detail", transactionDetailText);
                params.put("paid_amount", paidAmountText);
                params.put("surcharge", "");
                params.put("surcharge_persent", "");
                // The server gets "{," followed by taxString. For example, extraValues ["a", "b"]
                // give taxString "a,b," and the sent value "{,a,b,".
                params.put("tax_string", "{,"+taxString);
                // "Discount Type" is the spinner placeholder and means no discount, so both
                // discount fields go out empty. Otherwise the type is sent lowercased, as
                // "percent" or "amount".
                if (discountType.equalsIgnoreCase("Discount Type")) {
                    params.put("discount_type", "");
                    params.put("discount", "");
                } else {
                    params.put("discount_type", discountType.toLowerCase());
                    params.put("discount", discountText);
                }
                // The int casts truncate toward zero, so a plan amount of 1499.9 is sent as "1499"
                // and a tax of 269.98 as "269".
                params.put("plan_amount", String.valueOf((int) planAmount));
                params.put("tax_amount", String.valueOf((int) taxAmount));
                params.put("due_amount", String.valueOf((int) dueAmount));
                params.put("muid", muidValue);
                params.put("log_by", logUid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // retry rethrows the error it receives, so a timed-out attempt is not repeated and goes to
        // the error listener. getCurrentTimeout gives Volley a 50000 ms socket timeout.
        addBooking.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(addBooking);
    }

    /**
     * Checks the fields in a fixed order and shows a Snackbar for the first one that fails, so
     * only one problem is reported per tap. It relies on readFormFields and calculateTotals having
     * just run, as the submit click does.
     */
    private void validateAndSubmit() {
        if (memberNameText.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_enter_member_name, Snackbar.LENGTH_LONG).show();
        }
        else if (memberType.equalsIgnoreCase(getString(R.string.toast_select_your_type))) {
            Snackbar.make(rootLayout, R.string.toast_select_your_type, Snackbar.LENGTH_LONG).show();
        }
        else if (planId.isEmpty()) {
            Snackbar.make(rootLayout, R.string.select_plan, Snackbar.LENGTH_LONG).show();
        }
        else if (startDateText.isEmpty()) {
            Snackbar.make(rootLayout, R.string.select_start_date, Snackbar.LENGTH_LONG).show();
        }
        else if (paymentMethod.equalsIgnoreCase(getString(R.string.select_payment_method))) {
            Snackbar.make(rootLayout, R.string.select_payment_method, Snackbar.LENGTH_LONG).show();
        }
        else if (paidAmountText.isEmpty()) {
            Snackbar.make(rootLayout, R.string.insert_paid_amount, Snackbar.LENGTH_LONG).show();
        }
        else if (amountText.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_insert_amount, Snackbar.LENGTH_LONG).show();
        }
        else if ((int) dueAmount < 0) {
            Snackbar.make(rootLayout, R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
        }
        else {
            // In "update" mode the click only shows a toast and sends nothing.
            if(mode.equals("add")) {
            submitAddOn();
            }
            else {
                Toast.makeText(this, "Update", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Recomputes the amounts from amountText, discountText, paidAmountText and taxPercent,
     * branching on the discount type string. If amountText is empty, or discountType matches none
     * of the three labels (it stays "" when the discount spinner has no adapter), the previous
     * doubles are kept. They are still written back to the due and tax fields.
     */
    private void calculateTotals() {
        if (discountType.equalsIgnoreCase("Discount Type")) {
            // With no discount the whole amount is taxed. For example, amount 1000 at 18% gives
            // tax 180, and with paid 500 the due is 680.
            if (!amountText.equals("")) {
                planAmount = Double.parseDouble(amountText);
                discountedAmount = Double.parseDouble(amountText);
                // This writes "0" back into the shared field, so the later empty check and the
                // posted paid_amount both see "0".
                if (paidAmountText.equals("")) {
                    paidAmountText = "0";
                }
                if (taxPercent == 0) {
                    taxAmount = 0;
                    dueAmount = (discountedAmount) - Double.parseDouble(paidAmountText);
                } else {
                    taxAmount = (taxPercent * discountedAmount / 100);
                    dueAmount = ((discountedAmount + taxAmount) - Double.parseDouble(paidAmountText));
                }

            }
        } else if (discountType.equalsIgnoreCase("Percent")) {
            if (!amountText.equals("")) {
                // A lone "." or an empty discount counts as zero. Any other text must parse as a
                // number.
                if (discountText.equals(".")) {
                    discountValue = 0;
                } else if (amountText.equals("") || discountText.equals("")) {
                    discountValue = 0;
                } else {
                    // Percent discount is taken on the original amount. For example, amount 2000
                    // with 10 gives discountValue 200 and discounted 1800. At 18% tax that is 324,
                    // and with paid 1000 the due is 1124.
                    discountValue = (Double.parseDouble(amountText) * Double.parseDouble(discountText) / 100);
                }
                planAmount = Double.parseDouble(amountText);
                discountedAmount = Double.parseDouble(amountText) - discountValue;
                if (paidAmountText.equals("")) {
                    paidAmountText = "0";
                }

                if (taxPercent == 0) {
                    taxAmount = 0;
                    dueAmount = (discountedAmount) - Double.parseDouble(paidAmountText);
                } else {
                    taxAmount = (taxPercent * discountedAmount / 100);
                    dueAmount = ((discountedAmount + taxAmount) - Double.parseDouble(paidAmountText));
                }

            }

        } else if (discountType.equalsIgnoreCase("Amount")) {
            if (!amountText.equals("")) {
                if (discountText.equals(".")) {
                    discountValue = 0;
                } else if (amountText.equals("") || discountText.equals("")) {
                    discountValue = 0;
                } else {
                    // Amount discount subtracts the typed value directly. For example, 2000 less
                    // 150 gives 1850, and with no tax and paid 500 the due is 1350. Nothing stops
                    // the discount exceeding the amount, which makes discountedAmount negative.
                    discountValue = Double.parseDouble(discountText);
                }

                planAmount = Double.parseDouble(amountText);
                discountedAmount = (Double.parseDouble(amountText) - discountValue);
                if (paidAmountText.equals("")) {
                    paidAmountText = "0";
                }
                if (taxPercent == 0) {
                    taxAmount = 0;
                    dueAmount = (discountedAmount) - Double.parseDouble(paidAmountText);
                } else {
                    taxAmount = (taxPercent * discountedAmount / 100);
                    dueAmount = ((discountedAmount + taxAmount) - Double.parseDouble(paidAmountText));
                }
            }
        }
        // Displayed values are truncated, so a tax of 324.9 shows as "324".
        dueField.setText(String.valueOf((int) dueAmount));
        taxField.setText(String.valueOf((int) taxAmount));
    }

    /**
     * Rebuilds taxPercent from scratch by summing every entry in mem, and rebuilds taxString from
     * every entry in memval. Because the caller has already added or removed the entry, "add" and
     * "remove" both simply sum what is left. taxPercent must be set before calculateTotals runs.
     * taxString is built afterwards and only matters when the form is posted.
     */
    private void updateTaxFromAddons(List<String> mem, List<String> memval, String plus) {
        taxPercent = 0;
        taxString = "";
        for (String c : mem) {
            // Keeps only digits and dots, so "18%" becomes "18". An entry with no digits becomes
            // "0" and adds nothing.
            c = c.replaceAll("[^0-9.]", "");
            if (c.equalsIgnoreCase("")) {
                c = "0";
            }
            double tax = Double.parseDouble(c);
            if (plus.equals("add")) {
                taxPercent = taxPercent + tax;
            } else if (plus.equals("remove")) {
                if (mem.size() == 0) {
                    taxPercent = 0;
                }
                // the list already holds only the remaining taxes
                taxPercent = taxPercent + tax;
            }
        }
        // Refreshes the form text before recomputing so the new tax rate is applied to the current
        // amount, discount and paid values.
        readFormFields();
        calculateTotals();
        for (String c : memval) {
            if (plus.equals("add")) {
                taxString = taxString + c + ",";
            } else if (plus.equals("remove")) {
                if (memval.size() == 0) {
                    taxString = "";
                }
                taxString = taxString + c + ",";
            }
        }
    }

    /**
     * Copies every form view into its String field, so calculateTotals and getParams work from the
     * same snapshot. Amount, paid amount, member name, details, start date and expiry date are not
     * trimmed. The other fields are.
     */
    private void readFormFields() {
        memberNameText = memberNameField.getText().toString();
        billDateText = billDateView.getText().toString().trim();
        amountText = amountField.getText().toString();
        paidAmountText = paidAmountField.getText().toString();
        // A lone dot typed on the way to a decimal counts as empty.
        if (amountText.equals(".")) {
            amountText = "";
        }
        if (paidAmountText.equals(".")) {
            paidAmountText = "";
        }
        startDateText = startDateView.getText().toString();
        expiryDateText = expiryDateView.getText().toString();
        detailsText = detailsField.getText().toString();
        chequeNoText = chequeNoField.getText().toString().trim();
        bankNameText = bankNameField.getText().toString().trim();
        chequeDateText = chequeDateView.getText().toString().trim();
        cardNoText = cardNoField.getText().toString().trim();
        cardDetailText = cardDetailField.getText().toString().trim();
        onlineMethodText = onlineMethodField.getText().toString().trim();
        transactionDetailText = onlineDetailField.getText().toString().trim();
        discountText = discountField.getText().toString().trim();
    }


    /**
     * Opens a date dialog starting at today and writes the chosen date into view as yyyy-MM-dd.
     * The type string decides whether a plan is required first and whether future dates are
     * blocked.
     */
    private void showDatePicker(final TextView view, final String type) {
        Calendar cal = Calendar.getInstance();
        pickYear = cal.get(Calendar.YEAR);
        pickMonth = cal.get(Calendar.MONTH);
        pickDay = cal.get(Calendar.DAY_OF_MONTH);

        // Date Select Listener.
        datePicker = new DatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, hence the +1. For example, day 5 and
                // monthOfYear 2 in year Y give "5-3-Y", which is parsed as dd-MM-yyyy and
                // reformatted to "Y-03-05".
                String itemIdString = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                Date strDate = null;
                DateFormat srcDf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    strDate = srcDf.parse(itemIdString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(strDate);
                if (type.equals("anni")) {
                    view.setText(dateString);
                }
                // A start date is accepted once a plan other than the placeholder is chosen,
                // because setExpiryFromStart needs a numeric duration. The placeholder's duration
                // is "" and would not parse.
                if (type.equals("sday")) {
                    if(!planName.equalsIgnoreCase("Select Plan")) {
                        view.setText(dateString);
                        setExpiryFromStart(dateString);
                    }
                    else{
                        Toast.makeText(AddOn.this, "Please Select Plan", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    view.setText(dateString);
                }

            }
        }, pickYear, pickMonth, pickDay);
        datePicker.show();
        if (type.equals("sday")) {
        }
        // "bday" and "anni" cap the picker one second before now so no future date can be chosen.
        // The calls in this activity pass "chqdate" and "sday", which get no cap.
        if (type.equals("bday")) {
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

        }
        if (type.equals("anni")) {
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        }
    }

    /**
     * Entry 0 is the placeholder that means no discount. The three labels must match the strings
     * calculateTotals and getParams compare against, ignoring case.
     */
    private void setupDiscountSpinner() {
        discountTypes = new ArrayList<>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");
        discountAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, discountTypes);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountSpinner.setAdapter(discountAdapter);
    }

    /**
     * Fetches the gym's taxes and shows them in taxRecycler. The adapter gets this activity as its
     * listener and extraValues as its list of values.
     */
    private void loadTaxes() {
        taxItems = new ArrayList<Tax>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muidValue);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.gym-portal.example/api_v1/view_tax.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            Tax tax = new Tax();
                            JSONObject jObj;
                            try {
                                jObj = response.getJSONObject(i);
                                // If an element is missing a key, the Tax is still added with
                                // whatever fields were set before the exception.
                                tax.setId(jObj.getString("id"));
                                tax.setName(jObj.getString("tax"));
                                tax.setPercentage(jObj.getString("percentage"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            taxItems.add(tax);
                        }
                        taxAdapter = new TaxAdapter(AddOn.this, taxItems, "addmember",AddOn.this,extraValues);
                        taxRecycler.setAdapter(taxAdapter);

                    }
                },
                new Response.ErrorListener() {
                    // On failure the recycler is left without an adapter, so no taxes can be
                    // selected and taxPercent stays 0.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, params);
        ScreenQueue.of(this).add(req);
    }

    /**
     * Used in update mode. It puts memberData's member name, paid amount and amount into the form
     * and loads plans for memberData's type. Setting paidAmountField fires its text watcher, which
     * recomputes the totals at this point.
     */
    private void fillFromMember() {
        memberData.getMemberId();
        memberData.getFirstStartDate();
        String  tstartDate= memberData.getMemberName();
        memberData.getTrainerExpiry();
        memberData.getTrainerId();
        memberData.getTrainerName();
        memberData.getTrainerShift();
        memberData.getPaid();
        memberData.getDue();
        memberData.getDate();
        String type= memberData.getType();
        String amt= memberData.getAmount();
        memberData.getStartDate();
        memberData.getExpiryDate();
        memberData.getPlanId();
        memberData.getType();
        String paidamt= memberData.getPaidAmount();

        memberNameField.setText(tstartDate);
        paidAmountField.setText(paidamt);
        amountField.setText(amt);
        loadPlans(type);

        // Moves the cursor to the end of the prefilled text so typing appends to it.
        memberNameField.setSelection(memberNameField.getText().length());
        amountField.setSelection(amountField.getText().length());

    }


    /**
     * Entry 0 is the placeholder. The other labels are matched, ignoring case, by the payment
     * listener to show the cheque, card or online detail layout.
     */
    private void setupPaymentSpinner() {
        paymentMethods = new ArrayList<>();
        paymentMethods.add("Select Your Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");
        paymentAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, paymentMethods);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    /**
     * Adds planDuration days to the start date and shows the result as the expiry. Calendar
     * carries over month and year ends, so a start on the 10th plus 30 days lands 30 days later in
     * the following month. planDuration must be a whole number.
     */
    private void setExpiryFromStart(String startDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String inputString1 = startDate;

        Calendar c1 = Calendar.getInstance();
        try {
            // If the start date fails to parse, c1 keeps the current time and the expiry is
            // counted from today.
            c1.setTime(formatter.parse(inputString1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int days1 = Integer.parseInt(planDuration);
        c1.add(Calendar.DATE, days1);

        String futureDate = new SimpleDateFormat("yyyy-MM-dd").format(c1.getTime());

        expiryDateView.setText(futureDate);
    }


    /**
     * Refills the plan spinner for member type st, keeping planNames, planIds, planDurations,
     * planPrices and planTypes parallel to spinner positions. Position 0 is always the "Select
     * Plan" placeholder with empty id, duration and price. An empty st shows just the placeholder
     * without a network call.
     */
    private void loadPlans(final String st) {
        if (planRequest != null) {
            // Cancelling the earlier request stops its response from appending into the lists that
            // are recreated just below.
            planRequest.cancel();
        }
        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planDurations = new ArrayList<>();
        planPrices = new ArrayList<>();
        planTypes = new ArrayList<>();
        if (st.equals("")) {
            planNames.add("Select Plan");
            planIds.add("");
            planDurations.add("");
            planPrices.add("");
            planTypes.add("");
            planAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, planNames);
            planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            planSpinner.setAdapter(planAdapter);
            planSpinner.setEnabled(true);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("muid", muidValue);
            params.put("gym_id", gymId);
            JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.gym-portal.example/api_v1/view_plan.php",
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            planNames.add("Select Plan");
                            planIds.add("");
                            planDurations.add("");
                            planPrices.add("");
                            planTypes.add("");
                            String planExist = "";
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jObj;
                                try {
                                    jObj = response.getJSONObject(i);
                                    // A plan's type is reduced to lowercase letters before
                                    // comparing, so a type of "Group X" becomes "groupx" and
                                    // matches the type listener's value. "PT" becomes "pt", which
                                    // equals "PT" ignoring case.
                                    if (st.equalsIgnoreCase(jObj.getString("type").replaceAll("[^A-Za-z]+", "").toLowerCase())) {
                                        // planExist ends up holding the name of the last matching
                                        // plan. It is empty when none matched, which triggers the
                                        // Add Plan prompt below.
                                        planExist = jObj.getString("plan_name");
                                        planNames.add(jObj.getString("plan_name"));
                                        planIds.add(jObj.getString("id"));
                                        planDurations.add(jObj.getString("duo"));
                                        planPrices.add(jObj.getString("price"));
                                        planTypes.add(jObj.getString("type"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (planExist.equalsIgnoreCase("")) {
                                // With no matching plan, a Snackbar that stays until dismissed
                                // offers a shortcut to the AddPlan screen. This screen stays open
                                // underneath.
                                Snackbar snack = Snackbar.make(rootLayout, "No Plan Found!!", Snackbar.LENGTH_INDEFINITE);
                                snack.setAction("Add Plan", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(AddOn.this, AddPlan.class);
                                        startActivity(i);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });
                                snack.setActionTextColor(ContextCompat.getColor(AddOn.this, R.color.White));

                                View snackBarView = snack.getView();
                                snackBarView.setBackgroundColor(ContextCompat.getColor(AddOn.this, R.color.background_footer));
                                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snack.show();
                            } else {
                                Snackbar snack = Snackbar.make(rootLayout, "Plan Exist", Snackbar.LENGTH_SHORT);
                                snack.setAction("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(AddOn.this, AddPlan.class);
                                        startActivity(i);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });
                                snack.setActionTextColor(ContextCompat.getColor(AddOn.this, R.color.White));
                                View snackBarView = snack.getView();
                                snackBarView.setBackgroundColor(ContextCompat.getColor(AddOn.this, R.color.background_footer));
                                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snack.show();
                            }
                            planAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, planNames);
                            planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            planSpinner.setAdapter(planAdapter);
                            // In update mode the spinner is moved to the entry named planExist,
                            // the last plan that matched the type.
                            if (mode.equals("update")) {
                                int spinnerPosition = planAdapter.getPosition(planExist);
                                planSpinner.setSelection(spinnerPosition);

                            }
                            planSpinner.setEnabled(true);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the placeholder is added to the lists but no adapter is
                            // set. The spinner keeps whatever adapter it had and, on the first
                            // load, stays disabled.
                            planNames.add("Select Plan");
                            planIds.add("");
                            planDurations.add("");
                            planPrices.add("");
                            Snackbar.make(rootLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG).show();
                        }
                    }, params);
            planRequest = req;
            ScreenQueue.of(this).add(req);
        }

    }

    /**
     * Fetches the gym's trainers into parallel name and id lists with a "Select Trainer"
     * placeholder whose id is "". It runs again each time PT is selected.
     */
    private void loadTrainers() {
        trainerIds = new ArrayList<>();
        trainerNames = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muidValue);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.gym-portal.example/api_v1/view_trainer.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        trainerNames.add("Select Trainer");
                        trainerIds.add("");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jObj;
                            try {
                                jObj = response.getJSONObject(i);
                                trainerNames.add(jObj.getString("trainer_name"));
                                trainerIds.add(jObj.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        trainerAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, trainerNames);
                        trainerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        trainerSpinner.setAdapter(trainerAdapter);
                        trainerSpinner.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch still gives the spinner a placeholder-only adapter, so
                        // trainerId stays "" and the form can be submitted without a trainer.
                        trainerNames.add("Select Trainer");
                        trainerIds.add("");
                        trainerAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, trainerNames);
                        trainerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        trainerSpinner.setAdapter(trainerAdapter);
                        trainerSpinner.setEnabled(true);
                        Snackbar.make(rootLayout, "No Trainer Found!!", Snackbar.LENGTH_LONG).show();
                    }
                }, params);
        ScreenQueue.of(this).add(req);
    }

    /**
     * The type listener turns "Group X" into "groupx" so it matches the type form used by
     * loadPlans and the "groupx" check in submitAddOn.
     */
    private void setupTypeSpinner() {
        memberTypes = new ArrayList<>();
        memberTypes.add("Select Your Type");
        memberTypes.add("PT");
        memberTypes.add("Group X");
        typeAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, memberTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
    }

    /**
     * Called by TaxAdapter when a tax is checked. The pair is appended and all tax values are
     * rebuilt from the full lists.
     */
    @Override
    public void addMember(String id, String tx) {
        extraKeys.add(id);
        extraValues.add(tx);
        updateTaxFromAddons(extraKeys, extraValues, "add");
    }

    /**
     * List.remove(Object) drops the first equal entry from each list, so the pair is matched by
     * value rather than by position before the totals are rebuilt.
     */
    @Override
    public void removeMember(String id, String tx) {
        extraKeys.remove(id);
        extraValues.remove(tx);
        updateTaxFromAddons(extraKeys, extraValues, "remove");
    }

    /**
     * Reads the member extras and session preferences, binds the views, picks the mode, wires the
     * listeners and defaults the bill date to today. Missing preferences fall back to "".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_on);

        Intent iin = getIntent();
        memberNameExtra = iin.getStringExtra("mName");
        memberId = iin.getStringExtra("mId");
        SharedPreferences sharedPrefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logUid = sharedPrefs.getString("uid", "");
        muidValue = sharedPrefs.getString("muid", "");
        sharedPrefs.getString("permission", "");
        SharedPreferences selectedGym = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = selectedGym.getString("gymId", "");
        memberNameField = (EditText) findViewById(R.id.et_uName);
        memberNameField.setText(memberNameExtra);
        billDateView = (TextView) findViewById(R.id.tv_billdate);
        amountField = (EditText) findViewById(R.id.et_uAmount);
        chequeNoField = (EditText) findViewById(R.id.et_payChequeno);
        bankNameField = (EditText) findViewById(R.id.et_payCBankname);
        cardNoField = (EditText) findViewById(R.id.et_paycardno);
        cardDetailField = (EditText) findViewById(R.id.et_paycardTDetail);
        final EditText cardsurchargeField = (EditText) findViewById(R.id.et_paycardsurcharge);
        onlineMethodField = (EditText) findViewById(R.id.et_paypmethod);
        onlineDetailField = (EditText) findViewById(R.id.et_payonlineTDetail);
        paidAmountField = (EditText) findViewById(R.id.et_uPaidAmount);
        discountField = (EditText) findViewById(R.id.et_discountgiven);
        taxField = (EditText) findViewById(R.id.et_taxAmt);
        dueField = (EditText) findViewById(R.id.et_dueAmt);
        detailsField = (EditText) findViewById(R.id.et_uDetails);
        chequeLayout = (LinearLayout) findViewById(R.id.llpayment_cheque);
        chequeLayout.setVisibility(View.GONE);
        cardLayout = (LinearLayout) findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout = (LinearLayout) findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);
        paymentLayout = (LinearLayout) findViewById(R.id.llpayment);
        discountLayout = (LinearLayout) findViewById(R.id.llDisc);
        chequeDateView = (TextView) findViewById(R.id.tv_chequeDate);
        startDateView = (TextView) findViewById(R.id.tv_ustartdate);
        expiryDateView = (TextView) findViewById(R.id.tv_uExpiryDate);
        planSpinner = (Spinner) findViewById(R.id.sp_uPlan);
        typeSpinner = (Spinner) findViewById(R.id.sp_uType);
        discountSpinner = (Spinner) findViewById(R.id.sp_udiscType);
        paymentSpinner = (Spinner) findViewById(R.id.sp_upaymentType);
        trainerSpinner = (Spinner) findViewById(R.id.sp_uaddTrainer);
        // The plan spinner stays disabled until loadPlans gives it an adapter, which happens once
        // a type is chosen or, in update mode, through fillFromMember.
        planSpinner.setEnabled(false);
        detailsLayout = (LinearLayout) findViewById(R.id.llDetails);
        trainerLayout = (LinearLayout) findViewById(R.id.lltrainer);
        trainerLayout.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.btn_submit);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        taxRecycler = (RecyclerView) findViewById(R.id.rv_mtax);
        taxRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        taxRecycler.setLayoutManager(layoutManager2);
        // The presence of a serialized MemberData decides the mode. In update mode the type,
        // discount and payment spinners get no adapter, and the payment and discount sections are
        // hidden.
        if(getIntent().getSerializableExtra("memberData")!=null){
            memberData = (MemberData) getIntent().getSerializableExtra("memberData");
            getSupportActionBar().setTitle(R.string.hdr_uypdate_pt_addon);
            submitButton.setText(R.string.update);
            mode="update";
            if (memberData != null) {
                paymentLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                startDateView.setEnabled(true);
                expiryDateView.setEnabled(true);
                startDateView.setText(memberData.getStartDate());
                expiryDateView.setText(memberData.getExpiryDate());
                fillFromMember();
            }
        }
        else{
            getSupportActionBar().setTitle(R.string.hdr_add_pt_addon);
            submitButton.setText(R.string.submit);
            mode="add";
            setupTypeSpinner();
            setupDiscountSpinner();
            setupPaymentSpinner();
        }

        // Taxes load in both modes so the tax list is always offered.
        loadTaxes();

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Choosing the placeholder calls loadPlans("") to reset the plan list. PT shows
                // the trainer section and hides details. Group X does the reverse and leaves
                // trainerId for submitAddOn to clear.
                memberType = memberTypes.get(position);
                if (memberType.equalsIgnoreCase("Group X")) {
                    memberType = memberType.replaceAll("[^A-Za-z]+", "").toLowerCase();
                }
                if (!memberType.equalsIgnoreCase("Select Your Type")) {
                    loadPlans(memberType);
                    if (memberType.equalsIgnoreCase("PT")) {
                        trainerLayout.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.GONE);
                        loadTrainers();
                    } else {
                        trainerLayout.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadPlans("");
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Copies the chosen plan's fields from the parallel lists at the same position and
                // puts its price in the amount field. amountField has no text watcher, so the
                // totals refresh on the next paid or discount edit or on submit.
                planName = planNames.get(position);
                planId = planIds.get(position);
                planDuration = planDurations.get(position);
                planType = planTypes.get(position);
                String planPrice = planPrices.get(position);
                amountField.setText(planPrice);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        trainerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                trainerName = trainerNames.get(position);
                trainerId = trainerIds.get(position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Changing the discount type does not recompute by itself. The new type applies at
                // the next discount or paid edit or on submit.
                discountType = discountTypes.get(position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Each known method shows its own detail layout and hides the others. The
                // placeholder leaves visibility as it was. Every change clears the cheque date.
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
                chequeDateView.setText("");
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        chequeDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cheque dates go through showDatePicker with no upper limit.
                showDatePicker(chequeDateView, "chqdate");
            }

        });
        startDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(startDateView, "sday");
            }

        });
        billDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bill date uses DatePickerFragment with a "billdate" argument instead of
                // showDatePicker.
                DialogFragment newFragment = new DatePickerFragment();
                Bundle args = new Bundle();
                args.putString("showDialog", "billdate");
                newFragment.setArguments(args);
                newFragment.show(getFragmentManager(), "Date Picker");
            }

        });
        // Defaults the bill date to today in the same yyyy-MM-dd format the pickers write.
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);

        billDateView.setText(dateString);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order matters: readFormFields and calculateTotals set paidAmountText and
                // dueAmount, and validateAndSubmit checks both of them.
                readFormFields();
                calculateTotals();
                validateAndSubmit();
            }

        });
        paidAmountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes live as the paid amount is typed, so the due field tracks each
                // keystroke.
                readFormFields();
                calculateTotals();
            }

        });
        discountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes as the discount is typed. A lone "." is treated as zero until a digit
                // follows.
                readFormFields();
                calculateTotals();
            }

        });
    }

}
