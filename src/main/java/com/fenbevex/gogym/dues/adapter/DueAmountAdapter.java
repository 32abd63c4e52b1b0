/*
 * Lists members who owe money in a RecyclerView and gives each row five actions: set a due
 * reminder, open an invoice bottom sheet, write a template SMS, start a WhatsApp message and call
 * the member. onCreateViewHolder reads session and gym values from SharedPreferences into fields,
 * and the later network requests read those fields. A row click can only follow the creation of a
 * holder, so the fields are filled before any request runs. The invoice sheet keeps its member,
 * category and views in fields, so onBillChanged can reload the same list when the
 * PrintHistoryAdapter it builds calls back. Every request goes through ScreenQueue, and dialogs
 * and toasts report the results.
 */
package com.fenbevex.gogym.dues.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.member.activity.WhatsAppSender;
import com.fenbevex.gogym.printhistory.BillItem;
import com.fenbevex.gogym.printhistory.PrintHistoryAdapter;
import com.fenbevex.gogym.billing.listener.BillActionListener;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.helper.SessionHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the list adapter and as the BillActionListener given to each PrintHistoryAdapter
 * it creates. Bill edits made inside the invoice sheet therefore come back here through
 * onBillChanged.
 */
public class DueAmountAdapter extends RecyclerView.Adapter<DueAmountAdapter.DueViewHolder> implements BillActionListener{
    /**
     * Kept in a field so the last picker opened stays reachable; each showDatePicker call replaces
     * it with a new dialog.
     */
    DatePickerDialog datePicker;
    /**
     * gymName and gymId come from the "selectedGym" preferences, and userId and memberUserId from
     * "appSession". onCreateViewHolder fills all four, and the SMS, reminder, invoice and template
     * requests send them.
     */
    private String gymId, gymName, userId, memberUserId;
    /**
     * Type of the template picked in the SMS dialog. The spinner listener sets it and sendSms
     * posts it as the "type" parameter.
     */
    String smsType = "";
    /**
     * showInvoiceSheet writes memberId, invoiceType and invoiceNo, and onBillChanged reads them
     * back. loadInvoices sets invoiceCategory to "PT", "groupx" or "Gym" and reads it again when
     * its response arrives.
     */
    String invoiceCategory = "", memberId, invoiceType, invoiceNo;
    /**
     * permissions holds the raw "~"-separated string. memberPermission is its seventh part, set
     * only when the split yields at least 15 parts; otherwise it keeps its earlier value, null
     * before the first set.
     */
    private String permissions, memberPermission;
    /**
     * Backs the rows; the list is used as given and getItemCount reads its size.
     */
    private List<MeasurementSummary> members;
    private ItemActionListener itemActionListener;
    private Context context;
    /**
     * Shared by sendSms and sendDueReminder. Each call creates a new dialog here, and that call's
     * response or error listener dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * templateTypes, templateIds and templateContents are parallel lists indexed by spinner
     * position. loadSmsTemplates rebuilds all three and puts a placeholder at index 0.
     */
    ArrayList<String> templateTypes;
    ArrayList<String> templateIds;
    ArrayList<String> templateContents; // template texts used to prefill the SMS
    /**
     * Rebuilt on each successful template load from templateTypes, so the spinner shows the type
     * names.
     */
    ArrayAdapter<String> templateAdapter;
    /**
     * recyclerView, billList, invoiceAdapter, progressBar, invoiceSheet and noInvoiceText belong
     * to the most recent invoice sheet. Opening a new sheet or reloading replaces them.
     */
    RecyclerView recyclerView;
    List<BillItem> billList;
    PrintHistoryAdapter invoiceAdapter;
    ProgressBar progressBar;
    BottomSheetDialog invoiceSheet;
    /**
     * Passed unchanged to WhatsAppSender when the WhatsApp action is tapped.
     */
    ActivityResultHandler smsHelper;
    TextView noInvoiceText;
    /**
     * templateType holds the selected template's id. An empty value means the placeholder is
     * selected, and the Send check then refuses the message. memberName and memberCode are saved
     * for onBillChanged.
     */
    String templateType = "", memberName, memberCode;
    /**
     * Optional outer listener, told first whenever a bill changes; when it is null that step is
     * skipped.
     */
    BillActionListener parentListener;

    /**
     * Callback to the screen hosting the list. This adapter calls it with the member id and
     * "Refresh" after a reminder is saved.
     */
    public interface ItemActionListener {
        void onItemAction(String id, String type);
    }

    /**
     * The session and gym fields are not read here; they stay unset until onCreateViewHolder runs.
     */
    public DueAmountAdapter(Context context, List<MeasurementSummary> members, ItemActionListener itemActionListener, ActivityResultHandler smsHelper) {
        this.context = context;
        this.members = members;
        this.itemActionListener = itemActionListener;
        this.smsHelper = smsHelper;
    }

    /**
     * Pattern.matches needs the whole string to match, so only a string made entirely of letters
     * is rejected outright. Any other string is judged by length alone, 6 to 13 characters
     * inclusive. For example, "abcdef" fails, "12345" fails at length 5 and "9876543210" passes at
     * length 10.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (Pattern.matches("[a-zA-Z]+", phone)) {
            check = false;
        } else {
            check = phone.length() >= 6 && phone.length() <= 13;
        }
        return check;
    }

    private void showDatePicker(TextView freezeDate) {
        // The picker opens on today's date, taken from the device calendar in the default time
        // zone.
        final Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker = new DatePickerDialog(context,
                AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dateOfMonth) {
                        // The parser accepts single digits against dd-MM-yyyy, so day 5 of month
                        // index 2 in year Y becomes "5-3-Y" and parses.
                        String chosenDate = dateOfMonth + "-" + (month + 1) + "-" + year; // month is 0-indexed
                        DateFormat f = new SimpleDateFormat("dd-MM-yyyy");
                        Date convertedDate = null;
                        try {
                            convertedDate = f.parse(chosenDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Reformats as zero-padded year-month-day, so the example above becomes
                        // "Y-03-05". The reminder request sends this string as reminder_date.
                        String finalDate = new SimpleDateFormat("yyyy-MM-dd").format(convertedDate);
                        freezeDate.setText(finalDate);
                    }
                }, y, m, d);
        // The dialog is only shown here; its listener writes into the TextView it was given.
        datePicker.show();
    }

    /**
     * Reuses the freeze-member layout and relabels its header, date label and button for a
     * reminder. Only the picker fills the date field, so an empty field means no date was chosen
     * and the submit handler refuses it.
     */
    private void showReminderDialog(final MeasurementSummary member, int animStyle, String rType) {
        View view = View.inflate(context, R.layout.dialog_freeze_member, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        final TextView title = dialog.findViewById(R.id.tv_header);
        final TextView labelDate = dialog.findViewById(R.id.textview1);
        final TextView mName = dialog.findViewById(R.id.tv_mName);
        final TextView freezeDate = dialog.findViewById(R.id.tv_freezeDate);
        freezeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(freezeDate);
            }
        });
        final Button btnFreeze = dialog.findViewById(R.id.btn_Freeze);
        // The member's getBmi() value fills the name line, the same value the row shows in
        // nameText.
        mName.setText(member.getBmi());
        title.setText("Set New Reminder");
        btnFreeze.setText("Submit");
        labelDate.setText("Date");
        final ImageView closeDialog = dialog.findViewById(R.id.closeDialogImg);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnFreeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String freezeDateStr = freezeDate.getText().toString();
                if (freezeDateStr.equals("")) {
                    Toast.makeText(context, "Enter Date", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request starts. sendDueReminder shows its own
                    // progress dialog and reports the outcome by toast.
                    dialog.dismiss();
                    sendDueReminder(member, freezeDateStr);

                }
            }
        });

        // Adjust window attributes for dialog animation and position
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // animStyle is a style resource id applied as the window animation; the row click passes
        // R.style.DialogAnimation_2.
        lp.windowAnimations = animStyle;
        lp.gravity = Gravity.CENTER;
        // The window background is replaced with the cv_bg drawable; the SMS dialog does the same.
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dialog.show();

    }

    /**
     * Saves the member's id, code, name, category and invoice number in fields before building the
     * sheet, because onBillChanged later reloads with exactly these values.
     */
    private void showInvoiceSheet(MeasurementSummary member, String category, String refType) {
        memberId = member.getHeightValue();
        memberCode = member.getThighSize();
        memberName = member.getBmi();

        invoiceType = category;
        invoiceNo = member.getNeckSize();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottomsheet_print, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // Hidden at first; only a failed invoice request makes it visible.
        noInvoiceText = (TextView) view.findViewById(R.id.tv_noinv);
        noInvoiceText.setVisibility(View.GONE);

        // The title is chosen from the category, ignoring case. "pt" or "ptexp" gives the PT
        // title, "groupx" or "groupxexp" the Group X title, and anything else, such as "gym", a
        // plain invoice title.
        if (category.equalsIgnoreCase("pt") || category.equalsIgnoreCase("ptexp")) {

            title.setText("PT Invoice for " + member.getBmi() + "/" + member.getThighSize());
        } else if (category.equalsIgnoreCase("groupx") || category.equalsIgnoreCase("groupxexp")) {

            title.setText("Group X Invoice for " + member.getBmi() + "/" + member.getThighSize());
        } else {

            title.setText("Invoice for " + member.getBmi() + "/" + member.getThighSize());

        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_printMember);
        progressBar = view.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        // Nested scrolling is turned off so the list scrolls with the bottom sheet instead of
        // separately inside it.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Loading starts before the sheet is shown, and the list fills in when the response
        // arrives. The same progressBar, recyclerView and noInvoiceText are saved in fields for
        // later reloads.
        loadInvoices(member.getHeightValue(), member.getThighSize(), member.getBmi(), progressBar, recyclerView, noInvoiceText, category, member.getNeckSize(), refType);

        invoiceSheet = new BottomSheetDialog(context);
        invoiceSheet.setContentView(view);
        invoiceSheet.show();

    }

    /**
     * Builds the SMS composer for one member. The message box is disabled, so its text comes only
     * from the template spinner and from the watchers on the five input fields. The spinner stays
     * disabled until loadSmsTemplates has set an adapter.
     */
    private void showSmsDialog(final String name, final String mobile,final String dues, int animStyle) {
        View view = View.inflate(context, R.layout.dialog_sms, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        final TextView mName = dialog.findViewById(R.id.tv_mName);
        final TextView mMobile = dialog.findViewById(R.id.tv_mMobile);
        final EditText message = dialog.findViewById(R.id.et_message);
        final EditText msg = message; // For inner class access
        message.setEnabled(false);
        final LinearLayout llSMSDiscount = dialog.findViewById(R.id.llsmsDis);
        final LinearLayout llSMSDiscountTill = dialog.findViewById(R.id.llsmsDisTill);
        final LinearLayout llHoliday = dialog.findViewById(R.id.llholiday);
        final LinearLayout llOpening = dialog.findViewById(R.id.llopening);
        final LinearLayout llDue = dialog.findViewById(R.id.llDue);

        final EditText eTSMSDiscount = dialog.findViewById(R.id.et_smsDisc);
        EditText eTSMSDiscountTill = dialog.findViewById(R.id.et_smsDiscTill);
        EditText eTHoliday = dialog.findViewById(R.id.et_holidayRsn);
        EditText eTOpening = dialog.findViewById(R.id.et_fromOpenRsn);
        EditText eTDue = dialog.findViewById(R.id.et_dueAgainst);

        // All the extra input rows start hidden. The spinner listener shows the one row that the
        // chosen template type needs.
        llSMSDiscount.setVisibility(View.GONE);
        llSMSDiscountTill.setVisibility(View.GONE);
        llHoliday.setVisibility(View.GONE);
        llOpening.setVisibility(View.GONE);
        llDue.setVisibility(View.GONE);
        String gName = gymName;
        // Caps the gym name at 28 characters for the sign-off. A 40-character name keeps its first
        // 28 characters, and a shorter name is kept whole.
        gName = gName.substring(0, Math.min(gName.length(), 28));
        final String businessName = gName;

        // Each watcher rebuilds the whole message from the current field texts. An edit in either
        // discount field therefore yields one complete sentence carrying both values.
        eTSMSDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msg.setText("Dear " + name + ", get flat " + eTSMSDiscount.getText().toString().trim() + " on joining gym before " + eTSMSDiscountTill.getText().toString().trim() + ". Regards " + businessName + ".");
            }
        });

        eTSMSDiscountTill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msg.setText("Dear " + name + ", get flat " + eTSMSDiscount.getText().toString().trim() + " on joining gym before " + eTSMSDiscountTill.getText().toString().trim() + ". Regards " + businessName + ".");
            }
        });

        // These watchers run on any edit, even while the field's row is hidden, and each
        // overwrites the whole message with its own sentence.
        eTHoliday.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msg.setText("Dear " + name + ", we would like to inform you, that we have holiday on " + eTHoliday.getText().toString().trim() + ". Regards " + businessName + ".");
            }
        });

        eTOpening.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msg.setText("Dear " + name + ", we will be back in operation from " + eTOpening.getText().toString().trim() + ", all members are requested to join . Regards " + businessName + " . Sent by FitnessHub");
            }
        });

        eTDue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msg.setText("Dear " + name + ", You payment is due against " + eTDue.getText().toString().trim() + ". Please pay to avoid any inconvenience. Always in your service. Regards " + businessName + ".");
            }
        });

        final TextView countSMS = dialog.findViewById(R.id.tv_msgct);
        final TextView charWord = dialog.findViewById(R.id.tv_msgchar);
        final Spinner smsTypeSpinner = dialog.findViewById(R.id.sp_smstype);
        smsTypeSpinner.setEnabled(false);

        // Must run before any selection can occur. The spinner listener indexes templateIds,
        // templateTypes and templateContents, which this call recreates empty and fills when the
        // response comes.
        loadSmsTemplates(smsTypeSpinner, name);

        smsTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Setting the adapter selects position 0, the placeholder. That makes templateType
                // "", smsType "Select a Type" and the content "", so the else branch writes only
                // the greeting and the gym name, and Send refuses it until a real template is
                // picked.
                templateType = templateIds.get(position);
                smsType = templateTypes.get(position);
                String currentContent = templateContents.get(position);
                // The four named types are matched ignoring case and use sentences built here in
                // code. Every other type puts the server's content between the greeting and the
                // gym name.
                if (smsType.equalsIgnoreCase("offers")) {
                    llSMSDiscount.setVisibility(View.VISIBLE);
                    llSMSDiscountTill.setVisibility(View.VISIBLE);
                    llHoliday.setVisibility(View.GONE);
                    llOpening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);

                    msg.setText("Dear " + name + ", get flat " + eTSMSDiscount.getText().toString().trim() + " on joining gym before " + eTSMSDiscountTill.getText().toString().trim() + ". Regards " + businessName + ".");

                } else if (smsType.equalsIgnoreCase("holiday")) {

                    llSMSDiscount.setVisibility(View.GONE);
                    llSMSDiscountTill.setVisibility(View.GONE);
                    llHoliday.setVisibility(View.VISIBLE);
                    llOpening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);

                    msg.setText("Dear " + name + ", we would like to inform you, that we have holiday on " + eTHoliday.getText().toString().trim() + ". Regards " + businessName + ".");
                } else if (smsType.equalsIgnoreCase("opening")) {

                    llSMSDiscount.setVisibility(View.GONE);
                    llSMSDiscountTill.setVisibility(View.GONE);
                    llHoliday.setVisibility(View.GONE);
                    llOpening.setVisibility(View.VISIBLE);
                    llDue.setVisibility(View.GONE);

                    msg.setText("Dear " + name + ", we will be back in operation from " + eTOpening.getText().toString().trim() + ", all members are requested to join . Regards " + businessName + " . Sent by FitnessHub");
                }else if (smsType.equalsIgnoreCase("Due Payment")) {

                    llSMSDiscount.setVisibility(View.GONE);
                    llSMSDiscountTill.setVisibility(View.GONE);
                    llHoliday.setVisibility(View.GONE);
                    llOpening.setVisibility(View.GONE);
                    llDue.setVisibility(View.VISIBLE);
                    // Setting this text fires the eTDue watcher, which already rebuilds the
                    // message. With dues "1500" the field reads "your membership (Due 1500)". The
                    // cursor then moves to the end so that typing appends.
                    eTDue.setText("your membership (Due "+dues+")");
                    eTDue.setSelection(eTDue.getText().length());


                    msg.setText("Dear " + name + ", You payment is due against " + eTDue.getText().toString().trim() + ". Please pay to avoid any inconvenience. Always in your service. Regards " + businessName + ".");
                } else {

                    llSMSDiscount.setVisibility(View.GONE);
                    llSMSDiscountTill.setVisibility(View.GONE);
                    llHoliday.setVisibility(View.GONE);
                    llOpening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);

                    // The server text sits between "Dear <name>, " and the gym name, joined by
                    // single spaces, with a full stop added at the end.
                    msg.setText("Dear " + name + ", " + currentContent + " " + businessName + ".");
                }
                charWord.setText("Total Characters: " + msg.length());
                // One segment per 160 characters, always at least one: 0 or 160 characters give 1,
                // and 161 gives 2.
                int ct = Math.max(1, (msg.length() + 159) / 160);
                countSMS.setText("Count: " + ct);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });

        final Button btnSend = dialog.findViewById(R.id.btn_sendSms);
        mName.setText(name);
        mMobile.setText(mobile);

        // Sets the counters for the initial empty text: 0 characters and 1 segment.
        charWord.setText("Total Characters: " + msg.length());
        countSMS.setText("Count: " + Math.max(1, (msg.length() + 159) / 160));

        // Keeps both counters current whenever the message changes, whether the change comes from
        // a field watcher, the spinner or the Due Payment default.
        msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No action needed here
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No action needed here
            }

            @Override
            public void afterTextChanged(Editable e) {
                charWord.setText("Total Characters: " + e.length());
                int ct = Math.max(1, (msg.length() + 159) / 160);
                countSMS.setText("Count: " + ct);
            }
        });

        final ImageView closeDialog = dialog.findViewById(R.id.closeDialogImg);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms = msg.getText().toString();
                String mobile = mMobile.getText().toString();
                // The counts are read back from the labels by removing their prefixes, so these
                // strings must match the text written above. For "Count: 2" the request gets "2".
                String count = countSMS.getText().toString().replaceAll("Count: ", "");
                String charCount = charWord.getText().toString().replaceAll("Total Characters: ", "");

                // Checks run in order: a missing number, then an empty message or the placeholder
                // template, then the number format. The SMS is sent only when all three pass, and
                // the dialog stays open after any failed check.
                if (mobile.equals("")) {
                    Toast.makeText(context, R.string.toast_mobile_not_available, Toast.LENGTH_SHORT).show();
                } else if (sms.equals("") || templateType.isEmpty()) {
                    Toast.makeText(context, R.string.toast_message_is_empty, Toast.LENGTH_SHORT).show();
                } else if (!isValidMobile(mobile)) {
                    Toast.makeText(context, R.string.toast_invalid_mobile_number, Toast.LENGTH_SHORT).show();
                } else {
                    sendSms(mobile, sms, count, charCount, dialog);
                }

            }
        });

        // Adjust window attributes for dialog animation and position
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // animStyle becomes the window animation, and the window is centred and widened to the
        // screen width.
        lp.windowAnimations = animStyle;
        lp.gravity = Gravity.CENTER;
        // Match parent width, wrap content height
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dialog.show();
    }

    /**
     * Posts the message and its counts together with the session and gym ids. The composer dialog
     * is dismissed as soon as the request is queued, so the reply appears as a toast or alert
     * after the dialog has closed.
     */
    private void sendSms(String mobile, String sms, String count, String charCount, Dialog dialog) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.sending_message));
        progressDialog.show();
        // The literal contains no spaces, so the replaceAll leaves the path unchanged.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-hub.example/api_v1/" + "send_sms.php".replaceAll(" ", "%20"),


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // ResponseParser turns the body into a JSONObject, and the "error" field
                        // is compared against the string "false".
                        ResponseParser parser = new ResponseParser(response);
                        final JSONObject jsonObject = parser.getJsonObject();
                        try {
                            final String error = jsonObject.getString("error");
                            if (error.equals("false")) {
                                final String msg = jsonObject.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                // A failure shows the server's error_msg in an alert that cannot
                                // be cancelled. Its positive button opens Subscription with
                                // ref_type "SendSms", and its negative button only closes the
                                // alert.
                                final String msg = jsonObject.getString("error_msg");
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                                builder.setCancelable(false);
                                builder.setMessage(msg);

                                builder.setPositiveButton(R.string.btn_view_plan, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, Subscription.class);
                                        intent.putExtra("ref_type", "SendSms");
                                        context.startActivity(intent);

                                    }
                                });
                                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                //Creating dialog box
                                builder.create().show();
                            }
                        } catch (JSONException e) {
                            // A reply without the expected keys ends here, and nothing is shown to
                            // the user.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only the progress dialog closes; no message is
                        // shown.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("mobile_no", mobile);
                params.put("message", sms);
                params.put("no_of_msg", count);
                params.put("message_word", charCount);

                // smsType is read when Volley builds the body, so it holds whichever template type
                // the spinner last selected.
                params.put("type", smsType);
                params.put("muid", memberUserId);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // The timeout is 50,000 ms. Because retry rethrows the error, Volley stops after the first
        // failed attempt whatever getCurrentRetryCount returns.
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
        // The request is queued through ScreenQueue for this context; the response arrives later
        // on the listeners above.
        ScreenQueue.of(context).add(stringRequest);
        dialog.dismiss();
    }

    /**
     * Stores a reminder for the member's due amount. entry_date is today in yyyy-MM-dd, and
     * reminder_date is the picker's string. On success, itemActionListener is asked to refresh
     * that member.
     */
    private void sendDueReminder(final MeasurementSummary member, final String reminderDate) {
        long milliSeconds = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // format receives a long, which DateFormat accepts as a Number of milliseconds since the
        // epoch.
        final String entryDate = simpleDateFormat.format(milliSeconds);
        progressDialog = new ProgressDialog(context);

        progressDialog.setTitle(context.getString(R.string.please_wait));
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-hub.example/api_v1/" + "due_amount_reminder.php".replaceAll(" ", "%20"),


                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser parser = new ResponseParser(response);
                        final JSONObject jsonObject = parser.getJsonObject();
                        try {
                            final String error = jsonObject.getString("error");
                            if (error.equals("false")) {

                                Toast.makeText(context, "Reminder Set on " + reminderDate, Toast.LENGTH_SHORT).show();
                                // The listener may be null, in which case only the toast appears.
                                if (itemActionListener != null) {

                                    itemActionListener.onItemAction(member.getHeightValue(), "Refresh");
                                }

                            } else {
                                final String msg = jsonObject.getString("error_msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply without "error", or with an error but no "error_msg", ends
                            // here with no toast.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type", "add");

                params.put("entry_date", entryDate);
                params.put("reminder_date", reminderDate);
                // The amount sent is the row's getWaistSize() value, the same one the row shows in
                // dueText.
                params.put("due_amount", member.getWaistSize());
                params.put("member_id", member.getHeightValue());
                params.put("gym_id", gymId);
                params.put("muid", memberUserId);
                params.put("log_by", userId);
                return params;
            }
        };
        // Same policy as sendSms: a 50,000 ms timeout and no retry after a failure.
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
        ScreenQueue.of(context).add(stringRequest);
    }

    /**
     * Fetches every invoice of the member and keeps rows by category. pid and memberName are only
     * passed on to PrintHistoryAdapter, and refrence tells that adapter which flow opened it. An
     * empty adapter is set at once, so the list clears while loading.
     */
    private void loadInvoices(String memberId, String pid, String memberName, ProgressBar progressBar, final RecyclerView recyclerView, final TextView noInvoiceText, final String category, final String invoiceNo, final String refrence) {
        progressBar.setVisibility(View.VISIBLE);
        // Maps the caller's category to the three names PrintHistoryAdapter receives. "pt" and
        // "ptexp" become "PT", "groupx" and "groupxexp" become "groupx", and anything else becomes
        // "Gym".
        if (category.equalsIgnoreCase("pt") || category.equalsIgnoreCase("ptexp")) {
            invoiceCategory = "PT";

        } else if (category.equalsIgnoreCase("groupx") || category.equalsIgnoreCase("groupxexp")) {
            invoiceCategory = "groupx";

        } else {
            invoiceCategory = "Gym";
        }

        billList = new ArrayList<>();
        invoiceAdapter = new PrintHistoryAdapter(context, billList, memberId, pid, memberName, invoiceCategory, this, refrence);
        recyclerView.setAdapter(invoiceAdapter);
        // requestList remembers the list this call created. A later call replaces billList, and
        // the identity check in the response then drops this call's outdated reply.
        final List<BillItem> requestList = billList;

        final Map<String, String> params = new HashMap<>();

        params.put("id", memberId);
        params.put("muid", memberUserId);
        params.put("gym_id", gymId);

        // JsonArrayParamsRequest carries the params map, which holds the member id, muid and
        // gym_id, and returns the reply as a JSONArray.
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitness-hub.example/api_v1/member_invoice.php",

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        progressBar.setVisibility(View.GONE);
                        // A dropped response has still hidden the progress bar, which the newer
                        // call shares.
                        if (requestList != billList) {
                            return;
                        }

                        for (int count = 0; count < response.length(); count++) {
                            JSONObject jsonObject;
                            BillItem invoice = new BillItem();
                            try {
                                jsonObject = response.getJSONObject(count);

                                // invoiceCategory is read when the response arrives, not when the
                                // request was sent. A response overtaken by another call to
                                // loadInvoices is dropped before this loop. Gym lists every returned
                                // invoice; Group X and PT keep only rows matching invoiceNo and
                                // the plan type.
                                if (invoiceCategory.equalsIgnoreCase("Gym")) {
                                    invoice.setPaymentId(jsonObject.getString("id"));
                                    invoice.setBillDate(jsonObject.getString("entry_date"));
                                    invoice.setInvoiceNo(jsonObject.getString("invoice_no") + " (" + jsonObject.getString("plan_name") + ")");

                                    final String amountAdd = jsonObject.getString("amount");
                                    final String amountString;
                                    // Each money field becomes a whole-number string. Empty or
                                    // "null" gives "0"; otherwise (int)(x + 0.5) rounds half up
                                    // for non-negative values, so "999.6" gives "1000" and "12.49"
                                    // gives "12".
                                    if (amountAdd.equals("") || amountAdd.equals("null")) {
                                        amountString = "0";
                                    } else {
                                        int amount = (int) (Double.parseDouble(amountAdd) + 0.5);
                                        amountString = String.valueOf(amount);
                                    }
                                    final String taxAmountAdd = jsonObject.getString("tax_amount");
                                    final String taxAmountString;
                                    if (taxAmountAdd.equals("") || taxAmountAdd.equals("null")) {
                                        taxAmountString = "0";
                                    } else {
                                        int taxAmount = (int) (Double.parseDouble(taxAmountAdd) + 0.5);
                                        taxAmountString = String.valueOf(taxAmount);
                                    }

                                    final String enrollment = jsonObject.getString("enrollment_fee");
                                    final String enrollmentString;
                                    if (enrollment.equals("") || enrollment.equals("null")) {
                                        enrollmentString = "0";
                                    } else {
                                        // The enrollment fee is truncated, not rounded: "500.9"
                                        // gives "500".
                                        int enrollFee = (int) (Double.parseDouble(enrollment));
                                        enrollmentString = String.valueOf(enrollFee);
                                    }

                                    final String discountAdd = jsonObject.getString("discount_amount");
                                    final String discountString;
                                    if (discountAdd.equals("") || discountAdd.equals("null")) {
                                        discountString = "0";
                                    } else {
                                        int discount = (int) (Double.parseDouble(discountAdd) + 0.5);
                                        discountString = String.valueOf(discount);
                                    }

                                    final String paidAdd = jsonObject.getString("paid_amount");
                                    final String paid;
                                    if (paidAdd.equals("") || paidAdd.equals("null")) {
                                        paid = "0";
                                    } else {
                                        int paidAmt = (int) (Double.parseDouble(paidAdd) + 0.5);
                                        paid = String.valueOf(paidAmt);
                                    }
                                    invoice.setAmount(amountString);
                                    invoice.setDiscount(discountString);
                                    invoice.setTaxAmount(taxAmountString);
                                    // The enrollment fee goes into BillItem's tax-rate slot. Group
                                    // X and PT rows put "0" there.
                                    invoice.setTaxRate(enrollmentString);
                                    invoice.setPaid(paid);

                                    invoice.setBillType(jsonObject.getString("plan_id"));
                                    invoice.setPaymentMethod(jsonObject.getString("payment_method"));
                                    invoice.setDiscountType(jsonObject.getString("discount_type"));
                                    invoice.setTaxId(jsonObject.getString("tax_id"));

                                    // Calculation of total bill
                                    int amount = (int) (Double.parseDouble(amountString) + Double.parseDouble(taxAmountString) - Double.parseDouble(discountString) + Double.parseDouble(enrollmentString));
                                    // The total is worked from the already-rounded strings. Amount
                                    // 1000, tax 180, discount 50 and enrollment 500 give 1630.
                                    final String total = String.valueOf(amount);
                                    //  Calculation of due amount available if any
                                    int dueAmt = (int) (Double.parseDouble(total) - Double.parseDouble(paid));

                                    final String remain;
                                    // A due from 0 down to -2 shows as "0", so an overpayment of
                                    // at most 2 reads as nothing due. Against a total of 1630,
                                    // paid 1629 gives "1", paid 1631 gives "0" and paid 1700 gives
                                    // "-70".
                                    if (Integer.valueOf(dueAmt) <= 0 && Integer.valueOf(dueAmt) >= -2) {
                                        remain = "0";

                                    } else {
                                        remain = String.valueOf(dueAmt);
                                    }
                                    invoice.setTotal(total);
                                    invoice.setDue(remain);

                                    billList.add(invoice);
                                } else if (invoiceCategory.equalsIgnoreCase("groupx")) {
                                    // A Group X row is kept only when its invoice_no equals the
                                    // sheet's invoiceNo, ignoring case, and its plan_type is
                                    // "groupx". Its total has no enrollment fee.
                                    if (jsonObject.getString("invoice_no").equalsIgnoreCase(invoiceNo)) {
                                        if (jsonObject.getString("plan_type").equalsIgnoreCase("groupx")) {
                                            invoice.setPaymentId(jsonObject.getString("id"));
                                            invoice.setBillDate(jsonObject.getString("entry_date"));
                                            invoice.setInvoiceNo(jsonObject.getString("invoice_no") + " (" + jsonObject.getString("plan_name") + ")");

                                            final String amountAdd = jsonObject.getString("amount");
                                            final String amountString;
                                            if (amountAdd.equals("") || amountAdd.equals("null")) {
                                                amountString = "0";
                                            } else {
                                                int amount = (int) (Double.parseDouble(amountAdd) + 0.5);
                                                amountString = String.valueOf(amount);
                                            }
                                            final String taxAmountAdd = jsonObject.getString("tax_amount");
                                            final String taxAmountString;
                                            if (taxAmountAdd.equals("") || taxAmountAdd.equals("null")) {
                                                taxAmountString = "0";
                                            } else {
                                                int taxAmount = (int) (Double.parseDouble(taxAmountAdd) + 0.5);
                                                taxAmountString = String.valueOf(taxAmount);
                                            }

                                            final String discountAdd = jsonObject.getString("discount_amount");
                                            final String discountString;
                                            if (discountAdd.equals("") || discountAdd.equals("null")) {
                                                discountString = "0";
                                            } else {
                                                int discount = (int) (Double.parseDouble(discountAdd) + 0.5);
                                                discountString = String.valueOf(discount);
                                            }

                                            final String paidAdd = jsonObject.getString("paid_amount");
                                            final String paid;
                                            if (paidAdd.equals("") || paidAdd.equals("null")) {
                                                paid = "0";
                                            } else {
                                                int paidAmt = (int) (Double.parseDouble(paidAdd) + 0.5);
                                                paid = String.valueOf(paidAmt);
                                            }
                                            invoice.setAmount(amountString);
                                            invoice.setDiscount(discountString);
                                            invoice.setTaxAmount(taxAmountString);
                                            invoice.setTaxRate("0");
                                            invoice.setBillType(jsonObject.getString("plan_id"));
                                            invoice.setPaymentMethod(jsonObject.getString("payment_method"));
                                            invoice.setDiscountType(jsonObject.getString("discount_type"));
                                            invoice.setTaxId(jsonObject.getString("tax_id"));
                                            invoice.setPaid(paid);
                                            // Calculation of total bill
                                            int amount = (int) (Double.parseDouble(amountString) + Double.parseDouble(taxAmountString) - Double.parseDouble(discountString));

                                            // The total is amount + tax - discount. Amount 800,
                                            // tax 144 and discount 0 give 944, and paid 944 leaves
                                            // a due of "0".
                                            final String total = String.valueOf(amount);
                                            //  Calculation of due amount available if any
                                            int dueAmt = (int) (Double.parseDouble(total) - Double.parseDouble(paid));

                                            final String remain;
                                            if (Integer.valueOf(dueAmt) <= 0 && Integer.valueOf(dueAmt) >= -2) {
                                                remain = "0";

                                            } else {
                                                remain = String.valueOf(dueAmt);
                                            }
                                            invoice.setTotal(total);
                                            invoice.setDue(remain);

                                            billList.add(invoice);
                                        }
                                    }
                                } else if (invoiceCategory.equalsIgnoreCase("pt")) {
                                    // invoiceCategory "PT" reaches this branch because the
                                    // comparison ignores case. PT rows need the same invoice
                                    // number and a plan_type of "pt" or "combo".
                                    if (jsonObject.getString("invoice_no").equalsIgnoreCase(invoiceNo)) {
                                        if (jsonObject.getString("plan_type").equalsIgnoreCase("pt") ||
                                                jsonObject.getString("plan_type").equalsIgnoreCase("combo")) {
                                            invoice.setPaymentId(jsonObject.getString("id"));
                                            invoice.setBillDate(jsonObject.getString("entry_date"));
                                            invoice.setInvoiceNo(jsonObject.getString("invoice_no") + " (" + jsonObject.getString("plan_name") + ")");

                                            final String amountAdd = jsonObject.getString("amount");
                                            final String amountString;
                                            if (amountAdd.equals("") || amountAdd.equals("null")) {
                                                amountString = "0";
                                            } else {
                                                int amount = (int) (Double.parseDouble(amountAdd) + 0.5);
                                                amountString = String.valueOf(amount);
                                            }
                                            final String taxAmountAdd = jsonObject.getString("tax_amount");
                                            final String taxAmountString;
                                            if (taxAmountAdd.equals("") || taxAmountAdd.equals("null")) {
                                                taxAmountString = "0";
                                            } else {
                                                int taxAmount = (int) (Double.parseDouble(taxAmountAdd) + 0.5);
                                                taxAmountString = String.valueOf(taxAmount);
                                            }

                                            final String discountAdd = jsonObject.getString("discount_amount");
                                            final String discountString;
                                            if (discountAdd.equals("") || discountAdd.equals("null")) {
                                                discountString = "0";
                                            } else {
                                                int discount = (int) (Double.parseDouble(discountAdd) + 0.5);
                                                discountString = String.valueOf(discount);
                                            }

                                            final String paidAdd = jsonObject.getString("paid_amount");
                                            final String paid;
                                            if (paidAdd.equals("") || paidAdd.equals("null")) {
                                                paid = "0";
                                            } else {
                                                int paidAmt = (int) (Double.parseDouble(paidAdd) + 0.5);
                                                paid = String.valueOf(paidAmt);
                                            }
                                            invoice.setAmount(amountString);
                                            invoice.setDiscount(discountString);
                                            invoice.setTaxAmount(taxAmountString);
                                            invoice.setTaxRate("0");
                                            invoice.setBillType(jsonObject.getString("plan_id"));
                                            invoice.setPaymentMethod(jsonObject.getString("payment_method"));
                                            invoice.setDiscountType(jsonObject.getString("discount_type"));
                                            invoice.setPaid(paid);
                                            invoice.setTaxId(jsonObject.getString("tax_id"));
                                            // Calculation of total bill
                                            int amount = (int) (Double.parseDouble(amountString) + Double.parseDouble(taxAmountString) - Double.parseDouble(discountString));

                                            final String total = String.valueOf(amount);
                                            //  Calculation of due amount available if any
                                            int dueAmt = (int) (Double.parseDouble(total) - Double.parseDouble(paid));

                                            final String remain;
                                            if (Integer.valueOf(dueAmt) <= 0 && Integer.valueOf(dueAmt) >= -2) {
                                                remain = "0";

                                            } else {
                                                remain = String.valueOf(dueAmt);
                                            }
                                            invoice.setTotal(total);
                                            invoice.setDue(remain);

                                            billList.add(invoice);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                // A row missing any field read above is skipped, and the rows
                                // before and after it are still kept.
                                e.printStackTrace();
                            }

                        }

                        // The filled list gets a fresh PrintHistoryAdapter with this adapter as
                        // listener, so later bill changes reach onBillChanged.
                        invoiceAdapter = new PrintHistoryAdapter(context, billList, memberId, pid, memberName, invoiceCategory, DueAmountAdapter.this, refrence);
                        recyclerView.setAdapter(invoiceAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the empty adapter set before the request stays in place, and
                        // the no-invoice text is shown.
                        progressBar.setVisibility(View.GONE);
                        noInvoiceText.setVisibility(View.VISIBLE);
                    }
                }, params);

        // Responses arrive later on the listeners above, so the sheet is already showing by the
        // time rows appear.
        ScreenQueue.of(context).add(jsonArrayRequest);
    }

    /**
     * Recreates the three parallel lists, so positions from an earlier dialog no longer index into
     * them. The parameter smsType is the spinner and hides the field of the same name inside this
     * method.
     */
    private void loadSmsTemplates(final Spinner smsType, final String name) {
        templateIds = new ArrayList<>();
        templateTypes = new ArrayList<>();
        templateContents = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUserId);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.fitness-hub.example/api_v1/view_smstemplate.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The placeholder at index 0 has an empty id, which the Send check treats
                        // as no template chosen.
                        templateTypes.add("Select a Type");
                        templateIds.add("");
                        templateContents.add("");
                        JSONObject jsonObject;
                        for (int count = 0; count < response.length(); count++) {
                            try {
                                jsonObject = response.getJSONObject(count);
                                // Only templates whose editable field is "0" are offered; the
                                // others are skipped.
                                if (jsonObject.getString("editable").equalsIgnoreCase("0")) {
                                    templateIds.add(jsonObject.getString("id"));
                                    templateTypes.add(jsonObject.getString("type"));
                                    templateContents.add(jsonObject.getString("content"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        templateAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, templateTypes);
                        templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        smsType.setAdapter(templateAdapter);
                        // The spinner is enabled only here, so a failed load leaves it disabled
                        // and without an adapter.
                        smsType.setEnabled(true);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The lists get a placeholder even on failure, but with no adapter set the
                        // spinner shows nothing and never fires a selection.
                        templateTypes.add("Select a Type");
                        templateIds.add("");
                        templateContents.add("Dear " + name);
                        Toast.makeText(context, "SMS Type not available", Toast.LENGTH_SHORT).show();
                    }
                }, params);
        // Sent through the same ScreenQueue as the other requests.
        ScreenQueue.of(context).add(jsonArrayRequest);
    }

    /**
     * Fills one row from the member's getters as they stand, sets the avatar and wires the five
     * row actions. Every listener captures this position's member, so it acts on the member bound
     * at the time of binding.
     */
    @Override
    public void onBindViewHolder(@NonNull DueViewHolder holder, int i) {
        final MeasurementSummary member = members.get(i);

        // Field mapping: getBmi to name, getDate to address, getMemberName to contact,
        // getWeightValue to date, getBodyFat to expiry, getProgramName to total, getGymName to
        // paid, getChestSize to tax, getWaistSize to due, getThighSize to member id.
        holder.nameText.setText(member.getBmi());
        holder.addressText.setText(member.getDate());
        holder.contactText.setText(member.getMemberName());
        holder.dateText.setText(member.getWeightValue());
        holder.expiryText.setText(member.getBodyFat());
        holder.totalText.setText(member.getProgramName());
        holder.paidText.setText(member.getGymName());
        holder.taxText.setText(member.getChestSize());
        holder.dueText.setText(member.getWaistSize());
        holder.memberIdText.setText(member.getThighSize());

        // A remote photo is requested only when the image name is non-empty, with both caches set
        // to NO_CACHE. onError() falls back to the gender placeholder.
        if (!member.getLeanMass().equals("")) {
            // The photo address is the upload base with the image name appended unchanged.
            String memberImgP = "https://photos.fitness-hub.example/upload/" + member.getLeanMass();
            RequestCreator requestCreator = Picasso.with(context).load(memberImgP);
            requestCreator.transform(new CircleTransform());
            // With both caches set to NO_CACHE, the photo is fetched again from the network on
            // every bind.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(holder.userImage, new Callback() {
                @Override
                public void onError() {
                    // getHipSize decides the fallback image. "female" loads the female drawable,
                    // while "male" and every other value load the male one.
                    if (member.getHipSize().equalsIgnoreCase("male")) {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(holder.userImage);
                    } else if (member.getHipSize().equalsIgnoreCase("female")) {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.female_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(holder.userImage);
                    } else {

                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(holder.userImage);
                    }

                }

                @Override
                public void onSuccess() {

                }
            });

        } else {

            // Without an image name no network request is made, and the same gender rule picks a
            // local drawable.
            if (member.getHipSize().equalsIgnoreCase("male")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                requestCreator.transform(new CircleTransform());
                requestCreator.into(holder.userImage);
            } else if (member.getHipSize().equalsIgnoreCase("female")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.female_member);
                requestCreator.transform(new CircleTransform());
                requestCreator.into(holder.userImage);
            } else {

                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                requestCreator.transform(new CircleTransform());
                requestCreator.into(holder.userImage);

            }

        }

        holder.addReminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reminder action checks no permission flag, unlike the money, SMS and
                // WhatsApp actions.
                showReminderDialog(member, R.style.DialogAnimation_2, "reminder");
            }
        });

        holder.addMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SessionHelper.granted is asked with flag 8 for adding money, 6 for SMS and 5 for
                // WhatsApp. A refusal shows the same permission toast in each case.
                if (SessionHelper.granted(memberPermission, 8)) {

                    // Always opens the gym category, so the sheet lists every returned invoice.
                    // "addmoney_due" is the reference handed to PrintHistoryAdapter.
                    showInvoiceSheet(member, "gym", "addmoney_due");
                } else {
                    Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();

                }
            }
        });

        holder.sendSmsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SessionHelper.granted(memberPermission, 6)) {
                    // The getMemberName() value is passed as the mobile number, matching the
                    // contact field above. getWaistSize() is passed as the due amount used by the
                    // Due Payment template.
                    showSmsDialog(member.getBmi(), member.getMemberName(),member.getWaistSize(), R.style.DialogAnimation_2);
                } else {
                    Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SessionHelper.granted(memberPermission, 5)) {
                    WhatsAppSender sender = new WhatsAppSender(context);
                    // Passes the same values: getMemberName() as the number argument, getBmi() as
                    // the name and smsHelper. "wsms" and null are passed as given.
                    sender.sendWhatsAppMessage("wsms", null, member.getMemberName(), member.getBmi(), smsHelper);
                } else {
                    Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a tel: URI opens the trimmed number in an app that handles tel:
                // links, instead of placing the call directly.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + holder.contactText.getText().toString().trim()));
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public DueViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        // Reloaded for every new holder, so these fields follow the latest session and selected
        // gym. A missing key gives an empty string.
        SharedPreferences sp = this.context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        permissions = sp.getString("permission", "");
        userId = sp.getString("uid", "");
        memberUserId = sp.getString("muid", "");
        // For example, a string with 15 "~"-separated parts makes memberPermission its seventh
        // part, while a string with 14 parts leaves memberPermission unchanged.
        String permissionsArray[] = permissions.split("~");

        if (permissionsArray.length >= 15) {

            memberPermission = permissionsArray[6];
        }
        SharedPreferences sh = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymName = sh.getString("gymName", "");
        gymId = sh.getString("gymId", "");
        // Inflates with the parent for layout parameters but does not attach, as RecyclerView
        // requires.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_dueamt, group, false);
        return new DueViewHolder(view);
    }

    /**
     * PrintHistoryAdapter calls this after a bill change. The reload uses the fields saved by the
     * last showInvoiceSheet with "addmoney_due", so it assumes an invoice sheet has been opened.
     */
    @Override
    public void onBillChanged() {
        // Notify the outer listener, if any, then reload the invoice list
        if (parentListener != null) {
            parentListener.onBillChanged();
        }
        loadInvoices(memberId, memberCode, memberName, progressBar, recyclerView, noInvoiceText, invoiceType, invoiceNo, "addmoney_due");

    }

    @Override
    public int getItemCount() {
        // The row count is members.size(). The list is held by reference, so its owner must notify
        // the adapter after changing it.
        return members.size();
    }

    /**
     * An inner, not static, class, so its constructor can replace the outer context with the item
     * view's context.
     */
    public class DueViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, expiryText, contactText, addressText,
                dateText, totalText, paidText, taxText,
                dueText, memberIdText;
        ImageView userImage;
        LinearLayout addReminderLayout, sendSmsLayout, whatsappLayout, addMoneyLayout, callLayout;

        public DueViewHolder(View itemView) {
            super(itemView);
            // From here on, dialogs, toasts and requests use this context; each new holder
            // overwrites it.
            context = itemView.getContext();
            nameText = (TextView) itemView.findViewById(R.id.d_name);
            addressText = (TextView) itemView.findViewById(R.id.d_address);
            contactText = (TextView) itemView.findViewById(R.id.d_contact_number);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            expiryText = (TextView) itemView.findViewById(R.id.tv_expiry);
            totalText = (TextView) itemView.findViewById(R.id.tv_total);
            paidText = (TextView) itemView.findViewById(R.id.tv_paid);
            taxText = (TextView) itemView.findViewById(R.id.tv_tax);
            dueText = (TextView) itemView.findViewById(R.id.tv_due);
            memberIdText = (TextView) itemView.findViewById(R.id.tv_mid);
            userImage = (ImageView) itemView.findViewById(R.id.user_img);
            addReminderLayout = (LinearLayout) itemView.findViewById(R.id.ll_addReminder);
            sendSmsLayout = (LinearLayout) itemView.findViewById(R.id.ll_sendsms);
            whatsappLayout = (LinearLayout) itemView.findViewById(R.id.ll_whatsapp);
            callLayout = (LinearLayout) itemView.findViewById(R.id.llcall);
            addMoneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_addmoney);

        }
    }
}
