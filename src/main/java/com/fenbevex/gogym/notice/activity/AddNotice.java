/*
 * Lets the user create a notice, or edit one passed in as the notice_value extra, setting its
 * text, start and end dates and who sees it. onCreate reads the gym id and muid from shared
 * preferences, builds the form and sets mode to add or update. The submit handler checks the
 * fields in a fixed order, then calls addNotice or updateNotice. Both POST to the notice endpoint
 * through ScreenQueue. When the error field is false they show the server message, open
 * ManageNotice and finish; otherwise they show the message in a dialog.
 */
package com.fenbevex.gogym.notice.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.notice.adapter.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNotice extends AppCompatActivity {

    Spinner visibilitySpinner;
    EditText noticeEditText;
    TextView startDateView, endDateView;
    Button submitButton;
    /**
     * The submit handler copies noticeText, startDate, endDate and viewTo from the form, and
     * getParams reads them later, when the queued request is sent. noticeId is set only in edit
     * mode.
     */
    String muid, gymId, noticeId, noticeText, startDate = "", endDate = "", viewTo;
    /**
     * Holds the result of the last date comparison in the submit handler. It starts false and
     * keeps its previous value when either date fails to parse.
     */
    boolean datesValid = false;
    ProgressDialog progressDialog;
    /**
     * Stays empty until after the first setupVisibilitySpinner call, so that call selects nothing.
     */
    String mode = "";// either "add" or "update"
    /**
     * showDatePicker resets these to today each time it opens, and the picker starts on that day.
     */
    private int year;
    private int month;
    private int day;
    DatePickerDialog datePickerDialog;
    Notice noticeToEdit;
    List<String> visibilityOptions;
    ArrayAdapter<String> visibilityAdapter;

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_notice);

        getSupportActionBar().setTitle(R.string.hdr_add_notice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sp = this.getSharedPreferences("selectedGym",
                MODE_PRIVATE);
        gymId = sp.getString("gymId", "");

        SharedPreferences sp2 = this.getSharedPreferences("appSession",
                MODE_PRIVATE);
        sp2.getString("uid", "");
        muid = sp2.getString("muid", "");

        visibilitySpinner = findViewById(R.id.sp_view_to);
        noticeEditText = findViewById(R.id.et_notice);
        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        submitButton = findViewById(R.id.btn_submit1);

        visibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the label rather than the index, so a viewTo of Show notice to means the
                // prompt is still selected.
                viewTo = visibilityOptions.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Builds the four options while mode is still empty, so the spinner stays on the prompt.
        // In edit mode, populateEditFields calls this again to select the stored value.
        setupVisibilitySpinner("all");

        startDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker(startDateView, "date");
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker(endDateView, "date");
            }
        });
        // Today in yyyy-MM-dd is the default start date; in edit mode, populateEditFields replaces
        // it with the notice's own start date.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        startDateView.setText(date);
        // On the edit path, mode must be set to update before populateEditFields runs, because
        // setupVisibilitySpinner selects a saved value only in update mode.
        if (getIntent().getSerializableExtra("notice_value") != null) {
            noticeToEdit = (Notice) getIntent().getSerializableExtra("notice_value");
            getSupportActionBar().setTitle(R.string.hdr_edit_notice);
            submitButton.setText(getString(R.string.update));
            mode = "update";
            if (noticeToEdit != null) {
                populateEditFields();

            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_notice);
            submitButton.setText(getString(R.string.submit));
            mode = "add";
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                noticeText = noticeEditText.getText().toString();
                startDate = startDateView.getText().toString();
                endDate = endDateView.getText().toString();

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date startDate1 = sdf.parse(startDate);
                    Date endDate1 = sdf.parse(endDate);
                    // Both strings must be in yyyy-MM-dd. compareTo gives 1 only when the start is
                    // after the end, so equal dates pass. A start on day 10 with an end on day 9
                    // of the same month sets datesValid to false.
                    if (startDate1.compareTo(endDate1) == 1) {
                        datesValid = false;
                    } else {
                        datesValid = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The checks run in order: message, start date, end date, date order, visibility.
                // Only the first failing check is reported.
                if (noticeText.isEmpty()) {
                    Toast toast = Toast.makeText(AddNotice.this, R.string.toast_message_is_empty, Toast.LENGTH_SHORT);
                    toast.show();
                    noticeEditText.requestFocus();
                } else if (startDate.isEmpty()) {
                    Toast toast = Toast.makeText(AddNotice.this, getString(R.string.selece_start_date), Toast.LENGTH_SHORT);
                    toast.show();
                    startDateView.requestFocus();
                } else if (endDate.isEmpty()) {
                    Toast toast = Toast.makeText(AddNotice.this, getString(R.string.select_end_date), Toast.LENGTH_SHORT);
                    toast.show();
                    endDateView.requestFocus();
                } else if (!datesValid) {
                    Toast toast = Toast.makeText(AddNotice.this, getString(R.string.snk_startdate_before_enddate), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (viewTo.equals("Show notice to")) {
                    Toast toast = Toast.makeText(AddNotice.this, R.string.select_visibility, Toast.LENGTH_SHORT);
                    toast.show();
                    visibilitySpinner.requestFocusFromTouch();
                    visibilitySpinner.performClick();
                } else {

                    if (mode.equals("add")) {
                        addNotice();
                    } else {
                        updateNotice();
                    }
                }
            }

        });

    }

    /**
     * Posts a new notice. Only the submit handler calls this, and only when mode is add and every
     * field has passed validation.
     */
    private void addNotice() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        // result unused
        mode.equals("add");

        // method 1 is POST
        Request<String> putRequest = new StringRequest(Request.Method.POST, "https://www.fitnessapp.example/api_v1/notice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        // The server reports its outcome in an error field, which holds the string
                        // false on success, and a msg field in both cases. A missing field throws
                        // JSONException, which is only logged.
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject jsonResponse = parser.getJsonObject();

                        try {

                            if (jsonResponse.getString("error").equals("false")) {

                                String msg = jsonResponse.getString("msg");
                                Toast t = Toast.makeText(AddNotice.this, msg, Toast.LENGTH_SHORT);
                                t.show();
                                // Starts a fresh ManageNotice, which loads the list again, and
                                // finishes this screen.
                                Intent i = new Intent(getBaseContext(), ManageNotice.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                finish();
                            } else {
                                String errorMsg = jsonResponse.getString("msg");
                                // The keyboard is hidden so it does not cover the dialog. The OK
                                // button only closes the dialog, and the form keeps its values.
                                hideKeyboard();
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddNotice.this,R.style.MyDialogTheme);
                                builder.setCancelable(true);
                                builder.setMessage(errorMsg);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                                Dialog dialog = builder.create();
                                dialog.show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures end here. The progress dialog closes and the
                        // form stays filled for another try.
                        progressDialog.dismiss();
                        Toast.makeText(AddNotice.this, "Notice could not be saved. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent, so it reads the values the submit
                // handler saved. The edit branch is not reached from addNotice, because mode is
                // add whenever addNotice runs.
                Map<String, String> mp = new HashMap<>();

                if (mode.equals("add")) {
                    mp.put("type", "add");
                } else {
                    mp.put("type", "edit");
                    mp.put("id", noticeId);
                }
                mp.put("notice", noticeText);
                mp.put("start_date", startDate);
                mp.put("end_date", endDate);
                mp.put("view_to", viewTo);
                mp.put("gym_id", gymId);
                mp.put("muid", muid);
                return mp;
            }

        };
        // retry rethrows at once, so one failed attempt goes straight to the error listener. Each
        // attempt may take up to 50000 ms.
        putRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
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
        ScreenQueue.of(this).add(putRequest);

    }

    // Hide Keyboard
    private void hideKeyboard() {
        // getCurrentFocus returns null when no view holds focus, and then there is no window token
        // to hide the keyboard from.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // show date picker
    @SuppressWarnings("deprecation")
    private void showDatePicker(final TextView textView, final String text) {

        // The picker opens on today, not on the date already shown in textView.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // The picker's month is zero-based, so 1 is added: day 5 of month index 2 gives
                // 5-3 plus the year. Parsing with dd-MM-yyyy and formatting with yyyy-MM-dd then
                // turns that into a year-first string with zero-padded 03 and 05.
                String date=day+"-"+(month+1)+"-"+year;
                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
                Date chkdate = null;
                try {
                    chkdate = simpledateformat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String chsdate= new SimpleDateFormat("yyyy-MM-dd").format(chkdate);
                textView.setText(chsdate);
            }
        }, year, month, day);
        datePickerDialog.show();
        // A minimum of one second before now blocks days earlier than today but still allows
        // today.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

    }

    private void populateEditFields() {
        // noticeId is kept for the id parameter that updateNotice sends. The public fields of
        // Notice are copied into the form as they are.
        noticeId = noticeToEdit.id;
        noticeEditText.setText(noticeToEdit.notice);
        startDateView.setText(noticeToEdit.startDate);
        endDateView.setText(noticeToEdit.endDate);
        // Rebuilds the spinner, now in update mode, and selects the option whose label equals the
        // stored viewTo exactly.
        setupVisibilitySpinner(noticeToEdit.viewTo);


    }

    /**
     * Posts the edited notice with type edit and the id taken in populateEditFields. Response and
     * error handling match addNotice.
     */
    private void updateNotice() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        String url = "https://www.fitnessapp.example/api_v1/notice.php";
        // Encodes any space in the URL as %20 before the request is built.
        url = url.replaceAll(" ", "%20");

        // method 1 is POST
        Request<String> sr = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject jsonResponse = parser.getJsonObject();
                        try {
                            if (jsonResponse.getString("error").equals("false")) {
                                String msg = jsonResponse.getString("msg");
                                Toast t = Toast.makeText(AddNotice.this, msg, Toast.LENGTH_SHORT);
                                t.show();
                                Intent i = new Intent(getBaseContext(), ManageNotice.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                finish();
                            } else {
                                String errorMsg = jsonResponse.getString("msg");
                                hideKeyboard();
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddNotice.this,R.style.MyDialogTheme);
                                builder.setCancelable(true);
                                builder.setMessage(errorMsg);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                                Dialog dialog = builder.create();
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddNotice.this, "Notice could not be saved. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("type", "edit");
                map.put("id", noticeId);
                map.put("notice", noticeText);
                map.put("start_date", startDate);
                map.put("end_date", endDate);
                map.put("view_to", viewTo);
                map.put("gym_id", gymId);
                map.put("muid", muid);

                return map;

            }
        };

        // Same policy as in addNotice: no retries, and up to 50000 ms per attempt.
        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;
            }
        });

        ScreenQueue.of(this).add(sr);

    }
    /**
     * Creates a new list and adapter on each call, with a prompt label at index 0 followed by
     * User, Member and Both.
     */
    private void setupVisibilitySpinner(String visibility){

        visibilityOptions=new ArrayList<>();
        visibilityOptions.add("Show notice to");
        visibilityOptions.add("User");
        visibilityOptions.add("Member");
        visibilityOptions.add("Both");

        visibilityAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, visibilityOptions);
        visibilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        visibilitySpinner.setAdapter(visibilityAdapter);

        // A saved value is matched only in update mode, and the match is case-sensitive. A value
        // such as member, or any label not in the list, leaves the spinner on the prompt at index
        // 0, which submit rejects.
        if (mode.equals("update")){
            for (int i = 0; i < visibilityOptions.size(); i++) {
                if (visibility.equals(visibilityOptions.get(i))) {
                    int spinnerPosition = visibilityAdapter.getPosition(visibility);
                    visibilitySpinner.setSelection(spinnerPosition);
                }
            }
        }
    }

}
