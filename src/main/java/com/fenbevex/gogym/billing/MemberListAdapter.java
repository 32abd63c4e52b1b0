/*
 * Binds a paged list of gym members into a RecyclerView, where each non-null entry becomes a
 * member row with a strip of action buttons and each null entry becomes a loading row. The scroll
 * listener installed by the constructor calls OnLoadMoreListener when the end of the list nears,
 * then asks for nothing more until resetLoadingFlag is called. onCreateViewHolder reads the
 * session and selected-gym preferences into fields (user ids, gym id and name, permissions, list
 * type) that onBindViewHolder and every server request read later, so actions work only after at
 * least one holder exists. Row buttons open dialogs, bottom sheets or other screens; the server
 * posts go through Volley on ScreenQueue and report back as toasts, alert dialogs or
 * OnMemberActionListener.onPlanSelected calls. The invoice sheet keeps its member and views in
 * fields so that onBillChanged, called back by PrintHistoryAdapter, can reload the same list.
 */
package com.fenbevex.gogym.billing;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;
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
import com.fenbevex.gogym.enquiry.ThreadHistoryAdapter;
import com.fenbevex.gogym.enquiry.ThreadLog;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.member.activity.AddMember;
import com.fenbevex.gogym.member.activity.AddNewBill;
import com.fenbevex.gogym.member.activity.AddOn;
import com.fenbevex.gogym.member.activity.AddPayment;
import com.fenbevex.gogym.member.activity.FullScreenActivity;
import com.fenbevex.gogym.member.activity.MemberInvoice;
import com.fenbevex.gogym.member.activity.RenewPlan;
import com.fenbevex.gogym.member.activity.UpgradePlan;
import com.fenbevex.gogym.member.activity.ViewMemberProfile;
import com.fenbevex.gogym.member.activity.WhatsAppSender;
import com.fenbevex.gogym.billing.listener.BillActionListener;
import com.fenbevex.gogym.printhistory.BillItem;
import com.fenbevex.gogym.printhistory.PrintHistoryAdapter;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.helper.SessionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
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
 * Acts as the BillActionListener of every PrintHistoryAdapter it creates and as the
 * ItemClickListener of the follow-up ThreadHistoryAdapter, so clicks inside those nested lists
 * come back here. Its own signals go out to the OnMemberActionListener and to the parent
 * BillActionListener given at construction.
 */
public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BillActionListener, ThreadHistoryAdapter.ItemClickListener {

    /**
     * Set by the constructor and then overwritten with the item view's context each time a
     * MemberViewHolder is built. Dialogs, toasts, preferences and the request queue all use
     * whichever value is current.
     */
    Context context;

    /**
     * Shared by the network actions: each call replaces it with a new ProgressDialog, and the
     * callbacks dismiss whatever this field holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the picker from the latest pickDateRange call, which still needs the reference after
     * show() to set its limits; pickDate uses its own local dialog instead.
     */
    DatePickerDialog datePickerDialog;

    //for SMS
    ArrayList<String> templateIds;
    /**
     * templateIds, templateTypes and templateContents are parallel lists rebuilt by
     * loadSmsTemplates. One spinner position reads the same index from all three, and index 0 is
     * always the placeholder with an empty id.
     */
    ArrayList<String> templateTypes;
    ArrayList<String> templateContents;
    ArrayAdapter<String> templateAdapter;
    /**
     * Fields rather than locals, so the values outlive the dialog: sendSms reads the type into its
     * request, and a new SMS dialog starts with the previous choice until its spinner reports a
     * selection.
     */
    String selectedTemplateType = "";
    String selectedTemplateId = "";
    /**
     * Holds only the most recently opened bottom sheet (invoice, follow-up or ID card). Close
     * buttons and the follow-up requests dismiss whatever this field holds.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Backs the invoice list; loadInvoices replaces it with a fresh list on every call and fills
     * it in the response.
     */
    List<BillItem> invoiceItems;
    PrintHistoryAdapter invoiceAdapter;
    /**
     * Set by loadInvoices to PT, groupx or Gym and read again inside the response to pick the
     * parsing branch, so it holds the value from the most recent call.
     */
    String invoiceCategory = "";

    //print invoice values
    String memberId, memberCode, memberName, planCategory, invoiceNo;
    /**
     * These views and the invoice fields above are stored by showInvoiceSheet. onBillChanged can
     * then rerun loadInvoices for the same member and sheet without the original arguments.
     */
    TextView noInvoiceText;
    RecyclerView invoiceRecycler;
    ProgressBar progressBar;

    /**
     * True from the moment the scroll listener asks for a page until the owner calls
     * resetLoadingFlag. While true, further scrolling asks for nothing.
     */
    private boolean loadingMore;
    /**
     * In the scroll listener, firstVisiblePosition receives the layout manager's total item count
     * and lastVisiblePosition the adapter position of the last visible row. Only their comparison
     * is used.
     */
    private int lastVisiblePosition, firstVisiblePosition;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Filled from the appSession and selectedGym preferences in onCreateViewHolder, not in the
     * constructor. Each request reads them when it builds its parameters, so they stay null until
     * the first holder is created.
     */
    private String muid, loggedUserId, gymName, gymId;
    /**
     * permissions is the seventh tilde-separated part of the stored permission string, taken only
     * when the string has at least 15 parts. planType is the stored sType value; it decides which
     * row buttons onBindViewHolder shows.
     */
    private String permissionString, permissions, planType;
    /**
     * The owner's list, used as given; a null element marks the loading row at that position.
     */
    private List<MemberData> members;
    private OnMemberActionListener actionListener;
    /**
     * With 1, the last visible position must reach itemCount − 1, so the final row has to be on
     * screen before the next page is asked for.
     */
    private int loadMoreThreshold = 1;

    // notified when the invoice list changes
    BillActionListener parentListener;

    // For Download ID Card
    private String idCardFolderPath;
    /**
     * Written by saveAndShareIdCard: the folder under the app's external files directory and the
     * JPEG inside it. The share intent builds its URI from the same file.
     */
    private File idCardFolder, idCardFile;

    /**
     * Passed unchanged to WhatsAppSender when a row's WhatsApp button is tapped.
     */
    ActivityResultHandler messagingHandler;

    // follow-up history
    List<ThreadLog> followUps;
    /**
     * followUps and followUpAdapter are rebuilt by loadFollowUps for each follow-up sheet; the
     * adapter reports row clicks to onItemClick in this class.
     */
    ThreadHistoryAdapter followUpAdapter;

    /**
     * Stores the collaborators and attaches a scroll listener to the given RecyclerView. The
     * load-more callback is set later through setLoadMoreListener; a scroll that reaches the end
     * before then sets loadingMore without requesting anything.
     */
    public MemberListAdapter(Context context, List<MemberData> members, OnMemberActionListener actionListener, RecyclerView recyclerView, BillActionListener listener, ActivityResultHandler messagingHandler) {
        this.context = context;
        this.members = members;
        this.actionListener = actionListener;
        this.parentListener = listener;
        this.messagingHandler = messagingHandler; // Store the passed messagingHandler
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built; any
        // other manager type throws ClassCastException on this cast.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Worked case: with 20 items and position 19 last visible, 20 <= 19 + 1 holds and
                // a page is requested. With position 18 last visible, 20 <= 19 is false and
                // nothing happens.
                firstVisiblePosition = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // ask for the next page once the end of the list comes near
                if (!loadingMore && (firstVisiblePosition <= (lastVisiblePosition + loadMoreThreshold))) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so the owner has to call
                    // resetLoadingFlag after each page before another request can fire.
                    loadingMore = true;
                }
            }
        });
    }

    /* invoice history sheet */
    private void showInvoiceSheet(final MemberData member, String planCategory, String screen) {

        // Opens a bottom sheet listing the member's invoices. The member values and the sheet
        // views are stored in fields first, because PrintHistoryAdapter calls onBillChanged, which
        // reloads from those fields. screen is passed through to PrintHistoryAdapter untouched.
        memberId = member.getId();
        memberCode = member.getMemberCode();
        memberName = member.getName();
        this.planCategory = planCategory;
        invoiceNo = member.getInvoiceNo();

        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = inflater1.inflate(R.layout.bottomsheet_print, null);

        TextView textView = sheetView.findViewById(R.id.tv_title);
        noInvoiceText = sheetView.findViewById(R.id.tv_noinv);
        noInvoiceText.setVisibility(View.GONE);

        // The title and loadInvoices use the same grouping: pt and ptexp are PT, groupx and
        // groupxexp are Group X, and any other category, including list types such as live or
        // total, counts as the gym invoice.
        if (planCategory.equalsIgnoreCase("pt") || planCategory.equalsIgnoreCase("ptexp")) {
            textView.setText("PT Invoice for " + member.getName() + "/" + member.getMemberCode());
        } else if (planCategory.equalsIgnoreCase("groupx") || planCategory.equalsIgnoreCase("groupxexp")) {
            textView.setText("Group X Invoice for " + member.getName() + "/" + member.getMemberCode());
        } else {
            textView.setText("Invoice for " + member.getName() + "/" + member.getMemberCode());
        }

        invoiceRecycler = sheetView.findViewById(R.id.rv_printMember);
        progressBar = sheetView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        invoiceRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        invoiceRecycler.setLayoutManager(mLayoutManager1);

        // The request is queued before the sheet is shown. Its response writes into
        // invoiceRecycler, which belongs to sheetView, so the rows appear inside the sheet
        // whenever the answer arrives.
        loadInvoices(member.getId(), member.getMemberCode(), member.getName(), progressBar, invoiceRecycler, noInvoiceText, planCategory, member.getInvoiceNo(), screen);

        // Assigning the field replaces the reference to any earlier sheet; the close handlers
        // elsewhere dismiss whatever this holds.
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /* send SMS*/
    private void showSmsDialog(String mName, String mMobile, String dueAmt, int animStyle) {

        // Include dialog.xml file
        View svDialog = View.inflate(context, R.layout.dialog_sms, null);

        // Create custom dialog object
        final Dialog dialog = new Dialog(context);
        // Builds the SMS composer. The message box can't be edited: its text is rebuilt from a
        // fixed sentence for the chosen template type plus the values typed into the extra fields,
        // and a watcher keeps the counters in step. The spinner stays disabled until
        // loadSmsTemplates has filled it, and sending goes through sendSms only after the checks
        // in the send button pass.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(svDialog);
        final TextView nameTxt = dialog.findViewById(R.id.tv_mName);
        final TextView numberTxt = dialog.findViewById(R.id.tv_mMobile);
        final EditText msgTxt = dialog.findViewById(R.id.et_message);
        // Disabled so that the text comes only from the template builders below; the character and
        // part counters still follow it through its watcher.
        msgTxt.setEnabled(false);
        final LinearLayout discount = dialog.findViewById(R.id.llsmsDis);
        final LinearLayout TillDate = dialog.findViewById(R.id.llsmsDisTill);
        final LinearLayout holiday = dialog.findViewById(R.id.llholiday);
        final LinearLayout opening = dialog.findViewById(R.id.llopening);
        final LinearLayout due = dialog.findViewById(R.id.llDue);

        final EditText discountTxt = dialog.findViewById(R.id.et_smsDisc);
        final EditText TillDateTxt = dialog.findViewById(R.id.et_smsDiscTill);
        final EditText holidayTxt = dialog.findViewById(R.id.et_holidayRsn);
        final EditText openingTxt = dialog.findViewById(R.id.et_fromOpenRsn);
        final EditText dueTxt = dialog.findViewById(R.id.et_dueAgainst);

        // All five input rows start hidden; the spinner selection shows the one or two rows its
        // template type needs.
        discount.setVisibility(View.GONE);
        TillDate.setVisibility(View.GONE);
        holiday.setVisibility(View.GONE);
        opening.setVisibility(View.GONE);
        due.setVisibility(View.GONE);

        // Keeps at most 28 characters of the gym name for the signature. A 40-character name is
        // cut to its first 28 characters, and a 12-character name is used whole. gymName comes
        // from onCreateViewHolder and must already be set when this runs.
        final String shortGymName = gymName.substring(0, Math.min(gymName.length(), 28));
        // An offers message combines the discount and the end-date fields. This watcher and the
        // one on TillDateTxt therefore build the same sentence, so typing in either field
        // refreshes it.
        discountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msgTxt.setText("Dear " + mName + ", get flat " + discountTxt.getText().toString().trim() + " on joining gym before " + TillDateTxt.getText().toString().trim() + ". Regards " + shortGymName + ".");
            }
        });

        TillDateTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msgTxt.setText("Dear " + mName + ", get flat " + discountTxt.getText().toString().trim() + " on joining gym before " + TillDateTxt.getText().toString().trim() + ". Regards " + shortGymName + ".");
            }
        });

        // Each remaining watcher rewrites the whole message from its own field only, using the
        // same sentence as the matching spinner branch below. If one copy of a sentence is changed
        // and the other is not, the two disagree after the next keystroke.
        holidayTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msgTxt.setText("Dear " + mName + ", we would like to inform you, that we have holiday on " + holidayTxt.getText().toString().trim() + ". Regards " + shortGymName + ".");
            }
        });

        openingTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msgTxt.setText("Dear " + mName + ", we will be back in operation from " + openingTxt.getText().toString().trim() + ", all members are requested to join . Regards " + shortGymName + " . Sent by FitnessApp");
            }
        });

        dueTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                msgTxt.setText("Dear " + mName + ", You payment is due against " + dueTxt.getText().toString().trim() + ". Please pay to avoid any inconvenience. Always in your service. Regards " + shortGymName + ".");
            }
        });

        final TextView countTxt = dialog.findViewById(R.id.tv_msgct);

        final TextView charCountTxt = dialog.findViewById(R.id.tv_msgchar);
        Spinner spinner = dialog.findViewById(R.id.sp_smstype);
        // Disabled until loadSmsTemplates sets an adapter. After a failed template load it stays
        // disabled, and sending then stops at the empty-template check.
        spinner.setEnabled(false);
        loadSmsTemplates(spinner, mName);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the three parallel template lists. Position 0 is the placeholder,
                // and its empty id makes the send button refuse.
                selectedTemplateId = templateIds.get(pos);
                selectedTemplateType = templateTypes.get(pos);
                String content = templateContents.get(pos);

                // Types are matched case-insensitively against fixed names. Only these four get an
                // input row and a built-in sentence; every other type falls to the last branch,
                // which wraps the server content between the greeting and the gym name.
                if (selectedTemplateType.equalsIgnoreCase("offers")) {
                    discount.setVisibility(View.VISIBLE);
                    TillDate.setVisibility(View.VISIBLE);
                    holiday.setVisibility(View.GONE);
                    opening.setVisibility(View.GONE);
                    due.setVisibility(View.GONE);

                    msgTxt.setText("Dear " + mName + ", get flat " + discountTxt.getText().toString().trim() + " on joining gym before " +
                            TillDateTxt.getText().toString().trim() + ". Regards " + shortGymName + ".");
                } else if (selectedTemplateType.equalsIgnoreCase("holiday")) {
                    discount.setVisibility(View.GONE);
                    TillDate.setVisibility(View.GONE);
                    holiday.setVisibility(View.VISIBLE);
                    opening.setVisibility(View.GONE);
                    due.setVisibility(View.GONE);

                    msgTxt.setText("Dear " + mName + ", we would like to inform you, that we have holiday on " +
                            holidayTxt.getText().toString().trim() + ". Regards " + shortGymName + ".");
                } else if (selectedTemplateType.equalsIgnoreCase("opening")) {
                    discount.setVisibility(View.GONE);
                    TillDate.setVisibility(View.GONE);
                    holiday.setVisibility(View.GONE);
                    opening.setVisibility(View.VISIBLE);
                    due.setVisibility(View.GONE);

                    msgTxt.setText("Dear " + mName + ", we will be back in operation from " + openingTxt.getText().toString().trim()
                            + ", all members are requested to join . Regards " + shortGymName + " . Sent by FitnessApp");
                } else if (selectedTemplateType.equalsIgnoreCase("Due Payment")) {
                    discount.setVisibility(View.GONE);
                    TillDate.setVisibility(View.GONE);
                    holiday.setVisibility(View.GONE);
                    opening.setVisibility(View.GONE);
                    due.setVisibility(View.VISIBLE);
                    // Prefills the due text with the amount passed in from the row. setText fires
                    // dueTxt's watcher, and the message is then set again below with the same
                    // result. setSelection moves the cursor to the end so that typing appends.
                    dueTxt.setText("your membership (Due " + dueAmt + ")");
                    dueTxt.setSelection(dueTxt.getText().length());

                    msgTxt.setText("Dear " + mName + ", You payment is due against " + dueTxt.getText().toString().trim() + ". Please pay to avoid any inconvenience." +
                            " Always in your service. Regards " + shortGymName + ".");
                } else {
                    discount.setVisibility(View.GONE);
                    TillDate.setVisibility(View.GONE);
                    holiday.setVisibility(View.GONE);
                    opening.setVisibility(View.GONE);
                    due.setVisibility(View.GONE);

                    // For the placeholder at position 0 the content is empty, so the message holds
                    // only the greeting and the gym name.
                    msgTxt.setText("Dear " + mName + ", " + content + " " + shortGymName + ".");
                }

                charCountTxt.setText("Total Characters: " + msgTxt.length());
                // One part per started block of 160 characters, at least one. 0 or 160 characters
                // count as 1, 161 as 2, and 320 as 2.
                int mm = Math.max(1, (msgTxt.length() + 159) / 160);
                countTxt.setText("Count: " + mm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // send button
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_sendSms);

        nameTxt.setText(mName);
        numberTxt.setText(mMobile);
        // Initial counts for the still-empty message: 0 characters and 1 part, by the rule in the
        // spinner listener.
        charCountTxt.setText("Total Characters: " + String.valueOf(msgTxt.length()));
        countTxt.setText("Count: " + String.valueOf(Math.max(1, (msgTxt.length() + 159) / 160)));

        // Every setText on msgTxt, whether from the spinner or from the field watchers, passes
        // through here, so the counters always match the current message.
        msgTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                charCountTxt.setText("Total Characters: " + String.valueOf(msgTxt.length()));
                int mm = Math.max(1, (msgTxt.length() + 159) / 160);
                countTxt.setText("Count: " + String.valueOf(mm));
            }
        });

        ImageView closeDiaIV = (ImageView) dialog.findViewById(R.id.closeDialogImg);
        closeDiaIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = msgTxt.getText().toString();
                String mobile = numberTxt.getText().toString();
                // The counts are read back from the label text by removing the exact prefixes
                // written above. If those label formats change, the values sent to the server
                // change with them.
                String numberOfMsg = countTxt.getText().toString().replaceAll("Count: ", "");
                String wordCount = charCountTxt.getText().toString().replaceAll("Total Characters: ", "");

                // Checks run in order and only the first failure is reported: a missing number,
                // then an empty message or no chosen template, then a number that fails
                // isValidMobile.
                if (mobile.equals("")) {
                    Toast.makeText(context, R.string.toast_mobile_not_available, Toast.LENGTH_SHORT).show();
                } else if (message.equals("") || selectedTemplateId.isEmpty()) {
                    Toast.makeText(context, R.string.toast_message_is_empty, Toast.LENGTH_SHORT).show();
                } else if (!isValidMobile(mobile)) {
                    Toast.makeText(context, R.string.toast_invalid_mobile_number, Toast.LENGTH_SHORT).show();
                } else {
                    sendSms(mobile, message, numberOfMsg, wordCount, dialog);
                }
            }
        });

        // The attributes object is edited in place, so the animation style and centring take
        // effect when the dialog is shown.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // set animation
        wmlp.windowAnimations = animStyle;
        wmlp.gravity = Gravity.CENTER;

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dialog.getWindow().getAttributes();

        // Display the custom alert dialog on interface
        dialog.show();
    }

    /**
     * follow up
     */
    private void showFollowUpSheet(final MemberData data) {
        // Opens the follow-up sheet for one member. It loads the existing entries into the list,
        // lets the user pick a follow-up date and time, and posts a new entry through addFollowUp.
        // The sheet is stored in bottomSheetDialog, which addFollowUp and deleteFollowUp dismiss
        // when their requests finish.
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = inflater1.inflate(R.layout.bottomsheet_thread, null);

        TextView logDate = sheetView.findViewById(R.id.tv_logDate);
        TextView name = sheetView.findViewById(R.id.tv_name);
        TextView mobile = sheetView.findViewById(R.id.tv_mobile);
        TextView address = sheetView.findViewById(R.id.tv_address);
        TextView followUpDate = sheetView.findViewById(R.id.tv_followup_date);
        final EditText entry = sheetView.findViewById(R.id.et_followEntry);
        final TextView followUpDateInput = sheetView.findViewById(R.id.tv_selectfollowup_date);

        LinearLayout logDateLayout = sheetView.findViewById(R.id.lllogdate);
        LinearLayout followUpDateLayout = sheetView.findViewById(R.id.llfollowdate);

        // The log-date and follow-up-date rows are hidden, so the dates written into them below
        // are not shown.
        logDateLayout.setVisibility(View.GONE);
        followUpDateLayout.setVisibility(View.GONE);

        logDate.setText(data.getDate());
        name.setText(data.getName());
        mobile.setText(data.getMobile());
        address.setText(data.getAddress());
        followUpDate.setText(data.getDate());

        final RecyclerView threadHistoryRV = sheetView.findViewById(R.id.rv_threadhistory);
        final ProgressBar followUpPB = sheetView.findViewById(R.id.pbar);
        followUpPB.setVisibility(View.GONE);
        threadHistoryRV.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        threadHistoryRV.setLayoutManager(mLayoutManager);

        loadFollowUps(data.getId(), followUpPB, threadHistoryRV);

        // Tapping the date field runs pickDate and then pickTime, which writes the choice back as
        // the date, a space and the time.
        followUpDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(followUpDateInput);
            }
        });

        sheetView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        sheetView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String followUpEntry = entry.getText().toString();
                String followUpDateTime = followUpDateInput.getText().toString();
                // Splits the picked value at its first and last space, so a text like D H:M gives
                // D as the date and H:M as the time. It relies on pickTime having written that
                // text; without a space, indexOf returns -1 and substring throws.
                String followup_date = followUpDateTime.substring(0, followUpDateTime.indexOf(" "));
                String followup_time = followUpDateTime.substring(followUpDateTime.lastIndexOf(" ") + 1);


                addFollowUp(data.getId(), followUpEntry, followup_date, followup_time);
            }
        });

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Posts the composed SMS with its part and character counts, the template type and the session
     * ids. The composer dialog is dismissed as soon as the request is queued. The answer then
     * appears as a toast, or, on an error answer, as a dialog offering the Subscription screen.
     */
    private void sendSms(final String mobile, final String message, final String numberOfMsg, final String wordCount, final Dialog df) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.sending_message));
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "send_sms.php";
        // Spaces in the URL become %20 before the request is built; the same step comes before
        // every request in this class.
        url = url.replaceAll(" ", "%20");

        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                // The JSONObject from ResponseParser is read by key. The error field is compared
                // as the text false, and a missing key lands in the catch, which only logs.
                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {
                        String msg = jobj.getString("msg");

                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        String errMsg = jobj.getString("error_msg");

                        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        dialog.setCancelable(false);
                        dialog.setMessage(errMsg);
                        // The dialog shows the server's error text, can't be cancelled, and its
                        // positive button opens the Subscription screen with ref_type SendSms.
                        dialog.setPositiveButton(R.string.btn_view_plan, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(context, Subscription.class);
                                i.putExtra("ref_type", "SendSms");
                                context.startActivity(i);
                            }
                        });
                        dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        dialog.create().show();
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
                Map<String, String> parms = new HashMap<>();

                parms.put("mobile_no", mobile);
                parms.put("message", message);
                parms.put("no_of_msg", numberOfMsg);
                parms.put("message_word", wordCount);

                parms.put("type", selectedTemplateType);

                parms.put("muid", muid);
                parms.put("log_by", loggedUserId);
                parms.put("gym_id", gymId);

                return parms;
            }
        };

        // Each request waits up to 50000 ms. retry() rethrows the error it receives, so Volley
        // passes the first timeout or failure to the error listener instead of trying again. The
        // freeze, reminder, unfreeze, attendance, gift-day and invoice posts use the same policy.
        req.setRetryPolicy(new RetryPolicy() {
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

        // ScreenQueue.of(context) supplies the queue. The request runs asynchronously, so the
        // lines after this one execute before any response arrives.
        ScreenQueue.of(context).add(req);

        // close_sms_dialog
        df.dismiss();
    }

    /*freeze the member*/
    private void freezeMember(final String userId, final String freezeDate) {

        // Posts a freeze starting at freezeDate (yyyy-MM-dd, from pickDateRange) for the member
        // id. On success, a non-cancellable dialog titled with the server's left_days value shows
        // the message, and its OK button calls onPlanSelected with two empty strings. A server
        // error becomes a toast.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.please_wait));
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "freeze_member.php";
        url = url.replaceAll(" ", "%20");


        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {
                        String msg = jobj.getString("msg");
                        String new_exp = jobj.getString("left_days");
                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                .setTitle("Days Left- " + new_exp)
                                .setMessage(msg)
                                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (actionListener != null) {
                                            actionListener.onPlanSelected("", "");
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        String errMsg = jobj.getString("error_msg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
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
                Map<String, String> parms = new HashMap<>();

                parms.put("id", userId);
                parms.put("f_date", freezeDate);

                parms.put("muid", muid);
                parms.put("log_by", loggedUserId);
                parms.put("gym_id", gymId);

                return parms;
            }
        };

        req.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(context).add(req);
    }

    /*Due amount reminder*/
    final void sendDueReminder(final MemberData memberData, final String r_date) {

        // Adds or removes a due-amount reminder depending on r_date. An empty date sends a delete
        // of the member's current reminder id; any other date sends an add with today's date as
        // the entry date, the reminder date and the due amount. The method is package-private and
        // final, so other classes in this package can call it. On success it calls onPlanSelected
        // with the member id and Refresh.
        final long date = System.currentTimeMillis();

        // Today's date is formatted once, before the request, so entry_date reflects when the
        // reminder was submitted rather than when getParams runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String finalDate = sdf.format(date);

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.please_wait));
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "due_amount_reminder.php";
        url = url.replaceAll(" ", "%20");

        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {

                        if (actionListener != null) {
                            actionListener.onPlanSelected(memberData.getId(), "Refresh");
                        }
                    } else {
                        String errMsg = jobj.getString("error_msg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();

                if (r_date.equals("")) {
                    params.put("type", "delete");
                    params.put("delete", memberData.getReminderId());
                } else {
                    params.put("type", "add");
                    // The add form also carries the current reminder id under the delete key.
                    params.put("delete", memberData.getReminderId());
                    params.put("entry_date", finalDate);
                    params.put("reminder_date", r_date);
                    params.put("due_amount", memberData.getDueAmount());
                    params.put("member_id", memberData.getId());
                }

                params.put("gym_id", gymId);
                params.put("muid", muid);
                params.put("log_by", loggedUserId);

                return params;
            }
        };

        req.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(context).add(req);

    }

    ////////////////// load print history Data ///////////////////
    private void loadInvoices(final String m_id, final String memId, final String m_name, final ProgressBar pBar, final RecyclerView recyclerView, final TextView noItemText, String cate, final String mRefNumber, final String screen) {
        // Fetches every invoice of the member and fills the sheet's list. Before the request it
        // installs an adapter over a new empty list, so no rows from an earlier load remain. The
        // response parses each row by category and then installs a new PrintHistoryAdapter with
        // this adapter as its BillActionListener. A network error hides the spinner and shows the
        // no-invoice text.
        pBar.setVisibility(View.VISIBLE);

        if (cate.equalsIgnoreCase("pt") || cate.equalsIgnoreCase("ptexp")) {
            invoiceCategory = "PT";
        } else if (cate.equalsIgnoreCase("groupx") || cate.equalsIgnoreCase("groupxexp")) {
            invoiceCategory = "groupx";
        } else {
            invoiceCategory = "Gym";
        }

        invoiceItems = new ArrayList<>();
        invoiceAdapter = new PrintHistoryAdapter(context, invoiceItems, m_id, memId, m_name, invoiceCategory, this, screen);
        recyclerView.setAdapter(invoiceAdapter);

        String url = "https://www.fitnessapp.example/api_v1/" + "member_invoice.php";
        url = url.replaceAll(" ", "%20");

        // The server receives only the member id and the session ids. For PT and Group X, the
        // filtering by invoice number and plan type happens here in the response.
        Map<String, String> params = new HashMap<>();
        params.put("id", m_id);
        params.put("muid", muid);
        params.put("gym_id", gymId);


        JsonArrayParamsRequest req = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            BillItem data;

            @Override
            public void onResponse(JSONArray response) {

                pBar.setVisibility(View.GONE);

                // Each row is parsed on its own: a JSONException from a missing key or a bad
                // element is logged, that row is skipped, and the loop continues.
                for (int i = 0; i < response.length(); i++) {

                    data = new BillItem();

                    try {
                        JSONObject obj = response.getJSONObject(i);

                        // Gym invoices: every row is kept whatever its invoice number, and the
                        // enrollment fee is part of the total.
                        if (invoiceCategory.equalsIgnoreCase("Gym")) {

                            data.setPaymentId(obj.getString("id"));
                            data.setBillDate(obj.getString("entry_date"));
                            data.setInvoiceNo(obj.getString("invoice_no") + " (" + obj.getString("plan_name") + ")");

                            String amount = obj.getString("amount");
                            if (amount.equals("") || amount.equals("null")) {
                                amount = "0";
                            } else {
                                // Adding 0.5 before the int cast rounds non-negative amounts to
                                // the nearest unit: 99.5 becomes 100 and 99.4 becomes 99. Tax,
                                // discount and paid amounts are rounded the same way, while the
                                // enrollment fee below is only truncated, so 50.9 becomes 50.
                                amount = String.valueOf((int) (Double.parseDouble(amount) + 0.5));
                            }

                            String taxAmount = obj.getString("tax_amount");
                            if (taxAmount.equals("") || taxAmount.equals("null")) {
                                taxAmount = "0";
                            } else {
                                taxAmount = String.valueOf((int) (Double.parseDouble(taxAmount) + 0.5));
                            }

                            String enrollFees = obj.getString("enrollment_fee");
                            if (enrollFees.equals("") || enrollFees.equals("null")) {
                                enrollFees = "0";
                            } else {
                                enrollFees = String.valueOf((int) Double.parseDouble(enrollFees));
                            }

                            String discount = obj.getString("discount_amount");
                            if (discount.equals("") || discount.equals("null")) {
                                discount = "0";
                            } else {
                                discount = String.valueOf((int) (Double.parseDouble(discount) + 0.5));
                            }

                            String paidAmount = obj.getString("paid_amount");
                            // Here too an empty value or the text "null" counts as 0.
                            if (paidAmount.equals("") || paidAmount.equals("null")) {
                                paidAmount = "0";
                            } else {
                                paidAmount = String.valueOf((int) (Double.parseDouble(paidAmount) + 0.5));
                            }

                            data.setAmount(amount);
                            data.setDiscount(discount);
                            data.setTaxAmount(taxAmount);
                            data.setTaxRate(enrollFees);
                            data.setPaid(paidAmount);
                            data.setBillType(obj.getString("plan_id"));
                            data.setPaymentMethod(obj.getString("payment_method"));
                            data.setDiscountType(obj.getString("discount_type"));
                            data.setTaxId(obj.getString("tax_id"));

                            // The total is amount plus tax, minus discount, plus enrollment fee,
                            // all already whole numbers. For example, amount 1000, tax 180,
                            // discount 100 and fee 50 give 1130.
                            String total = String.valueOf(((int) (Double.parseDouble(amount) +
                                    Double.parseDouble(taxAmount) - Double.parseDouble(discount)
                                    + Double.parseDouble(enrollFees))));

                            // Due is total minus paid. Continuing the example, paid 1131 gives -1,
                            // which the check below turns into 0, while paid 1140 gives -10, which
                            // is kept.
                            String due = String.valueOf((int) (Double.parseDouble(total) - Double.parseDouble(paidAmount)));

                            // small rounding leftovers count as settled
                            if (Integer.valueOf(due) <= 0 && Integer.valueOf(due) >= -2) {
                                due = "0";
                            }

                            data.setTotal(total);
                            data.setDue(due);
                            invoiceItems.add(data);
                        } else if (invoiceCategory.equalsIgnoreCase("groupx")) {
                            // Group X rows are kept only when their invoice number equals the
                            // member's own invoice number (ignoring case) and their plan type is
                            // groupx. The enrollment fee is not read, and the tax-rate slot gets
                            // 0.
                            if (obj.getString("invoice_no").equalsIgnoreCase(mRefNumber)) {
                                if (obj.getString("plan_type").equalsIgnoreCase("groupx")) {

                                    data.setPaymentId(obj.getString("id"));
                                    data.setBillDate(obj.getString("entry_date"));
                                    data.setInvoiceNo(obj.getString("invoice_no") + " (" + obj.getString("plan_name") + ")");

                                    String amount = obj.getString("amount");
                                    // In the PT and Group X branches too an empty value or the text
                                    // "null" counts as 0.
                                    if (amount.equals("") || amount.equals("null")) {
                                        amount = "0";
                                    } else {
                                        amount = String.valueOf((int) (Double.parseDouble(amount) + 0.5));
                                    }

                                    String taxAmount = obj.getString("tax_amount");
                                    if (taxAmount.equals("") || taxAmount.equals("null")) {
                                        taxAmount = "0";
                                    } else {
                                        taxAmount = String.valueOf((int) (Double.parseDouble(taxAmount) + 0.5));
                                    }

                                    String discount = obj.getString("discount_amount");
                                    if (discount.equals("") || discount.equals("null")) {
                                        discount = "0";
                                    } else {
                                        discount = String.valueOf((int) (Double.parseDouble(discount) + 0.5));
                                    }

                                    String paidAmount = obj.getString("paid_amount");
                                    if (paidAmount.equals("") || paidAmount.equals("null")) {
                                        paidAmount = "0";
                                    } else {
                                        paidAmount = String.valueOf((int) (Double.parseDouble(paidAmount) + 0.5));
                                    }

                                    data.setAmount(amount);
                                    data.setDiscount(discount);
                                    data.setTaxAmount(taxAmount);
                                    data.setTaxRate("0");
                                    data.setBillType(obj.getString("plan_id"));
                                    data.setPaymentMethod(obj.getString("payment_method"));
                                    data.setDiscountType(obj.getString("discount_type"));
                                    data.setTaxId(obj.getString("tax_id"));
                                    data.setPaid(paidAmount);


                                    // Without the enrollment fee, the total is amount plus tax
                                    // minus discount: 800 + 144 − 50 = 894.
                                    String total = String.valueOf(((int) (Double.parseDouble(amount) +
                                            Double.parseDouble(taxAmount) - Double.parseDouble(discount))));

                                    String due = String.valueOf((int) (Double.parseDouble(total) - Double.parseDouble(paidAmount)));

                                    if (Integer.valueOf(due) <= 0 && Integer.valueOf(due) >= -2) {
                                        due = "0";
                                    }

                                    data.setTotal(total);
                                    data.setDue(due);

                                    invoiceItems.add(data);
                                }
                            }
                        } else if (invoiceCategory.equalsIgnoreCase("pt")) {

                            if (obj.getString("invoice_no").equalsIgnoreCase(mRefNumber)) {

                                // PT rows also need the member's invoice number, and accept plan
                                // type pt or combo; everything else is computed as in the Group X
                                // branch.
                                if (obj.getString("plan_type").equalsIgnoreCase("pt") || obj.getString("plan_type").equalsIgnoreCase("combo")) {

                                    data.setPaymentId(obj.getString("id"));
                                    data.setBillDate(obj.getString("entry_date"));
                                    data.setInvoiceNo(obj.getString("invoice_no") + " (" + obj.getString("plan_name") + ")");

                                    String amount = obj.getString("amount");
                                    if (amount.equals("") || amount.equals("null")) {
                                        amount = "0";
                                    } else {
                                        amount = String.valueOf((int) (Double.parseDouble(amount) + 0.5));
                                    }

                                    String taxAmount = obj.getString("tax_amount");
                                    if (taxAmount.equals("") || taxAmount.equals("null")) {
                                        taxAmount = "0";
                                    } else {
                                        taxAmount = String.valueOf((int) (Double.parseDouble(taxAmount) + 0.5));
                                    }

                                    String discount = obj.getString("discount_amount");
                                    if (discount.equals("") || discount.equals("null")) {
                                        discount = "0";
                                    } else {
                                        discount = String.valueOf((int) (Double.parseDouble(discount) + 0.5));
                                    }

                                    String paidAmount = obj.getString("paid_amount");
                                    if (paidAmount.equals("") || paidAmount.equals("null")) {
                                        paidAmount = "0";
                                    } else {
                                        paidAmount = String.valueOf((int) (Double.parseDouble(paidAmount) + 0.5));
                                    }

                                    data.setAmount(amount);
                                    data.setDiscount(discount);
                                    data.setTaxAmount(taxAmount);
                                    data.setTaxRate("0");
                                    data.setBillType(obj.getString("plan_id"));
                                    data.setPaymentMethod(obj.getString("payment_method"));
                                    data.setDiscountType(obj.getString("discount_type"));
                                    data.setTaxId(obj.getString("tax_id"));
                                    data.setPaid(paidAmount);

                                    String total = String.valueOf(((int) (Double.parseDouble(amount) +
                                            Double.parseDouble(taxAmount) - Double.parseDouble(discount))));

                                    String due = String.valueOf((int) (Double.parseDouble(total) - Double.parseDouble(paidAmount)));

                                    if (Integer.valueOf(due) <= 0 && Integer.valueOf(due) >= -2) {
                                        due = "0";
                                    }
                                    data.setTotal(total);
                                    data.setDue(due);

                                    invoiceItems.add(data);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter over the filled list replaces the empty one installed before the
                // request, with the same member values and this adapter as listener.
                invoiceAdapter = new PrintHistoryAdapter(context, invoiceItems, m_id, memId, m_name, invoiceCategory, MemberListAdapter.this, screen);

                recyclerView.setAdapter(invoiceAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // After a failed request the list stays empty and the no-invoice text is shown.
                pBar.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
            }
        }, params);

        ScreenQueue.of(context).add(req);
    }

    private void loadSmsTemplates(final Spinner spinner, final String name) {

        // Replaces the three parallel template lists with empty ones, then fetches the gym's
        // templates. The spinner gets an adapter, and is enabled, only when the request succeeds;
        // name is used only in the error fallback.
        templateIds = new ArrayList<>();
        templateTypes = new ArrayList<>();
        templateContents = new ArrayList<>();

        String url = "https://www.fitnessapp.example/api_v1/" + "view_smstemplate.php";
        url = url.replaceAll(" ", "%20");

        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest req = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The placeholder goes first, so server templates start at spinner position 1 and
                // the indexes match across all three lists.
                templateTypes.add("Select a Type");
                templateIds.add("");
                templateContents.add("");

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // Only templates whose editable flag is the text 0 are offered; a row with
                        // any other value, or with a missing key, is skipped.
                        if (obj.getString("editable").equalsIgnoreCase("0")) {
                            templateIds.add(obj.getString("id"));
                            templateTypes.add(obj.getString("type"));
                            templateContents.add(obj.getString("content"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                templateAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, templateTypes);
                templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(templateAdapter);
                spinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists get a placeholder entry but no adapter is set, so the
                // spinner stays empty and disabled.
                templateTypes.add("Select a Type");
                templateIds.add("");
                templateContents.add("Dear " + name);
                Toast.makeText(context, "SMS Type not available", Toast.LENGTH_SHORT).show();
            }
        }, params);

        ScreenQueue.of(context).add(req);
    }

    private void loadFollowUps(String memberId, final ProgressBar progressBar, final RecyclerView recyclerView) {
        // Fetches the follow-up entries of one member and shows them in the order received. Each
        // JSON element becomes one ThreadLog, with its dates converted by formatDisplayDate, and
        // the list gets a new ThreadHistoryAdapter tagged member that reports clicks to
        // onItemClick.
        followUps = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        String url = "https://www.fitnessapp.example/api_v1/" + "thread_member.php";
        url = url.replaceAll(" ", "%20");

        Map<String, String> params = new HashMap<>();
        params.put("type", "view");
        params.put("member_id", memberId);
        params.put("muid", muid);
        params.put("gym_id", gymId);


        JsonArrayParamsRequest req = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressBar.setVisibility(View.GONE);

                for (int i = 0; i < response.length(); i++) {

                    // The ThreadLog is added even if parsing fails partway, keeping whatever
                    // fields were set before the exception.
                    ThreadLog data = new ThreadLog();
                    try {
                        JSONObject obj = response.getJSONObject(i);

                        data.setThreadId(obj.getString("id"));
                        data.setRemark(obj.getString("log_by"));
                        data.setNote(obj.getString("member_id"));
                        // formatDisplayDate returns null for any value not in yyyy-MM-dd form, so
                        // an empty or malformed follow-up date is stored as null.
                        data.setFollowUpDate(formatDisplayDate(obj.getString("ifollowup")));
                        data.setEntry(obj.getString("inq_thread"));

                        if (!(obj.getString("date").equals(""))) {
                            // Appending a space makes sure indexOf finds one. A value D T is cut
                            // to D, and a bare D becomes D plus a space and is cut back to D.
                            String dateTime = obj.getString("date") + " ";
                            String logDate = dateTime.substring(0, dateTime.indexOf(" "));
                            data.setLogDate(formatDisplayDate(logDate));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    followUps.add(data);
                }
                followUpAdapter = new ThreadHistoryAdapter(context, followUps, MemberListAdapter.this, "member");
                recyclerView.setAdapter(followUpAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        }, params);

        ScreenQueue.of(context).add(req);
    }

    /*Unfreeze the member*/
    private void unfreezeMember(final String userId, final String endDate) {

        // Posts the unfreeze date for the member id. The flow matches freezeMember, except that
        // the success dialog's title shows the new expiry date from new_exp.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.please_wait));
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "freeze_end.php";
        url = url.replaceAll(" ", "%20");


        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {
                        String msg = jobj.getString("msg");
                        String new_exp = jobj.getString("new_exp");
                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                .setTitle("New Expiry Date- " + new_exp)
                                .setMessage(msg)
                                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (actionListener != null) {
                                            actionListener.onPlanSelected("", "");
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        String errMsg = jobj.getString("error_msg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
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
                Map<String, String> parms = new HashMap<>();

                parms.put("id", userId);
                parms.put("f_end", endDate);

                parms.put("muid", muid);
                parms.put("log_by", loggedUserId);
                parms.put("gym_id", gymId);

                return parms;
            }
        };

        req.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(context).add(req);
    }

    /* Share id card*/
    private void saveAndShareIdCard(View view, String name) {
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        try {
            // Files go under the app's external files directory, in a folder named by the
            // app_folder string with an ID Card subfolder. mkdirs creates any missing parent
            // folders.
            idCardFolderPath = context.getExternalFilesDir("") + "/" + context.getString(R.string.app_folder) + "/ID Card/";
            idCardFolder = new File(idCardFolderPath);

            if (!idCardFolder.exists()) {
                idCardFolder.mkdirs();
            }

            // Enabling the drawing cache lets getDrawingCache render the card layout. The bitmap
            // is copied before the cache is switched off, because disabling the cache releases the
            // cached bitmap.
            view.setDrawingCacheEnabled(true);

            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            view.setDrawingCacheEnabled(false);

            // The file name is the member name plus _ID_Card.jpg, so sharing a card for the same
            // name again overwrites the earlier file.
            idCardFile = new File(idCardFolder, name + "_ID_Card.jpg");

            FileOutputStream fos = new FileOutputStream(idCardFile);

            // Saved as JPEG at quality 100. The stream is flushed and closed only when the write
            // succeeds, because any exception jumps to the outer catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            // On Android N and later, StrictMode.disableDeathOnFileUriExposure is called through
            // reflection and then a VM policy built with no options is installed. A failed
            // reflective call is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            try {

                String filePath = idCardFile.getPath();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("image/jpeg");

                // From Android N the image is shared through a FileProvider content URI, with read
                // permission granted to the receiving app; the authority string has to match the
                // provider declared for the app. Older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoURI = FileProvider.getUriForFile(context, "com.fenbevex.gogym.fileProvider", idCardFile);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                }

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FITNESSAPP");

                // From KitKat the intent is started directly and the system resolves it; older
                // versions wrap it in a chooser titled Share File. If no app can take it, the
                // ActivityNotFoundException is swallowed and nothing is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    context.startActivity(emailIntent);
                } else {
                    context.startActivity(Intent.createChooser(emailIntent, "Share File"));
                }
            } catch (ActivityNotFoundException ignored) {

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // pick time
    private void pickTime(final TextView msgTxt, final String date) {
        // Opens a time picker set to the current time and writes the date, a space and the chosen
        // time into msgTxt. showFollowUpSheet later splits that text at the space.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Hour and minute are not zero-padded, and the hour runs from 0 to 23 even though
                // the picker uses the 12-hour style. 9 hours 5 minutes gives D 9:5, and 21 hours
                // 30 minutes gives D 21:30.
                String finalDateAndTime = date + " " + selectedHour + ":" + selectedMinute;

                msgTxt.setText(finalDateAndTime);
            }
        }, hour, minute, false);//No 24 hours style

        mTimePicker.show();
    }

    /* Mark Daily Attendance */
    private void markAttendance(final String userId) {
        // Posts an attendance mark for the member id, sent as punchingcode with type member. Date
        // and time come from one timestamp read at the start, so they can't fall on either side of
        // midnight. The server's msg or error_msg is shown as a toast.
        final long date = System.currentTimeMillis();

        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss");
        final String time = sdfDate.format(date);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String finalDate = sdf.format(date);

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "add_attendance.php";
        url = url.replaceAll(" ", "%20");

        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    String msg;
                    // Any error value other than the text false reads error_msg.
                    switch (error) {
                        case "false":
                            msg = jobj.getString("msg");
                            break;
                        default:
                            msg = jobj.getString("error_msg");
                            break;
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("punchingcode", userId);
                params.put("date", finalDate);
                params.put("time", time);
                params.put("type", "member");

                params.put("muid", muid);
                params.put("gym_id", gymId);
                params.put("log_by", loggedUserId);

                return params;
            }
        };

        req.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(context).add(req);
    }

    /* Add gift days*/
    private void addGiftDays(MemberData memberData, final String days, final Dialog ivf, final int position) {

        // Posts days as the number of extra days for the member. On success it shows a toast and
        // calls onPlanSelected with empty strings; a server error shows a plain OK dialog. The
        // gift-days dialog ivf is closed when any answer or failure arrives, not when the request
        // starts.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Adding days...");
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "extra_days.php";
        url = url.replaceAll(" ", "%20");

        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed before parsing, so the dialog also goes away when the answer can't be
                // read.
                ivf.dismiss();
                progressDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {
                        String msg = jobj.getString("msg");

                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (actionListener != null) {
                            actionListener.onPlanSelected("", "");
                        }
                    } else {
                        String errMsg = jobj.getString("error_msg");

                        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        dialog.setCancelable(false);
                        dialog.setMessage(errMsg);
                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        dialog.create().show();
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
                ivf.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("com_day", days);
                params.put("member_id", memberData.getId());
                params.put("gym_id", gymId);
                params.put("muid", muid);
                params.put("log_by", loggedUserId);

                return params;
            }
        };

        req.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(context).add(req);
    }

    //add follow_up
    private void addFollowUp(final String memberId, final String entry, final String followup_date, final String followup_time) {
        // Posts a new follow-up entry with separate date and time values. No retry policy is set
        // here, so the request uses Volley's default. On any answer or failure, the progress
        // dialog and the current bottom sheet are dismissed.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "thread_member.php";
        url = url.replaceAll(" ", "%20");


        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                bottomSheetDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {
                        String msg = jobj.getString("msg");

                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    } else {
                        String errMsg = jobj.getString("error_msg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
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
                bottomSheetDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();

                parms.put("type", "add");
                parms.put("member_id", memberId);
                parms.put("inq_thread", entry);
                parms.put("ifollowup", followup_date);
                parms.put("ifollowuptime", followup_time);

                parms.put("muid", muid);
                parms.put("log_by", loggedUserId);
                parms.put("gym_id", gymId);

                return parms;
            }
        };

        ScreenQueue.of(context).add(req);
    }

    //open Invoice
    private void openMemberBill(final String invoice_number) {

        // Fetches one invoice, copies its fields into the mbill preferences and then starts
        // MemberInvoice. The screen starts only after every key has been read: a missing key
        // throws a JSONException, which is logged, and nothing opens. A server error shows a
        // generic toast rather than the server's message.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "view_orderbill.php";
        url = url.replaceAll(" ", "%20");

        Request<String> req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");

                    if (error.equals("false")) {
                        // The mbill store hands the invoice to MemberInvoice. Each JSON key is
                        // stored under a name with the m_ prefix, and mem_id goes to m_member_id.
                        SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("m_invoice_no", jobj.getString("invoice_no"));
                        editor.putString("m_member_name", jobj.getString("member_name"));
                        editor.putString("m_member_address", jobj.getString("member_address"));
                        editor.putString("m_cell_phone", jobj.getString("cell_phone"));
                        editor.putString("m_gmail", jobj.getString("gmail"));
                        editor.putString("m_notes", jobj.getString("notes"));
                        editor.putString("m_comp_name", jobj.getString("comp_name"));
                        editor.putString("m_comp_gst", jobj.getString("comp_gst"));
                        editor.putString("m_org_name", jobj.getString("org_name"));
                        editor.putString("m_org_logo", jobj.getString("org_logo"));
                        editor.putString("m_gst_no", jobj.getString("gst_no"));
                        editor.putString("m_address", jobj.getString("address"));
                        editor.putString("m_address2", jobj.getString("address2"));
                        editor.putString("m_city", jobj.getString("city"));
                        editor.putString("m_state", jobj.getString("state"));
                        editor.putString("m_email", jobj.getString("email"));
                        editor.putString("m_phone", jobj.getString("phone"));
                        editor.putString("m_website", jobj.getString("website"));
                        editor.putString("m_date", jobj.getString("date"));
                        editor.putString("m_member_id", jobj.getString("mem_id"));
                        //plan related data
                        editor.putString("m_program_name", jobj.getString("program_name"));
                        editor.putString("m_start_date", jobj.getString("start_date"));
                        editor.putString("m_expiry_date", jobj.getString("expiry_date"));
                        editor.putString("m_amount", jobj.getString("amount"));
                        editor.putString("m_surcharge", jobj.getString("surcharge"));
                        editor.putString("m_enrollment_fee", jobj.getString("enrollment_fee"));
                        editor.putString("m_discount_amount", jobj.getString("discount_amount"));
                        editor.putString("m_taxable_amount", jobj.getString("taxable_amount"));
                        editor.putString("m_tax_id", jobj.getString("tax_id"));
                        editor.putString("m_tax_amount", jobj.getString("tax_amount"));
                        editor.putString("m_final_amount_debit", jobj.getString("final_amount_debit"));
                        editor.putString("m_final_amount_credit", jobj.getString("final_amount_credit"));
                        editor.putString("m_due_amount", jobj.getString("due_amount"));

                        // apply writes in the background, and commit then blocks until its write
                        // has finished, before MemberInvoice is started.
                        editor.apply();
                        editor.commit();

                        Intent intent = new Intent(context, MemberInvoice.class);
                        context.startActivity(intent);
                    } else {
                        String msg = jobj.getString("msg");
                        Toast.makeText(context, R.string.toast_something_wrong, Toast.LENGTH_SHORT).show();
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
                Map<String, String> parms = new HashMap<>();
                parms.put("invoice_no", invoice_number);

                parms.put("muid", muid);
                parms.put("log_by", loggedUserId);
                parms.put("gym_id", gymId);

                return parms;
            }
        };

        req.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(context).add(req);
    }

    private void deleteFollowUp(String threadId) {
        // Deletes one follow-up entry by its thread id; onItemClick calls it directly from the
        // follow-up list's click. On any answer or failure it closes the progress dialog and the
        // current bottom sheet.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String url = "https://www.fitnessapp.example/api_v1/" + "thread_member.php";
        url = url.replaceAll(" ", "%20");

        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                bottomSheetDialog.dismiss();

                ResponseParser jparser = new ResponseParser(response);
                JSONObject jobj = jparser.getJsonObject();

                try {
                    String error = jobj.getString("error");
                    if (error.equals("false")) {
                        String msg = jobj.getString("msg");

                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    } else {
                        String errMsg = jobj.getString("error_msg");
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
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
                bottomSheetDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parms = new HashMap<>();

                parms.put("type", "delete");
                parms.put("id", threadId);

                parms.put("muid", muid);
                parms.put("log_by", loggedUserId);
                parms.put("gym_id", gymId);

                return parms;
            }
        };

        ScreenQueue.of(context).add(req);
    }

    /*show id card*/
    private void showIdCard(final MemberData memberData) {
        // Builds an ID card sheet from the member row: name with member code, mobile, formatted
        // start and end dates, plan and photo. The share button snapshots rl_main, the card's root
        // layout, into a JPEG through saveAndShareIdCard.
        final LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = inflater1.inflate(R.layout.idcard_view, null);

        final ImageView gymLogo = sheetView.findViewById(R.id.iv_gymlogo);
        final ImageView memberImage = sheetView.findViewById(R.id.iv_mem_img);
        TextView gymNameTV = sheetView.findViewById(R.id.tv_gymname);
        TextView gymAddress = sheetView.findViewById(R.id.gymAddress);
        TextView memberNameTV = sheetView.findViewById(R.id.tv_mem_name);
        TextView memMobTV = sheetView.findViewById(R.id.tv_mem_mob);
        TextView startDateTV = sheetView.findViewById(R.id.tv_mem_start_date);
        TextView endDateTV = sheetView.findViewById(R.id.tv_mem_end_date);
        TextView planNameTV = sheetView.findViewById(R.id.tv_mem_plan);

        final RelativeLayout rootContainer = sheetView.findViewById(R.id.rl_main);

        // The gym address and logo are hidden, leaving the gym name as the only gym detail on the
        // card.
        gymAddress.setVisibility(View.GONE);
        gymLogo.setVisibility(View.GONE);

        memberNameTV.setText(memberData.getName() + "(ID-" + memberData.getMemberCode() + ")");
        memMobTV.setText("" + memberData.getMobile());
        startDateTV.setText("" + formatDisplayDate(memberData.getStartDate()));
        endDateTV.setText("" + formatDisplayDate(memberData.getExpiryDate()));
        planNameTV.setText(memberData.getPlanName());

        final String image = memberData.getImage();
        final String gender = memberData.getGender();

        // With an image name, the photo is fetched bypassing the memory and network caches and
        // cropped round by CircleTransform. A failure falls back to a drawing chosen by gender:
        // female for female and male for anything else. Without an image name the same fallback is
        // used directly.
        if (!(image.equals(""))) {

            String url = "https://media.fitnessapp.example/upload/" + image;
            RequestCreator requestCreator = Picasso.with(context).load(url);
            requestCreator.transform(new CircleTransform());
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.placeholder(R.drawable.male_member);
            requestCreator.into(memberImage, new Callback() {
                @Override
                public void onError() {
                    if (gender.equalsIgnoreCase("male")) {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(memberImage);
                    } else if (gender.equalsIgnoreCase("female")) {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.female_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(memberImage);
                    } else {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(memberImage);
                    }
                }

                @Override
                public void onSuccess() {

                }
            });
        } else {
            if (gender.equalsIgnoreCase("male")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                requestCreator.transform(new CircleTransform());
                requestCreator.into(memberImage);
            } else if (gender.equalsIgnoreCase("female")) {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.female_member);
                requestCreator.transform(new CircleTransform());
                requestCreator.into(memberImage);
            } else {
                RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                requestCreator.transform(new CircleTransform());
                requestCreator.into(memberImage);
            }
        }
        gymNameTV.setText(gymName);

        //set on click listener
        sheetView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        sheetView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveAndShareIdCard(rootContainer, memberData.getName());
            }
        });

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * check for valid mobile number
     */
    private boolean isValidMobile(String mobile) {
        // Rejects a number shorter than 6 or longer than 13 characters, or one made only of
        // letters, since Pattern.matches tests the whole string. abcdefg fails the pattern, 98765
        // fails on length, and 1234567 passes.
        String regex = "[a-zA-Z]+";
        return !(Pattern.matches(regex, mobile) || mobile.length() < 6 || mobile.length() > 13);

    }

    // pick date, then time
    private void pickDate(final TextView msgTxt) {
        // Opens a date picker set to today and passes the chosen date on to pickTime as
        // yyyy-MM-dd.
        Calendar mcurrentTime = Calendar.getInstance();
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is 0-based, hence the +1. Day 5 of month index 2 gives 5-3-Y; the
                // dd-MM-yyyy parser accepts the single digits, and the second format turns the
                // date into Y-03-05.
                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                java.text.DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                java.util.Date newDate = null;
                try {
                    newDate = formatter.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final String finalDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate);

                pickTime(msgTxt, finalDate);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    // pick a date, limited to the given range when one is passed
    private void pickDateRange(final TextView dateTxt, String sDate, String ndate) {

        // Opens a date picker set to today and writes the chosen date as yyyy-MM-dd. When sDate is
        // not empty, sDate and ndate must both be yyyy-MM-dd and limit the selectable days to the
        // range between them. With an empty sDate there are no limits and ndate is ignored.
        Calendar cal = null;
        Calendar cal2 = null;

        if (!sDate.equals("")) {
            String[] tempD = sDate.split("-");
            String d = tempD[2];
            String m = tempD[1];
            String y = tempD[0];

            String[] tempND = ndate.split("-");
            String nd = tempND[2];
            String nm = tempND[1];
            String ny = tempND[0];

            cal = Calendar.getInstance();
            // Calendar months are 0-based, so the month is lowered by one. The time of day stays
            // at the current time, which is enough for setMinDate and setMaxDate.
            cal.set(Integer.parseInt(y), Integer.parseInt(m) - 1, Integer.parseInt(d));

            cal2 = Calendar.getInstance();
            cal2.set(Integer.parseInt(ny), Integer.parseInt(nm) - 1, Integer.parseInt(nd));
        }

        Calendar mcurrentTime = Calendar.getInstance();
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                java.text.DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                java.util.Date newDate = null;
                try {
                    newDate = formatter.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final String finalDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate);

                dateTxt.setText(finalDate);
            }
        }, year, month, day);
        datePickerDialog.show();

        // The limits are set after show() and apply to the dialog already on screen.
        if (!sDate.equals("")) {
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(cal2.getTimeInMillis());
        }
    }

    private void showAttendanceDialog(final String userId, String name, int animStyle) {

        // Include dialog.xml file
        View svDialog = View.inflate(context, R.layout.dialog_today_checkin, null);

        // Create custom dialog object
        final Dialog dialog = new Dialog(context);
        // Confirmation dialog for marking today's attendance. OK closes it and runs
        // markAttendance; cancel or a tap outside only closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(svDialog);
        dialog.setCancelable(true);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        tvContent.setText("Mark Today Attendance for " + name + " ?");

        // if decline button is clicked, close the custom dialog
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                markAttendance(userId);
            }
        });

        // Copies the window's attributes, sets full width, wrapped height and centring, and
        // applies them back before the dialog is shown.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wlp);

        // Display the custom alert dialog on interface
        dialog.show();

    }

    /*display freeze dialog*/
    private void showFreezeDialog(final MemberData memData, int animStyle, final String action) {

        // Include dialog.xml file
        View svDialog = View.inflate(context, R.layout.dialog_freeze_member, null);

        // Create custom dialog object
        final Dialog dialog = new Dialog(context);
        // One dialog serves three actions, chosen by action. reminder sets a due-reminder date,
        // freeze freezes from a date limited to the plan's start-to-expiry range, and any other
        // value unfreezes. The date field is filled only by the picker; submitting with an empty
        // date shows a toast and keeps the dialog open.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(svDialog);
        TextView heading = dialog.findViewById(R.id.tv_header);
        TextView text = dialog.findViewById(R.id.textview1);
        final TextView nameTxt = dialog.findViewById(R.id.tv_mName);
        final TextView freezeDateTxt = dialog.findViewById(R.id.tv_freezeDate);
        freezeDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action.equals("freeze")) {
                    pickDateRange(freezeDateTxt, memData.getStartDate(), memData.getExpiryDate());
                } else {
                    pickDateRange(freezeDateTxt, "", "");
                }
            }
        });

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_Freeze);

        nameTxt.setText(memData.getName());

        if (action.equals("reminder")) {
            heading.setText("Set New Reminder");
            dialogButton.setText("Submit");
            text.setText("Date");
        } else if (action.equals("freeze")) {
            heading.setText("Freeze Member");
            dialogButton.setText("Freeze");
            text.setText("Freeze From");
        } else {
            heading.setText("UnFreeze Member");
            dialogButton.setText("UnFreeze");
            text.setText("UnFreeze Date");
        }

        ImageView closeDiaIV = (ImageView) dialog.findViewById(R.id.closeDialogImg);
        closeDiaIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String date = freezeDateTxt.getText().toString();
                if (date.equals("")) {
                    Toast.makeText(context, "Enter Date", Toast.LENGTH_SHORT).show();
                } else {

                    dialog.dismiss();

                    // Dispatches on the same values as the labels above: reminder goes to
                    // sendDueReminder, freeze to freezeMember, and every other action to
                    // unfreezeMember.
                    if (action.equals("reminder")) {
                        sendDueReminder(memData, date);
                    } else if (action.equals("freeze")) {
                        freezeMember(memData.getId(), date);
                    } else {
                        unfreezeMember(memData.getId(), date);
                    }
                }

            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // set animation
        wmlp.windowAnimations = animStyle;
        wmlp.gravity = Gravity.CENTER;

        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dialog.getWindow().getAttributes();

        // Display the custom alert dialog on interface
        dialog.show();
    }

    // show gift days
    private void showGiftDaysDialog(final MemberData memberData, final int animStyle, final int position) {

        // Include dialog.xml file
        View svDialog = View.inflate(context, R.layout.dialog_giftdays, null);

        // Create custom dialog object
        final Dialog dialog = new Dialog(context);
        // Asks for a number of extra days for the member and shows the stored expiry date
        // unchanged. A non-empty entry goes to addGiftDays together with this dialog, which that
        // request dismisses when it ends.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(svDialog);
        final TextView nameTxt = dialog.findViewById(R.id.tv_mName);
        final TextView expTxt = dialog.findViewById(R.id.tv_expdate);
        final EditText dTxt = dialog.findViewById(R.id.et_days);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_addDays);

        nameTxt.setText(memberData.getName());
        expTxt.setText(memberData.getExpiryDate());

        ImageView closeDiaIV = (ImageView) dialog.findViewById(R.id.closeDialogImg);
        closeDiaIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String d = dTxt.getText().toString();
                if (d.equals("")) {
                    Toast.makeText(context, "Add number of days", Toast.LENGTH_SHORT).show();
                } else {
                    addGiftDays(memberData, d, dialog, position);
                }
            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // set animation
        wmlp.windowAnimations = animStyle;
        wmlp.gravity = Gravity.CENTER;

        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dialog.getWindow().getAttributes();

        // Display the custom alert dialog on interface
        dialog.show();
    }

    /* Show Profile Image */
    private void showMemberImage(final String name, final String imageName) {

        // Include dialog.xml file
        View svDialog = View.inflate(context, R.layout.dialog_memimage, null);
        // Create custom dialog object
        final Dialog dialog = new Dialog(context);
        // Shows the member's photo large in a dialog with the name. The photo is fetched bypassing
        // the caches, with a progress placeholder, and a failed load shows the naimage drawable.
        // When an image name exists, tapping the photo closes the dialog and opens
        // FullScreenActivity with the image URL and the name.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(svDialog);
        dialog.setCancelable(true);
        TextView tvContent = dialog.findViewById(R.id.mName);
        tvContent.setText(name);
        final ImageView memberImage = dialog.findViewById(R.id.iv_dia_member);

        if (!(imageName.equals(""))) {

            String url = "https://media.fitnessapp.example/upload/" + imageName;
            RequestCreator requestCreator = Picasso.with(context).load(url);
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.into(memberImage, new Callback() {
                @Override
                public void onError() {
                    RequestCreator requestCreator = Picasso.with(context).load(R.drawable.naimage);
                    requestCreator.into(memberImage);
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        memberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!imageName.equals("")) {

                    String url = "https://media.fitnessapp.example/upload/" + imageName;

                    dialog.dismiss();
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    intent.putExtra("img", url);
                    intent.putExtra("name", name);
                    context.startActivity(intent);
                }
            }
        });

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wlp);

        // Display the custom alert dialog on interface
        dialog.show();
    }

    /**
     * Called by the owner once a page has arrived or failed, so that the scroll listener can ask
     * for the next page again.
     */
    public void resetLoadingFlag() {
        loadingMore = false;
    }

    /**
     * Until a listener is set, the scroll listener still marks loading as started but calls
     * nothing.
     */
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onItemClick(String thread_id) {
        // ThreadHistoryAdapter reports a tapped follow-up by its id, and the entry is deleted at
        // once; this method asks for no confirmation.
        deleteFollowUp(thread_id);
    }

    @Override
    public void onBillChanged() {
        // PrintHistoryAdapter calls this after an invoice changes. The parent is told first, then
        // the invoice list is reloaded from the fields stored by showInvoiceSheet, with screen set
        // to addmoney_member whatever screen the sheet was opened with. It depends on
        // showInvoiceSheet having run before.
        if (parentListener != null) {
            parentListener.onBillChanged();
        }
        loadInvoices(memberId, memberCode, memberName, progressBar, invoiceRecycler, noInvoiceText, planCategory, invoiceNo, "addmoney_member");
    }

    /**
     * The one outward channel for row actions and server results. action carries a keyword
     * (Refresh), a member name with a suffix (block, unblock, addon), a bare name, or an empty
     * string. memberId carries a member id, an invoice number or an empty string.
     */
    public interface OnMemberActionListener {
        void onPlanSelected(String memberId, String action);
    }

    /**
     * Implemented by the owner to fetch the next page. The scroll listener calls it at most once
     * between resets of the loading flag.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holder for the footer row shown for a null entry in members.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds every view of a member row. The constructor sets a starting visibility for a few
     * views, and onBindViewHolder sets most buttons again for each row because holders are reused.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView memberIdText;
        TextView nameText;
        TextView addressText;
        TextView contactText;
        TextView startDateText;
        TextView endDateText;
        TextView planNameText;
        TextView finalAmountText;
        TextView paidAmountText;
        TextView dueAmountText;
        TextView dueLabelText;
        TextView dueDateText;
        TextView bannerText;
        ImageView userImage;
        LinearLayout editButton;
        LinearLayout addPaymentButton;
        LinearLayout blockButton;
        LinearLayout unblockButton;
        LinearLayout upgradeButton;
        LinearLayout deleteButton;
        LinearLayout addOnButton;
        LinearLayout sendSmsButton;
        LinearLayout whatsAppButton;
        LinearLayout viewProfileButton;
        LinearLayout renewButton;
        LinearLayout printButton;
        LinearLayout addMoneyButton;
        LinearLayout addExtraBillButton;
        LinearLayout freezeButton;
        LinearLayout unfreezeButton;
        LinearLayout addReminderButton;
        LinearLayout deleteReminderButton;
        LinearLayout giftDaysButton;
        LinearLayout threadButton;
        LinearLayout dueDateLayout;
        LinearLayout issueCardButton;
        LinearLayout attendanceButton;
        LinearLayout vipLayout;
        LinearLayout callButton;
        HorizontalScrollView actionScroll;
        ImageView nextImage;

        public MemberViewHolder(final View itemView) {
            super(itemView);

            // Overwrites the adapter's context field with this row's context each time a holder is
            // created.
            context = itemView.getContext();

            memberIdText = itemView.findViewById(R.id.tv_mid);
            nameText = itemView.findViewById(R.id.u_name);
            addressText = itemView.findViewById(R.id.u_address);
            contactText = itemView.findViewById(R.id.u_contact_number);
            startDateText = itemView.findViewById(R.id.start_date);
            endDateText = itemView.findViewById(R.id.end_date);
            finalAmountText = itemView.findViewById(R.id.tv_finalAmt);
            paidAmountText = itemView.findViewById(R.id.tv_paidAmt);
            dueAmountText = itemView.findViewById(R.id.tv_dueAmt);
            dueLabelText = itemView.findViewById(R.id.tv_dueName);
            dueDateText = itemView.findViewById(R.id.tv_due_date);
            userImage = itemView.findViewById(R.id.user_img);
            planNameText = itemView.findViewById(R.id.tv_planName);
            bannerText = itemView.findViewById(R.id.tv_bName);
            editButton = itemView.findViewById(R.id.ll_editmember);
            addPaymentButton = itemView.findViewById(R.id.ll_addPay);
            blockButton = itemView.findViewById(R.id.ll_blockemember);
            unblockButton = itemView.findViewById(R.id.ll_unblockemember);
            whatsAppButton = itemView.findViewById(R.id.ll_whatsapp);
            upgradeButton = itemView.findViewById(R.id.ll_upgrade);
            deleteButton = itemView.findViewById(R.id.ll_deletemember);
            addOnButton = itemView.findViewById(R.id.ll_addon);
            sendSmsButton = itemView.findViewById(R.id.ll_sendsms);
            viewProfileButton = itemView.findViewById(R.id.ll_viewprofile);
            renewButton = itemView.findViewById(R.id.ll_renewmember);
            printButton = itemView.findViewById(R.id.ll_print);
            addMoneyButton = itemView.findViewById(R.id.ll_addmoney);
            addExtraBillButton = itemView.findViewById(R.id.ll_add_extra_bill);
            freezeButton = itemView.findViewById(R.id.ll_freeze);
            unfreezeButton = itemView.findViewById(R.id.ll_unfreeze);
            addReminderButton = itemView.findViewById(R.id.ll_addReminder);
            deleteReminderButton = itemView.findViewById(R.id.ll_deleteReminder);
            giftDaysButton = itemView.findViewById(R.id.ll_giftdays);
            threadButton = itemView.findViewById(R.id.llthread);
            dueDateLayout = itemView.findViewById(R.id.lldueDate);
            issueCardButton = itemView.findViewById(R.id.ll_issue_card);
            attendanceButton = itemView.findViewById(R.id.ll_addAttendance);
            vipLayout = itemView.findViewById(R.id.ll_vip);
            callButton = itemView.findViewById(R.id.llcall);
            actionScroll = itemView.findViewById(R.id.horizontalScroll);
            nextImage = itemView.findViewById(R.id.iv_next);
            ImageView previousImage = itemView.findViewById(R.id.iv_previous);

            // Starting state for views that onBindViewHolder switches on only for some list types:
            // the payment button, both reminder buttons and the due-date row stay hidden unless
            // those branches show them.
            vipLayout.setVisibility(View.GONE);
            blockButton.setVisibility(View.VISIBLE);
            unblockButton.setVisibility(View.GONE);
            addPaymentButton.setVisibility(View.GONE);
            addReminderButton.setVisibility(View.GONE);
            deleteReminderButton.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return members == null ? 0 : members.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row for a null entry and type 0 a member row; onCreateViewHolder
        // maps the same numbers to layouts.
        return members.get(position) == null ? 1 : 0;
    }

    // 0- for Data, 1- for loading
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A member row gets its text first, then a sequence of visibility rules, then click
        // handlers bound to this row's data. A loading row only gets an indeterminate spinner.
        if (holder instanceof MemberViewHolder) {

            MemberData data = members.get(position);
            final MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

            memberViewHolder.memberIdText.setText(data.getMemberCode());
            memberViewHolder.nameText.setText(data.getName());
            memberViewHolder.addressText.setText(data.getAddress());
            memberViewHolder.contactText.setText(data.getMobile());
            memberViewHolder.planNameText.setText(data.getPlanName());

            //start date
            if (data.getStartDate() != null && !data.getStartDate().isEmpty()) {
                // An empty or null start date is shown as it is; any other value is reformatted
                // from yyyy-MM-dd.
                memberViewHolder.startDateText.setText(formatDisplayDate(data.getStartDate()));
            } else {
                memberViewHolder.startDateText.setText(data.getStartDate());
            }

            //banner name
            if (data.getBannerName() != null && !data.getBannerName().isEmpty() && !data.getBannerName().equals("null")) {
                // Shown in brackets only when the banner name is present and not the text null.
                memberViewHolder.bannerText.setVisibility(View.VISIBLE);
                memberViewHolder.bannerText.setText("(" + data.getBannerName() + ")");
            } else {
                memberViewHolder.bannerText.setVisibility(View.GONE);
            }

            //final amount / program cost
            if (data.getFinalAmount() != null && !data.getFinalAmount().isEmpty() && !data.getFinalAmount().equals("null")) {
                // Amounts are shown truncated to whole units, so 1499.99 becomes 1499. When the
                // value is missing, the text isn't set, so the holder keeps whatever the row it
                // showed before had.
                memberViewHolder.finalAmountText.setText(String.valueOf((int) Double.parseDouble(data.getFinalAmount())));
            }

            //paid amount
            if (data.getPaidAmount() != null && !data.getPaidAmount().isEmpty() && !data.getPaidAmount().equals("null")) {
                memberViewHolder.paidAmountText.setText(String.valueOf((int) Double.parseDouble(data.getPaidAmount())));
            }

            //due amount
            if (data.getDueAmount() != null && !data.getDueAmount().isEmpty() && !data.getDueAmount().equals("null")) {
                // Grey for a due amount that truncates to 0, red and bold otherwise: 0.75 is grey,
                // while -3.5 truncates to -3 and is red.
                if (((int) Double.parseDouble(data.getDueAmount()) == 0)) {
                    memberViewHolder.dueLabelText.setTextColor(Color.GRAY);
                    memberViewHolder.dueAmountText.setTextColor(Color.GRAY);
                    memberViewHolder.dueLabelText.setTypeface(Typeface.DEFAULT);
                } else {
                    memberViewHolder.dueLabelText.setTextColor(Color.RED);
                    memberViewHolder.dueAmountText.setTextColor(Color.RED);
                    memberViewHolder.dueLabelText.setTypeface(Typeface.DEFAULT_BOLD);
                }
                memberViewHolder.dueAmountText.setText(String.valueOf((int) Double.parseDouble(data.getDueAmount())));
            }

            // A block status equal to the text null means not blocked; any other value hides
            // nearly every action and shows unblock instead. The rule blocks below run in order,
            // and each one overrides earlier ones for the buttons it touches. For instance, on the
            // live list the renew and attendance rule shows both buttons again for a blocked
            // member.
            if (data.getBlockStatus().equals("null")) {
                memberViewHolder.unblockButton.setVisibility(View.GONE);
                memberViewHolder.blockButton.setVisibility(View.VISIBLE);
                memberViewHolder.editButton.setVisibility(View.VISIBLE);
                memberViewHolder.addOnButton.setVisibility(View.VISIBLE);
                memberViewHolder.upgradeButton.setVisibility(View.VISIBLE);
                memberViewHolder.sendSmsButton.setVisibility(View.VISIBLE);
                memberViewHolder.whatsAppButton.setVisibility(View.VISIBLE);
                memberViewHolder.renewButton.setVisibility(View.VISIBLE);
                memberViewHolder.printButton.setVisibility(View.VISIBLE);
                memberViewHolder.addMoneyButton.setVisibility(View.VISIBLE);
                memberViewHolder.addExtraBillButton.setVisibility(View.VISIBLE);
                memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
                memberViewHolder.nextImage.setVisibility(View.VISIBLE);
                memberViewHolder.giftDaysButton.setVisibility(View.VISIBLE);
                memberViewHolder.threadButton.setVisibility(View.VISIBLE);
                memberViewHolder.attendanceButton.setVisibility(View.VISIBLE);
            } else {
                memberViewHolder.unblockButton.setVisibility(View.VISIBLE);
                memberViewHolder.blockButton.setVisibility(View.GONE);
                memberViewHolder.editButton.setVisibility(View.GONE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.sendSmsButton.setVisibility(View.GONE);
                memberViewHolder.whatsAppButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.printButton.setVisibility(View.GONE);
                memberViewHolder.addMoneyButton.setVisibility(View.GONE);
                memberViewHolder.addExtraBillButton.setVisibility(View.GONE);
                memberViewHolder.deleteButton.setVisibility(View.GONE);
                memberViewHolder.nextImage.setVisibility(View.GONE);
                memberViewHolder.giftDaysButton.setVisibility(View.GONE);
                memberViewHolder.threadButton.setVisibility(View.GONE);
                memberViewHolder.attendanceButton.setVisibility(View.GONE);
            }

            //VIP memberships
            if (data.getVipStatus().equalsIgnoreCase("")) {
                // An empty VIP status shows the VIP layout. Any other value hides it along with
                // several purchase actions, while keeping the follow-up button.
                memberViewHolder.vipLayout.setVisibility(View.VISIBLE);
            } else {
                // limit the access
                memberViewHolder.vipLayout.setVisibility(View.GONE);

                //these icons are not required
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.printButton.setVisibility(View.GONE);
                memberViewHolder.addMoneyButton.setVisibility(View.GONE);
                memberViewHolder.giftDaysButton.setVisibility(View.GONE);
                memberViewHolder.threadButton.setVisibility(View.VISIBLE);
                memberViewHolder.addExtraBillButton.setVisibility(View.GONE);
                memberViewHolder.freezeButton.setVisibility(View.GONE);
                memberViewHolder.nextImage.setVisibility(View.GONE);
            }

            //freeze coding
            if (planType.equalsIgnoreCase("live")) {
                // The fixed expiry value compared here is shown as Freezed. On the live list it
                // swaps the freeze button for unfreeze; on other lists both are hidden.
                if (data.getExpiryDate().equals("3000-01-01")) {
                    memberViewHolder.endDateText.setText("Freezed");
                    memberViewHolder.freezeButton.setVisibility(View.GONE);
                    memberViewHolder.unfreezeButton.setVisibility(View.VISIBLE);
                } else {
                    //display end date for all
                    memberViewHolder.endDateText.setText(formatDisplayDate(data.getExpiryDate()));
                    memberViewHolder.freezeButton.setVisibility(View.VISIBLE);
                    memberViewHolder.unfreezeButton.setVisibility(View.GONE);
                }
            } else {
                // disable freeze options
                if (data.getExpiryDate().equals("3000-01-01")) {
                    memberViewHolder.endDateText.setText("Freezed");
                } else {
                    //display end date for all
                    memberViewHolder.endDateText.setText(formatDisplayDate(data.getExpiryDate()));
                }
                memberViewHolder.freezeButton.setVisibility(View.GONE);
                memberViewHolder.unfreezeButton.setVisibility(View.GONE);
            }

            // PT and group X lists: add payment instead of profile, renew, block/unblock and add on
            if (planType.equalsIgnoreCase("PT") || planType.equalsIgnoreCase("PTEXP") || planType.equalsIgnoreCase("groupx")
                    || planType.equalsIgnoreCase("groupxexp")) {
                // In the PT and Group X lists, upgrade depends only on the final amount being
                // non-empty, which overrides the block and VIP rules above.
                if (data.getFinalAmount().equals("")) {
                    memberViewHolder.upgradeButton.setVisibility(View.GONE);
                } else {
                    memberViewHolder.upgradeButton.setVisibility(View.VISIBLE);
                }
                memberViewHolder.viewProfileButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.blockButton.setVisibility(View.GONE);
                memberViewHolder.unblockButton.setVisibility(View.GONE);
                memberViewHolder.addPaymentButton.setVisibility(View.VISIBLE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);
            }

            //Renew and Attendance only for live and recently expired memberships
            if (planType.equalsIgnoreCase("expired13") || planType.equalsIgnoreCase("expired47") || planType.equalsIgnoreCase("live")) {
                // Renew and attendance are set purely by list type here, so for these two buttons
                // this overrides the block and VIP rules above.
                memberViewHolder.renewButton.setVisibility(View.VISIBLE);
                memberViewHolder.attendanceButton.setVisibility(View.VISIBLE);
            } else {
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.attendanceButton.setVisibility(View.GONE);
            }

            //Disable Upgrade, Freeze & Add On in case of All and Expired Memberships
            if (planType.equalsIgnoreCase("total") || planType.equalsIgnoreCase("expired")) {
                //disable the functionalities
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.freezeButton.setVisibility(View.GONE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);

                // In the total and expired lists, renew is shown again unless the member is VIP or
                // blocked.
                if (data.getVipStatus().equalsIgnoreCase("VIP") || !(data.getBlockStatus().equals("null"))) {
                    memberViewHolder.renewButton.setVisibility(View.GONE);
                } else {
                    memberViewHolder.renewButton.setVisibility(View.VISIBLE);
                }
            }

            //Due Amount Reminder
            if (planType.equalsIgnoreCase("dAmtReminder")) {
                // The reminder list shows both reminder buttons, and shows the due-date row only
                // when a reminder date is present.
                memberViewHolder.addReminderButton.setVisibility(View.VISIBLE);
                memberViewHolder.deleteReminderButton.setVisibility(View.VISIBLE);

                if (data.getReminderDate() != null && !data.getReminderDate().equals("") && !data.getReminderDate().equals("null")) {
                    memberViewHolder.dueDateLayout.setVisibility(View.VISIBLE);
                    memberViewHolder.dueDateText.setText(formatDisplayDate(data.getReminderDate()));
                }

                memberViewHolder.viewProfileButton.setVisibility(View.GONE);
                memberViewHolder.editButton.setVisibility(View.GONE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.addExtraBillButton.setVisibility(View.GONE);
                memberViewHolder.printButton.setVisibility(View.GONE);
                memberViewHolder.deleteButton.setVisibility(View.GONE);
                memberViewHolder.blockButton.setVisibility(View.GONE);
                memberViewHolder.nextImage.setVisibility(View.GONE);
            }
            // The photo is requested even for an empty image name. On any load error, the gender
            // fallback draws the female drawing for female and the male drawing otherwise.
            String url = "https://media.fitnessapp.example/upload/" + data.getImage();
            RequestCreator requestCreator = Picasso.with(context).load(url);
            requestCreator.transform(new CircleTransform());
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(memberViewHolder.userImage, new Callback() {
                @Override
                public void onError() {
                    if (data.getGender().equalsIgnoreCase("female")) {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.female_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(memberViewHolder.userImage);
                    } else {
                        RequestCreator requestCreator = Picasso.with(context).load(R.drawable.male_member);
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(memberViewHolder.userImage);
                    }
                }

                @Override
                public void onSuccess() {

                }
            });

            memberViewHolder.nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolls the action strip to its right end and hides the arrow for this row.
                    memberViewHolder.actionScroll.fullScroll(View.FOCUS_RIGHT);
                    memberViewHolder.nextImage.setVisibility(View.GONE);
                }
            });

            memberViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMemberImage(data.getName(), data.getImage());
                }
            });

            memberViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each guarded action checks SessionHelper.granted against one index of the
                    // permissions value and shows a toast when it returns false; edit uses index
                    // 2.
                    if (SessionHelper.granted(permissions, 2)) {
                        if (planType.equalsIgnoreCase("PT") || planType.equalsIgnoreCase("PTEXP")) {
                            String invoice_no = data.getInvoiceNo();

                            Intent intent = new Intent(context, AddPayment.class);
                            intent.putExtra("action", "edit");
                            intent.putExtra("addPayName", data.getName());
                            intent.putExtra("addPayId", data.getId());
                            intent.putExtra("addPayMemId", data.getMemberCode());
                            intent.putExtra("addPayInv", invoice_no);
                            intent.putExtra("addPayDate", data.getDate());

                            // Removes every occurrence of INV from the invoice number to pass a
                            // bare id, so INV123 gives 123.
                            String invid = invoice_no.replaceAll("INV", "");

                            intent.putExtra("addPayInvID", invid);
                            intent.putExtra("addplanType", planType);
                            intent.putExtra("addPayType", "addon");
                            intent.putExtra("activity", "memAdapter");
                            context.startActivity(intent);
                        } else if (planType.equalsIgnoreCase("groupx") || planType.equalsIgnoreCase("groupxexp")) {
                            String invoice_no = data.getInvoiceNo();

                            Intent intent = new Intent(context, AddPayment.class);
                            intent.putExtra("action", "edit");
                            intent.putExtra("addPayName", data.getName());
                            intent.putExtra("addPayId", data.getId());
                            intent.putExtra("addPayMemId", data.getMemberCode());
                            intent.putExtra("addPayInv", invoice_no);
                            intent.putExtra("addPayDate", data.getDate());

                            String invid = invoice_no.replaceAll("INV", "");

                            intent.putExtra("addPayInvID", invid);
                            intent.putExtra("addplanType", planType);
                            intent.putExtra("addPayType", "addon");
                            intent.putExtra("activity", "memAdapter");
                            context.startActivity(intent);
                        } else {
                            // Other list types edit the whole member record, passed as the
                            // memberData extra.
                            Intent intent = new Intent(context, AddMember.class);
                            intent.putExtra("memberData", data);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // PT and Group X lists ask the listener to delete by invoice number, with the
                    // name plus addon, and do nothing when the invoice number is empty. Other
                    // lists pass the member id and the bare name.
                    if (SessionHelper.granted(permissions, 3)) {
                        if ((planType.equalsIgnoreCase("pt") || planType.equalsIgnoreCase("ptexp")) ||
                                (planType.equalsIgnoreCase("groupx") || planType.equalsIgnoreCase("groupxexp"))) {
                            if (actionListener != null && (!data.getInvoiceNo().equalsIgnoreCase(""))) {
                                actionListener.onPlanSelected(data.getInvoiceNo(), data.getName() + " addon");
                            }
                        } else if (actionListener != null) {
                            actionListener.onPlanSelected(data.getId(), data.getName());
                        }
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 7)) {
                        if (actionListener != null) {
                            // The action string is the member name followed by block, or by
                            // unblock in the handler below, so the listener has to split them
                            // apart.
                            actionListener.onPlanSelected(data.getId(), data.getName() + " block");
                        }
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 7)) {
                        if (actionListener != null) {
                            actionListener.onPlanSelected(data.getId(), data.getName() + " unblock");
                        }
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.addOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 1)) {
                        Intent intent = new Intent(context, AddOn.class);
                        intent.putExtra("mName", data.getName());
                        intent.putExtra("mId", data.getId());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number from the row's
                    // contact text; it doesn't place the call.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + memberViewHolder.contactText.getText().toString().trim()));
                    context.startActivity(callIntent);
                }
            });

            memberViewHolder.issueCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showIdCard(data);
                }
            });

            memberViewHolder.upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 1)) {
                        Intent intense = new Intent(context, UpgradePlan.class);
                        intense.putExtra("memberData", data);
                        intense.putExtra("plantype", planType);
                        context.startActivity(intense);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ViewMemberProfile.class);
                    intent.putExtra("memberDataProfile", data);
                    context.startActivity(intent);
                }
            });

            memberViewHolder.sendSmsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 6)) {
                        // Passes the row's due amount so the Due Payment template can prefill it.
                        showSmsDialog(data.getName(), data.getMobile(), data.getDueAmount(), R.style.DialogAnimation_2);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.attendanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 2)) {
                        showAttendanceDialog(data.getId(), data.getName(), R.style.DialogAnimation_2);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the mobile number, name and messagingHandler to WhatsAppSender, with
                    // wsms as the first argument and null as the second.
                    if (SessionHelper.granted(permissions, 5)) {
                        // Pass the messagingHandler to the WhatsAppSender
                        new WhatsAppSender(context).sendWhatsAppMessage("wsms", null, data.getMobile(), data.getName(), messagingHandler);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.giftDaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 2)) {
                        showGiftDaysDialog(data, R.style.DialogAnimation_2, position);
                    } else {
                        Toast.makeText(context, "Permission Required!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.threadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 2)) {
                        //show followup sheet
                        showFollowUpSheet(data);
                    } else {
                        Toast.makeText(context, "Permission Required!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.addPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts AddPayment with action add for the row's invoice. Unlike edit, it
                    // sends no date, no plan type and no stripped invoice id.
                    if (SessionHelper.granted(permissions, 8)) {
                        String invoice_no = data.getInvoiceNo();

                        Intent intent = new Intent(context, AddPayment.class);
                        intent.putExtra("action", "add");
                        intent.putExtra("addPayName", data.getName());
                        intent.putExtra("addPayId", data.getId());
                        intent.putExtra("addPayMemId", data.getMemberCode());
                        intent.putExtra("addPayInv", invoice_no);
                        intent.putExtra("addPayType", "addon");
                        intent.putExtra("activity", "memAdapter");
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.addReminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reminder dialogs open without a permission check.
                    showFreezeDialog(data, R.style.DialogAnimation_2, "reminder");
                }
            });

            memberViewHolder.deleteReminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // asks first; on OK an empty reminder date removes the reminder
                    new DueReminderClickListener(MemberListAdapter.this, data).onClick(view);
                }
            });

            memberViewHolder.printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 4)) {
                        if ((planType.equalsIgnoreCase("PT") || planType.equalsIgnoreCase("PTEXP")) ||
                                (planType.equalsIgnoreCase("groupx") || planType.equalsIgnoreCase("groupxexp"))) {
                            String invoice_no = data.getInvoiceNo();

                            // PT and Group X lists open the single bill for the row's invoice
                            // number; other lists open the invoice sheet with screen print.
                            if (!invoice_no.equals("")) {
                                //delete old data
                                SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // Clears the mbill store before openMemberBill fills it again, so
                                // the invoice screen never starts with keys left over from an
                                // earlier invoice.
                                editor.clear();
                                editor.apply();

                                openMemberBill(invoice_no);
                            } else {
                                Toast.makeText(context, "Invoice number not found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showInvoiceSheet(data, planType, "print");
                        }
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.addMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 8)) {
                        if ((planType.equalsIgnoreCase("PT") || planType.equalsIgnoreCase("PTEXP")) ||
                                (planType.equalsIgnoreCase("groupx") || planType.equalsIgnoreCase("groupxexp"))) {
                            String invoice_no = data.getInvoiceNo();

                            if (!invoice_no.equals("")) {
                                //delete old data
                                SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.clear();
                                editor.apply();

                                openMemberBill(invoice_no);
                            } else {
                                Toast.makeText(context, "Invoice number not found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Mirrors print: PT and Group X open the bill directly, and other
                            // lists open the invoice sheet with screen addmoney_member.
                            showInvoiceSheet(data, planType, "addmoney_member");
                        }
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.addExtraBillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 8)) {
                        // Starts AddNewBill in add mode with the row's name, id and member code.
                        Intent addBillIntent = new Intent(context, AddNewBill.class);
                        addBillIntent.putExtra("action", "add");
                        addBillIntent.putExtra("payname", data.getName());
                        addBillIntent.putExtra("payid", data.getId());
                        addBillIntent.putExtra("paymemid", data.getMemberCode());
                        context.startActivity(addBillIntent);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 1)) {
                        // Passes the whole member record to RenewPlan.
                        Intent intense = new Intent(context, RenewPlan.class);
                        intense.putExtra("memberData", data);
                        context.startActivity(intense);
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            memberViewHolder.freezeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 2)) {
                        // Freeze and unfreeze share the freeze dialog; only the action string
                        // differs.
                        showFreezeDialog(data, R.style.DialogAnimation_2, "freeze");
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            memberViewHolder.unfreezeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionHelper.granted(permissions, 2)) {
                        showFreezeDialog(data, R.style.DialogAnimation_2, "unfreeze");
                    } else {
                        Toast.makeText(context, R.string.permision_required, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reloads the session values each time a holder is created, before inflating, so later
        // binds and requests read the latest stored user, gym and list type.
        SharedPreferences sf = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        loggedUserId = sf.getString("uid", "");
        muid = sf.getString("muid", "");
        permissionString = sf.getString("permission", "");

        // The permission string is split on tildes. With fewer than 15 parts, permissions keeps
        // its previous value, which is null before the first successful read.
        String permArray[] = permissionString.split("~");

        if (permArray.length >= 15) {
            permissions = permArray[6];
        }

        SharedPreferences pref = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymName = pref.getString("gymName", "");
        gymId = pref.getString("gymId", "");
        planType = sf.getString("sType", "");

        View v;

        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
            return new MemberViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }

        // Any view type other than 0 or 1 gets null.
        return null;
    }

    //date is in default format-> yyyy-MM-dd
    public String formatDisplayDate(String date) {
        // Parses yyyy-MM-dd and returns MMM dd, yyyy in the default locale, so month 03 day 05
        // becomes Mar 05 followed by the year. Text that doesn't parse is logged and null is
        // returned; callers pass that null on to setText or store it.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");
        String output_formate = null;

        try {
            Date oneWayTripDate = input.parse(date);
            output_formate = output.format(oneWayTripDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output_formate;

    }

}
