/*
 * Lists the member groups that have a positive count, lets the user write a bulk text for one
 * group from server templates, and posts it for sending. onCreate reads the session and the
 * selected gym from preferences and calls loadDashboard, whose response fills the list. A tap
 * reaches onSegmentClicked, which opens the compose dialog; that dialog fetches templates into
 * three parallel lists that the spinner indexes. The send button hands off to SendClickListener
 * and then ConfirmSendListener, which call back into sendBulkSms with the message and the counts
 * read from the dialog labels. The ids, the gym data and the selected template id live in fields
 * that all of these steps share.
 */
package com.fenbevex.gogym.sms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.bulk.segment.MemberSegment;
import com.fenbevex.gogym.bulk.segment.SegmentAdapter;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.subscription.activity.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also handles taps on segment rows: loadDashboard passes this activity to SegmentAdapter as its
 * click listener.
 */
public class SendBulkMessageNew extends AppCompatActivity implements SegmentAdapter.OnSegmentClickListener {

    RecyclerView recyclerView;
    /**
     * loadDashboard replaces this with a new list at the start of each call and fills it only from
     * a successful response; the adapter is created over it afterwards.
     */
    List<MemberSegment> segments;
    SegmentAdapter adapter;
    ProgressBar progressBar;
    /**
     * Read once in onCreate from preferences, each defaulting to an empty string when absent, and
     * sent as request parameters; gymName is also cut to 28 characters for the message signature.
     */
    String userId, muid, gymId, gymName;

    /**
     * templateIds, messages and templateTypes are parallel lists: index i of each describes the
     * spinner entry at position i, and index 0 holds the placeholder entry. loadSmsTemplates
     * replaces all three each time a dialog opens.
     */
    private ArrayList<String> templateIds;
    private ArrayList<String> messages;
    private ArrayList<String> templateTypes;
    private ArrayAdapter<String> spinnerAdapter;

    /**
     * Shared between sendBulkSms and its response listeners, so either outcome can dismiss the
     * dialog that sendBulkSms shows.
     */
    ProgressDialog progressDialog;
    /**
     * Empty means no template is chosen, and SendClickListener refuses to send while it is empty.
     * Choosing the spinner placeholder at position 0 sets it back to empty.
     */
    String selected_template_id = "";

    /**
     * Only a count string made of an optional minus sign and digits, with a value above zero,
     * opens the compose dialog. For example "25" opens it, while "0", "-2" or "n/a" only show a
     * toast. Because of this check, sendBulkSms can parse the same count without a format error.
     */
    @Override
    public void onSegmentClicked(MemberSegment segment, Integer position) {
        if (segment.getCount().matches("-?\\d+")) {
            if(Integer.parseInt(segment.getCount())>0){
                showBulkDialog(segment);
            }else {
                Toast.makeText(this, "No Members", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "No Members", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows a new compose dialog for one segment on each call. It shows only the bulk
     * section and hides every template input until a template type needs it. It wires each input
     * so that edits rebuild the message, starts the template request and attaches the send button.
     */
    private void showBulkDialog(MemberSegment segment){
        View v=View.inflate(this,R.layout.dialog_sms,null);
        Dialog dialog=new Dialog(this);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        LinearLayout llsingle=dialog.findViewById(R.id.ll_single);
        LinearLayout llbulk=dialog.findViewById(R.id.ll_bulk);
        TextView tvrecipients=dialog.findViewById(R.id.tv_recipients);

        llsingle.setVisibility(View.GONE);
        llbulk.setVisibility(View.VISIBLE);
        // The recipient label shows the count string as received, the same value that later
        // appears in the confirmation title.
        tvrecipients.setText((segment.getCount()+" Recipients"));
        EditText etmessage=dialog.findViewById(R.id.et_message);

        // The message field is read-only. Its text comes only from the template branches and input
        // watchers below, and its own watcher keeps both count labels in step with each such
        // change.
        etmessage.setEnabled(false);
        LinearLayout llsmsDis = dialog.findViewById(R.id.llsmsDis);
        LinearLayout llsmsDisTill = dialog.findViewById(R.id.llsmsDisTill);
        LinearLayout llholiday = dialog.findViewById(R.id.llholiday);
        LinearLayout llopening = dialog.findViewById(R.id.llopening);
        LinearLayout llDue = dialog.findViewById(R.id.llDue);
        EditText etsmsDisc = dialog.findViewById(R.id.et_smsDisc);
        EditText etsmsDiscTill = dialog.findViewById(R.id.et_smsDiscTill);
        EditText etholidayRsn = dialog.findViewById(R.id.et_holidayRsn);
        EditText etopeningRsn = dialog.findViewById(R.id.et_fromOpenRsn);
        EditText etdueagainst = dialog.findViewById(R.id.et_dueAgainst);

        // All five template input rows start hidden; onItemSelected shows the one or two rows that
        // match the chosen type.
        llsmsDis.setVisibility(View.GONE);
        llsmsDisTill.setVisibility(View.GONE);
        llholiday.setVisibility(View.GONE);
        llopening.setVisibility(View.GONE);
        llDue.setVisibility(View.GONE);

        String editText = gymName;
        // The signature uses at most the first 28 characters of the gym name: a 35-character name
        // is cut to 28, a 10-character name is kept whole, and an empty name gives an empty
        // signature.
        String shortGymName = editText.substring(0, Math.min(editText.length(),28));

        // Both offer inputs feed one sentence, so each watcher rebuilds the text from the current
        // value of both fields, not only the one edited. Typing "20%" while the date field is
        // empty gives a message with nothing between "before" and the full stop.
        etsmsDisc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etmessage.setText("Dear Member, get flat "+ etsmsDisc.getText().toString().trim()
                        +" on joining gym before "+ etsmsDiscTill.getText().toString().trim()
                        +". Regards "+ shortGymName +".");
            }
        });
        // Rebuilds the same offer sentence when the end date is the field that changed.
        etsmsDiscTill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etmessage.setText("Dear Member, get flat "+ etsmsDisc.getText().toString().trim()
                        +" on joining gym before "+ etsmsDiscTill.getText().toString().trim()
                        +". Regards "+ shortGymName +".");
            }
        });
        // Rebuilds the holiday text after each edit. The value is trimmed, so leading and trailing
        // spaces never reach the message.
        etholidayRsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etmessage.setText("Dear Member, we would like to inform you, that we have holiday on "
                        +etholidayRsn.getText().toString().trim()+". Regards " + shortGymName + ".");

            }
        });
        // Rebuilds the reopening text after each edit, using the trimmed value of the reopening
        // input.
        etopeningRsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etmessage.setText("Dear Member, we will be back in operation from "
                        +etopeningRsn.getText().toString().trim()+
                        ", all members are requested to join . Regards "+ shortGymName +" . Sent by FitCentral");

            }
        });
        // Rebuilds the due-payment text after each edit. It also fires when onItemSelected fills
        // this input with its default value.
        etdueagainst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etmessage.setText("Dear Member, You payment is due against "
                        +etdueagainst.getText().toString().trim()+". Please pay to avoid any inconvenience." +
                        " Always in your service. Regards "+ shortGymName +".");
            }
        });
        TextView tvcount=dialog.findViewById(R.id.tv_msgct);
        TextView tvcharcount=dialog.findViewById(R.id.tv_msgchar);
        Spinner smsType=dialog.findViewById(R.id.sp_smstype);
        // Kept disabled until loadSmsTemplates attaches an adapter, so no selection can be made
        // against the still-empty parallel lists.
        smsType.setEnabled(false);
        // The request is asynchronous, so the listener set next is already in place when the
        // response attaches the adapter.
        loadSmsTemplates(smsType);
        smsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes all three parallel lists. Position 0 is the placeholder, so
                // picking it clears the selected id, which then blocks sending.
                selected_template_id = templateIds.get(position);
                String type = templateTypes.get(position);
                String msg = messages.get(position);
                // Type names are compared ignoring case. Any other type, including the placeholder
                // "Select a Type", falls to the last branch, which wraps the server content. For
                // the placeholder that content is empty, giving "Dear Member, " with two spaces,
                // then the short gym name and a full stop.
                if (type.equalsIgnoreCase("offers")) {
                    llsmsDis.setVisibility(View.VISIBLE);
                    llsmsDisTill.setVisibility(View.VISIBLE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);
                    // Built from whatever the offer inputs already hold; they are not cleared, so
                    // switching back to this type keeps the earlier entries.
                    etmessage.setText("Dear Member, get flat "+ etsmsDisc.getText().toString().trim()
                            +" on joining gym before "+ etsmsDiscTill.getText().toString().trim()
                            +". Regards "+ shortGymName +".");

                } else if (type.equalsIgnoreCase("holiday")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.VISIBLE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);
                    etmessage.setText("Dear Member, we would like to inform you, that we have holiday on "
                                +etholidayRsn.getText().toString().trim()+". Regards " + shortGymName + ".");

                } else if (type.equalsIgnoreCase("opening")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.VISIBLE);
                    llDue.setVisibility(View.GONE);

                    etmessage.setText("Dear Member, we will be back in operation from "
                            +etopeningRsn.getText().toString().trim()+
                            ", all members are requested to join . Regards "+ shortGymName +" . Sent by FitCentral");



                } else if (type.equalsIgnoreCase("Due Payment")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.VISIBLE);
                    // Fills the due input each time this type is chosen and replaces any earlier
                    // entry. This setText already triggers the input's watcher, and the message is
                    // then set once more here with the same text.
                    etdueagainst.setText("your membership");
                    // Moves the cursor past the filled-in text, so typing adds to it.
                    etdueagainst.setSelection(etdueagainst.getText().length());
                    etmessage.setText("Dear Member, You payment is due against "
                            +etdueagainst.getText().toString().trim()+". Please pay to avoid any inconvenience." +
                            " Always in your service. Regards "+ shortGymName +".");

                }else {

                    // Hides every input row, because these types take no value from the user.
                    llsmsDis.setVisibility(View.GONE);
                    llsmsDisTill.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    llopening.setVisibility(View.GONE);
                    llDue.setVisibility(View.GONE);
                    // msg is the template content at the same position, so the server text sits
                    // between the greeting and the signature.
                    etmessage.setText("Dear Member, "+msg+ " " + shortGymName +  ".");
                }
                // Billing count is one part per started 160 characters, at least one: 0 or 160
                // characters give 1, 161 gives 2, and 320 gives 2. These labels are parsed back
                // into request fields on send.
                int total_char_length = etmessage.getText().length();
                tvcharcount.setText("Total Characters: " + total_char_length);
                int no_msg = Math.max(1, (total_char_length + 159) / 160);
                tvcount.setText("Count: " + no_msg);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Button btnsend=dialog.findViewById(R.id.btn_sendSms);
        // Initial labels for the still-empty message: 0 characters and a count of 1, since the
        // count never drops below one.
        int total_char_length = etmessage.getText().length();
        tvcharcount.setText("Total Characters: "+total_char_length);
        int no_msg = Math.max(1, (total_char_length + 159) / 160);
        tvcount.setText("Count: "+no_msg);
        // Keeps both labels current for any text change, including each setText from the branches
        // and watchers above. SendClickListener later reads these labels back as numbers, so their
        // prefixes must match the ones it strips.
        etmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvcharcount.setText("Total Characters: "+s.length());
                int no_msg = Math.max(1, (etmessage.length() + 159) / 160);
                tvcount.setText("Count: "+no_msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageView ivClosedialog=dialog.findViewById(R.id.closeDialogImg);
        ivClosedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The listener gets the dialog and its views and reads the message and the labels only
        // when Send is tapped.
        btnsend.setOnClickListener(new SendClickListener(this,etmessage,tvcount,tvcharcount,segment,dialog));

        // requireNonNull throws NullPointerException if the dialog has no window. The lines after
        // it use that same window and size it to full width, with a height that fits the content.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cv_bg));
        dialog.getWindow().getAttributes();
        dialog.show();
    }

    /**
     * Posts the composed message for the segment's type and reports the server's result. The count
     * and character values arrive as the digit strings that SendClickListener took from the
     * labels. The user cannot cancel the progress dialog; both the response listener and the error
     * listener dismiss it, so one of them must run before the screen can be used again.
     */
    final void sendBulkSms(final String message, final String no_msg, final String message_word, final MemberSegment segment) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait...");
        // onSegmentClicked checked segment.getCount() as an integer above zero before this dialog
        // opened, so this parse sees digits only.
        progressDialog.setMessage("Sending Message to " + Integer.parseInt(segment.getCount()) + " members");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Creating a StringRequest to send the request over the network
        Request<String> jsonObjReq = new StringRequest( Request.Method.POST,
                "https://api.fitcentral.example/api_v1/send_bulksms.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject obj = parser.getJsonObject();
                        try {
                            String error = obj.getString("error");
                            // error is compared as the string "false". Any other value, including
                            // "true", takes the failure branch and shows error_msg.
                            if (error.equals("false")) {
                                final AlertDialog.Builder builder =
                                        new AlertDialog.Builder(SendBulkMessageNew.this, R.style.MyDialogTheme);
                                builder.setCancelable(false);
                                builder.setMessage(obj.getString("msg"));
                                // Both buttons do nothing beyond the dismissal that AlertDialog
                                // performs on any button click.
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                });
                                builder.create().show();

                            } else {
                                final AlertDialog.Builder builder =
                                        new AlertDialog.Builder(SendBulkMessageNew.this, R.style.MyDialogTheme);
                                builder.setCancelable(false);
                                builder.setMessage(obj.getString("error_msg"));
                                // View plan opens the subscription screen with ref_type
                                // "SendBulkSms" as an extra and then finishes this activity.
                                // Cancel instead reloads the dashboard counts.
                                builder.setPositiveButton(R.string.btn_view_plan, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(SendBulkMessageNew.this, Subscription.class);
                                        i.putExtra("ref_type", "SendBulkSms");
                                        startActivity(i);
                                        finish();
                                    }

                                });

                                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        loadDashboard();
                                    }
                                });
                                builder.create().show();
                            }

                        } catch (JSONException e) {
                            // A missing key only prints the stack trace. The progress dialog was
                            // already dismissed, so the screen stays usable but shows no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts only close the progress dialog; no message
                        // is shown.
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body. muid, userId and gymId are
                // read from the fields at that time; the other values come from the method's final
                // parameters.
                Map<String, String> params = new HashMap<>();
                params.put("type", segment.getType());
                params.put("message", message);
                params.put("no_msg", no_msg);
                params.put("message_word", message_word);
                params.put("muid", muid);
                params.put("log_by", userId);
                params.put("gym_id",gymId);
                return params;
            }
        };

        // retry rethrows the error, so Volley gives up after the first failed attempt and passes
        // the error to the error listener. Each attempt waits up to 50000 ms, which is 50 seconds.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to the queue
        ScreenQueue.of(this).add(jsonObjReq);
    }

    /**
     * Fetches the gym's templates and fills the three parallel lists and the spinner. The lists
     * are replaced with new ones first, so each dialog starts from empty lists. A successful
     * response then adds a placeholder at index 0, followed by one entry per accepted template.
     */
    private void loadSmsTemplates(final Spinner smsType) {
        templateTypes=new ArrayList<>();
        templateIds=new ArrayList<>();
        messages=new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id",gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest (
                "https://api.fitcentral.example/api_v1/view_smstemplate.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The placeholder takes index 0 in all three lists, with an empty id that
                        // SendClickListener treats as no selection.
                        templateTypes.add("Select a Type");
                        messages.add("");
                        templateIds.add("");
                        // The loop covers every element of the response. An empty array leaves
                        // only the placeholder, so the spinner offers just "Select a Type".
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject templates = response.getJSONObject(i);
                                // Only templates whose editable field equals "0" (case ignored)
                                // are offered, and the rest are skipped. An element that throws
                                // JSONException is skipped, and the loop goes on with the next
                                // one.
                                if(templates.getString("editable").equalsIgnoreCase("0")){
                                    templateIds.add(templates.getString("id"));
                                    templateTypes.add(templates.getString("type"));
                                    messages.add(templates.getString("content"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The spinner shows templateTypes, so its positions line up with the
                        // indices in templateIds and messages. Enabling it only now keeps
                        // selection away from the lists until they are filled.
                        spinnerAdapter = new ArrayAdapter<>(SendBulkMessageNew.this, R.layout.spinner_item, templateTypes);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        smsType.setAdapter(spinnerAdapter);
                        smsType.setEnabled(true);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the lists get only a placeholder. No adapter is attached and
                        // the spinner stays disabled, so no template can be chosen in this dialog.
                        templateIds.add("");
                        templateTypes.add("Select a Type");
                        messages.add("Dear Member");
                        Toast.makeText(SendBulkMessageNew.this, "SMS Type not available", Toast.LENGTH_SHORT).show();
                    }
                },
                params);
        // Each attempt waits up to 30000 ms, which is 30 seconds. As in sendBulkSms, retry
        // rethrows, so one failed attempt ends the request.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 2;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Adding JsonArrayParamsRequest to Request Queue
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Requests the gym's member counts and rebuilds the segment list. The progress bar replaces
     * the list until a response arrives. A new segments list is created before the request, but
     * the adapter is only replaced after a successful response. Runs from onCreate and again when
     * the user cancels the failure dialog in sendBulkSms.
     */
    private void loadDashboard(){
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        segments = new ArrayList<>();
        // Creating a StringRequest to send the request over the network
        Request<String> jsonObjReq = new StringRequest(Request.Method.POST,
                "https://api.fitcentral.example/api_v1/dashboard.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject obj = parser.getJsonObject();
                        try {
                            String error = obj.getString("error");
                            // error is compared as the string "false". Any other value shows the
                            // server's msg as a toast, and the list becomes visible again without
                            // a new adapter.
                            if (error.equals("false")) {
                                // If any of these keys is missing, getString throws JSONException,
                                // which stops the whole update: no segment is shown and the
                                // adapter is not replaced.
                                String total_memebrs = obj.getString("total_member");
                                String live_members = obj.getString("live_member");
                                String expired_members = obj.getString("expired_member");
                                String member_exp_1_3 = obj.getString("mem_exp_1_3");
                                String member_exp_4_7 = obj.getString("mem_exp_4_7");
                                String member_exp_8_15 = obj.getString("mem_exp_8_15");
                                String member_inquiries = obj.getString("inquiries");
                                String member_vip = obj.getString("member_vip");
                                String member_block = obj.getString("member_block");
                                String member_bday = obj.getString("birthdays");
                                obj.getString("due_amount");
                                String member_anniversary = obj.getString("anniversarys");

                                // Each count becomes a segment only if it is an integer string
                                // above zero, so groups with no members never appear. For example
                                // total_member "40" with live_member "0" gives only "All Total
                                // Members". The fourth argument is the type that sendBulkSms sends
                                // as the type parameter. A digit string beyond the int range makes
                                // parseInt throw NumberFormatException, which the JSONException
                                // catch does not handle.
                                if(total_memebrs.matches("-?\\d+")){
                                    if(Integer.parseInt(total_memebrs)>0){
                                        segments.add(new MemberSegment("1", "All Total Members", total_memebrs, "all", false));
                                    }
                                }
                                if(live_members.matches("-?\\d+")){
                                    if(Integer.parseInt(live_members)>0){
                                        segments.add(new MemberSegment("2", "All Live Members", live_members, "live", false));
                                    }
                                }
                                if(expired_members.matches("-?\\d+")){
                                    if(Integer.parseInt(expired_members)>0){
                                        segments.add(new MemberSegment("3", "All Expired Members", expired_members, "expired", false));
                                    }
                                }
                                if(member_exp_1_3.matches("-?\\d+")){
                                    if(Integer.parseInt(member_exp_1_3)>0){
                                        segments.add(new MemberSegment("4", "All Expiring(1-3 days) Members", member_exp_1_3, "expiring_1_3", false));
                                    }
                                }
                                if(member_exp_4_7.matches("-?\\d+")){
                                    if(Integer.parseInt(member_exp_4_7)>0){
                                        segments.add(new MemberSegment("5", "All Expiring(4-7 days) Members", member_exp_4_7, "expiring_4_7", false));
                                    }
                                }
                                if(member_exp_8_15.matches("-?\\d+")){
                                    if(Integer.parseInt(member_exp_8_15)>0){
                                        segments.add(new MemberSegment("6", "All Expiring(8-15 days) Members", member_exp_8_15, "expiring_8_15", false));
                                    }
                                }
                                if(member_inquiries.matches("-?\\d+")){
                                    if(Integer.parseInt(member_inquiries)>0){
                                        segments.add(new MemberSegment("7", "All Enquiries", member_inquiries, "enquiry", false));
                                    }
                                }

                                if(member_vip.matches("-?\\d+")){
                                    Integer.parseInt(member_vip);
                                }
                                if(member_bday.matches("-?\\d+")){
                                    Integer.parseInt(member_bday);
                                }
                                if(member_anniversary.matches("-?\\d+")){
                                    Integer.parseInt(member_anniversary);
                                }
                                if(member_block.matches("-?\\d+")){
                                    Integer.parseInt(member_block);
                                }

                                // The adapter gets this activity both as its context and as its
                                // click listener, which sends taps to onSegmentClicked.
                                adapter = new SegmentAdapter(SendBulkMessageNew.this, segments, SendBulkMessageNew.this);
                                recyclerView.setAdapter(adapter);

                            } else {
                                String err_msg = obj.getString("msg");
                                Toast.makeText(getBaseContext(), err_msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure both views stay hidden, and only the toast is shown
                        // until another load.
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(),getString(R.string.label_something_went_wrong),Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only muid and gymId are sent; both come from the preferences read in onCreate.
                Map<String, String> params = new HashMap<>();
                params.put("muid", muid);
                params.put("gym_id", gymId);
                return params;
            }
        };

        // Same policy as in sendBulkSms: a single attempt that waits up to 50000 ms.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to the queue
        ScreenQueue.of(this).add(jsonObjReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_bulk_msg_new);
        getSupportActionBar().setTitle(getString(R.string.bulk_message));

        // A value missing from either preferences file defaults to an empty string, which is then
        // sent as it is in every request.
        SharedPreferences sharedPreferences=this.getSharedPreferences("appSession",MODE_PRIVATE);
        userId=sharedPreferences.getString("uid","");
        muid=sharedPreferences.getString("muid", "");
        String permission=sharedPreferences.getString("permission", "");
        String account_type=sharedPreferences.getString("account_type", "");

        SharedPreferences selectedGymPreferences = this.getSharedPreferences("selectedGym",MODE_PRIVATE);
        gymId = selectedGymPreferences.getString("gymId","");
        gymName = selectedGymPreferences.getString("gymName","");

        if(!account_type.equals("admin")){
            // Non-admin accounts may not take screenshots of this screen
            SendBulkMessageNew.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        progressBar=findViewById(R.id.pbar);
        recyclerView = findViewById(R.id.rv_type);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Must run after progressBar and recyclerView are found, because loadDashboard changes
        // their visibility right away.
        loadDashboard();
    }
}
