/*
 * An activity screen that creates a gym member or edits an existing one, filling the form from a
 * passed member record, from an enquiry record, or from server defaults. Lookups for plans,
 * batches, taxes, the next member id and, when editing, the member's ledger entry go through
 * ScreenQueue, and their responses fill spinners and fields as they arrive. readInputs copies the
 * text fields into string fields, and calculateAmounts turns those strings into the plan, tax and
 * due amounts. The two are therefore called as a pair whenever an amount input, a tax choice or a
 * ledger load changes. Submitting runs readInputs, calculateAmounts and validateAndSubmit in that
 * order. That ends in a multipart POST from addMember or editMember carrying the field values and
 * any picked photos.
 */
package com.fenbevex.gogym.member.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.batchlist.adapter.Batch;
import com.fenbevex.gogym.batch.adapter.BatchListAdapter;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.enquiry.ThreadRecord;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.MultipartRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.billing.MemberData;
import com.fenbevex.gogym.planmaster.activity.AddPlan;
import com.fenbevex.gogym.tax.Tax;
import com.fenbevex.gogym.tax.TaxAdapter;
import com.fenbevex.gogym.helper.SessionHelper;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TaxAdapter.MemberSelectListener so that tax rows report ticks through
 * addMember(String, String) and removeMember, and BatchListAdapter.OnBatchSelectListener so that
 * the batch sheet reports a pick through onSelectedBatch. Most state lives in package-private
 * fields shared by the network callbacks, the view listeners and the calculation methods.
 */
public class AddMember extends AppCompatActivity implements TaxAdapter.MemberSelectListener, BatchListAdapter.OnBatchSelectListener {
    String expiryDate;
    EditText onlineDetailInput;
    TextView chequeDateText;
    ImageView userImage;
    /**
     * The ImageView that the last picker launch targeted. onActivityResult compares it by identity
     * with the four image views to decide which photo flag to set.
     */
    ImageView pickedImage;
    ImageView addImageButton;
    String chequeDate;
    /**
     * Receives picker results from onActivityResult. Each upload button hands it the slot's delete
     * button and image view.
     */
    ActivityResultHandler imagePicker;
    ImageView cancelImageButton;
    ImageView dobCalendarIcon;
    EditText memberIdInput;
    ImageView dobClearIcon;
    EditText nameInput;
    BatchListAdapter batchAdapter;
    EditText addressInput;
    List<Batch> batchList;
    EditText homePhoneInput;
    String reminderDate;
    LinearLayout paymentEditLayout;
    EditText cellPhoneInput;
    String billDate;
    BottomSheetDialog batchSheet;
    EditText emailInput;
    /**
     * Set only when the intent carries a memberData extra. fillForm, editMember and the
     * edit-invoice menu item read it, so those paths run only in update mode.
     */
    MemberData memberData;
    EditText amountInput;
    /**
     * Set only in add mode when the intent carries an enquiryData extra; fillForm("add") reads its
     * name, phone, address and plan values.
     */
    ThreadRecord enquiryData;
    EditText paidAmountInput;
    EditText enrollmentFeeInput;
    EditText discountInput;
    EditText uniqueIdInput;
    Button submitButton;
    EditText companyInput;
    LinearLayout rootLayout;
    EditText companyGstInput;
    ProgressDialog progressDialog;
    LinearLayout vipLayout;
    EditText taxAmountInput;
    String muid;
    EditText dueAmountInput;
    String uid;
    EditText remarkInput;
    String permission;
    EditText fatherNameInput;
    String gymId;
    CheckBox vipCheckBox;
    /**
     * Stays null unless the permission string has at least 15 parts; then it holds part 6, which
     * onCreateOptionsMenu checks.
     */
    String menuPermission;
    RadioGroup genderGroup;
    /**
     * planNames, planIds, planTypes, planDurations, planPtDurations and planPrices are parallel
     * lists indexed by spinner position. Every add goes to all six, so planSpinner's listener can
     * read the same index from each.
     */
    ArrayList<String> planNames;
    RadioButton maleRadio;
    ArrayList<String> planIds;
    RadioButton femaleRadio;
    ArrayList<String> planTypes;
    /**
     * Taken from the next_mem_id response and sent as member_id on add, while the member id the
     * user sees and edits is sent as mem_id.
     */
    String nextMemberId;
    TextView dobText;
    ArrayList<String> planDurations;
    TextView checkingText;
    TextView startDateText;
    ArrayList<String> planPtDurations;
    TextView expiryDateText;
    ArrayList<String> planPrices;
    CheckBox otherDetailsCheck;
    TextView ptExpiryText;
    ArrayAdapter<String> planAdapter;
    CheckBox paymentDetailCheck;
    TextView anniversaryText;
    ArrayList<String> discountTypes;
    LinearLayout paymentDetailLayout;
    TextView dueReminderText;
    ArrayAdapter<String> discountAdapter;
    LinearLayout otherDetailsLayout;
    TextView billDateText;
    ArrayList<String> paymentMethods;
    ImageView paymentArrowIcon;
    TextView batchText;
    ArrayAdapter<String> paymentAdapter;
    ImageView otherArrowIcon;
    Spinner planSpinner;
    ImageView idDoc1View;
    Spinner discountTypeSpinner;
    ImageView idDoc2View;
    Spinner paymentSpinner;
    String planDuration;
    ImageView idDoc3View;
    String memberId;
    String ptDuration;
    ImageView deleteDoc1Button;
    String memberName;
    String selectedPlanName;
    ImageView deleteDoc2Button;
    RecyclerView taxRecycler;
    ImageView deleteDoc3Button;
    TaxAdapter taxAdapter;
    ImageView uploadDoc1Button;
    List<Tax> taxList;
    ImageView uploadDoc2Button;
    ImageView uploadDoc3Button;
    LinearLayout chequeLayout;
    /**
     * Non-null only after readInputs captures a picked image. getDataParts uploads each non-null
     * photo bitmap, and the cancel or delete buttons set it back to null.
     */
    Bitmap userPhoto;
    LinearLayout cardLayout;
    Bitmap idPhoto1;
    LinearLayout onlineLayout;
    Bitmap idPhoto2;
    LinearLayout ptExpiryLayout;
    Bitmap idPhoto3;
    EditText chequeNoInput;
    EditText bankNameInput;
    EditText cardNoInput;
    String dob;
    EditText cardDetailInput;
    String startDate;
    EditText onlineMethodInput;
    /**
     * These strings mirror the form and are refreshed by readInputs. calculateAmounts and the
     * request builders read them rather than the views.
     */
    String remark = "";
    String fatherName = "";
    String address = "";
    String homePhone = "";
    String cellPhone = "";
    String email = "";
    String anniversary = "";
    String amount = "";
    /**
     * Starts at "0" and is reset to "0" by calculateAmounts when empty or ".", so
     * Double.parseDouble always gets a number there.
     */
    String paidAmount = "0";
    String chequeNo = "";
    String bankName = "";
    String ptExpiry = "";
    /**
     * Starts at "0". readInputs replaces it only with a non-empty value that is not ".", so it
     * keeps parsing as a number in calculateAmounts.
     */
    String enrollmentFee = "0";
    String cardNo = "";
    String cardDetail = "";
    String onlineMethod = "";
    String onlineDetail = "";
    String discount = "";
    String age = "";
    String uniqueId = "";
    String companyName = "";
    String companyGst = "";
    String batchId = "";
    String batchName = "";
    /**
     * Empty until the discount spinner's listener or loadMemberLedger sets it. calculateAmounts
     * recomputes nothing while it matches none of the three spinner labels.
     */
    String discountType = "";
    String planId = "";
    String planType = "";
    String paymentMethod = "";
    String gender = "";
    // "add" for a new member, "update" when editing an existing one
    String mode = "";
    /**
     * The member record id from memberData, which editMember sends as edit.
     */
    String editId = "";
    /**
     * receiptNo and receiptPt come from memberData and select the ledger entry that
     * loadMemberLedger fetches.
     */
    String receiptNo = "";
    String receiptPt = "";
    /**
     * Sum of the ticked taxes' percentages, rebuilt by updateTaxes. At 0.0, calculateAmounts sets
     * taxAmount to 0 and leaves tax out of the due amount.
     */
    double taxPercent = 0.0;
    /**
     * The ticked tax ids, each followed by a comma, such as "3,5,". addMember sends it with a "{,"
     * prefix.
     */
    String taxIds = "";
    /**
     * Ids parsed from a stored tax_id string. When editing, loadTaxes pre-selects each tax whose
     * id appears here.
     */
    List<String> savedTaxIds = new ArrayList<>();
    /**
     * Percentages and ids of the ticked taxes, kept in matching order by the tax callbacks and by
     * loadTaxes. The id list is also handed to TaxAdapter.
     */
    private List<String> selectedTaxPercents = new ArrayList<>();
    private List<String> selectedTaxIds = new ArrayList<>();
    /**
     * "yes" or "no". The VIP check box and fillForm set it, and it is passed to addMember or
     * editMember to choose which field set is sent.
     */
    String vip = "no";
    /**
     * Results of calculateAmounts. They are sent and shown truncated to int, so 797.6 goes out as
     * "797".
     */
    double planAmount = 0.0;
    double subTotal = 0.0;
    double dueAmount = 0.0;
    double taxAmount = 0.0;
    double discountAmount = 0.0;
    /**
     * A string flag that stays "true" until planSpinner's first selection, and that selection
     * skips recomputing the expiry dates.
     */
    String firstPlanSelection = "true";
    // Set once the stored plan amount of an edited member has been kept on the first plan selection
    boolean planRestored = false;
    /**
     * After readInputs it holds the Base64 image, or "" when there is none, and the cancel button
     * sets it to "blank". Of these, only "blank" changes what getParams sends.
     */
    String userPhotoEncoded = "";
    String idDoc1Encoded = "";
    String idDoc2Encoded = "";
    String idDoc3Encoded = "";
    /**
     * Set to 1 by onActivityResult when an image comes back for that slot, and to 0 by the slot's
     * cancel or delete button. readInputs captures a slot's bitmap only while its flag is 1.
     */
    int userPhotoFlag = 0;
    int idDoc1Flag = 0;
    int idDoc2Flag = 0;
    int idDoc3Flag = 0;
    /**
     * Values from the last row loadMemberLedger reads. The edit-invoice menu item passes them to
     * AddPayment.
     */
    String ledgerMemberId = "";
    String ledgerInvoiceNo = "";
    String ledgerEntryDate = "";
    String ledgerId = "";

    /**
     * Fetches the member's ledger entries by receipt numbers and fills the payment part of the
     * form from them. Each row overwrites the same fields, so with several rows the last one wins.
     * Each row also rebuilds the discount and payment spinners and calls loadTaxes with that row's
     * tax_id. On failure the spinners and the tax list are set up with no selection, so the form
     * stays usable.
     */
    private void loadMemberLedger() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("receipt_no", receiptNo);
        params.put("receipt_pt", receiptPt);
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/member_ledger.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        ledgerMemberId = jsonObject.getString("member_id");
                        ledgerInvoiceNo = jsonObject.getString("invoice_no");
                        ledgerEntryDate = jsonObject.getString("entry_date");
                        ledgerId = jsonObject.getString("id");
                        String entryDate = jsonObject.getString("entry_date");
                        jsonObject.getString("member_id");
                        jsonObject.getString("invoice_no");
                        String method = jsonObject.getString("payment_method");
                        String chequeNumber = jsonObject.getString("cheque_no");
                        String bank = jsonObject.getString("bank_name");
                        String chequeDateValue = jsonObject.getString("cheque_date");
                        String cardNumber = jsonObject.getString("card_no");
                        String amountValue = jsonObject.getString("amount");
                        String cardTransaction = jsonObject.getString("card_transaction_detail");
                        String onlineMethodValue = jsonObject.getString("online_payment_method");
                        String transactionDetail = jsonObject.getString("transaction_detail");
                        String taxId = jsonObject.getString("tax_id");
                        jsonObject.getString("tax_amount");
                        jsonObject.getString("discount");
                        // A non-empty discount type is capitalized to match the spinner labels,
                        // e.g. "percent" becomes "Percent". It is also stored in discountType so
                        // that the calculateAmounts call after the loop sees it.
                        if (!jsonObject.getString("discount_type").equals("")) {
                            String type = jsonObject.getString("discount_type");
                            String capitalized = type.substring(0, 1).toUpperCase() + type.substring(1);
                            setupDiscountTypes(capitalized);
                            discountType = capitalized;
                        } else {
                            setupDiscountTypes("");
                        }
                        String discountValue = jsonObject.getString("discount");
                        String enrollment = jsonObject.getString("enrollment_fee");
                        String ptExpiryValue = jsonObject.getString("expiry_date_pt");
                        String startDateValue = jsonObject.getString("start_datee");
                        String expiryDateValue = jsonObject.getString("expiry_date");
                        String paid = jsonObject.getString("paid_amount");
                        // The server may send the text "null" for a missing paid amount; both that
                        // and an empty value leave the field blank.
                        if (paid != null && !paid.equals("") && !paid.equalsIgnoreCase("null")) {
                            paidAmountInput.setText(paid);
                        } else {
                            paidAmountInput.setText("");
                        }
                        // With no enrollment fee the field stays empty and shows an "NA" hint.
                        // readInputs then keeps enrollmentFee at its previous value, which is "0"
                        // unless set earlier.
                        if (!enrollment.equals("") && !enrollment.equals("null")) {
                            enrollmentFeeInput.setText(enrollment);
                        } else {
                            enrollmentFeeInput.setHint("NA");
                        }
                        discountInput.setText(discountValue);
                        setupPaymentMethods(method);
                        loadTaxes(taxId);
                        // Cleared so that planSpinner's next selection in update mode keeps the
                        // amount set on the next line instead of replacing it with the plan price.
                        planRestored = false;
                        amountInput.setText(amountValue);
                        chequeNoInput.setText(chequeNumber);
                        bankNameInput.setText(bank);
                        chequeDateText.setText(chequeDateValue);
                        cardNoInput.setText(cardNumber);
                        cardNoInput.setText(cardNumber);
                        cardDetailInput.setText(cardTransaction);
                        onlineMethodInput.setText(onlineMethodValue);
                        onlineDetailInput.setText(transactionDetail);
                        ptExpiryText.setText(ptExpiryValue);
                        startDateText.setText(startDateValue);
                        expiryDateText.setText(expiryDateValue);
                        billDateText.setText(entryDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs once after all rows so that the totals use the filled fields. readInputs
                // must come first because calculateAmounts reads only the mirror strings.
                readInputs();
                calculateAmounts();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                setupDiscountTypes("");
                enrollmentFeeInput.setHint("NA");
                setupPaymentMethods("");
                loadTaxes("");
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Copies every form view into its mirror field. A photo slot is captured only while its flag
     * is 1: the bitmap is taken from the ImageView, which must then hold a BitmapDrawable for the
     * cast, and is Base64-encoded. Address, cheque, card, online, date, discount and company
     * values are trimmed; name, phones, email and amounts are taken as typed.
     */
    private void readInputs() {
        if (userPhotoFlag == 1) {
            userPhoto = ((BitmapDrawable) userImage.getDrawable()).getBitmap();
            userPhotoEncoded = encodeBitmap(userPhoto);
            // encodeBitmap returns "empty" for a null bitmap, and that marker becomes "" here.
            if (userPhotoEncoded.equals("empty")) {
                userPhotoEncoded = "";
            }
        }
        if (idDoc1Flag == 1) {
            idPhoto1 = ((BitmapDrawable) idDoc1View.getDrawable()).getBitmap();
            idDoc1Encoded = encodeBitmap(idPhoto1);
            if (idDoc1Encoded.equals("empty")) {
                idDoc1Encoded = "";
            }
        }
        if (idDoc2Flag == 1) {
            idPhoto2 = ((BitmapDrawable) idDoc2View.getDrawable()).getBitmap();
            idDoc2Encoded = encodeBitmap(idPhoto2);
            if (idDoc2Encoded.equals("empty")) {
                idDoc2Encoded = "";
            }
        }
        if (idDoc3Flag == 1) {
            idPhoto3 = ((BitmapDrawable) idDoc3View.getDrawable()).getBitmap();
            idDoc3Encoded = encodeBitmap(idPhoto3);
            if (idDoc3Encoded.equals("empty")) {
                idDoc3Encoded = "";
            }
        }
        memberId = memberIdInput.getText().toString();
        memberName = nameInput.getText().toString();
        remark = remarkInput.getText().toString();
        fatherName = fatherNameInput.getText().toString();
        address = addressInput.getText().toString().trim();
        homePhone = homePhoneInput.getText().toString();
        cellPhone = cellPhoneInput.getText().toString();
        email = emailInput.getText().toString();
        amount = amountInput.getText().toString();
        // A lone "." counts as empty, as in calculateAmounts.
        if (amount.equals(".")) {
            amount = "";
        }
        paidAmount = paidAmountInput.getText().toString();
        dob = dobText.getText().toString();
        startDate = startDateText.getText().toString();
        expiryDate = expiryDateText.getText().toString();
        ptExpiry = ptExpiryText.getText().toString();
        anniversary = anniversaryText.getText().toString();
        // An empty fee field, or a lone ".", leaves enrollmentFee at its last value, so
        // calculateAmounts always has a number to parse.
        if (!enrollmentFeeInput.getText().toString().equals("") && !enrollmentFeeInput.getText().toString().equals(".")) {
            enrollmentFee = enrollmentFeeInput.getText().toString();
        }
        chequeNo = chequeNoInput.getText().toString().trim();
        bankName = bankNameInput.getText().toString().trim();
        chequeDate = chequeDateText.getText().toString().trim();
        cardNo = cardNoInput.getText().toString().trim();
        cardDetail = cardDetailInput.getText().toString().trim();
        onlineMethod = onlineMethodInput.getText().toString().trim();
        onlineDetail = onlineDetailInput.getText().toString().trim();
        reminderDate = dueReminderText.getText().toString().trim();
        billDate = billDateText.getText().toString().trim();
        discount = discountInput.getText().toString().trim();
        uniqueId = uniqueIdInput.getText().toString().trim();
        companyName = companyInput.getText().toString().trim();
        companyGst = companyGstInput.getText().toString().trim();
    }

    /**
     * With nothing focused there is no window token to pass, so the method returns without doing
     * anything.
     */
    private void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows batchList in a bottom sheet, holding whatever loadBatches has gathered so far; if its
     * response has not arrived, the sheet is empty. The adapter reports a pick through
     * onSelectedBatch, which dismisses batchSheet, so batchSheet must be the sheet shown here.
     */
    private void showBatchSheet() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.btmsheet_batchlist, null);
        RecyclerView batchRecycler = view.findViewById(R.id.rv_batchlist);
        ((ProgressBar) view.findViewById(R.id.pbar_batch)).setVisibility(View.GONE);
        batchRecycler.setNestedScrollingEnabled(false);
        batchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        batchAdapter = new BatchListAdapter(this, batchList, this, "member");
        batchRecycler.setAdapter(batchAdapter);
        batchSheet = new BottomSheetDialog(this);
        batchSheet.setContentView(view);
        batchSheet.show();
    }

    /**
     * Rebuilds batchList from the server. A batch whose name equals selectedBatch, ignoring case,
     * becomes the chosen batch: its id goes to batchId and its name to the batch field, so a
     * stored "morning" matches a server row "Morning". Failures are ignored and leave the list
     * empty.
     */
    private void loadBatches(String selectedBatch) {
        batchList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/batch_list.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    Batch batch = new Batch();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        batch.setId(jsonObject.getString("id"));
                        batch.setName(jsonObject.getString("batch"));
                        batch.setLimit(jsonObject.getString("b_limit"));
                        batch.setFromTime(jsonObject.getString("from_time"));
                        batch.setToTime(jsonObject.getString("to_time"));
                        batch.setAvailable(jsonObject.getString("available"));
                        if (selectedBatch.equalsIgnoreCase(jsonObject.getString("batch"))) {
                            batchId = jsonObject.getString("id");
                            batchName = jsonObject.getString("batch");
                            batchText.setText(batchName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A row that fails to parse is still added, holding only the values whose
                    // setters ran before the exception.
                    batchList.add(batch);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        }, params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Gives the discount spinner a fresh adapter with the placeholder "Discount Type" at position
     * 0, then "Percent" and "Amount". Only update mode restores selected: matching ignores case,
     * and the value is capitalized before getPosition, so "amount" selects position 2. Otherwise
     * the spinner starts on the placeholder, which validateAndSubmit and calculateAmounts treat as
     * no discount.
     */
    private void setupDiscountTypes(String selected) {
        discountTypes = new ArrayList<>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");
        discountAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, discountTypes);
        discountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        discountTypeSpinner.setAdapter(discountAdapter);
        if (mode.equals("update")) {
            for (int i = 0; i < discountTypes.size(); i++) {
                if (selected.equalsIgnoreCase(discountTypes.get(i))) {
                    String capitalized = selected.substring(0, 1).toUpperCase() + selected.substring(1);
                    int position = discountAdapter.getPosition(capitalized);
                    discountTypeSpinner.setSelection(position);
                }
            }
        }
    }

    /**
     * Parses the stored tax ids into savedTaxIds and then loads the gym's taxes. In update mode
     * each loaded tax whose id is in savedTaxIds is pre-selected by appending its percentage and
     * id to the selected lists. updateTaxes then recomputes the tax total, and a new TaxAdapter
     * receives selectedTaxIds so it can show those taxes as ticked.
     */
    private void loadTaxes(String taxIdList) {
        // Stored tax ids come as "{,id1,id2,..."
        String[] ids = taxIdList.replace("{,", "").split(",");
        // For "{,3,5," the prefix is dropped and split gives "3" and "5", because split discards
        // trailing empty pieces. An empty input yields one empty id.
        for (int i = 0; i < ids.length; i++) {
            savedTaxIds.add(ids[i]);
        }
        taxList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/view_tax.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    Tax tax = new Tax();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        tax.setId(jsonObject.getString("id"));
                        tax.setName(jsonObject.getString("tax"));
                        tax.setPercentage(jsonObject.getString("percentage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A row that fails to parse is still added, with whichever fields were set
                    // before the exception.
                    taxList.add(tax);
                }
                if (mode.equals("update")) {
                    for (int i = 0; i < taxList.size(); i++) {
                        // Every loaded tax is compared with every saved id, so a tax is selected
                        // once for each time its id appears in the saved list.
                        for (int j = 0; j < savedTaxIds.size(); j++) {
                            if (savedTaxIds.get(j).equals(taxList.get(i).getId())) {
                                selectedTaxPercents.add(taxList.get(i).getPercentage());
                                selectedTaxIds.add(taxList.get(i).getId());
                            }
                        }
                    }
                }
                // Passing "add" makes updateTaxes sum the percentages. It also runs readInputs and
                // calculateAmounts, so the shown tax and due amounts follow the pre-selection.
                updateTaxes(selectedTaxPercents, selectedTaxIds, "add");
                taxAdapter = new TaxAdapter(AddMember.this, taxList, "addmember", AddMember.this, selectedTaxIds);
                taxRecycler.setAdapter(taxAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        }, params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Fills the form for the given mode. "update" copies memberData into the views, starts the
     * ledger, plan and batch loads, and loads the stored photo and id images. Any other value
     * fills name, phone and address from enquiryData and starts the add-mode loads. Fields that
     * those loads set, such as the plan amount, are filled later when the responses arrive.
     */
    private void fillForm(String formMode) {
        if (formMode.equals("update")) {
            editId = memberData.getId();
            String idProof1 = memberData.getIdProof1();
            String idProof2 = memberData.getIdProof2();
            String idProof3 = memberData.getIdProof3();
            String image = memberData.getImage();
            String name = memberData.getMemberName();
            String remarkValue = memberData.getRemark();
            String fatherNameValue = memberData.getFatherName();
            String addressValue = memberData.getAddress();
            String dobValue = memberData.getDob();
            String genderValue = memberData.getGender();
            String homePhoneValue = memberData.getHomePhone();
            String cellPhoneValue = memberData.getCellPhone();
            String emailValue = memberData.getEmail();
            String anniversaryValue = memberData.getAnniversary();
            // Any non-empty vip value marks a VIP member. Checking the box also fires its
            // listener, which sets vip to "yes" and hides the plan section.
            if (!memberData.getVip().equals("")) {
                vip = "yes";
                vipCheckBox.setChecked(true);
                vipLayout.setVisibility(View.GONE);
            } else {
                vipLayout.setVisibility(View.VISIBLE);
                paymentDetailLayout.setVisibility(View.VISIBLE);
            }
            String uniqueIdValue = memberData.getUniqueId();
            String companyValue = memberData.getCompanyName();
            String companyGstValue = memberData.getCompanyGst();
            receiptNo = memberData.getReceiptNo();
            receiptPt = memberData.getReceiptPt();
            loadMemberLedger();
            String memberPlanId = memberData.getPlanId();
            String memberBatch = memberData.getBatch();
            // The other-details section opens only when at least one of these eight optional
            // values is present.
            if (dobValue.isEmpty() && emailValue.isEmpty() && homePhoneValue.isEmpty() && uniqueIdValue.isEmpty()
                    && companyValue.isEmpty() && companyGstValue.isEmpty() && anniversaryValue.isEmpty()
                    && remarkValue.isEmpty()) {
                otherDetailsLayout.setVisibility(View.GONE);
            } else {
                otherDetailsLayout.setVisibility(View.VISIBLE);
            }
            memberIdInput.setText(memberData.getMemberId());
            nameInput.setText(name);
            remarkInput.setText(remarkValue);
            fatherNameInput.setText(fatherNameValue);
            addressInput.setText(addressValue);
            homePhoneInput.setText(homePhoneValue);
            cellPhoneInput.setText(cellPhoneValue);
            emailInput.setText(emailValue);
            uniqueIdInput.setText(uniqueIdValue);
            companyInput.setText(companyValue);
            companyGstInput.setText(companyGstValue);
            // A gender other than male or female, ignoring case, leaves both radio buttons
            // unchecked, so validation will ask for one.
            if (genderValue.equalsIgnoreCase("male")) {
                maleRadio.setChecked(true);
            } else if (genderValue.equalsIgnoreCase("female")) {
                femaleRadio.setChecked(true);
            }
            dobText.setText(dobValue);
            // An empty date shows the calendar icon; a stored date shows the clear icon instead.
            if (dobValue.equals("")) {
                dobCalendarIcon.setVisibility(View.VISIBLE);
                dobClearIcon.setVisibility(View.GONE);
            } else {
                dobCalendarIcon.setVisibility(View.GONE);
                dobClearIcon.setVisibility(View.VISIBLE);
            }
            anniversaryText.setText(anniversaryValue);
            loadPlans(memberPlanId);
            loadBatches(memberBatch);
            cancelImageButton.setVisibility(View.VISIBLE);
            // A stored image name is loaded from the upload folder with memory and network caching
            // turned off, so a replaced photo is not shown stale. A load error swaps in the
            // circular placeholder. With no stored name the placeholder shows and the cancel
            // button is hidden again.
            if (!image.equals("")) {
                String imageUrl = "https://media.fitclub.example/upload/" + image;
                RequestCreator creator = Picasso.with(this).load(imageUrl);
                creator.memoryPolicy(MemoryPolicy.NO_CACHE);
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
                // Loading the stored image does not set userPhotoFlag, so readInputs never turns
                // it into userPhoto and an edit does not upload it again.
                creator.into(userImage, new Callback() {
                    @Override
                    public void onError() {
                        RequestCreator placeholder = Picasso.with(AddMember.this).load(R.drawable.naimage);
                        placeholder.transform(new CircleTransform());
                        placeholder.into(userImage);
                    }

                    @Override
                    public void onSuccess() {}
                });
            } else {
                RequestCreator placeholder = Picasso.with(this).load(R.drawable.naimage);
                placeholder.transform(new CircleTransform());
                placeholder.into(userImage);
                cancelImageButton.setVisibility(View.GONE);
            }
            // An id proof value of "1" means a stored file named after the record id, e.g. record
            // 42 gives "42-id1.jpg". The delete button is shown so that the user can clear it.
            if (idProof1.equals("1")) {
                deleteDoc1Button.setVisibility(View.VISIBLE);
                String docUrl = "https://media.fitclub.example/upload/" + memberData.getId() + "-id1.jpg";
                RequestCreator creator = Picasso.with(this).load(docUrl);
                creator.memoryPolicy(MemoryPolicy.NO_CACHE);
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
                creator.into(idDoc1View, new Callback() {
                    @Override
                    public void onError() {
                        idDoc1View.setImageResource(R.drawable.naimage);
                    }

                    @Override
                    public void onSuccess() {}
                });
            }
            if (idProof2.equals("1")) {
                deleteDoc2Button.setVisibility(View.VISIBLE);
                String docUrl = "https://media.fitclub.example/upload/" + memberData.getId() + "-id2.jpg";
                RequestCreator creator = Picasso.with(this).load(docUrl);
                creator.memoryPolicy(MemoryPolicy.NO_CACHE);
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
                creator.into(idDoc2View, new Callback() {
                    @Override
                    public void onError() {
                        idDoc2View.setImageResource(R.drawable.naimage);
                    }

                    @Override
                    public void onSuccess() {}
                });
            }
            if (idProof3.equals("1")) {
                deleteDoc3Button.setVisibility(View.VISIBLE);
                String docUrl = "https://media.fitclub.example/upload/" + memberData.getId() + "-id3.jpg";
                RequestCreator creator = Picasso.with(this).load(docUrl);
                creator.memoryPolicy(MemoryPolicy.NO_CACHE);
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
                creator.into(idDoc3View, new Callback() {
                    @Override
                    public void onError() {
                        idDoc3View.setImageResource(R.drawable.naimage);
                    }

                    @Override
                    public void onSuccess() {}
                });
            }
            // Places each cursor after the filled text.
            memberIdInput.setSelection(memberIdInput.getText().length());
            nameInput.setSelection(nameInput.getText().length());
            remarkInput.setSelection(remarkInput.getText().length());
            fatherNameInput.setSelection(fatherNameInput.getText().length());
            addressInput.setSelection(addressInput.getText().length());
            homePhoneInput.setSelection(homePhoneInput.getText().length());
            cellPhoneInput.setSelection(cellPhoneInput.getText().length());
            emailInput.setSelection(emailInput.getText().length());
            amountInput.setSelection(amountInput.getText().length());
            enrollmentFeeInput.setSelection(enrollmentFeeInput.getText().length());
            discountInput.setSelection(discountInput.getText().length());
            uniqueIdInput.setSelection(uniqueIdInput.getText().length());
            companyInput.setSelection(companyInput.getText().length());
            companyGstInput.setSelection(companyGstInput.getText().length());
            // The enrollment fee cannot be changed when editing, while the start and expiry dates
            // stay editable.
            enrollmentFeeInput.setEnabled(false);
            startDateText.setEnabled(true);
            expiryDateText.setEnabled(true);
        } else {
            // In add mode the enquiry record's getters map onto the form: getSender to the name,
            // getUserName to the cell phone, getTitle to the address, and getFollowUpDate to the
            // plan id passed to loadPlans.
            String name = enquiryData.getSender();
            String cellPhoneValue = enquiryData.getUserName();
            String addressValue = enquiryData.getTitle();
            enquiryData.getEmail();
            String enquiryPlanId = enquiryData.getFollowUpDate();
            // an enquiry record (ThreadRecord, as ManageEnquiry fills it) carries no gender
            nameInput.setText(name);
            addressInput.setText(addressValue);
            cellPhoneInput.setText(cellPhoneValue);
            loadPlans(enquiryPlanId);
            setupDiscountTypes("");
            setupPaymentMethods("");
            loadTaxes("");
            loadBatches("");
            nameInput.setSelection(nameInput.getText().length());
            addressInput.setSelection(addressInput.getText().length());
            cellPhoneInput.setSelection(cellPhoneInput.getText().length());
        }
    }

    /**
     * Gives the payment spinner a fresh adapter with the placeholder "Select Your Payment Method"
     * at position 0. In update mode selected must equal a label exactly, including case: "Cash"
     * selects position 1, while "cash" leaves the placeholder. The spinner's listener shows the
     * cheque, card or online section for whatever ends up selected.
     */
    private void setupPaymentMethods(String selected) {
        paymentMethods = new ArrayList<>();
        paymentMethods.add("Select Your Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");
        paymentAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, paymentMethods);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner.setAdapter(paymentAdapter);
        if (mode.equals("update")) {
            for (int i = 0; i < paymentMethods.size(); i++) {
                if (selected.equals(paymentMethods.get(i))) {
                    int position = paymentAdapter.getPosition(selected);
                    paymentSpinner.setSelection(position);
                }
            }
        }
    }

    /**
     * Expiry is the start date plus the plan duration in days. For example, a start on the 1st
     * with a duration of "30" gives the 31st. The PT expiry counts its duration from the same start.
     * If start does not parse, both expiries count from the current day. Durations must be integer
     * strings, or parseInt throws. An empty
     * duration leaves its text field unchanged.
     */
    private void updateExpiryDates(String start) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar expiryCalendar = Calendar.getInstance();
        Calendar ptCalendar = Calendar.getInstance();
        try {
            expiryCalendar.setTime(format.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ptCalendar.setTime(expiryCalendar.getTime());
        if (!planDuration.equals("")) {
            expiryCalendar.add(Calendar.DATE, Integer.parseInt(planDuration));
            String expiry = format.format(expiryCalendar.getTime());
            expiryDateText.setText(expiry);
        }
        if (!ptDuration.equals("")) {
            ptCalendar.add(Calendar.DATE, Integer.parseInt(ptDuration));
            String ptExpiryValue = format.format(ptCalendar.getTime());
            ptExpiryText.setText(ptExpiryValue);
        }
    }

    /**
     * Reloads the six plan lists and rebuilds planSpinner, listing only plans of type GYM, Combo
     * or Demo, ignoring case. An empty selectedPlanId puts a "Select Plan" placeholder first, with
     * empty values in the other five lists; a non-empty id adds no placeholder. The spinner stays
     * disabled, as onCreate leaves it, until a response or an error arrives.
     */
    private void loadPlans(String selectedPlanId) {
        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planTypes = new ArrayList<>();
        planDurations = new ArrayList<>();
        planPtDurations = new ArrayList<>();
        planPrices = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/view_plan.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (selectedPlanId.equals("")) {
                    planNames.add("Select Plan");
                    planIds.add("");
                    planTypes.add("");
                    planDurations.add("");
                    planPtDurations.add("");
                    planPrices.add("");
                }
                // Stays null when no row's id equals selectedPlanId; the comparison is exact.
                String selectedPlan = null;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        if (selectedPlanId.equals(jsonObject.getString("id"))) {
                            selectedPlan = jsonObject.getString("plan_name");
                        }
                        if (jsonObject.getString("type").equalsIgnoreCase("GYM")
                                || jsonObject.getString("type").equalsIgnoreCase("Combo")
                                || jsonObject.getString("type").equalsIgnoreCase("Demo")) {
                            planNames.add(jsonObject.getString("plan_name"));
                            planIds.add(jsonObject.getString("id"));
                            planTypes.add(jsonObject.getString("type"));
                            planDurations.add(jsonObject.getString("duo"));
                            planPtDurations.add(jsonObject.getString("pt_duo"));
                            planPrices.add(jsonObject.getString("price"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                planAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, planNames);
                planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                planSpinner.setAdapter(planAdapter);
                // Update mode, or a plan id that was found, restores a selection. Otherwise the
                // spinner starts at its first entry, which is the placeholder when selectedPlanId
                // is empty.
                if (mode.equals("update") || selectedPlan != null) {
                    if (selectedPlan != null) {
                        int position = planAdapter.getPosition(selectedPlan);
                        planSpinner.setSelection(position);
                    } else {
                        int position = planAdapter.getPosition("Select Plan");
                        planSpinner.setSelection(position);
                    }
                }
                planSpinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the placeholder row is listed, and a snackbar that stays until
                // dismissed offers to open AddPlan.
                planNames.add("Select Plan");
                planIds.add("");
                planTypes.add("");
                planDurations.add("");
                planPtDurations.add("");
                planPrices.add("");
                planAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, planNames);
                planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                planSpinner.setAdapter(planAdapter);
                planSpinner.setEnabled(true);
                Snackbar snackbar = Snackbar.make(rootLayout, R.string.no_plan_found, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.hdr_add_plan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddMember.this, AddPlan.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                snackbar.setActionTextColor(ContextCompat.getColor(AddMember.this, R.color.White));
                View view = snackbar.getView();
                view.setBackgroundColor(ContextCompat.getColor(AddMember.this, R.color.background_footer));
                ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.show();
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Creates a member with a multipart POST: text fields come from getParams and picked images
     * from getDataParts. vipMember "no" also sends the plan, payment, discount and tax values. Any
     * other value sends those fields empty, with vip set to "VIP".
     */
    private void addMember(String vipMember) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        Request<NetworkResponse> request = new MultipartRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/add_member.php",
                new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(response.data));
                    String error = object.getString("error");
                    // On success for a non-VIP member, the invoice values from the response are
                    // stored in the "mbill" preferences with m_addmember set to "yes".
                    // MemberInvoice is then opened with finish "false", and this screen finishes.
                    if (vipMember.equalsIgnoreCase("no")) {
                        if (error.equals("false")) {
                            SharedPreferences.Editor editor = getSharedPreferences("mbill", MODE_PRIVATE).edit();
                            editor.putString("m_addmember", "yes");
                            editor.putString("m_invoice_no", object.getString("invoice_no"));
                            editor.putString("m_member_name", object.getString("member_name"));
                            editor.putString("m_member_address", object.getString("member_address"));
                            editor.putString("m_cell_phone", object.getString("cell_phone"));
                            editor.putString("m_notes", object.getString("notes"));
                            editor.putString("m_gmail", object.getString("gmail"));
                            editor.putString("m_date", object.getString("date"));
                            editor.putString("m_member_id", object.getString("mem_id"));
                            editor.putString("m_program_name", object.getString("program_name"));
                            editor.putString("m_start_date", object.getString("start_date"));
                            editor.putString("m_expiry_date", object.getString("expiry_date"));
                            editor.putString("m_surcharge", object.getString("surcharge"));
                            editor.putString("m_enrollment_fee", object.getString("enrollment_fee"));
                            editor.putString("m_discount_amount", object.getString("discount_amount"));
                            editor.putString("m_taxable_amount", object.getString("taxable_amount"));
                            editor.putString("m_tax_amount", object.getString("tax_amount"));
                            editor.putString("m_final_amount_debit", object.getString("final_amount_debit"));
                            editor.putString("m_final_amount_credit", object.getString("final_amount_credit"));
                            editor.putString("m_due_amount", object.getString("due_amount"));
                            editor.putString("m_comp_name", object.getString("comp_name"));
                            editor.putString("m_comp_gst", object.getString("comp_gst"));
                            editor.putString("m_org_name", object.getString("org_name"));
                            editor.putString("m_org_logo", object.getString("org_logo"));
                            editor.putString("m_gst_no", object.getString("gst_no"));
                            editor.putString("m_address", object.getString("address"));
                            editor.putString("m_address2", object.getString("address2"));
                            editor.putString("m_city", object.getString("city"));
                            editor.putString("m_state", object.getString("state"));
                            editor.putString("m_email", object.getString("email"));
                            editor.putString("m_phone", object.getString("phone"));
                            editor.putString("m_website", object.getString("website"));
                            editor.putString("m_amount", object.getString("amount"));
                            editor.putString("m_tax_id", object.getString("tax_id"));
                            editor.apply();
                            String message = object.getString("msg");
                            Toast.makeText(AddMember.this, message, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getBaseContext(), MemberInvoice.class);
                            intent.putExtra("finish", "false");
                            startActivity(intent);
                            finish();
                        } else {
                            String message = object.getString("msg");
                            hideKeyboard();
                            // A server rejection for a non-VIP member shows its msg in a dialog
                            // that can be closed only with OK. The form keeps its values so they
                            // can be corrected.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddMember.this, R.style.MyDialogTheme);
                            builder.setCancelable(false);
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                            builder.create().show();
                        }
                    } else if (error.equals("false")) {
                        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
                        editor.putString("position", "0");
                        editor.apply();
                        editor.commit();
                        String message = object.getString("msg");
                        Toast.makeText(AddMember.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), MemberManagment.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Snackbar.make(rootLayout, object.getString("msg"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Errors are matched type by type, and anything unmatched gets a generic message.
                if (error instanceof TimeoutError) {
                    Toast.makeText(AddMember.this, "Timeout Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(AddMember.this, "Server Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof com.android.volley.NetworkError) {
                    Toast.makeText(AddMember.this, "Network Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(AddMember.this, "Parse Error, Try Again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddMember.this, "Something Went Wrong, Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // "blank" is set only by the delete and cancel buttons, so this marker goes out
                // only for a slot the user cleared and has not refilled. A picked image travels as
                // a file part from getDataParts instead.
                if (userPhoto == null && userPhotoEncoded.equalsIgnoreCase("blank")) {
                    params.put("image", "blank");
                }
                if (idPhoto1 == null && idDoc1Encoded.equalsIgnoreCase("blank")) {
                    params.put("id1", "blank");
                }
                if (idPhoto2 == null && idDoc2Encoded.equalsIgnoreCase("blank")) {
                    params.put("id2", "blank");
                }
                if (idPhoto3 == null && idDoc3Encoded.equalsIgnoreCase("blank")) {
                    params.put("id3", "blank");
                }
                params.put("date", billDate);
                params.put("mem_id", memberId);
                params.put("member_id", nextMemberId);
                params.put("member_name", memberName);
                params.put("member_address", address);
                params.put("age", age);
                params.put("dob", dob);
                params.put("gender", gender);
                params.put("cell_phone", cellPhone);
                params.put("home_phone", homePhone);
                params.put("gmail", email);
                params.put("marriage_anniversary", anniversary);
                params.put("forgin_key", memberId);
                params.put("remark", remark);
                params.put("f_name", fatherName);
                params.put("uid", uniqueId);
                params.put("company_name", companyName);
                params.put("comp_gst", companyGst);
                if (vipMember.equalsIgnoreCase("no")) {
                    params.put("vip", "");
                    params.put("cheque_no", chequeNo);
                    params.put("bank_name", bankName);
                    params.put("cheque_date", chequeDate);
                    params.put("card_no", cardNo);
                    params.put("card_transaction_detail", cardDetail);
                    params.put("online_payment_method", onlineMethod);
                    params.put("transaction_detail", onlineDetail);
                    params.put("plan_id", planId);
                    // The plan type is sent lower-case and trimmed, e.g. "GYM" as "gym".
                    params.put("nplan_type", planType.toLowerCase().trim());
                    params.put("start_date", startDate);
                    params.put("expiry_date", expiryDate);
                    params.put("expiry_date_pt", ptExpiry);
                    params.put("payment_method", paymentMethod);
                    params.put("surcharge", "");
                    params.put("surcharge_persent", "");
                    params.put("type", "Credit");
                    params.put("details", "");
                    params.put("reminder_date", reminderDate);
                    // The "{," prefix gives the stored value the shape that loadTaxes parses, e.g.
                    // taxIds "3,5," is sent as "{,3,5,".
                    params.put("tax_id", "{," + taxIds);
                    params.put("batch", batchId);
                    params.put("enrollment_fee", enrollmentFee);
                    params.put("paid_amount", paidAmount);
                    // The placeholder type sends the three discount fields empty. Otherwise the
                    // type is sent lower-case, e.g. "Percent" as "percent", which is the form
                    // loadMemberLedger capitalizes back.
                    if (discountType.equalsIgnoreCase("Discount Type")) {
                        params.put("discount_type", "");
                        params.put("discount", "");
                        params.put("discount_amount", "");
                    } else {
                        params.put("discount_type", discountType.toLowerCase());
                        params.put("discount", discount);
                        // The int cast truncates toward zero, so a discount of 99.9 goes out as
                        // "99".
                        params.put("discount_amount", String.valueOf((int) discountAmount));
                    }
                    params.put("amount", String.valueOf((int) planAmount));
                    params.put("tax_amount", String.valueOf((int) taxAmount));
                    params.put("due_amount", String.valueOf((int) dueAmount));
                } else {
                    params.put("vip", "VIP");
                    params.put("cheque_no", "");
                    params.put("bank_name", "");
                    params.put("cheque_date", "");
                    params.put("card_no", "");
                    params.put("card_transaction_detail", "");
                    params.put("online_payment_method", "");
                    params.put("transaction_detail", "");
                    params.put("plan_id", "");
                    params.put("start_date", "");
                    params.put("expiry_date", "");
                    params.put("expiry_date_pt", "");
                    params.put("payment_method", "");
                    params.put("surcharge", "");
                    params.put("surcharge_persent", "");
                    params.put("type", "Credit");
                    params.put("details", "");
                    params.put("reminder_date", "");
                    params.put("tax_id", "");
                    params.put("batch", "");
                    params.put("enrollment_fee", "");
                    params.put("paid_amount", "");
                    params.put("discount_type", "");
                    params.put("discount", "");
                    params.put("discount_amount", "");
                    params.put("amount", "");
                    params.put("tax_amount", "");
                    params.put("due_amount", "");
                }
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);
                return params;
            }

            @Override
            protected Map<String, MultipartRequest.DataPart> getDataParts() {
                Map<String, MultipartRequest.DataPart> data = new HashMap<>();
                // One timestamp is shared by all parts, and the slot digit after it keeps the file
                // names apart: a time of 1234 gives "12340.png" for the photo and "12341.png" for
                // the first id proof.
                long currentTimeMillis = System.currentTimeMillis();
                if (userPhoto != null) {
                    data.put("image", new MultipartRequest.DataPart(currentTimeMillis + "0.png", getBitmapBytes(userPhoto)));
                }
                if (idPhoto1 != null) {
                    data.put("id1", new MultipartRequest.DataPart(currentTimeMillis + "1.png", getBitmapBytes(idPhoto1)));
                }
                if (idPhoto2 != null) {
                    data.put("id2", new MultipartRequest.DataPart(currentTimeMillis + "2.png", getBitmapBytes(idPhoto2)));
                }
                if (idPhoto3 != null) {
                    data.put("id3", new MultipartRequest.DataPart(currentTimeMillis + "3.png", getBitmapBytes(idPhoto3)));
                }
                return data;
            }
        };
        // Each attempt times out after 50000 ms, which is 50 seconds. The other POST requests in
        // this class set the same timeout.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Asks the server for the next member number. On success nextMemberId keeps next_mem_id for
     * the request, the member id field shows new_memberid, and the enrollment fee field gets the
     * gym's enrollment value, or "0" when that is "null". An error response shows its msg; a
     * network failure shows a snackbar whose Retry reloads the id, the plans and the taxes.
     */
    private void loadNextMemberId() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/next_mem_id.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object = new ResponseParser(response).getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        nextMemberId = object.getString("next_mem_id");
                        memberIdInput.setText(object.getString("new_memberid"));
                        if (!object.getString("enrollment").equals("null")) {
                            enrollmentFeeInput.setText(object.getString("enrollment"));
                        } else {
                            enrollmentFeeInput.setText("0");
                        }
                        memberIdInput.setSelection(memberIdInput.getText().length());
                    } else {
                        String message = object.getString("msg");
                        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(rootLayout, R.string.toast_something_wrong, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.btn_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        loadNextMemberId();
                        loadPlans("");
                        loadTaxes("");
                    }
                });
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("muid", muid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Sends profile changes for an existing member as a multipart POST. Unlike addMember it sends
     * no plan, payment, discount or tax values; only vip and batch depend on vipMember. mem_id
     * carries the member id as loaded from memberData and newmemid the one now in the field, so
     * the member id can be changed. Success opens MemberManagment and finishes this screen.
     */
    private void editMember(String vipMember) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.updating);
        progressDialog.show();
        Request<NetworkResponse> request = new MultipartRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/edit_member.php",
                new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(response.data));
                    String error = object.getString("error");
                    if (error.equals("false")) {
                        Toast.makeText(AddMember.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), MemberManagment.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // On rejection the server's error_msg shows in a snackbar, and a toast
                        // shows the error value itself.
                        String errorMessage = object.getString("error_msg");
                        Snackbar.make(rootLayout, errorMessage, Snackbar.LENGTH_LONG).show();
                        Toast.makeText(AddMember.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (error instanceof TimeoutError) {
                    Toast.makeText(AddMember.this, "Timeout Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(AddMember.this, "Server Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof com.android.volley.NetworkError) {
                    Toast.makeText(AddMember.this, "Network Error, Try Again", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(AddMember.this, "Parse Error, Try Again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddMember.this, "Something Went Wrong, Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Uses the same "blank" markers for cleared image slots as addMember's getParams.
                if (userPhoto == null && userPhotoEncoded.equalsIgnoreCase("blank")) {
                    params.put("image", "blank");
                }
                if (idPhoto1 == null && idDoc1Encoded.equalsIgnoreCase("blank")) {
                    params.put("id1", "blank");
                }
                if (idPhoto2 == null && idDoc2Encoded.equalsIgnoreCase("blank")) {
                    params.put("id2", "blank");
                }
                if (idPhoto3 == null && idDoc3Encoded.equalsIgnoreCase("blank")) {
                    params.put("id3", "blank");
                }
                params.put("date", billDate);
                params.put("edit", editId);
                params.put("mem_id", memberData.getMemberId());
                params.put("newmemid", memberId);
                params.put("member_name", memberName);
                params.put("member_address", address);
                params.put("age", age);
                params.put("dob", dob);
                params.put("gender", gender);
                params.put("cell_phone", cellPhone);
                params.put("home_phone", homePhone);
                params.put("gmail", email);
                params.put("marriage_anniversary", anniversary);
                params.put("remark", remark);
                params.put("f_name", fatherName);
                params.put("uid", uniqueId);
                params.put("company_name", companyName);
                params.put("comp_gst", companyGst);
                params.put("forgin_key", memberId);
                if (vipMember.equalsIgnoreCase("no")) {
                    params.put("vip", "");
                    params.put("batch", batchId);
                } else {
                    params.put("vip", "VIP");
                    params.put("batch", "");
                }
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);
                return params;
            }

            @Override
            protected Map<String, MultipartRequest.DataPart> getDataParts() {
                Map<String, MultipartRequest.DataPart> data = new HashMap<>();
                long currentTimeMillis = System.currentTimeMillis();
                if (userPhoto != null) {
                    data.put("image", new MultipartRequest.DataPart(currentTimeMillis + "0.png", getBitmapBytes(userPhoto)));
                }
                if (idPhoto1 != null) {
                    data.put("id1", new MultipartRequest.DataPart(currentTimeMillis + "1.png", getBitmapBytes(idPhoto1)));
                }
                if (idPhoto2 != null) {
                    data.put("id2", new MultipartRequest.DataPart(currentTimeMillis + "2.png", getBitmapBytes(idPhoto2)));
                }
                if (idPhoto3 != null) {
                    data.put("id3", new MultipartRequest.DataPart(currentTimeMillis + "3.png", getBitmapBytes(idPhoto3)));
                }
                return data;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Derives age and gender, then runs the checks in order and stops at the first failure,
     * showing a snackbar and focusing or opening the field at fault. Plan and payment checks apply
     * only to a non-VIP member in add mode, and they also open the payment section. Only when
     * every check passes does it call addMember or editMember with vip. It relies on readInputs
     * and calculateAmounts having just run, as the submit button ensures.
     */
    private void validateAndSubmit() {
        String year = "0";
        String day = "0";
        String month = "0";
        // A blank or unparsable dob leaves year, month and day at "0". twoDigits pads only values
        // below 10, so a four-digit year is unchanged.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dob);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            month = twoDigits(calendar.get(Calendar.MONTH) + 1);
            day = twoDigits(calendar.get(Calendar.DATE));
            year = twoDigits(calendar.get(Calendar.YEAR));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!dob.equalsIgnoreCase("")) {
            age = calculateAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        }
        // gender keeps its previous value when neither radio button is checked. It starts empty,
        // so the gender check below catches a member with none chosen.
        if (maleRadio.isChecked()) {
            gender = "male";
        } else if (femaleRadio.isChecked()) {
            gender = "female";
        }
        if (memberId.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_userid_must_not_be_empty, Snackbar.LENGTH_LONG).show();
            memberIdInput.setError(getString(R.string.toast_userid_must_not_be_empty));
            memberIdInput.requestFocus();
        } else if (memberName.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_name_is_requred, Snackbar.LENGTH_LONG).show();
            nameInput.setError(getString(R.string.toast_name_is_requred));
            nameInput.requestFocus();
        } else if (gender.isEmpty()) {
            Snackbar.make(rootLayout, R.string.toast_select_gender, Snackbar.LENGTH_LONG).show();
            genderGroup.requestFocus();
            genderGroup.requestFocusFromTouch();
        } else if (cellPhone.isEmpty()) {
            Snackbar.make(rootLayout, R.string.insert_mobile_no, Snackbar.LENGTH_LONG).show();
            cellPhoneInput.setError(getString(R.string.insert_mobile_no));
            cellPhoneInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && planId.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.select_plan, Snackbar.LENGTH_LONG).show();
            planSpinner.requestFocusFromTouch();
            planSpinner.performClick();
        } else if (mode.equals("add") && vip.equals("no") && startDate.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.selece_start_date, Snackbar.LENGTH_LONG).show();
            startDateText.requestFocusFromTouch();
        } else if (mode.equals("add") && vip.equals("no") && mode.equals("add")
                && paymentMethod.equalsIgnoreCase("Select Your Payment Method")) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.select_payment_method, Snackbar.LENGTH_LONG).show();
            paymentSpinner.requestFocusFromTouch();
            paymentSpinner.performClick();
        } else if (mode.equals("add") && vip.equals("no") && paidAmountInput.getText().toString().equals("")) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.insert_paid_amount, Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError(getString(R.string.insert_paid_amount));
            paidAmountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && paidAmount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.insert_paid_amount, Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError(getString(R.string.insert_paid_amount));
            paidAmountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && !discount.isEmpty() && discountType.equalsIgnoreCase("Amount") && (int) dueAmount < 0) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError(getString(R.string.toast_paidamt_cant_more_than_plan_amt));
            paidAmountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && discountType.equalsIgnoreCase("Discount Type") && (int) dueAmount < 0) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError(getString(R.string.toast_paidamt_cant_more_than_plan_amt));
            paidAmountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && discountType.equalsIgnoreCase("Amount") && discount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.insert_discount, Snackbar.LENGTH_LONG).show();
            discountInput.setError(getString(R.string.insert_discount));
            discountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && discountType.equalsIgnoreCase("Percent") && discount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.insert_discount, Snackbar.LENGTH_LONG).show();
            discountInput.setError(getString(R.string.insert_discount));
            discountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && amount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.toast_insert_amount, Snackbar.LENGTH_LONG).show();
            amountInput.setError(getString(R.string.toast_insert_amount));
            amountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && !discount.isEmpty() && discountType.equalsIgnoreCase("Percent")
                && !discount.equals(".") && Double.parseDouble(discount) > Double.parseDouble("100")) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.toast_discount_percentage_cant_be_more_than_100, Snackbar.LENGTH_LONG).show();
            discountInput.setError(getString(R.string.toast_discount_percentage_cant_be_more_than_100));
            discountInput.requestFocus();
        } else if (mode.equals("add") && vip.equals("no") && !discount.isEmpty() && discountType.equalsIgnoreCase("Discount Type")) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, R.string.toast_please_select_discount_type, Snackbar.LENGTH_LONG).show();
            discountTypeSpinner.requestFocusFromTouch();
            discountTypeSpinner.performClick();
        } else if (mode.equals("add") && (int) dueAmount < 0) {
            Snackbar.make(rootLayout, R.string.toast_paidamt_cant_more_than_plan_amt, Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError(getString(R.string.toast_paidamt_cant_more_than_plan_amt));
            paidAmountInput.requestFocus();
        } else if (mode.equals("add")) {
            addMember(vip);
        } else {
            editMember(vip);
        }
    }

    /**
     * Computes planAmount, discountAmount, subTotal, taxAmount and dueAmount from the mirror
     * strings, then shows due and tax as truncated integers. The subtotal is amount plus
     * enrollment fee minus discount, tax is taxPercent of the subtotal, and due is subtotal plus
     * tax minus paid. For example, amount 1000, fee 200, a Percent discount of 10 and tax of 18
     * give a discount of 100, a subtotal of 1100 and tax of 198; with 500 paid the due is 798.
     * Nothing is recomputed when amount is empty or discountType matches none of the three labels.
     */
    private void calculateAmounts() {
        // The placeholder type means no discount, so the subtotal is amount plus fee.
        if (discountType.equalsIgnoreCase("Discount Type")) {
            if (!amount.equals("")) {
                planAmount = Double.parseDouble(amount);
                subTotal = Double.parseDouble(amount) + Double.parseDouble(enrollmentFee);
                // An empty paid amount, or a lone ".", counts as zero. The variable itself is set
                // to "0", so later parses succeed.
                if (paidAmount.equals("") || paidAmount.equals(".")) {
                    paidAmount = "0";
                }
                if (taxPercent == 0.0) {
                    taxAmount = 0.0;
                    dueAmount = subTotal - Double.parseDouble(paidAmount);
                } else {
                    taxAmount = taxPercent * subTotal / 100.0;
                    dueAmount = subTotal + taxAmount - Double.parseDouble(paidAmount);
                }
            }
        } else if (discountType.equalsIgnoreCase("Percent")) {
            if (!amount.equals("")) {
                if (discount.equals(".")) {
                    discountAmount = 0.0;
                } else if (!discount.equals("")) {
                    // A Percent discount is a share of the plan amount only, not of the fee: 10 on
                    // 1000 is 100.
                    discountAmount = Double.parseDouble(amount) * Double.parseDouble(discount) / 100.0;
                } else {
                    discountAmount = 0.0;
                }
                planAmount = Double.parseDouble(amount);
                subTotal = Double.parseDouble(amount) + Double.parseDouble(enrollmentFee) - discountAmount;
                if (paidAmount.equals("") || paidAmount.equals(".")) {
                    paidAmount = "0";
                }
                if (taxPercent == 0.0) {
                    taxAmount = 0.0;
                    dueAmount = subTotal - Double.parseDouble(paidAmount);
                } else {
                    taxAmount = taxPercent * subTotal / 100.0;
                    dueAmount = subTotal + taxAmount - Double.parseDouble(paidAmount);
                }
            }
        } else if (discountType.equalsIgnoreCase("Amount") && !amount.equals("")) {
            // An Amount discount is subtracted as typed; "." or an empty value counts as 0.
            if (discount.equals(".")) {
                discountAmount = 0.0;
            } else if (!discount.equals("")) {
                discountAmount = Double.parseDouble(discount);
            } else {
                discountAmount = 0.0;
            }
            planAmount = Double.parseDouble(amount);
            subTotal = Double.parseDouble(amount) + Double.parseDouble(enrollmentFee) - discountAmount;
            if (paidAmount.equals("") || paidAmount.equals(".")) {
                paidAmount = "0";
            }
            if (taxPercent == 0.0) {
                taxAmount = 0.0;
                dueAmount = subTotal - Double.parseDouble(paidAmount);
            } else {
                taxAmount = taxPercent * subTotal / 100.0;
                dueAmount = subTotal + taxAmount - Double.parseDouble(paidAmount);
            }
        }
        // The int cast truncates toward zero, so 798.9 shows as 798 and -0.5 as 0.
        dueAmountInput.setText(String.valueOf((int) dueAmount));
        taxAmountInput.setText(String.valueOf((int) taxAmount));
    }

    /**
     * Asks whether a member id is free. Success sets the checking label to the available text. A
     * rejection clears the label and puts error_msg on the member id field, and a network failure
     * hides the label. It is started from the member id field's Timer thread, not the UI thread.
     */
    private void verifyMemberId(String id) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/mid_verify.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object = new ResponseParser(response).getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        object.getString("msg");
                        checkingText.setText(R.string.available);
                    } else {
                        String errorMessage = object.getString("error_msg");
                        checkingText.setText("");
                        memberIdInput.setError(errorMessage);
                        memberIdInput.requestFocus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkingText.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "verify");
                params.put("mem_id", id);
                params.put("muid", muid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Searches members by mobile number. A non-empty result shows a warning that stays until its
     * Ignore action or another dismissal. The error listener shows a short green "Mobile number is
     * unique" snackbar, while an empty result shows nothing.
     */
    private void checkMobileNumber(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", mobile);
        params.put("type", "total");
        params.put("muid", muid);
        params.put("gym_id", gymId);
        Request<JSONArray> request = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/search_member.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response.length() > 0) {
                    Snackbar snackbar = Snackbar.make(rootLayout, "Warning: Mobile number is already exist.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Ignore", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                    snackbar.setActionTextColor(ContextCompat.getColor(AddMember.this, R.color.active_yellow));
                    View view = snackbar.getView();
                    view.setBackgroundColor(ContextCompat.getColor(AddMember.this, R.color.background_footer));
                    ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar snackbar = Snackbar.make(rootLayout, "Mobile number is unique", Snackbar.LENGTH_SHORT);
                View view = snackbar.getView();
                view.setBackgroundColor(ContextCompat.getColor(AddMember.this, R.color.green_active));
                ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.show();
            }
        }, params);
        // Each attempt here times out after 500000 ms, which is 500 seconds, ten times the limit
        // of the other requests.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    // month is 1-based here
    private String calculateAge(int year, int month, int day) {
        Calendar birthDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        birthDate.set(year, month - 1, day);
        // Whole years are the difference in calendar years, minus one when this year's day-of-year
        // has not reached the birth day-of-year. Someone born in June and checked in March 24
        // calendar years later is 23.
        int years = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        int age = today.get(Calendar.DAY_OF_YEAR) < birthDate.get(Calendar.DAY_OF_YEAR) ? years - 1 : years;
        return String.valueOf(age);
    }

    // Recomputes the total tax percentage and the comma separated tax ids from the selected taxes
    private void updateTaxes(List<String> percentages, List<String> ids, String changeMode) {
        taxPercent = 0.0;
        taxIds = "";
        for (String percent : percentages) {
            double value = Double.parseDouble(percent);
            // Both "add" and "remove" sum every percentage in the list, since the list already
            // reflects the change. Any other mode leaves taxPercent at 0.0 and taxIds empty.
            if (changeMode.equals("add") || changeMode.equals("remove")) {
                taxPercent += value;
            }
        }
        // The shown totals are refreshed here from the new taxPercent; each percentage must be a
        // numeric string, or parseDouble throws before this point.
        readInputs();
        calculateAmounts();
        for (String id : ids) {
            if (changeMode.equals("add") || changeMode.equals("remove")) {
                // Ids "3" and "5" give "3,5,", with each id followed by a comma.
                taxIds = taxIds + id + ",";
            }
        }
    }

    /**
     * Returns the PNG bytes at quality 100 as Base64 with the DEFAULT flag, which inserts line
     * breaks in the output. A null bitmap gives the marker "empty", which readInputs replaces with
     * "".
     */
    public String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "empty";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * TaxAdapter callback for a ticked tax: appends its percentage and id, then recomputes. It
     * shares the name addMember with the request method but takes two strings, so overload
     * resolution keeps them apart.
     */
    @Override
    public void addMember(String percentage, String id) {
        selectedTaxPercents.add(percentage);
        selectedTaxIds.add(id);
        updateTaxes(selectedTaxPercents, selectedTaxIds, "add");
    }

    /**
     * TaxAdapter callback for an unticked tax. List.remove(Object) drops the first equal string,
     * so when two taxes share a percentage either copy may go; the sum comes out the same either
     * way.
     */
    @Override
    public void removeMember(String percentage, String id) {
        selectedTaxPercents.remove(percentage);
        selectedTaxIds.remove(id);
        updateTaxes(selectedTaxPercents, selectedTaxIds, "remove");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (pickedImage == userImage) userPhotoFlag = 1;
            if (pickedImage == idDoc1View) idDoc1Flag = 1;
            if (pickedImage == idDoc2View) idDoc2Flag = 1;
            if (pickedImage == idDoc3View) idDoc3Flag = 1;
        }
    }

    @Override
    public void onBackPressed() {
        if (mode.equalsIgnoreCase("update")) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_member);
        // uid, muid and permission come from the appSession preferences and gymId from
        // selectedGym. Missing values become empty strings and are sent as such in every request.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        permission = sharedPreferences.getString("permission", "");
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");
        // menuPermission is taken only when the permission string has at least 15 parts separated
        // by "~"; otherwise it stays null.
        String[] permissions = permission.split("~");
        if (permissions.length >= 15) {
            menuPermission = permissions[6];
        }
        imagePicker = new ActivityResultHandler(this);
        userImage = findViewById(R.id.user_img);
        addImageButton = findViewById(R.id.add_image);
        cancelImageButton = findViewById(R.id.cancle_image);
        cancelImageButton.setVisibility(View.GONE);
        RequestCreator defaultImage = Picasso.with(this).load(R.drawable.male_member);
        defaultImage.transform(new CircleTransform());
        defaultImage.into(userImage);
        memberIdInput = findViewById(R.id.et_uID);
        checkingText = findViewById(R.id.tv_checking);
        checkingText.setVisibility(View.GONE);
        nameInput = findViewById(R.id.et_uName);
        addressInput = findViewById(R.id.et_uAddress);
        homePhoneInput = findViewById(R.id.et_uHomePhone);
        cellPhoneInput = findViewById(R.id.et_uCellPhone);
        emailInput = findViewById(R.id.et_uEmail);
        amountInput = findViewById(R.id.et_uAmount);
        enrollmentFeeInput = findViewById(R.id.et_enrollFee);
        chequeNoInput = findViewById(R.id.et_payChequeno);
        bankNameInput = findViewById(R.id.et_payCBankname);
        cardNoInput = findViewById(R.id.et_paycardno);
        cardDetailInput = findViewById(R.id.et_paycardTDetail);
        EditText surchargeInput = findViewById(R.id.et_paycardsurcharge);
        onlineMethodInput = findViewById(R.id.et_paypmethod);
        onlineDetailInput = findViewById(R.id.et_payonlineTDetail);
        paidAmountInput = findViewById(R.id.et_uPaidAmount);
        discountInput = findViewById(R.id.et_discountgiven);
        taxAmountInput = findViewById(R.id.et_taxAmt);
        dueAmountInput = findViewById(R.id.et_dueAmt);
        remarkInput = findViewById(R.id.et_uremark);
        fatherNameInput = findViewById(R.id.et_ufname);
        uniqueIdInput = findViewById(R.id.et_uUniqueId);
        companyInput = findViewById(R.id.et_uCompany);
        companyGstInput = findViewById(R.id.et_uCompanyGST);
        paymentEditLayout = findViewById(R.id.llPaymentForEdit);
        chequeLayout = findViewById(R.id.llpayment_cheque);
        chequeLayout.setVisibility(View.GONE);
        cardLayout = findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout = findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);
        ptExpiryLayout = findViewById(R.id.llPtExpDate);
        ptExpiryLayout.setVisibility(View.GONE);
        LinearLayout paymentLayout = findViewById(R.id.llpayment);
        vipCheckBox = findViewById(R.id.chk_vip);
        vipLayout = findViewById(R.id.ll_vip);
        genderGroup = findViewById(R.id.rg_gender);
        maleRadio = findViewById(R.id.rb_male);
        femaleRadio = findViewById(R.id.rb_female);
        dobText = findViewById(R.id.tv_uDOB);
        dueReminderText = findViewById(R.id.tv_dueDateReminder);
        billDateText = findViewById(R.id.tv_billdate);
        batchText = findViewById(R.id.tv_uBatch);
        chequeDateText = findViewById(R.id.tv_chequeDate);
        anniversaryText = findViewById(R.id.tv_uanniversary);
        startDateText = findViewById(R.id.tv_ustartdate);
        expiryDateText = findViewById(R.id.tv_uExpiryDate);
        ptExpiryText = findViewById(R.id.tv_uPtExpiryDate);
        planSpinner = findViewById(R.id.sp_uPlan);
        discountTypeSpinner = findViewById(R.id.sp_udiscType);
        paymentSpinner = findViewById(R.id.sp_upaymentType);
        // The plan spinner stays disabled until loadPlans fills it, so no selection reads the plan
        // lists before they hold entries.
        planSpinner.setEnabled(false);
        submitButton = findViewById(R.id.btn_submit);
        rootLayout = findViewById(R.id.root);
        idDoc1View = findViewById(R.id.iv_doc1);
        idDoc2View = findViewById(R.id.iv_doc2);
        idDoc3View = findViewById(R.id.iv_doc3);
        deleteDoc1Button = findViewById(R.id.iv_delete_doc1);
        deleteDoc2Button = findViewById(R.id.iv_delete_doc2);
        deleteDoc3Button = findViewById(R.id.iv_delete_doc3);
        deleteDoc1Button.setVisibility(View.GONE);
        deleteDoc2Button.setVisibility(View.GONE);
        deleteDoc3Button.setVisibility(View.GONE);
        uploadDoc1Button = findViewById(R.id.iv_upload_doc1);
        uploadDoc2Button = findViewById(R.id.iv_upload_doc2);
        uploadDoc3Button = findViewById(R.id.iv_upload_doc3);
        dobClearIcon = findViewById(R.id.iv_dobclose);
        dobCalendarIcon = findViewById(R.id.iv_dobcal);
        dobClearIcon.setVisibility(View.GONE);
        dobCalendarIcon.setVisibility(View.VISIBLE);
        taxRecycler = findViewById(R.id.rv_mtax);
        taxRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        taxRecycler.setLayoutManager(manager);
        long currentTimeMillis = System.currentTimeMillis();
        // The bill date defaults to today in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(currentTimeMillis));
        billDateText.setText(today);
        paymentDetailCheck = findViewById(R.id.chk_payment_detail);
        otherDetailsCheck = findViewById(R.id.chk_other_details);
        paymentArrowIcon = findViewById(R.id.iv_plan);
        otherArrowIcon = findViewById(R.id.iv_other);
        paymentDetailLayout = findViewById(R.id.pay_detail);
        otherDetailsLayout = findViewById(R.id.ll_other);
        otherDetailsLayout.setVisibility(View.GONE);
        paymentDetailCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    paymentDetailLayout.setVisibility(View.VISIBLE);
                    paymentArrowIcon.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    paymentDetailLayout.setVisibility(View.GONE);
                    paymentArrowIcon.setImageResource(R.drawable.ic_arrow_right);
                }
            }
        });
        otherDetailsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    otherDetailsLayout.setVisibility(View.VISIBLE);
                    otherArrowIcon.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    otherDetailsLayout.setVisibility(View.GONE);
                    otherArrowIcon.setImageResource(R.drawable.ic_arrow_right);
                }
            }
        });
        // A memberData extra takes precedence over enquiryData. In update mode the payment-edit
        // section is hidden.
        if (getIntent().getSerializableExtra("memberData") != null) {
            memberData = (MemberData) getIntent().getSerializableExtra("memberData");
            getSupportActionBar().setTitle(R.string.hdr_edit_member);
            submitButton.setText(R.string.update);
            mode = "update";
            if (memberData != null) {
                fillForm("update");
            }
            paymentEditLayout.setVisibility(View.GONE);
        } else if (getIntent().getSerializableExtra("enquiryData") != null) {
            enquiryData = (ThreadRecord) getIntent().getSerializableExtra("enquiryData");
            getSupportActionBar().setTitle(R.string.hdr_add_member);
            submitButton.setText(R.string.submit);
            mode = "add";
            // Only a non-null enquiry starts loads here; fillForm("add") sets up the spinners, the
            // taxes and the batches itself.
            if (enquiryData != null) {
                loadNextMemberId();
                fillForm("add");
            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_member);
            submitButton.setText(R.string.submit);
            mode = "add";
            loadNextMemberId();
            setupDiscountTypes("");
            setupPaymentMethods("");
            loadPlans("");
            loadBatches("");
            loadTaxes("");
        }
        // Verify the member id one second after typing stops
        memberIdInput.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling the previous Timer drops its pending check, so only the last
                // keystroke within a second leads to a request.
                timer.cancel();
                checkingText.setVisibility(View.VISIBLE);
                checkingText.setText(R.string.checking);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        String id = memberIdInput.getText().toString().trim();
                        if (!id.equals("")) {
                            verifyMemberId(id);
                        }
                    }
                }, 1000L);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        // Look up the mobile number one second after typing stops
        cellPhoneInput.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable editable) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        String mobile = cellPhoneInput.getText().toString().trim();
                        // Only numbers longer than six characters are looked up.
                        if (!mobile.equals("") && mobile.length() > 6) {
                            checkMobileNumber(mobile);
                        }
                    }
                }, 1000L);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes all six parallel plan lists, which is why loadPlans keeps
                // them the same length.
                selectedPlanName = planNames.get(position);
                planId = planIds.get(position);
                planType = planTypes.get(position);
                planDuration = planDurations.get(position);
                ptDuration = planPtDurations.get(position);
                String price = planPrices.get(position);
                // In update mode, the first selection after loadMemberLedger clears planRestored
                // keeps the ledger amount. Later selections, and every selection in add mode, put
                // the plan price into the amount field.
                if (mode.equalsIgnoreCase("update") && !planRestored) {
                    planRestored = true;
                } else {
                    amountInput.setText(price);
                }
                if (!ptDuration.equals("")) {
                    ptExpiryLayout.setVisibility(View.VISIBLE);
                } else {
                    ptExpiryLayout.setVisibility(View.GONE);
                }
                // A paid amount cannot be entered while the placeholder plan is selected.
                if (selectedPlanName.equalsIgnoreCase("Select Plan")) {
                    paidAmountInput.setEnabled(false);
                } else {
                    paidAmountInput.setEnabled(true);
                }
                // The first selection comes from the spinner being filled, so the expiry dates are
                // left as loaded. Later picks recompute them from the start date when one is set.
                if (firstPlanSelection.equals("true")) {
                    firstPlanSelection = "false";
                } else if (!startDateText.getText().toString().trim().equals("")) {
                    updateExpiryDates(startDateText.getText().toString().trim());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        discountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // discountType takes the spinner's label, which calculateAmounts and the
                // validation checks compare against. The placeholder disables the discount field.
                discountType = discountTypes.get(position);
                if (discountType.equalsIgnoreCase("Discount Type")) {
                    discountInput.setEnabled(false);
                } else {
                    discountInput.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows only the detail section for the chosen method; the placeholder leaves the
                // sections as they were. The cheque date is cleared on every selection.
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
                chequeDateText.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The picker's target is noted here; its flag is set in onActivityResult only when an image
        // comes back. readInputs later reads whatever the ImageView holds at that moment.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePicker.pickImage(cancelImageButton, userImage);
                pickedImage = userImage;
            }
        });
        uploadDoc1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePicker.pickImage(deleteDoc1Button, idDoc1View);
                pickedImage = idDoc1View;
            }
        });
        uploadDoc2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePicker.pickImage(deleteDoc2Button, idDoc2View);
                pickedImage = idDoc2View;
            }
        });
        uploadDoc3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePicker.pickImage(deleteDoc3Button, idDoc3View);
                pickedImage = idDoc3View;
            }
        });
        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the photo also sets the "blank" marker, which getParams sends as
                // image=blank while userPhoto stays null. A new pick sets the flag again, and
                // readInputs then replaces the marker.
                userPhoto = null;
                userPhotoFlag = 0;
                cancelImageButton.setVisibility(View.GONE);
                RequestCreator placeholder = Picasso.with(AddMember.this).load(R.drawable.male_member);
                placeholder.transform(new CircleTransform());
                placeholder.into(userImage);
                userPhotoEncoded = "blank";
            }
        });
        deleteDoc1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the photo's cancel button, for the first id proof, with the sample
                // drawable shown in place of the image.
                idPhoto1 = null;
                idDoc1Flag = 0;
                deleteDoc1Button.setVisibility(View.GONE);
                idDoc1View.setImageResource(R.drawable.upload_doc_sample);
                idDoc1Encoded = "blank";
            }
        });
        deleteDoc2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idPhoto2 = null;
                idDoc2Flag = 0;
                deleteDoc2Button.setVisibility(View.GONE);
                idDoc2View.setImageResource(R.drawable.upload_doc_sample);
                idDoc2Encoded = "blank";
            }
        });
        deleteDoc3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idPhoto3 = null;
                idDoc3Flag = 0;
                deleteDoc3Button.setVisibility(View.GONE);
                idDoc3View.setImageResource(R.drawable.upload_doc_sample);
                idDoc3Encoded = "blank";
            }
        });
        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The showDialog argument tells the picker which field it serves. The icons switch
                // to the clear icon as soon as the picker opens.
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "dob");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");
                dobCalendarIcon.setVisibility(View.GONE);
                dobClearIcon.setVisibility(View.VISIBLE);
            }
        });
        dobClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dobText.setText("");
                dobCalendarIcon.setVisibility(View.VISIBLE);
                dobClearIcon.setVisibility(View.GONE);
            }
        });
        dueReminderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "duedate");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");
            }
        });
        billDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "billdate");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");
            }
        });
        anniversaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "anni");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");
            }
        });
        chequeDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "chqdate");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");
            }
        });
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "sday");
                // Besides the field tag, the picker receives the selected plan name and both
                // durations.
                bundle.putString("selectedplan", selectedPlanName);
                bundle.putString("planduo", planDuration);
                bundle.putString("planPTduo", ptDuration);
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");
            }
        });
        batchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBatchSheet();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: readInputs refreshes the mirror fields, calculateAmounts
                // derives the due amount from them, and validateAndSubmit checks both.
                readInputs();
                calculateAmounts();
                validateAndSubmit();
            }
        });
        vipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Ticking VIP hides the plan and payment area and skips the payment checks in
                // validateAndSubmit; unticking restores both.
                if (isChecked) {
                    vip = "yes";
                    vipLayout.setVisibility(View.GONE);
                } else {
                    vip = "no";
                    vipLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each change to the paid or discount field re-runs readInputs and calculateAmounts, so
        // the due and tax fields update while typing.
        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                readInputs();
                calculateAmounts();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                readInputs();
                calculateAmounts();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (SessionHelper.granted(menuPermission, 9) && !mode.equalsIgnoreCase("add")) {
            menuInflater.inflate(R.menu.menu_edit_invoice, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.menu_editInv) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(AddMember.this, AddPayment.class);
                        intent.putExtra("action", "edit");
                        intent.putExtra("addPayName", memberData.getMemberName());
                        intent.putExtra("addPayId", ledgerMemberId);
                        intent.putExtra("addPayInv", ledgerInvoiceNo);
                        intent.putExtra("addPayDate", ledgerEntryDate);
                        intent.putExtra("addPayInvID", ledgerId);
                        intent.putExtra("addplanType", "Gym");
                        intent.putExtra("addPayType", "");
                        intent.putExtra("activity", "addmember");
                        startActivity(intent);
                    }
                }, 1000L);
            }
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onSelectedBatch(Batch batch, String type) {
        batchId = batch.getId();
        batchName = batch.getName();
        batchSheet.dismiss();
        batchText.setText(batchName);
    }

    /**
     * Pads values up to 9 with a leading zero, so 7 gives "07" and 0 gives "00"; 10 and above are
     * unchanged.
     */
    public String twoDigits(int value) {
        return value <= 9 ? "0" + value : String.valueOf(value);
    }

    /**
     * Returns the bitmap as PNG bytes for upload. PNG is lossless, so Android ignores the quality
     * value 75.
     */
    public byte[] getBitmapBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
        return stream.toByteArray();
    }
}
