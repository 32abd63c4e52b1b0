/*
 * Shows enquiry records in a RecyclerView and handles each row's actions: phone calls, editing,
 * deletion, conversion to a member, follow-up threads, SMS and WhatsApp messages.
 * onCreateViewHolder copies the session values (user id, member uid, permission string, gym name
 * and id) into fields, and every later network call reads them, so they hold values only after the
 * first view holder has been created. listMode picks between two row layouts and decides which row
 * controls are wired. The thread bottom sheet chains a date picker, a time picker and a POST to
 * the follow-up endpoint. The SMS dialog loads templates into a spinner, composes the message text
 * from the chosen type and posts it to the send endpoint, sharing state through the template and
 * selection fields.
 */
package com.fenbevex.gogym.enquiry;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.enquiry.activity.AddEnquiry;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.member.activity.AddMember;
import com.fenbevex.gogym.member.activity.WhatsAppSender;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.helper.SessionHelper;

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

public class EnquiryAdapter extends RecyclerView.Adapter<EnquiryAdapter.ViewHolder> implements ThreadHistoryAdapter.ItemClickListener {

    /**
     * Context for dialogs, toasts and intents; each ViewHolder constructor replaces it with its
     * row view's context.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so getItemCount and binding always see
     * its current contents.
     */
    private List<ThreadRecord> enquiries;
    /**
     * Compared with "today" to pick layout and row wiring, and with "eday" in showDatePicker to
     * pick the date limit.
     */
    private String listMode;
    /**
     * These four are empty until onCreateViewHolder reads them from SharedPreferences; the request
     * bodies built afterwards send whatever they hold.
     */
    private String loggedInUserId;
    private String memberUid;
    private String gymName;
    private String gymId;
    /**
     * Holds the most recently opened thread sheet; the close button and both follow-up callbacks
     * dismiss whichever sheet it holds at that moment.
     */
    BottomSheetDialog threadSheet;
    private EnquiryActionListener listener;
    ActivityResultHandler gymSession;
    /**
     * The twelfth "~"-separated part of the stored permission string, set only when that string
     * has at least 15 parts; otherwise it keeps its previous value.
     */
    String permissions;
    private String permissionList;
    ArrayAdapter<String> typeAdapter;
    /**
     * Three parallel lists: index i of ids, types and contents describes the same template and
     * matches spinner position i, with index 0 a placeholder.
     */
    ArrayList<String> templateIds;
    ArrayList<String> templateTypes;
    ArrayList<String> templateContents;
    /**
     * Set by the spinner's selection; sendSms posts selectedSmsType, and the send button refuses
     * to send while selectedTemplateId is empty.
     */
    String selectedTemplateId = "";
    String selectedSmsType = "";
    /**
     * Each request replaces this with a new dialog; callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Rebuilt on each loadThreadHistory call and handed to the ThreadHistoryAdapter created when
     * the response arrives.
     */
    List<ThreadLog> threads;
    ThreadHistoryAdapter threadAdapter;

    /**
     * Stores the listener used by the delete control and the handler passed on to WhatsAppSender;
     * session and gym fields stay unset until onCreateViewHolder.
     */
    public EnquiryAdapter(Context context, List<ThreadRecord> enquiries, String listMode, EnquiryActionListener listener, ActivityResultHandler activityResultHandler) {
        this.context = context;
        this.enquiries = enquiries;
        this.listMode = listMode;
        this.listener = listener;
        gymSession = activityResultHandler;
    }

    /**
     * Posts one follow-up entry for an enquiry to add_thread.php and reports the server's message
     * in a toast. The body sends message as inq_thread together with the date and time; the
     * logRemark argument is not part of the body.
     */
    private void addFollowUpThread(final String inquiryId, final String logRemark, final String message, final String followUpDate, final String followUpTime) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        String followUpUrl = "add_thread.php";

        String followUpUrl1 = followUpUrl.replaceAll(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/" + followUpUrl1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Both the progress dialog and the thread sheet close on success and on network
                // failure, so the sheet closes even when the server reports an error.
                progressDialog.dismiss();
                threadSheet.dismiss();

                JSONObject jsonObject = new ResponseParser(response).getJsonObject();
                try {
                    // The server signals success with the string "false" in "error"; any other
                    // value shows "error_msg" instead.
                    if (jsonObject.getString("error").equals("false")) {
                        String resultMsg = jsonObject.getString("msg");
                        Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response missing an expected key lands here; the toast is skipped and only
                    // the stack trace is logged.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure shows no message; only the two dialogs close.
                progressDialog.dismiss();
                threadSheet.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Built by Volley when the request is sent, so memberUid, loggedInUserId and gymId
                // are read at that time rather than when this method was called.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("f_id", inquiryId);
                parameters.put("inq_thread", message);
                parameters.put("ifollowup", followUpDate);
                parameters.put("ifollowuptime", followUpTime);
                parameters.put("muid", memberUid);
                parameters.put("log_by", loggedInUserId);
                parameters.put("gym_id", gymId);
                return parameters;
            }
        };

        // The request is added to the queue obtained with the application context.
        ScreenQueue.of(context.getApplicationContext()).add(stringRequest);
    }

    /**
     * Returns false for a string made only of letters; otherwise only the length is checked. For
     * example "9876543210" gives true, "987654321" (nine characters) gives false and "abcdefghij"
     * gives false.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            check = phone.length() == 10;
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Opens a date picker starting at today; the chosen date becomes "yyyy-MM-dd" and is passed on
     * to showTimePicker, which writes the final text into followUpDate.
     */
    private void showDatePicker(final TextView followUpDate) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, 3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, int monthOfYear, int dayOfMonth) {
                Date date = null;
                // monthOfYear is zero-based, hence +1. Picking 5 February 2021 gives "5-2-2021",
                // which "dd-MM-yyyy" parses and "yyyy-MM-dd" formats as "2021-02-05".
                String date_ = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    date = fmt.parse(date_);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd");
                final String fianldate = fmt2.format(date);

                showTimePicker(followUpDate, fianldate);
            }
        }, year, month, day);
        datePickerDialog.show();
        // In "eday" mode only dates up to now can be picked; in every other mode only dates from
        // now on.
        if (listMode.equals("eday")) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        } else {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
    }

    /**
     * Builds and shows the SMS dialog for one contact. The message box cannot be edited by hand:
     * its text is rebuilt from the chosen template type and the helper fields shown for that type,
     * and the character and part counts follow every change to it.
     */
    private void showSmsDialog(final String mName, final String mMobile, int animation) {

        View dialogView = View.inflate(context, R.layout.dialog_sms, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        final TextView sendTo = dialog.findViewById(R.id.tv_mName);
        final TextView sendMobile = dialog.findViewById(R.id.tv_mMobile);
        final EditText editText = dialog.findViewById(R.id.et_message);
        final EditText et_message = editText;
        // editText and et_message refer to the same view.
        editText.setEnabled(false);

        final LinearLayout llsmsDis = dialog.findViewById(R.id.llsmsDis);
        final LinearLayout llsmsDisTill = dialog.findViewById(R.id.llsmsDisTill);
        final LinearLayout llholiday = dialog.findViewById(R.id.llholiday);
        final LinearLayout llopening = dialog.findViewById(R.id.llopening);
        final LinearLayout llDue = dialog.findViewById(R.id.llDue);

        final EditText et_smsDisc = dialog.findViewById(R.id.et_smsDisc);
        final EditText et_smsDiscTill = dialog.findViewById(R.id.et_smsDiscTill);
        final EditText et_holidayRsn = dialog.findViewById(R.id.et_holidayRsn);
        final EditText et_fromOpenRsn = dialog.findViewById(R.id.et_fromOpenRsn);
        final EditText et_dueAgainst = dialog.findViewById(R.id.et_dueAgainst);


        // All helper rows start hidden; onItemSelected shows only the rows that the chosen type
        // uses.
        llsmsDis.setVisibility(View.GONE);
        llsmsDisTill.setVisibility(View.GONE);
        llholiday.setVisibility(View.GONE);
        llopening.setVisibility(View.GONE);
        llDue.setVisibility(View.GONE);

        // Gym name cut to at most 28 characters for the signature: a 35-character name keeps its
        // first 28, while a shorter name is used whole.
        final String shortstring = gymName.substring(0, Math.min(gymName.length(), 28));
        // Each helper field has its own watcher that rebuilds the message for its type on every
        // keystroke; the watchers run whatever type is selected, but the fields are visible only
        // under their own type.
        et_smsDisc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_message.setText("Dear " + mName + ", get flat " + et_smsDisc.getText().toString().trim() + " on joining gym before " + et_smsDiscTill.getText().toString().trim() + ". Regards " + shortstring + ".");
            }
        });

        et_smsDiscTill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_message.setText("Dear " + mName + ", get flat " + et_smsDisc.getText().toString().trim() + " on joining gym before " + et_smsDiscTill.getText().toString().trim() + ". Regards " + shortstring + ".");
            }
        });
        et_holidayRsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_message.setText("Dear " + mName + ", we would like to inform you, that we have holiday on " + et_holidayRsn.getText().toString().trim() + ". Regards " + shortstring + ".");
            }
        });
        et_fromOpenRsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_message.setText("Dear " + mName + ", we will be back in operation from " + et_fromOpenRsn.getText().toString().trim() + ", all members are requested to join . Regards " + shortstring + " . Sent by FitClub");
            }
        });

        et_dueAgainst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_message.setText("Dear " + mName + ", You payment is due against " + et_dueAgainst.getText().toString().trim() + ". Please pay to avoid any inconvenience. Always in your service. Regards " + shortstring + ".");
            }
        });

        final TextView countField = dialog.findViewById(R.id.tv_msgct);
        final TextView wordField = dialog.findViewById(R.id.tv_msgchar);
        final Spinner spSmstype = dialog.findViewById(R.id.sp_smstype);
        // Stays disabled until loadSmsTemplates gets a response and attaches the adapter.
        spSmstype.setEnabled(false);

        loadSmsTemplates(spSmstype, mName);

        // The position indexes all three template lists. Types "offers", "holiday", "opening" and
        // "Due Payment" (matched ignoring case) show their helper rows and build a fixed message;
        // any other type wraps the template content between the greeting and the gym name.
        spSmstype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                selectedTemplateId = templateIds.get(i);
                selectedSmsType = templateTypes.get(i);
                String type = templateContents.get(i);

                if (selectedSmsType.equalsIgnoreCase("offers")) {

                    llsmsDis.setVisibility(View.VISIBLE);
                    llsmsDisTill.setVisibility(View.VISIBLE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);

                    et_message.setText("Dear " + mName + ", get flat " + et_smsDisc.getText().toString().trim() + " on joining gym before " + et_smsDiscTill.getText().toString().trim() + ". Regards " + shortstring + ".");
                } else if (selectedSmsType.equalsIgnoreCase("holiday")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.VISIBLE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);

                    et_message.setText("Dear " + mName + ", we would like to inform you, that we have holiday on " + et_holidayRsn.getText().toString().trim() + ". Regards " + shortstring + ".");
                } else if (selectedSmsType.equalsIgnoreCase("opening")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.VISIBLE);
                    llDue.setVisibility(View.GONE);

                    et_message.setText("Dear " + mName + ", we will be back in operation from " + et_fromOpenRsn.getText().toString().trim() + ", all members are requested to join . Regards " + shortstring + " . Sent by FitClub");
                } else if (selectedSmsType.equalsIgnoreCase("Due Payment")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.VISIBLE);

                    // Setting this text fires the et_dueAgainst watcher, which already builds the
                    // due message; the explicit setText below produces the same text.
                    et_dueAgainst.setText("your membership");

                    // and forcing the cursor at the end of EditText
                    et_dueAgainst.setSelection(et_dueAgainst.getText().length());

                    et_message.setText("Dear " + mName + ", You payment is due against " + et_dueAgainst.getText().toString().trim() + ". Please pay to avoid any inconvenience. Always in your service. Regards " + shortstring + ".");
                } else {

                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);
                    // Also covers the placeholder at position 0, whose content is empty, so the
                    // message is just the greeting followed by the gym name.
                    et_message.setText("Dear " + mName + ", " + type + " " + shortstring + ".");

                }
                wordField.setText("Total Characters: " + et_message.length());
                // A message is counted in started 160-character parts, at least one: 0 to 160
                // characters give 1, 161 give 2, 320 give 2.
                int count = Math.max(1, (et_message.length() + 159) / 160);
                countField.setText("Count: " + count);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        final Button button = (Button) dialog.findViewById(R.id.btn_sendSms);

        sendTo.setText(mName);
        sendMobile.setText(mMobile);
        // Initial counts for the still empty message: "Total Characters: 0" and "Count: 1".
        wordField.setText("Total Characters: " + String.valueOf(et_message.length()));
        countField.setText("Count: " + String.valueOf(Math.max(1, (et_message.length() + 159) / 160)));
        final EditText finalEt_message = et_message;

        // Every setText on the message, whether from the spinner or a helper watcher, passes
        // through here, so both labels always match the current text.
        finalEt_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                wordField.setText("Total Characters: " + String.valueOf(editable.length()));
                int count = Math.max(1, (finalEt_message.length() + 159) / 160);
                countField.setText("Count: " + String.valueOf(count));
            }
        });

        ImageView imageView = dialog.findViewById(R.id.closeDialogImg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String message = finalEt_message.getText().toString();
                String mobileNo = sendMobile.getText().toString();
                // The counts are read back from the label text by stripping the same prefixes
                // written above, so label wording and these replacements must change together.
                String noOfWord = countField.getText().toString().replaceAll("Count: ", "");
                String wordCount = wordField.getText().toString().replaceAll("Total Characters: ", "");

                // Checks run in order (missing number, empty message or no template chosen, bad
                // number), and only the first failure is shown.
                if (mobileNo.equals("")) {
                    Toast.makeText(context, R.string.toast_mobile_not_available, Toast.LENGTH_SHORT).show();
                } else if (message.equals("") || selectedTemplateId.isEmpty()) {
                    Toast.makeText(context, R.string.toast_message_is_empty, Toast.LENGTH_SHORT).show();
                } else if (!isValidMobile(mobileNo)) {
                    Toast.makeText(context, R.string.toast_invalid_mobile_number, Toast.LENGTH_SHORT).show();
                } else {
                    sendSms(mobileNo, message, noOfWord, wordCount, dialog);
                }
            }

        });

        // The style resource passed as animation drives the window's enter and exit animations;
        // the dialog is centred, full width and as tall as its content.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = animation;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dialog.getWindow().getAttributes();
        dialog.show();
    }

    /**
     * Opens a bottom sheet for one enquiry with its header details, its thread history and a form
     * for the next follow-up. The follow-up can be sent only after the date and time pickers have
     * written a value in the expected shape.
     */
    private void showThreadSheet(final ThreadRecord enquiry) {

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottomsheet_thread, null);

        final TextView tv_logDate = view.findViewById(R.id.tv_logDate);
        final TextView tv_name = view.findViewById(R.id.tv_name);
        final TextView tv_mobile = view.findViewById(R.id.tv_mobile);
        final TextView tv_address = view.findViewById(R.id.tv_address);
        final TextView tv_followup_date = view.findViewById(R.id.tv_followup_date);
        final EditText et_followEntry = view.findViewById(R.id.et_followEntry);
        final TextView tv_selectFollowUpDate = view.findViewById(R.id.tv_selectfollowup_date);

        // The getters fill the views in the same pairing that onBindViewHolder uses for the row,
        // so the sheet header matches the tapped row.
        tv_logDate.setText(enquiry.getMobile());
        tv_name.setText(enquiry.getSender());
        tv_mobile.setText(enquiry.getUserName());
        tv_address.setText(enquiry.getTitle());
        tv_followup_date.setText(enquiry.getEmail());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_threadhistory);
        ProgressBar progressBar = view.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The history request starts before the sheet is shown; the progress bar made visible
        // there is hidden again by either callback.
        loadThreadHistory(enquiry.getThreadId(), progressBar, recyclerView);

        // open datepicker
        tv_selectFollowUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_selectFollowUpDate);
            }
        });

        // close thread sheet
        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                threadSheet.dismiss();

            }
        });

        // follow up action
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String logRemark = et_followEntry.getText().toString();
                String followDate = tv_selectFollowUpDate.getText().toString();
                // Accepts the "yyyy-MM-dd H:m" text written by showTimePicker, with one- or
                // two-digit hour and minute. For example "2021-02-05 9:5" passes.
                if (!Pattern.matches("\\d{4}-\\d{2}-\\d{2} \\d{1,2}:\\d{1,2}", followDate)) {
                    Toast.makeText(context, "Please select follow-up date and time", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Splits at the single space: "2021-02-05 9:5" gives fDate "2021-02-05" and
                // fDateTime "9:5".
                String fDate = followDate.substring(0, followDate.indexOf(" "));
                String fDateTime = followDate.substring(followDate.lastIndexOf(" ") + 1);

                // The text typed in the entry box goes into the message parameter, which
                // addFollowUpThread posts as inq_thread.
                addFollowUpThread(enquiry.getThreadId(), enquiry.getMessage(), logRemark, fDate, fDateTime);

            }
        });

        // Created after all listeners are wired; addFollowUpThread's callbacks reach the sheet
        // through this field.
        threadSheet = new BottomSheetDialog(context);
        threadSheet.setContentView(view);
        threadSheet.show();
    }

    /**
     * Posts the composed SMS to send_sms.php with the part count as no_of_msg, the character count
     * as message_word and the current selectedSmsType. The SMS dialog is dismissed as soon as the
     * request is queued, without waiting for the response.
     */
    private void sendSms(final String mobile_no, final String message, final String no_of_word, final String message_word, final Dialog dialog) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Sending message...");
        progressDialog.show();

        String smsUrl = "send_sms.php";

        String smsUrl1 = smsUrl.replaceAll(" ", "%20");

        //API call
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/" + smsUrl1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = new ResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        String resultMsg = jsonObject.getString("msg");
                        // The server's own msg is read but the toast always shows the fixed text.
                        Toast.makeText(context, "Message Sent", Toast.LENGTH_SHORT).show();

                    } else {
                        String errorMsg = jsonObject.getString("error_msg");

                        // A server-side refusal shows its error text in a dialog that cannot be
                        // dismissed by tapping outside; "View Plan" opens Subscription with
                        // ref_type "SendSms".
                        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        alert.setCancelable(false);
                        alert.setMessage(errorMsg);
                        alert.setPositiveButton("View Plan", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, Subscription.class);
                                intent.putExtra("ref_type", "SendSms");
                                context.startActivity(intent);
                            }
                        });
                        // The negative button only closes the alert.
                        alert.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.create().show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss(); //to stop progress on failure
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parameters = new HashMap<>();
                parameters.put("mobile_no", mobile_no);
                parameters.put("message", message);
                // The values come from the dialog's labels: the number of 160-character parts and
                // the total character count.
                parameters.put("no_of_msg", no_of_word);
                parameters.put("message_word", message_word);
                parameters.put("type", selectedSmsType);
                parameters.put("muid", memberUid);
                parameters.put("log_by", loggedInUserId);
                parameters.put("gym_id", gymId);
                return parameters;
            }
        };

        // Each attempt may wait up to 50000 ms; retry() rethrows the error, so Volley gives up
        // after the first timeout instead of retrying.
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

        ScreenQueue.of(context.getApplicationContext()).add(stringRequest);
        // Runs right after queuing, so the SMS dialog is gone while the progress dialog is still
        // showing.
        dialog.dismiss();
    }

    /**
     * Fetches the gym's templates and fills the three parallel lists before attaching an adapter
     * to the spinner. The lists are recreated on each call, so templates from an earlier dialog
     * never remain.
     */
    private void loadSmsTemplates(final Spinner spinner, final String name) {

        templateIds = new ArrayList<>();
        templateTypes = new ArrayList<>();
        templateContents = new ArrayList<>();

        //set post parameter to the api
        Map<String, String> parameters = new HashMap<>();
        parameters.put("muid", memberUid);
        parameters.put("gym_id", gymId);

        String smsTypeUrl = "view_smstemplate.php";

        JsonArrayParamsRequest arrayRequest = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/" + smsTypeUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Position 0 is the "Select a Type" placeholder with an empty id, which keeps the
                // send button refusing to send until a real template is chosen.
                templateTypes.add("Select a Type");
                templateIds.add("");
                templateContents.add("");

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = response.getJSONObject(i);

                        // Only entries whose "editable" equals "0" are listed; an entry missing a
                        // key throws and is skipped after its earlier keys were read, so all three
                        // lists stay the same length.
                        if (jsonObject.getString("editable").equalsIgnoreCase("0")) {
                            templateIds.add(jsonObject.getString("id"));
                            templateTypes.add(jsonObject.getString("type"));
                            templateContents.add(jsonObject.getString("content"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                typeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, templateTypes);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(typeAdapter);
                // The spinner is enabled only here, so types can be chosen only after a successful
                // load.
                spinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the lists get a placeholder, but no adapter is attached and the
                // spinner stays disabled, so nothing can be selected in this dialog.
                templateTypes.add("Select a Type");
                templateIds.add("");
                templateContents.add("Dear " + name);

                Toast.makeText(context, "SMS Type not available", Toast.LENGTH_SHORT).show();
            }
        }, parameters);

        //volley api adding
        ScreenQueue.of(context.getApplicationContext()).add(arrayRequest);
    }

    /**
     * Fetches the follow-up entries of one enquiry, turns each into a ThreadLog and shows them
     * through a new ThreadHistoryAdapter. The list fills only on success; on failure the
     * RecyclerView keeps no adapter.
     */
    private void loadThreadHistory(final String recordId, final ProgressBar progressBar, final RecyclerView recyclerView) {

        threads = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        //set post parameter to the api
        Map<String, String> parameters = new HashMap<>();
        parameters.put("inq_id", recordId);
        parameters.put("muid", memberUid);
        parameters.put("gym_id", gymId);

        String thredHistoryUrl = "view_thread.php";

        JsonArrayParamsRequest arrayRequest = new JsonArrayParamsRequest("https://www.fitclub.example/api_v1/" + thredHistoryUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressBar.setVisibility(View.GONE);

                for (int i = 0; i < response.length(); i++) {
                    ThreadLog enquiry_ = new ThreadLog();
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = response.getJSONObject(i);

                        // JSON keys fill the ThreadLog setters in this pairing; dates pass through
                        // formatDate, which returns null when the text is not "yyyy-MM-dd".
                        enquiry_.setThreadId(jsonObject.getString("id"));
                        enquiry_.setRemark(jsonObject.getString("log_by"));
                        enquiry_.setNote(jsonObject.getString("inq_id"));
                        enquiry_.setFollowUpDate(formatDate(jsonObject.getString("ifollowup")));
                        enquiry_.setEntry(jsonObject.getString("inq_thread"));
                        // The appended space means a value without a time still has a space to cut
                        // at: "2021-02-05 10:30:00 " and "2021-02-05 " both give "2021-02-05",
                        // which formats as "Feb 05, 2021" in an English locale.
                        if (!jsonObject.getString("date").equals("")) {
                            String date = jsonObject.getString("date") + " ";
                            enquiry_.setLogDate(formatDate((date.substring(0, date.indexOf(" ")))));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Added even when a key was missing, so a broken entry still appears with
                    // whatever fields were set before the exception.
                    threads.add(enquiry_);
                }

                // Passes this adapter as the item click listener, so taps on history rows reach
                // onItemClick.
                threadAdapter = new ThreadHistoryAdapter(context, threads, EnquiryAdapter.this, "enq");
                recyclerView.setAdapter(threadAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only hides the progress bar; no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        }, parameters);
        //volley api adding
        ScreenQueue.of(context.getApplicationContext()).add(arrayRequest);
    }

    /**
     * Opens a time picker in 12-hour view starting at the current time; the callback still
     * receives hour 0–23 and writes "date H:m" without zero padding, the shape the follow-up check
     * accepts.
     */
    private void showTimePicker(final TextView textView, final String date) {
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // set enquiry date like 2021-02-21 13:2
                textView.setText(date + " " + selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    /**
     * Converts "yyyy-MM-dd" to "MMM dd, yyyy", for example "2021-02-05" to "Feb 05, 2021" in an
     * English locale. Text that does not parse gives null, which is what the setters then receive.
     */
    public String formatDate(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmt2 = new SimpleDateFormat("MMM dd, yyyy");
        String dateString = null;

        try {
            Date date_ = fmt.parse(date);
            dateString = fmt2.format(date_);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return dateString;
    }

    /**
     * Fills the row's texts and wires its controls. In "today" mode only the thread link opens the
     * follow-up sheet; in all other modes each action control gets its listener, while its
     * visibility was already decided in the ViewHolder constructor.
     */
    @Override
    public void onBindViewHolder(EnquiryAdapter.ViewHolder holder, int position) {

        final ThreadRecord enquiry = enquiries.get(position);
        holder.nameView.setText(enquiry.getSender());
        holder.contactView.setText(enquiry.getUserName());
        holder.logDateView.setText(enquiry.getMobile());
        holder.followUpTimeView.setText(enquiry.getEmail());
        holder.addressView.setText(enquiry.getTitle());

        // Because listMode is fixed per adapter, a recycled holder is always rebound in the same
        // mode and never keeps listeners from the other one.
        if (listMode.equalsIgnoreCase("today")) {

            // show last response message
            holder.lastResponseView.setText(enquiry.getReply());

            holder.threadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showThreadSheet(enquiry);

                }
            });

        } else {
            // call mobile
            holder.contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the number from the row view at tap time and opens it as a "tel:" URI
                    // with ACTION_VIEW, which shows the dialer without placing the call.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + holder.contactView.getText().toString().trim()));
                    context.startActivity(callIntent);
                }
            });

            // edit enquiry
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, AddEnquiry.class);
                    // Passes the whole record as the "enquiryData" extra; AddMember receives the
                    // same extra below.
                    intent.putExtra("enquiryData", enquiry);

                    context.startActivity(intent);
                }
            });

            // delete enquiry
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deletion itself belongs to the listener, which receives the thread id and
                    // sender; with no listener the control does nothing.
                    if (listener != null) {
                        listener.onItemAction(enquiry.getThreadId(), enquiry.getSender());
                    }
                }
            });

            // convert to member
            holder.memberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, AddMember.class);
                    intent.putExtra("enquiryData", enquiry);

                    context.startActivity(intent);
                }
            });

            // follow up enquiry
            holder.threadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showThreadSheet(enquiry);
                }
            });

            // send sms
            holder.sendSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showSmsDialog(enquiry.getSender(), enquiry.getUserName(), R.style.DialogAnimation_2);
                }
            });

            // send whatsapp message
            holder.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String answer = "wsms";

                    // Passes "wsms", the contact's number and name, and the result handler given
                    // to the constructor.
                    new WhatsAppSender(context).sendWhatsAppMessage(answer, null, enquiry.getUserName(), enquiry.getSender(), gymSession);
                }
            });
        }

    }

    /**
     * Reads the session and gym preferences into fields on every call before inflating, so values
     * saved since the last call are picked up, and the ViewHolder constructor then sees the
     * permissions set here.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SharedPreferences prefs = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        loggedInUserId = prefs.getString("uid", "");
        memberUid = prefs.getString("muid", "");
        permissionList = prefs.getString("permission", "");

        // For example, a stored string with 15 or more "~" parts sets permissions to the part at
        // index 12; a shorter one leaves the field unchanged.
        String[] separated = permissionList.split("~");
        if (separated.length >= 15) {
            permissions = separated[12]; // this will contain "enquiry permission"
        }

        // gymName feeds the SMS signature and gymId goes into every request body; both default to
        // an empty string.
        SharedPreferences shared = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymName = (shared.getString("gymName", ""));
        gymId = (shared.getString("gymId", ""));

        View view;
        // "today" uses the follow-up layout, and every other mode uses the full enquiry layout.
        if (listMode.equalsIgnoreCase("today")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_todayfollowup, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enquiry, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return enquiries.size();
    }

    @Override
    public void onItemClick(String string) {
        Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
    }


    /**
     * Looks up every row view once. In modes other than "today" it also hides each action control,
     * then shows back only those the stored permissions allow.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView contactView;
        public TextView logDateView;
        public TextView followUpTimeView;
        public TextView addressView;
        LinearLayout memberButton;
        LinearLayout editButton;
        LinearLayout deleteButton;
        LinearLayout threadButton;
        LinearLayout whatsAppButton;
        public TextView sendSmsView;
        public TextView lastResponseView;
        public TextView threadView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Replaces the adapter's context with the row's own, which the dialogs, toasts and
            // intents created later then use.
            context = itemView.getContext();

            nameView = (TextView) itemView.findViewById(R.id.e_name);
            contactView = (TextView) itemView.findViewById(R.id.e_contact_number);
            logDateView = (TextView) itemView.findViewById(R.id.e_logdate);
            followUpTimeView = (TextView) itemView.findViewById(R.id.e_followup_time);
            addressView = (TextView) itemView.findViewById(R.id.e_address);

            memberButton = (LinearLayout) itemView.findViewById(R.id.llmakemem);
            editButton = (LinearLayout) itemView.findViewById(R.id.lleditenq);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.lldeleteenq);
            threadButton = (LinearLayout) itemView.findViewById(R.id.llthread);
            whatsAppButton = (LinearLayout) itemView.findViewById(R.id.ll_whatsapp);
            sendSmsView = (TextView) itemView.findViewById(R.id.tv_sendsms);
            lastResponseView = (TextView) itemView.findViewById(R.id.tv_lastresponse);
            threadView = itemView.findViewById(R.id.tv_thread);

            // Every controlled view is hidden first, so a button appears only when its check below
            // passes.
            if (!listMode.equalsIgnoreCase("today")) {

                memberButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                sendSmsView.setVisibility(View.GONE);
                whatsAppButton.setVisibility(View.GONE);
                threadButton.setVisibility(View.GONE);

                // Flags are read by position from the comma list in permissions. Position 2 shows
                // edit and follow-up, 3 shows delete, 4 shows SMS and WhatsApp, and 5 shows
                // convert to member. Only the value "1" reveals a button; anything else leaves it
                // hidden. An area that is off is stored as just "enquiry,2", so a missing flag
                // counts as not "1".
                if (SessionHelper.granted(permissions, 2)) {
                    editButton.setVisibility(View.VISIBLE);
                    threadButton.setVisibility(View.VISIBLE);
                }

                if (SessionHelper.granted(permissions, 3)) {
                    deleteButton.setVisibility(View.VISIBLE);
                }

                if (SessionHelper.granted(permissions, 4)) {
                    sendSmsView.setVisibility(View.VISIBLE);
                    whatsAppButton.setVisibility(View.VISIBLE);
                }

                if (SessionHelper.granted(permissions, 5)) {
                    memberButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the thread id and sender of the
     * row whose delete control was tapped.
     */
    public interface EnquiryActionListener {
        void onItemAction(String recordId, String entryName);
    }

}
