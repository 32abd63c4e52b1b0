/*
 * Lets the user pick a member category from a sideways strip of summary tiles, load its members,
 * tick recipients and send one text to each, with one server request per number. onCreate reads
 * session and gym preferences and wires the buttons; with intent extras it calls loadSummary,
 * whose response builds the tiles and then calls loadMembers. Ticked numbers live in selectedIds
 * as a comma-led string, and selectedNumbers is re-split from it wherever a count is needed.
 * Sending is a chain: sendSms posts one number, SendResponseListener schedules the next through
 * RetrySendTask, and sentCount is the shared index.
 */
package com.fenbevex.gogym.sms.activity;

import android.annotation.SuppressLint;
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
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.member.adapter.MemberAdapter;
import com.fenbevex.gogym.member.adapter.Member;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.LinearLayoutPagerManager;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.summary.adapter.SummaryAdapter;
import com.fenbevex.gogym.summary.adapter.SummaryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBulkMessage extends AppCompatActivity implements SummaryAdapter.SummaryClickListener, MemberAdapter.MemberSelectionListener {

    /**
     * Bar with the recipient count, shown once at least one member is ticked. SendResponseListener
     * and RetryClickListener also hide it after a send run.
     */
    LinearLayout sendLayout;
    TextView smsCountText, notFoundText;
    List<SummaryItem> summaryItems;
        SummaryAdapter headerAdapter;
    RecyclerView headerRecycler;
    LinearLayout memberListLayout;
    List<Member> members;
    MemberAdapter memberAdapter;
    RecyclerView memberRecycler;
    /**
     * Read from preferences once in onCreate. memberUid and gymId go with every request,
     * loggedByUid only with sends, and gymName only as the signature of a template message.
     */
    String loggedByUid, memberUid, gymId, gymName;
    String permission;
    /**
     * loadingProgress covers the summary request and finalProgress covers the member list request.
     */
    ProgressBar loadingProgress, finalProgress;
    LinearLayoutPagerManager pagerManager;
    ImageView nextButton, previousButton;
    ImageView selectAllButton;
    ImageView deselectAllButton;
    /**
     * Category key such as "live" or "expired13", set from the intent extra or a tile click and
     * passed to loadMembers; it is also stored as "sType" in the session preferences.
     */
    String selectedType;
    /**
     * Dates as yyyy-MM-dd for today and for 2, 3, 6, 7 and 14 days ahead, filled in onCreate and
     * used as the range ends of the three expiring categories.
     */
    String todayDate, dateIn2Days, dateIn3Days, dateIn6Days, dateIn7Days, dateIn14Days;

    /**
     * Created when a send run is confirmed. It is dismissed by the error listener in sendSms, or
     * by SendResponseListener when the run ends or stops.
     */
    ProgressDialog progressDialog;
    /**
     * Number of send requests started in the current run, and also the index of the next number:
     * sendSms reads entry sentCount + 1 and then increments it. Every end or failure of a run sets
     * it back to 0, which the next run relies on.
     */
    int sentCount = 0;
    /**
     * Number for the request being built. getParams reads this field rather than a copy of it.
     */
    String currentNumber = "";
    /**
     * Split of selectedIds on commas. Because selectedIds starts with a comma, entry 0 is an empty
     * string and the recipient count is size minus one.
     */
    List<String> selectedNumbers = new ArrayList<>();
    /**
     * Ticked phone numbers, each preceded by a comma, for example ",111,222"; it is empty when
     * nothing is ticked. Membership is tested as contains(",n,") on this string plus a trailing
     * comma, so "12" does not match inside ",123,".
     */
    String selectedIds = "";
    /**
     * Parallel lists: the spinner label at position i goes with the template text at position i,
     * and position 0 is the "Select a Type" placeholder.
     */
    private ArrayList<String> templateLabels;
    private ArrayList<String> templateContents;
    private ArrayAdapter<String> templateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_send_bulk_message);

        SharedPreferences mySession = getSharedPreferences("appSession", MODE_PRIVATE);
        loggedByUid = mySession.getString("uid", "");
        memberUid = mySession.getString("muid", "");
        permission = mySession.getString("permission", "");

        String accountType = mySession.getString("account_type", "");

        // Every account type other than "admin" gets FLAG_SECURE, which keeps this window out of
        // screenshots and off non-secure displays.
        if (!accountType.equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }

        String[] permAr = permission.split("~");
        if (permAr.length >= 15) {
            String bulkSms = permAr[6];

        }

        SharedPreferences myGymPrefs = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = myGymPrefs.getString("gymId", "");
        gymName = myGymPrefs.getString("gymName", "");

        ImageView backButton = findViewById(R.id.iv_back);
        ImageView refreshButton = findViewById(R.id.iv_refresh);

        selectAllButton = findViewById(R.id.iv_select_all);
        deselectAllButton = findViewById(R.id.iv_deselect_all);

        selectAllButton.setVisibility(View.VISIBLE);
        deselectAllButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back opens MainActivity and closes this screen rather than returning through the
                // back stack.
                Intent lni = new Intent(getBaseContext(), MainActivity.class);
                startActivity(lni);
                finish();
            }
        });
        headerRecycler = findViewById(R.id.rv_mHeader);
        headerRecycler.setNestedScrollingEnabled(false);
        headerRecycler.setHasFixedSize(true);

        sendLayout = findViewById(R.id.ll_sendsms);
        sendLayout.setVisibility(View.GONE);

        smsCountText = findViewById(R.id.tv_smsCount);
        notFoundText = findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);

        // initialising member list item
        final LinearLayout listItemHeader = findViewById(R.id.llHeader);
        memberListLayout = findViewById(R.id.llrv);

        loadingProgress = findViewById(R.id.pbar);
        loadingProgress.setVisibility(View.VISIBLE);

        finalProgress = findViewById(R.id.pbar_final);
        finalProgress.setVisibility(View.GONE);

        // making recyclerView horizontal scrollable
        pagerManager = new LinearLayoutPagerManager(this, 0, false, 3) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        headerRecycler.setLayoutManager(pagerManager);

        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pages back three tiles from the first visible one, clamped at the start: first
                // visible 5 goes to 2, and first visible 1 goes to 0.
                int a = pagerManager.findFirstVisibleItemPosition();

                if (a >= 3) {
                    headerRecycler.scrollToPosition(a - 3);

                } else {
                    headerRecycler.scrollToPosition(0);

                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pages forward by asking for the tile three past the first visible one, but only
                // while that position is 4 or less. From 4 it asks for 7, and from 5 or more the
                // arrow does nothing. With the eleven tiles built in loadSummary, the last index
                // is 10.
                int a = pagerManager.findFirstVisibleItemPosition();
                if (a <= 4) {
                    headerRecycler.scrollToPosition(a + 3);

                }
            }
        });

        // member list recyclerView
        memberRecycler = findViewById(R.id.rv_manageMember);
        memberRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager rvManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        memberRecycler.setLayoutManager(rvManager);

        // Only when the intent has extras is a category read and the summary requested. Without
        // extras nothing is requested here and selectedType stays null.
        if (getIntent().getExtras() != null) {

            selectedType = getIntent().getStringExtra("type");


            SharedPreferences.Editor ed = getSharedPreferences("appSession", MODE_PRIVATE).edit();
            ed.putString("sType", selectedType);
            ed.apply();

            // This runs again in the summary response, once the tiles exist.
            restoreListPosition();
            loadSummary(selectedType);

        }

        // The additions accumulate: +2, +1, +3, +1 and +7 give offsets of 2, 3, 6, 7 and 14 days.
        // With today the 10th, the dates are the 12th, 13th, 16th, 17th and 24th.
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        todayDate = df.format(date);

        c.add(Calendar.DAY_OF_YEAR, 2);
        date = c.getTime();
        dateIn2Days = df.format(date);

        c.add(Calendar.DAY_OF_YEAR, 1);
        date = c.getTime();
        dateIn3Days = df.format(date);

        c.add(Calendar.DAY_OF_YEAR, 3);
        date = c.getTime();
        dateIn6Days = df.format(date);

        c.add(Calendar.DAY_OF_YEAR, 1);
        date = c.getTime();
        dateIn7Days = df.format(date);

        c.add(Calendar.DAY_OF_YEAR, 7);
        date = c.getTime();
        dateIn14Days = df.format(date);

        // Refresh clears the count and hides the bar. loadSummary itself clears selectedIds and
        // reloads both the tiles and the member list.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smsCountText.setText("");
                sendLayout.setVisibility(View.GONE);

                loadSummary(selectedType);

            }
        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIds is empty only when nothing is ticked, because every entry adds a
                // leading comma.
                if (selectedIds.isEmpty()) {
                    Toast.makeText(SendBulkMessage.this, "Select At least One Member", Toast.LENGTH_SHORT).show();
                } else {
                    showSmsDialog();
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // members is null until the first member request starts, so select-all does
                // nothing before that.
                if (members == null) {
                    return;
                }
                // The adapter is rebuilt with "1" where the other places pass "". The selection is
                // then rebuilt from scratch from every loaded member's phone number.
                memberAdapter = new MemberAdapter(members, SendBulkMessage.this, "1");
                memberRecycler.setAdapter(memberAdapter);

                selectedNumbers = new ArrayList<>();
                selectedIds = "";
                for (Member member : members) {

                    // A duplicate phone number is added only once: members 111, 222, 111 give
                    // ",111,222", which splits to "", "111", "222" and shows a count of 2.
                    if (!(selectedIds + ",").contains("," + member.getCellPhone() + ",")) {
                        selectedIds = selectedIds + "," + member.getCellPhone();
                    }
                }
                String[] smsIds = selectedIds.split(",");
                selectedNumbers.addAll(Arrays.asList(smsIds));
                int smsCount = selectedNumbers.size() - 1;
                smsCountText.setText(String.valueOf(smsCount));

                sendLayout.setVisibility(View.VISIBLE);

                selectAllButton.setVisibility(View.GONE);
                deselectAllButton.setVisibility(View.VISIBLE);

            }
        });
        deselectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the adapter with "" and clears the selection. selectedNumbers is left as
                // it is; sendSms and every count step rebuild it from selectedIds.
                memberAdapter = new MemberAdapter(members, SendBulkMessage.this, "");
                memberRecycler.setAdapter(memberAdapter);

                selectedIds = "";
                smsCountText.setText("");
                sendLayout.setVisibility(View.GONE);

                selectAllButton.setVisibility(View.VISIBLE);
                deselectAllButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens the compose dialog for the ticked numbers. The recipient count comes from selectedIds,
     * and the template spinner stays disabled until loadSmsTemplates fills it. The Send button
     * asks for confirmation before it starts sendSms behind a progress dialog.
     */
    private void showSmsDialog() {
        final int recipientCount;

        final View sms_dialogView = View.inflate(this, R.layout.dialog_sms, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sms_dialogView);


        final LinearLayout sendSingleSms = dialog.findViewById(R.id.ll_single);
        final LinearLayout sendBulkSms = dialog.findViewById(R.id.ll_bulk);

        final TextView recipientsText = dialog.findViewById(R.id.tv_recipients);

        sendSingleSms.setVisibility(View.GONE);
        sendBulkSms.setVisibility(View.VISIBLE);

        // Same count as in the bar: ",111,222" splits to three entries, which gives 2 recipients.
        selectedNumbers = new ArrayList<>();
        String[] smsIds = selectedIds.split(",");
        selectedNumbers.addAll(Arrays.asList(smsIds));
        int smsCount = selectedNumbers.size() - 1;

        recipientsText.setText(smsCount + " Recipients");

        // Kept in a final local so the Send listener below can show it.
        recipientCount = smsCount;

        final EditText messageInput = dialog.findViewById(R.id.et_message);
        final TextView messageCount = dialog.findViewById(R.id.tv_msgct);
        final TextView messageCharacter = dialog.findViewById(R.id.tv_msgchar);
        final Spinner sms_type_sp = dialog.findViewById(R.id.sp_smstype);
        // Disabled until the template response sets its adapter. If that request fails, the
        // spinner stays disabled and the message must be typed by hand.
        sms_type_sp.setEnabled(false);


        loadSmsTemplates(sms_type_sp);
        sms_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 has empty content, so choosing the placeholder still fills the box
                // with the greeting, blank lines and the gym name. Any choice replaces whatever
                // was typed.
                String smsUrl = templateContents.get(position);
                String message = "Dear Member,\n" + smsUrl + "\n\n" + gymName;

                messageInput.setText(message);
                // Moves the cursor to the end of the filled text.
                messageInput.setSelection(messageInput.getText().length());

                int mCharacter = messageInput.length();
                messageCharacter.setText("Total Characters: " + mCharacter);

                // One part per started 160 characters: 160 gives 1, 161 gives 2, 320 gives 2. An
                // empty box still shows 1.
                int count = Math.max(1, (mCharacter + 159) / 160);
                messageCount.setText("Count: " + count);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Button send_sms = dialog.findViewById(R.id.btn_sendSms);

        // Labels are set from the current box so they are correct before any typing, using the
        // same part formula as above.
        messageCharacter.setText("Total Characters: " + messageInput.length());
        messageCount.setText("Count: " + Math.max(1, (messageInput.length() + 159) / 160));
        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                messageCharacter.setText("Total Characters: " + s.length());

                // Same part count as the template branch; messageInput.length() equals s.length()
                // here.
                int count1 = Math.max(1, (messageInput.length() + 159) / 160);
                messageCount.setText("Count: " + count1);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final ImageView closeDialog = dialog.findViewById(R.id.closeDialogImg);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        send_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String message = messageInput.getText().toString();
                // Both numbers are read back from the labels by removing their prefixes. "Count:
                // 2" sends "2" as no_of_msg, and the character total goes as message_word.
                final String mCount = messageCount.getText().toString().replaceAll("Count: ", "");
                final String mCharacter = messageCharacter.getText().toString().replaceAll("Total Characters: ", "");
                // About 1.5 seconds per recipient, truncated to whole seconds: 5 recipients give
                // 7.5, shown as 7.
                double tempWaitTime = 1.5 * recipientCount;
                final int waitTime = (int) tempWaitTime;

                // Only a fully empty message is refused; a message of only spaces passes.
                if (message.equals("")) {
                    Toast.makeText(SendBulkMessage.this, "Message is empty", Toast.LENGTH_SHORT).show();
                } else {

                    AlertDialog ad = new AlertDialog.Builder(SendBulkMessage.this, R.style.MyDialogTheme)
                            .setTitle("You selected " + recipientCount + " members")
                            .setMessage("It may take up to " + waitTime + " seconds\nPlease do not cancel process in between.")

                            .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog2, int which) {
                                    // Both the compose dialog and this confirmation close first.
                                    // The progress dialog cannot be cancelled, so the user waits
                                    // until the chain ends.
                                    dialog.dismiss();
                                    dialog2.dismiss();

                                    progressDialog = new ProgressDialog(SendBulkMessage.this);
                                    progressDialog.setTitle("Please Wait...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // sentCount is 0 here because each earlier run reset it, so
                                    // the chain starts with the first ticked number.
                                    sendSms(message, mCount, mCharacter);

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                // Do nothing
                                public void onClick(DialogInterface dialog2, int which) {

                                }
                            })
                            .setCancelable(false)
                            .show();

                }

            }
        });

        // Centred, full-width window with the dialog animation and background.
        Window SAwindow = dialog.getWindow();
        Objects.requireNonNull(SAwindow);
        WindowManager.LayoutParams wlp = SAwindow.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation_2;
        wlp.gravity = Gravity.CENTER;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.cv_bg));

        dialog.getWindow();
        dialog.show();

    }

    /**
     * Sends the next ticked number and returns; the chain continues from SendResponseListener.
     * selectedIds is split again on every call, and the number taken is entry sentCount + 1 before
     * sentCount is raised. With ",111,222", the first call sends 111 and shows 1/2, and the second
     * sends 222 and shows 2/2. The listener then sees sentCount equal to 2 and ends the run.
     */
    final void sendSms(String modifyMsg, String msgCount, String msgCharacters) {
            currentNumber = "";
            selectedNumbers = new ArrayList<>();
            String[] smsIds = selectedIds.split(",");
            selectedNumbers.addAll(Arrays.asList(smsIds));

            if (selectedNumbers.size() != 0) {
                currentNumber = selectedNumbers.get(sentCount + 1);
            }
            sentCount++;

            progressDialog.setMessage("Sending Message " + sentCount + "/" + (selectedNumbers.size() - 1));

            String url = "https://www.fitness-portal.example/api_v1/" + "send_sms.php";
            final String urlAd = url.replaceAll(" ", "%20");
            // The success listener keeps the message, part count and character count so it can
            // call sendSms again with the same values. The error listener ends the run.
            StringRequest send = new StringRequest(Request.Method.POST, urlAd, new SendResponseListener(SendBulkMessage.this, modifyMsg, msgCount, msgCharacters),
                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Resetting sentCount lets the next run start again from the first
                            // number.
                            sentCount = 0;
                            progressDialog.dismiss();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // getParams reads the field when the request body is built. The next sendSms
                    // runs only after this request's reply has been handled, so currentNumber
                    // still holds this number.
                    params.put("mobile_no", currentNumber);
                    params.put("message", modifyMsg);
                    params.put("no_of_msg", msgCount);
                    params.put("message_word", msgCharacters);
                    params.put("muid", memberUid);
                    params.put("log_by", loggedByUid);
                    params.put("gym_id", gymId);

                    return params;
                }
            };
            // 50-second timeout. retry rethrows, so a failure is never retried, whatever retry
            // count is reported, and goes straight to the error listener.
            send.setRetryPolicy(new RetryPolicy() {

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


            // Adding the string request to the queue
            ScreenQueue.of(this).add(send);


    }

    /**
     * Scrolls the tile strip to the position stored as "position" in the session preferences, or 0
     * if it is absent. Integer.parseInt needs a whole-number string there.
     */
    private void restoreListPosition() {

        // loading preferences
        SharedPreferences mySession = getSharedPreferences("appSession", MODE_PRIVATE);
        String rPosition = mySession.getString("position", "0");

        RecyclerView.LayoutManager lManager = headerRecycler.getLayoutManager();
        Objects.requireNonNull(lManager);

        lManager.scrollToPosition(Integer.parseInt(rPosition));

    }

    /**
     * Clears the selection and asks the server for the category counts. When "error" is "false",
     * it rebuilds the eleven tiles, restores the strip position and loads the members of memType.
     * Any other "error" value shows a toast. A missing field is only logged, and the member list
     * is then not reloaded.
     */
    final void loadSummary(String memType) {
        loadingProgress.setVisibility(View.VISIBLE);
            selectedIds = "";

        String url = "https://www.fitness-portal.example/api_v1/" + "dashboard.php";

        StringRequest summaryLoad = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden first so that every branch below ends with it hidden.
                loadingProgress.setVisibility(View.GONE);

                String res;
                ResponseParser parser = new ResponseParser(response);
                JSONObject obj = parser.getJsonObject();

                try {
                    res = obj.getString("error");
                    if (res.equals("false")) {

                        String mTotal = obj.getString("total_member");
                        String mLive = obj.getString("live_member");
                        String mExpired = obj.getString("expired_member");
                        String mExp1To3Days = obj.getString("mem_exp_1_3");
                        String mExp4To7Days = obj.getString("mem_exp_4_7");
                        String mExp8To15Langudays = obj.getString("mem_exp_8_15");
                        String mVip = obj.getString("member_vip");
                        String mBlock  = obj.getString("member_block");
                        String mBirthday  = obj.getString("birthdays");
                        String DueAmount = obj.getString("due_amount");
                        String mAnniversary  = obj.getString("anniversarys");

                        summaryItems = new ArrayList<>();
                        // Fixed order with ids "1" to "11". The fourth value of each item is the
                        // same key that loadMembers branches on, such as "expired13".
                        summaryItems.add(new SummaryItem("1", "Total Members", mTotal, "total"));
                        summaryItems.add(new SummaryItem("2", "Live Members", mLive, "live"));
                        summaryItems.add(new SummaryItem("3", "Expired Members", mExpired, "expired"));

                        summaryItems.add(new SummaryItem("4", "Expiring(1-3 days)", mExp1To3Days, "expired13"));
                        summaryItems.add(new SummaryItem("5", "Expiring(4-7 days)", mExp4To7Days, "expired47"));
                        summaryItems.add(new SummaryItem("6", "Expiring(8-15 days)", mExp8To15Langudays, "expired815"));
                        summaryItems.add(new SummaryItem("7", "Due Amount", DueAmount, "dueamount"));

                        summaryItems.add(new SummaryItem("8", "VIP Members", mVip, "vip"));
                        summaryItems.add(new SummaryItem("9", "Birthday", mBirthday, "birthday"));
                        summaryItems.add(new SummaryItem("10", "Anniversary", mAnniversary, "anni"));
                        summaryItems.add(new SummaryItem("11", "Blocked Members", mBlock, "block"));

                        headerAdapter = new SummaryAdapter(SendBulkMessage.this, summaryItems, SendBulkMessage.this,"");
                        headerRecycler.setAdapter(headerAdapter);
                        restoreListPosition();

                        // Members load only after the counts arrive, so a failed summary leaves
                        // the list as it was.
                        loadMembers(memType);

                    } else {
                        Toast.makeText(SendBulkMessage.this, getString(R.string.toast_something_wrong), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgress.setVisibility(View.GONE);
                Toast.makeText(SendBulkMessage.this, getString(R.string.toast_something_wrong), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("muid", memberUid);
                params.put("gym_id", gymId);

                return params;
            }
        };
        // 30-second timeout. retry rethrows, so the request is not repeated despite the count of
        // 3.
        summaryLoad.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Adding request to request queue
        ScreenQueue.of(this).add(summaryLoad);

    }

    /**
     * Replaces members with an empty list, picks the endpoint and parameters by category key
     * (ignoring case) and fills the list from the returned JSON array. "total" sends no type. The
     * expiring keys send date ranges: expired13 covers today to +2, expired47 covers +3 to +6, and
     * expired815 covers +7 to +14 with page 1.
     */
    private void loadMembers(String memberTyp) {
        members = new ArrayList<>();

        memberListLayout.setVisibility(View.GONE);

        finalProgress.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        String url = "";

        Map<String, String> params = new HashMap<>();

        if (memberTyp.equalsIgnoreCase("total")) {
            url = "https://www.fitness-portal.example/api_v1/" + "view_member.php";

        } else if (memberTyp.equalsIgnoreCase("live")) {
            url = "https://www.fitness-portal.example/api_v1/" + "view_member.php";
            params.put("type", "live");

        } else if (memberTyp.equalsIgnoreCase("expired")) {
            url = "https://www.fitness-portal.example/api_v1/" + "view_member.php";
            params.put("type", "expired");

        } else if (memberTyp.equalsIgnoreCase("expired13")) {
            url = "https://www.fitness-portal.example/api_v1/" + "expmember_drange.php";
            params.put("date1", todayDate);
            params.put("date2", dateIn2Days);
        } else if (memberTyp.equalsIgnoreCase("expired47")) {
            url = "https://www.fitness-portal.example/api_v1/" + "expmember_drange.php";
            params.put("date1", dateIn3Days);
            params.put("date2", dateIn6Days);
        } else if (memberTyp.equalsIgnoreCase("expired815")) {
            url = "https://www.fitness-portal.example/api_v1/" + "expmember_drange.php";
            params.put("date1", dateIn7Days);
            params.put("date2", dateIn14Days);
            params.put("page", String.valueOf(1));
        } else if (memberTyp.equalsIgnoreCase("birthday")) {
            url = "https://www.fitness-portal.example/api_v1/" + "birth_marriage_alert.php";
            params.put("type", "dob");
        } else if (memberTyp.equalsIgnoreCase("anni")) {
            url = "https://www.fitness-portal.example/api_v1/" + "birth_marriage_alert.php";
            params.put("type", "marriage_anni");
        } else if (memberTyp.equalsIgnoreCase("vip")) {
            url = "https://www.fitness-portal.example/api_v1/" + "view_member.php";
            params.put("type", "vip");
        } else if (memberTyp.equalsIgnoreCase("block")) {
            url = "https://www.fitness-portal.example/api_v1/" + "view_member.php";
            params.put("type", "block");
        }else if (memberTyp.equalsIgnoreCase("dueamount")) {
            url = "https://www.fitness-portal.example/api_v1/" + "due_report.php";
            params.put("type", "gym");
        }
        // Added after the branches so every category request carries the account and the gym.
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest memberList = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                // All five fields are read before the add, so an element missing any of them is
                // logged and left out rather than added half-filled.
                for (int i = 0; i < response.length(); i++) {
                    Member member = new Member();

                    try {
                        JSONObject obj = response.getJSONObject(i);

                        member.setId(obj.getString("id"));
                        member.setMemberName(obj.getString("member_name"));
                        member.setCellPhone(obj.getString("cell_phone"));
                        member.setDueAmount(obj.getString("due_amount"));
                        member.setMemId(obj.getString("mem_id"));

                        members.add(member);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A non-empty result shows a fresh unticked adapter and the select-all button. An
                // empty result shows the not-found text and the deselect-all button instead.
                if (members.size() > 0) {
                    finalProgress.setVisibility(View.GONE);
                    memberListLayout.setVisibility(View.VISIBLE);

                    memberAdapter = new MemberAdapter(members, SendBulkMessage.this, "");
                    memberRecycler.setAdapter(memberAdapter);

                    selectAllButton.setVisibility(View.VISIBLE);
                    deselectAllButton.setVisibility(View.GONE);

                } else {
                    finalProgress.setVisibility(View.GONE);
                    memberListLayout.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.VISIBLE);

                    selectAllButton.setVisibility(View.GONE);
                    deselectAllButton.setVisibility(View.VISIBLE);

                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure both select buttons are hidden, so neither can act on the empty list.
                finalProgress.setVisibility(View.GONE);
                memberListLayout.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);

                selectAllButton.setVisibility(View.GONE);
                deselectAllButton.setVisibility(View.GONE);

            }
        },params);

        // retry rethrows, so despite the large count a failed request is not repeated.
        memberList.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                // 50 000 ms, 50 s per attempt.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Adding request to request queue
        ScreenQueue.of(this).add(memberList);

    }

    /**
     * Requests the gym's message templates for the spinner. On success it adds the placeholder
     * with empty text at position 0, then each template whose "editable" is "0", labelled by
     * "type" with "content" as its text, and enables the spinner. On failure it adds only a
     * placeholder with "Dear Member" as its text and sets no adapter.
     */
    private void loadSmsTemplates(final Spinner sms_type_sp) {
        templateLabels = new ArrayList<>();
        templateContents = new ArrayList<>();

        String urlAd = "https://www.fitness-portal.example/api_v1/" + "view_smstemplate.php";

        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest msgTemplate = new JsonArrayParamsRequest(urlAd, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                templateLabels.add("Select a Type");
                templateContents.add("");

                // type and content are both read before either list grows, so a missing field
                // skips that template and the two lists stay the same length.
                for (int i = 0; i < response.length(); i++) {

                    try {
                        JSONObject obj = response.getJSONObject(i);
                        String editTemp = obj.getString("editable");
                        if (editTemp.equalsIgnoreCase("0")) {
                            String type = obj.getString("type");
                            String url = obj.getString("content");
                            templateLabels.add(type);
                            templateContents.add(url);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                templateAdapter = new ArrayAdapter<>(SendBulkMessage.this, R.layout.spinner_item, templateLabels);
                templateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sms_type_sp.setAdapter(templateAdapter);
                sms_type_sp.setEnabled(true);

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                templateLabels.add("Select a Type");
                templateContents.add("Dear Member");

                Toast.makeText(SendBulkMessage.this, "SMS Type not available", Toast.LENGTH_SHORT).show();

            }
        },params);

        // 30-second timeout. retry rethrows, so there is no second attempt.
        msgTemplate.setRetryPolicy(new RetryPolicy() {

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

        // Adding request to request queue
        ScreenQueue.of(this).add(msgTemplate);
    }

    /**
     * Switches category after a tile click. It stores the key as "sType", clears the selection,
     * and hides the bar and both select buttons until the member response shows one. Only the
     * members reload; the tile counts are not refreshed.
     */
    @Override
    public void onSummaryClick(String type, Integer position) {
        selectedType = type;

        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
        editor.putString("sType", selectedType);
        editor.apply();

        selectedIds = "";
        smsCountText.setText("");
        sendLayout.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        deselectAllButton.setVisibility(View.GONE);

        loadMembers(selectedType);

    }

    @Override
    public void onMemberSelected(String smsId) {

        // Adds the number only once: ",111" plus 222 gives ",111,222" and a count of 2. A number
        // already present is ignored.
        if (!(selectedIds + ",").contains("," + smsId + ",")) {
            selectedIds = selectedIds + "," + smsId;

            selectedNumbers = new ArrayList<>();
            String[] smsIds = selectedIds.split(",");
            selectedNumbers.addAll(Arrays.asList(smsIds));
            int smsCount = selectedNumbers.size() - 1;
            smsCountText.setText(smsCount + "");

            sendLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onMemberDeselected(String smsId) {

        if ((selectedIds + ",").contains("," + smsId + ",")) {
            // Removes one entry. A comma is appended so the last entry also matches, then the
            // trailing comma is cut. ",111,222" minus 111 becomes ",111,222,", then ",222,", then
            // ",222". Removing 222 from ",222" leaves "", which splits to one empty entry, gives a
            // count of 0 and hides the bar.
            selectedIds = (selectedIds + ",").replace("," + smsId + ",", ",").replaceAll(",$", "");

            selectedNumbers = new ArrayList<>();
            String[] smsIds = selectedIds.split(",");
            selectedNumbers.addAll(Arrays.asList(smsIds));
            int smsCount = selectedNumbers.size() - 1;
            if (smsCount != 0) {
                smsCountText.setText(smsCount + "");
                sendLayout.setVisibility(View.VISIBLE);

            } else {
                smsCountText.setText("");
                sendLayout.setVisibility(View.GONE);

            }
        }
    }
}
