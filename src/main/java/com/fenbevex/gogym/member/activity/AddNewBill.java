/*
 * Builds, totals and saves one bill for one member. onCreate fills the form, preloading the edit
 * extras when action is "edit", and wires every amount field and the discount spinner to
 * calculate. loadTaxes fetches the gym's taxes, and the tax rows report ticks and unticks through
 * addMember and removeMember. These keep selectedTaxIds and selectedTaxPercents in step before
 * recalculating. calculate stores the discount, tax, total and due in fields that validateAndSave
 * checks and that save sends to invoice.php, so a recalculation always comes first.
 */
package com.fenbevex.gogym.member.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.tax.Tax;
import com.fenbevex.gogym.tax.TaxAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extra bill for a member, outside the membership plans (a locker, a product, a fee ...).
 * Action "add" (from the member list: extras payname, payid = member record id, paymemid = member
 * code) creates one; action "edit" (from the invoice sheet) also receives payInvID (bill row id),
 * payInv, payDate, paybilltype, paybillamt, paymethod, paypaid, paydisctype, paydisc and paytaxid
 * ("{,3,5," style tax ids) and changes that bill. The total is amount - discount + the ticked
 * taxes; the due is total - paid. Saved through invoice.php (type=add / type=edit).
 */
public class AddNewBill extends AppCompatActivity implements TaxAdapter.MemberSelectListener {

    /**
     * Position 0 is a prompt, not a value; calculate and save treat it as no discount type.
     */
    private static final String[] DISCOUNT_TYPES = {"Discount Type", "Percent", "Amount"};
    /**
     * Position 0 is the prompt; a real method is sent as its label text, for example "Card
     * Payment".
     */
    private static final String[] PAYMENT_METHODS = {"Select Your Payment Method", "Cash", "Cheque", "Card Payment", "Online Payment"};

    /**
     * Filled from the launch extras; billRowId and invoiceNo are set only in edit mode and sent
     * only then.
     */
    String action, memberName, memberId, memberCode, billRowId, invoiceNo;
    String muid, logBy, gymId;
    EditText billTypeEdit, amountEdit, discountEdit, paidEdit;
    TextView nameText, dateText, taxText, totalText, dueText;
    Spinner discountSpinner, paymentSpinner;
    RecyclerView taxList;
    Button saveButton;
    ProgressDialog progressDialog;

    /**
     * Holds tax ids as strings, both the ones preloaded from an edited bill and later ticks; save
     * joins them into the "{,id,id," form.
     */
    List<String> selectedTaxIds = new ArrayList<>();
    /**
     * Holds only percent strings and no ids, so totals depend on it holding one entry for each tax
     * that counts.
     */
    List<String> selectedTaxPercents = new ArrayList<>();
    /**
     * Results of the last calculate() run; save sends these rather than recomputing, which is why
     * validateAndSave calls calculate first.
     */
    double taxAmount, totalAmount, dueAmount, discountAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_add_new_bill);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences session = getSharedPreferences("appSession", MODE_PRIVATE);
        logBy = session.getString("uid", "");
        muid = session.getString("muid", "");
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");

        nameText = findViewById(R.id.tv_billname);
        dateText = findViewById(R.id.tv_billdate);
        billTypeEdit = findViewById(R.id.et_billtype);
        amountEdit = findViewById(R.id.et_billamount);
        discountSpinner = findViewById(R.id.sp_billdisctype);
        discountEdit = findViewById(R.id.et_billdiscount);
        taxList = findViewById(R.id.rv_billtax);
        taxText = findViewById(R.id.tv_billtax);
        totalText = findViewById(R.id.tv_billtotal);
        paymentSpinner = findViewById(R.id.sp_billpayment);
        paidEdit = findViewById(R.id.et_billpaid);
        dueText = findViewById(R.id.tv_billdue);
        saveButton = findViewById(R.id.btn_billsave);

        discountSpinner.setAdapter(spinnerAdapter(DISCOUNT_TYPES));
        paymentSpinner.setAdapter(spinnerAdapter(PAYMENT_METHODS));
        taxList.setLayoutManager(new LinearLayoutManager(this));
        taxList.setNestedScrollingEnabled(false);

        Intent intent = getIntent();
        // value() turns both a missing extra and the literal text "null" into "".
        action = value(intent.getStringExtra("action"));
        memberName = value(intent.getStringExtra("payname"));
        memberId = value(intent.getStringExtra("payid"));
        memberCode = value(intent.getStringExtra("paymemid"));
        // Without a member code the label is the bare name; otherwise it reads "name (code)".
        nameText.setText(memberCode.isEmpty() ? memberName : memberName + " (" + memberCode + ")");
        // Defaults to today in the same year-month-day form that pickDate writes; edit mode can
        // replace it below.
        dateText.setText(String.format(Locale.US, "%1$tY-%1$tm-%1$td", Calendar.getInstance()));

        if (action.equals("edit")) {
            getSupportActionBar().setTitle("Edit Bill");
            billRowId = value(intent.getStringExtra("payInvID"));
            invoiceNo = value(intent.getStringExtra("payInv"));
            // A blank or "null" stored date keeps today's date instead of an empty label.
            if (!value(intent.getStringExtra("payDate")).isEmpty()) {
                dateText.setText(intent.getStringExtra("payDate"));
            }
            billTypeEdit.setText(value(intent.getStringExtra("paybilltype")));
            amountEdit.setText(value(intent.getStringExtra("paybillamt")));
            paidEdit.setText(value(intent.getStringExtra("paypaid")));
            discountEdit.setText(value(intent.getStringExtra("paydisc")));
            // Matching ignores case, so a stored "percent" selects "Percent" at position 1; no
            // match leaves the prompt selected.
            select(discountSpinner, DISCOUNT_TYPES, value(intent.getStringExtra("paydisctype")));
            select(paymentSpinner, PAYMENT_METHODS, value(intent.getStringExtra("paymethod")));
            // For "{,3,5," removing "{" gives ",3,5,", and split gives "", "3" and "5" (the
            // trailing empty part is dropped). The blank is skipped, leaving ids 3 and 5.
            for (String id : value(intent.getStringExtra("paytaxid")).replace("{", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    selectedTaxIds.add(id.trim());
                }
            }
        } else {
            getSupportActionBar().setTitle("Add Bill");
        }

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        // One watcher serves all three fields, so any edit to amount, discount or paid recomputes
        // every total.
        TextWatcher recalculate = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculate();
            }
        };
        amountEdit.addTextChangedListener(recalculate);
        discountEdit.addTextChangedListener(recalculate);
        paidEdit.addTextChangedListener(recalculate);
        // Only the discount spinner recomputes; the payment method does not affect any amount.
        discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });

        // The tax request is asynchronous, so this first calculate counts no tax; the response
        // handler recalculates once edit-mode percents are known.
        loadTaxes();
        calculate();
    }

    private ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private static String value(String s) {
        return s == null || s.equals("null") ? "" : s;
    }

    private static void select(Spinner spinner, String[] items, String wanted) {
        // Starting at 1 keeps the prompt from ever being matched.
        for (int i = 1; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(wanted)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Blank or non-numeric text counts as 0: "" and "12a" both give 0, while " 250 " gives 250.
     */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void pickDate() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, hence the +1, so month index 0 is written as 01.
                dateText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Discount first ("Percent" of the amount or a flat "Amount"), then each ticked tax on the
     * discounted amount.
     */
    void calculate() {
        // Example: amount 1000 with Percent 10 gives a discount of 100 and a taxable amount of
        // 900. Ticked taxes of 5 and 12 add 17%, which is 153, for a total of 1053. Paid 500
        // leaves 553 due.
        double amount = number(amountEdit.getText().toString());
        double discount = number(discountEdit.getText().toString());
        String discountType = discountSpinner.getSelectedItemPosition() > 0 ? DISCOUNT_TYPES[discountSpinner.getSelectedItemPosition()] : "";
        // A discount typed while the prompt is selected counts as 0 here; validateAndSave refuses
        // that case before saving.
        discountAmount = discountType.equals("Percent") ? amount * discount / 100 : discountType.equals("Amount") ? discount : 0;
        double taxable = amount - discountAmount;
        double percent = 0;
        // Percents are summed and applied once to the discounted amount, not compounded one after
        // another.
        for (String p : selectedTaxPercents) {
            percent += number(p);
        }
        taxAmount = taxable * percent / 100;
        totalAmount = taxable + taxAmount;
        dueAmount = totalAmount - number(paidEdit.getText().toString());
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        taxText.setText(String.format(Locale.US, "%.2f", taxAmount));
        totalText.setText(String.format(Locale.US, "%.2f", totalAmount));
        dueText.setText(String.format(Locale.US, "%.2f", dueAmount));
    }

    private void loadTaxes() {
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitnessapp.example/api_v1/view_tax.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<Tax> taxes = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                Tax tax = new Tax();
                                tax.setId(obj.getString("id"));
                                // The row label combines the tax name and its rate, such as
                                // "Service (5%)", while the bare percentage is kept separately for
                                // the arithmetic.
                                tax.setName(obj.getString("tax") + " (" + obj.getString("percentage") + "%)");
                                tax.setPercentage(obj.getString("percentage"));
                                taxes.add(tax);
                                // taxes of the bill being edited count from the start
                                if (selectedTaxIds.contains(tax.getId())) {
                                    selectedTaxPercents.add(tax.getPercentage());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // This screen is also the adapter's listener, so ticks in the list come
                        // back through addMember and removeMember.
                        taxList.setAdapter(new TaxAdapter(AddNewBill.this, taxes, "addmember", AddNewBill.this, selectedTaxIds));
                        // Recalculating here brings the preloaded edit-mode taxes into the
                        // displayed totals.
                        calculate();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                taxList.setVisibility(View.GONE);
                // When the edited bill has taxes whose percents could not be loaded, the totals
                // would leave them out, so saving is disabled rather than storing wrong amounts.
                if (!selectedTaxIds.isEmpty()) {
                    saveButton.setEnabled(false);
                    Toast.makeText(AddNewBill.this, R.string.toast_something_wrong, Toast.LENGTH_LONG).show();
                }
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    @Override
    public void addMember(String taxPercentage, String taxId) {
        // The percent and the id are added together so the two lists stay in step.
        selectedTaxPercents.add(taxPercentage);
        selectedTaxIds.add(taxId);
        calculate();
    }

    @Override
    public void removeMember(String taxPercentage, String taxId) {
        // List.remove(Object) drops the first equal string, so with two taxes of the same rate
        // either entry may go; the total comes out the same.
        selectedTaxPercents.remove(taxPercentage);
        selectedTaxIds.remove(taxId);
        calculate();
    }

    private void validateAndSave() {
        // Recalculating first makes the due check below use the current field values.
        calculate();
        // Checks run in this order and only the first failure is shown.
        if (billTypeEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter bill details", Toast.LENGTH_SHORT).show();
        } else if (number(amountEdit.getText().toString()) <= 0) {
            Toast.makeText(this, "Enter bill amount", Toast.LENGTH_SHORT).show();
        } else if (discountSpinner.getSelectedItemPosition() == 0 && number(discountEdit.getText().toString()) > 0) {
            Toast.makeText(this, "Select discount type", Toast.LENGTH_SHORT).show();
        } else if (paymentSpinner.getSelectedItemPosition() == 0 && number(paidEdit.getText().toString()) > 0) {
            Toast.makeText(this, "Select payment method", Toast.LENGTH_SHORT).show();
        } else if (dueAmount < 0) {
            Toast.makeText(this, "Paid amount is more than the total", Toast.LENGTH_SHORT).show();
        } else {
            save();
        }
    }

    private void save() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.fitnessapp.example/api_v1/invoice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject json = new ResponseParser(response).getJsonObject();
                        // On success the screen closes and the caller is left to show the change.
                        if (json.optString("error").equals("false")) {
                            Toast.makeText(AddNewBill.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // A failure shows "error_msg", falling back to "msg" when the reply
                            // has none.
                            Toast.makeText(AddNewBill.this, json.optString("error_msg", json.optString("msg")), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AddNewBill.this, R.string.toast_something_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", action.equals("edit") ? "edit" : "add");
                if (action.equals("edit")) {
                    params.put("id", billRowId);
                    params.put("invoice_no", invoiceNo);
                }
                params.put("member_id", memberId);
                params.put("mem_id", memberCode);
                params.put("date", dateText.getText().toString());
                params.put("bill_type", billTypeEdit.getText().toString().trim());
                params.put("amount", amountEdit.getText().toString().trim());
                // Lowercased to "percent" or "amount"; on a later edit, select() matches it back
                // regardless of case.
                params.put("discount_type", discountSpinner.getSelectedItemPosition() > 0 ? DISCOUNT_TYPES[discountSpinner.getSelectedItemPosition()].toLowerCase(Locale.US) : "");
                params.put("discount", discountEdit.getText().toString().trim());
                // Computed values go out with two decimals, while amount, discount and paid are
                // sent as the user typed them.
                params.put("discount_amount", String.format(Locale.US, "%.2f", discountAmount));
                // Ids 3 and 5 become "{,3,5,", the same form onCreate parses on edit; no ticked
                // tax sends "".
                params.put("tax_id", selectedTaxIds.isEmpty() ? "" : "{," + String.join(",", selectedTaxIds) + ",");
                params.put("tax_amount", String.format(Locale.US, "%.2f", taxAmount));
                params.put("final_amount", String.format(Locale.US, "%.2f", totalAmount));
                params.put("paid_amount", paidEdit.getText().toString().trim());
                params.put("due_amount", String.format(Locale.US, "%.2f", dueAmount));
                params.put("payment_method", paymentSpinner.getSelectedItemPosition() > 0 ? PAYMENT_METHODS[paymentSpinner.getSelectedItemPosition()] : "");
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);
                return params;
            }
        };
        ScreenQueue.of(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, returning to whichever screen opened this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
