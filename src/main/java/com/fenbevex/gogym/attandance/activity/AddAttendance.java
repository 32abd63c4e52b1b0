/*
 * Lets staff record one attendance entry for a chosen live member, expired member or staff person,
 * on a chosen date, stamped with the current time. The radio groups set memberType, which decides
 * which list SearchSpinnerDialog loads. The pick comes back through onItemSelected and fills
 * punchingCode and selectedName. Submit sends these, with the gym and session ids from
 * SharedPreferences, as one POST, and the reply decides between a success dialog and a Snackbar.
 * Any change of type clears the pick, so a submit always uses a person from the list now in force.
 */
package com.fenbevex.gogym.attandance.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.SearchSpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives picks from SearchSpinnerDialog because the activity passes itself as that dialog's
 * listener.
 */
public class AddAttendance extends AppCompatActivity implements SearchSpinnerDialog.SelectionListener {
    @Override
    public void onItemSelected(String muid, String name, String contact, String plan, String expiry, String gender) {
        // The muid of the pick becomes the punching code sent to the server, and the name is kept
        // for the success dialog's title. The other fields are ignored here.
        selectNameText.setText(name);
        punchingCode = muid;
        selectedName = name;
    }

    RadioGroup attendanceTypeGroup;
    RadioGroup memberTypeGroup;
    RadioButton memberRadio;
    RadioButton liveRadio;
    TextView dateText;
    String selectedDate;
    /**
     * Holds "member_live", "member_expired" or "staff". The starting value matches the two radio
     * buttons checked in onCreate.
     */
    String memberType = "member_live";
    Button submitButton;
    TextView selectNameText;
    String selectedName;
    /**
     * Read from the "uid" session key and sent as log_by. It is an empty string when no value is
     * stored.
     */
    String loggedUserId;
    String gymId;
    RelativeLayout mainLayout;
    ProgressDialog progressDialog;
    /**
     * Read from the session's "muid" key and sent as the muid parameter, separate from
     * punchingCode, which comes from the pick.
     */
    String memberUid;
    /**
     * Stays null until the first pick and becomes "" after resetSelection. The submit check treats
     * both as no selection.
     */
    String punchingCode;
    SearchSpinnerDialog memberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_attandance);
        getSupportActionBar().setTitle(getString(R.string.mark_attendance));
        SharedPreferences loginPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
        loggedUserId = loginPrefs.getString("uid", "");
        memberUid = loginPrefs.getString("muid", "");
        loginPrefs.getString("permission", "");

        SharedPreferences spGym = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = spGym.getString("gymId", "");
        mainLayout = (RelativeLayout) findViewById(R.id.mainRl);
        dateText = (TextView) findViewById(R.id.tv_attendanceDate);
        attendanceTypeGroup = (RadioGroup) findViewById(R.id.rg_attandace);
        memberTypeGroup = (RadioGroup) findViewById(R.id.rg_membertype);
        memberRadio = (RadioButton) findViewById(R.id.rb_member);
        RadioButton staffRadio = (RadioButton) findViewById(R.id.rb_staff);
        liveRadio = (RadioButton) findViewById(R.id.rb_live);
        RadioButton expiredRadio = (RadioButton) findViewById(R.id.rb_expiry);
        memberRadio.setChecked(true);
        liveRadio.setChecked(true);
        submitButton = (Button) findViewById(R.id.btn_submit);
        selectNameText = (TextView) findViewById(R.id.tv_selectName);
        // The date label starts at today in yyyy-MM-dd format, for example 2-digit month and day
        // such as 2024-03-07.
        long present = System.currentTimeMillis();
        final String crrDate = new SimpleDateFormat("yyyy-MM-dd").format(present);
        dateText.setText(crrDate);
        attendanceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_member:
                        memberTypeGroup.setVisibility(View.VISIBLE);
                        // Returning to "member" takes live or expired from whichever sub-button is
                        // still checked, so the earlier sub-choice is kept instead of forced back
                        // to live.
                        memberType = liveRadio.isChecked() ? "member_live" : "member_expired";
                        // Changing the attendance type also puts the date back to today, while a
                        // live/expired change below leaves any picked date alone.
                        long present = System.currentTimeMillis();
                        String crrDate = new SimpleDateFormat("yyyy-MM-dd").format(present);
                        dateText.setText(crrDate);
                        // Clears the pick because it came from the previous list and may not
                        // belong to the new type.
                        resetSelection();

                        break;
                    case R.id.rb_staff:
                        memberTypeGroup.setVisibility(View.GONE);
                        memberType = "staff";
                        present = System.currentTimeMillis();
                        crrDate = new SimpleDateFormat("yyyy-MM-dd").format(present);
                        dateText.setText(crrDate);
                        resetSelection();

                        break;
                }
            }
        });
        memberTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_live:
                        memberType = "member_live";
                        resetSelection();
                        break;
                    case R.id.rb_expiry:
                        memberType = "member_expired";
                        resetSelection();
                        break;
                }
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment dialogfragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                // Passes "addattendance" so the shared date picker fragment can tell which screen
                // opened it.
                bundle.putString("showDialog", "addattendance");
                dialogfragment.setArguments(bundle);
                dialogfragment.show(getFragmentManager(), "Date Picker");
            }
        });
        selectNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same memberType string chooses the dialog's title and the arguments for
                // which list it loads. Staff has no live/expired filter, so it passes "".
                if (memberType.equalsIgnoreCase("member_live")) {
                    memberPicker = new SearchSpinnerDialog(AddAttendance.this, "Select Live Member", "member", "live", AddAttendance.this);
                    memberPicker.show();
                } else if (memberType.equalsIgnoreCase("member_expired")) {
                    memberPicker = new SearchSpinnerDialog(AddAttendance.this, "Select Expired Member", "member", "expired", AddAttendance.this);
                    memberPicker.show();
                } else if (memberType.equalsIgnoreCase("staff")) {
                    memberPicker = new SearchSpinnerDialog(AddAttendance.this, "Select Staff/Trainer", "staff", "", AddAttendance.this);
                    memberPicker.show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date is read from the label at click time, so whatever the label shows,
                // today or a picked date, is what gets sent.
                selectedDate = dateText.getText().toString();
                if (punchingCode == null || punchingCode.equals("")) {
                    Toast.makeText(AddAttendance.this, "Please select Name", Toast.LENGTH_SHORT).show();
                } else {
                    markAttendance(selectedName, memberType);
                }
            }
        });
    }

    /**
     * Sends the attendance record to the server while a progress dialog is shown. Both outcomes
     * dismiss the dialog first.
     */
    private void markAttendance(final String selectedName, final String memberType) {
        final long present = System.currentTimeMillis();
        // The time is taken once here, so the value sent and the value shown in the success dialog
        // are the same, for example "14:05:09".
        final String crrtime = new SimpleDateFormat("HH:mm:ss").format(present);
        progressDialog = new ProgressDialog(AddAttendance.this);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();
        String URL = "https://www.fitness.example/api_v1/" + "add_attendance.php";
        URL = URL.replaceAll(" ", "%20");
        Request<String> stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject object = new ResponseParser(response).getJsonObject();
                        try {
                            String error = object.getString("error");
                            // The server reports success as the string "false" under "error". Any
                            // other value shows the server's error_msg in a Snackbar.
                            if (error.equals("false")) {

                                object.getString("msg");
                                showSuccessDialog(selectedName,crrtime);
                            } else {
                                String msg = object.getString("error_msg");
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Snackbar.make(mainLayout, "Could not mark attendance. Please try again.", Snackbar.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("punchingcode", punchingCode);
                params.put("date", selectedDate);
                params.put("time", crrtime);
                // Only staff and non-staff are told apart for the server. For example,
                // "member_expired" and "member_live" both send type "member".
                if (memberType.equalsIgnoreCase("staff")) {
                    params.put("type", "staff");
                } else {
                    params.put("type", "member");
                }
                params.put("muid", memberUid);
                params.put("gym_id", gymId);
                params.put("log_by", loggedUserId);
                return params;
            }

        };
        // retry rethrows the error, so Volley does not try again. The first timeout or failure
        // goes straight to the error listener and its Snackbar.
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

        ScreenQueue.of(AddAttendance.this).add(stringRequest);
    }

    /**
     * Returns the label to "Select" and empties punchingCode so that submit is blocked until a new
     * pick is made.
     */
    private void resetSelection() {
        selectNameText.setText("Select");
        punchingCode = "";
        selectedName = "";
    }

    /**
     * The dialog is not cancelable, so it closes only through OKAY. An AlertDialog button
     * dismisses the dialog by default even though this handler is empty.
     */
    private void showSuccessDialog(String name,String time) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddAttendance.this, R.style.MyDialogTheme);
        String msg = "Attendance Marked at "+time;
        builder.setTitle(name);
        builder.setMessage(msg);
        builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setCancelable(false);
        builder.show();

    }


}
