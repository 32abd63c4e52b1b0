/*
 * Collects a diet plan of up to six timed meals (time, quantity, food), plus a name, comments and
 * a prescribed note, and posts it to the fitness API either as a new diet or as an edit of an
 * existing one. onCreate binds the views, reads the logged-in uid, muid and selected gym id from
 * shared preferences, and picks add or update mode from whether a "dietData" extra is present,
 * prefilling the form in update mode. Times are shown in 12-hour form and converted back to
 * 24-hour strings only when the request parameters are built. The submit button copies every field
 * into String fields that getParams later reads, then calls addDiet or updateDiet; on success the
 * screen returns to ManageDiet and finishes.
 */
package com.fenbevex.gogym.dietmgt.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import com.fenbevex.gogym.diet.MeasurementEntry;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDiet extends AppCompatActivity {

    EditText dietCatInput, qty1Input, food1Input, qty2Input,food2Input;
    EditText qty3Input,food3Input, qty4Input,food4Input, qty5Input,food5Input, qty6Input,food6Input;
    EditText commentInput,prescribedInput;
    TextView time1View, time2View,time3View, time4View,time5View, time6View;
    /**
     * Snapshot of the form taken by the submit click; getParams reads these, not the views, so
     * they must be set before addDiet or updateDiet queues a request.
     */
    String dietName, time1Value, qty1Value,food1Value, time2Value, qty2Value,food2Value;
    String time3Value, qty3Value,food3Value, time4Value, qty4Value,food4Value;
    String time5Value, qty5Value,food5Value, time6Value, qty6Value,food6Value;
    String comments,prescribed;
    Button submitButton;
    MeasurementEntry dietData;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    /**
     * Becomes "add" or "update" in onCreate; any value other than "add" routes submit to
     * updateDiet.
     */
    String mode = "";
    /**
     * Session uid of the logged-in user, sent as log_by.
     */
    String logBy;
    String muid;
    String gymId;
    TimePickerDialog timePickerDialog;
    /**
     * Sent as the "edit" parameter by updateDiet; it stays empty in add mode and is set from
     * dietData in populateFields.
     */
    String editId = "";
    /**
     * Current clock hour and minute, refreshed on each showTimePicker call and used only as the
     * picker's starting time.
     */
    private int hourOfDay, minuteOfHour;

    /**
     * Posts the form as a new diet. A progress dialog covers the screen until Volley calls back,
     * and the form-encoded body comes from getParams, which runs when the request is sent, after
     * the submit click has filled the value fields.
     */
    private void addDiet() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        Request<String> request = new StringRequest(
                Request.Method.POST,
                "https://fitness-api.example/api_v1/" + "add_diet.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // A missing "error" or "msg" key throws JSONException, which is only
                        // logged, so the user stays on the filled form with no message.
                        JSONObject jObj = new ResponseParser(response).getJsonObject();

                        try {
                            if (jObj.getString("error").equals("false")) {

                                Toast.makeText(getBaseContext(), jObj.getString("msg"), Toast.LENGTH_SHORT)
                                        .show();

                                // CLEAR_TOP closes any activities above an existing ManageDiet in
                                // the task, and finish() also closes this screen so back does not
                                // return to the submitted form.
                                Intent i = new Intent(getBaseContext(), ManageDiet.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            } else {
                                // add_diet.php failures are read from "msg", the same key used for
                                // the success toast.
                                String msg = jObj.getString("msg");
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // The dialog was already dismissed at the top of onResponse; here the
                            // parse error is only logged.
                            progressDialog.dismiss();
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, timeout and HTTP errors only close the dialog; the form keeps
                        // its input so the user can press submit again.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each meal time is converted from the displayed 12-hour text to "HH:mm", e.g.
                // "7:05 PM" is sent as "19:05"; an empty or unparsable time is sent as "".
                // Quantities and foods go as typed, after trimming.
                Map<String, String> params = new HashMap<>();
                params.put("diet_name", dietName);
                params.put("time", formatTime12To24(time1Value));
                params.put("qty", qty1Value);
                params.put("food", food1Value);
                params.put("time2", formatTime12To24(time2Value));
                params.put("qty2", qty2Value);
                params.put("food2", food2Value);
                params.put("time3", formatTime12To24(time3Value));
                params.put("qty3", qty3Value);
                params.put("food3", food3Value);
                params.put("time4", formatTime12To24(time4Value));
                params.put("qty4", qty4Value);
                params.put("food4", food4Value);
                params.put("time5", formatTime12To24(time5Value));
                params.put("qty5", qty5Value);
                params.put("food5", food5Value);
                params.put("time6", formatTime12To24(time6Value));
                params.put("qty6", qty6Value);
                params.put("food6", food6Value);
                params.put("comments", comments);
                params.put("prescribed", prescribed);
                // muid, log_by and gym_id are the values read from preferences in onCreate, so
                // they are the same for every submit from this screen.
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return params;
            }

        };
        // Each attempt waits up to 50000 ms (50 seconds), and retry rethrows the error, so Volley
        // makes no second attempt and passes the first failure straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to request queue
        ScreenQueue.of(this).add(request);

    }

    /**
     * Same flow as addDiet against update_diet.php, plus the "edit" parameter naming the record to
     * change; it runs only in update mode, where populateFields has set editId.
     */
    private void updateDiet() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();

        Request<String> request = new StringRequest(
                Request.Method.POST,
                "https://fitness-api.example/api_v1/" + "update_diet.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject jObj = new ResponseParser(response).getJsonObject();


                        try {
                            if (jObj.getString("error").equals("false")) {

                                Toast.makeText(getBaseContext(), jObj.getString("msg"), Toast.LENGTH_SHORT).show();

                                Intent i = new Intent(getBaseContext(), ManageDiet.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();

                            } else {
                                // This endpoint's failure text is read from "error_msg"; a
                                // response without that key throws JSONException into the catch
                                // below.
                                String msg = jObj.getString("error_msg");
                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();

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
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // editId holds dietData.getMemberId(), taken in populateFields.
                params.put("edit", editId);
                params.put("diet_name", dietName);
                params.put("time", formatTime12To24(time1Value));
                params.put("qty", qty1Value);
                params.put("food", food1Value);
                params.put("time2", formatTime12To24(time2Value));
                params.put("qty2", qty2Value);
                params.put("food2", food2Value);
                params.put("time3", formatTime12To24(time3Value));
                params.put("qty3", qty3Value);
                params.put("food3", food3Value);
                params.put("time4", formatTime12To24(time4Value));
                params.put("qty4", qty4Value);
                params.put("food4", food4Value);
                params.put("time5", formatTime12To24(time5Value));
                params.put("qty5", qty5Value);
                params.put("food5", food5Value);
                params.put("time6", formatTime12To24(time6Value));
                params.put("qty6", qty6Value);
                params.put("food6", food6Value);
                params.put("comments", comments);
                params.put("prescribed", prescribed);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return params;
            }

        };
        // Same policy as addDiet: a 50-second timeout and no retries.
        request.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to request queue
        ScreenQueue.of(this).add(request);

    }

    // method to show the time picker dialog
    private void showTimePicker(final TextView timeView) {
        // The picker opens at the current time on every call, not at the time already shown in
        // timeView.
        Calendar c = Calendar.getInstance();
        hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = c.get(Calendar.MINUTE);
        // The final false selects the 12-hour AM/PM picker, which matches the "h:mm a" text
        // written back into timeView.
        timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        final Calendar c = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        calendar.set(Calendar.MINUTE,minute);

                        // The string has no zero padding, e.g. 9 and 5 give "9:5" and 0 and 30
                        // give "0:30"; formatTime24To12 still parses these, producing "9:05 AM"
                        // and "12:30 AM".
                        String time = hourOfDay +":"+minute ;
                        String formatedTime = formatTime24To12(time);
                        timeView.setText(formatedTime);
                    }
                }, hourOfDay, minuteOfHour, false);
        timePickerDialog.show();
    }
    /**
     * Prefills the form from the MeasurementEntry passed by the caller and records its member id
     * as editId for the update request. The six time views receive the stored text unchanged, so
     * it must already be in "h:mm a" form for formatTime12To24 to convert it on submit; otherwise
     * that time is sent as an empty string.
     */
    private void populateFields() {
        editId = dietData.getMemberId();
        String strhip = dietData.getHip();
        String strleftArm = dietData.getLArm();
        String strshoulder = dietData.getShoulder();
        String strleftNav = dietData.getLNavelPoint();
        String strName = dietData.getName();
        String strthighLeft = dietData.getThighL();
        String strDate = dietData.getDate();
        String strrightArm = dietData.getRArm();
        String strthighRight = dietData.getThighR();
        String strLogBy = dietData.getLogBy();
        String strExpiryDate = dietData.getExpiryDate();
        String strWaist = dietData.getWaist();
        String strMidarm = dietData.getMidarm();
        String strThigh = dietData.getThighs();
        String strWeight = dietData.getWeight();
        String strnavelPoint = dietData.getNavelPoint();
        String strprogramName = dietData.getProgramName();
        String strgymId = dietData.getGymId();
        String strNeck = dietData.getNeck();
        String streditId = dietData.getEditId();
        String strLean = dietData.getLean();




        dietCatInput.setText(strhip);
        time1View.setText(strleftArm);
        time2View.setText(strName);
        time3View.setText(strrightArm);
        time4View.setText(strExpiryDate);
        time5View.setText(strThigh);
        time6View.setText(strprogramName);
        qty1Input.setText(strshoulder);
        qty2Input.setText(strthighLeft);
        qty3Input.setText(strthighRight);
        qty4Input.setText(strWaist);
        qty5Input.setText(strWeight);
        qty6Input.setText(strgymId);
        food1Input.setText(strleftNav);
        food2Input.setText(strDate);
        food3Input.setText(strLogBy);
        food4Input.setText(strMidarm);
        food5Input.setText(strnavelPoint);
        food6Input.setText(strNeck);
        commentInput.setText(streditId);
        prescribedInput.setText(strLean);

        // Puts the cursor after the prefilled text in each editable field; the time views are
        // plain TextViews set through the picker and need no cursor.
        dietCatInput.setSelection(dietCatInput.getText().length());
        qty1Input.setSelection(qty1Input.getText().length());
        qty2Input.setSelection(qty2Input.getText().length());
        qty3Input.setSelection(qty3Input.getText().length());
        qty4Input.setSelection(qty4Input.getText().length());
        qty5Input.setSelection(qty5Input.getText().length());
        qty6Input.setSelection(qty6Input.getText().length());
        food1Input.setSelection(food1Input.getText().length());
        food2Input.setSelection(food2Input.getText().length());
        food3Input.setSelection(food3Input.getText().length());
        food4Input.setSelection(food4Input.getText().length());
        food5Input.setSelection(food5Input.getText().length());
        food6Input.setSelection(food6Input.getText().length());

    }
    /**
     * Turns the picker's "H:m" text into the displayed 12-hour form using the default locale's
     * AM/PM markers, e.g. "19:5" becomes "7:05 PM" in an English locale. On a parse failure it
     * logs the exception and returns "", which then clears the view.
     */
    public String formatTime24To12(String time24) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
        String time12Hr = "";

        try {
            Date date = sdf.parse(time24);
            time12Hr = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time12Hr;
    }
    /**
     * Inverse of formatTime24To12, used only when building request parameters: "7:05 PM" becomes
     * "19:05" and "12:30 AM" becomes "00:30". Both methods use the default locale, so text shown
     * by one parses in the other; an empty time view throws ParseException, which is logged, and
     * "" is returned.
     */
    public String formatTime12To24(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String time24Hr = "";

        try {
            Date date = sdf.parse(time);
            time24Hr = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time24Hr;
    }

    /**
     * Back closes the screen at once, without confirmation, and any unsubmitted input is lost.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_diet);

        // The "appSession" preferences supply the logged-in uid (sent as log_by) and muid; each
        // defaults to "" when absent, and that empty value is sent as is.
        SharedPreferences sharedPref = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = (sharedPref.getString("uid", ""));
        muid = (sharedPref.getString("muid", ""));
        sharedPref.getString("permission", "");


        // gymId comes from the separately stored "selectedGym" preferences and is sent as gym_id.
        SharedPreferences sharedPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = (sharedPreferences.getString("gymId", ""));

        dietCatInput = (EditText) findViewById(R.id.et_dietcat);

        time1View = (TextView) findViewById(R.id.et_time1);
        qty1Input = (EditText) findViewById(R.id.et_qty1);
        food1Input = (EditText) findViewById(R.id.et_food1);

        time2View = (TextView) findViewById(R.id.et_time2);
        qty2Input = (EditText) findViewById(R.id.et_qty2);
        food2Input = (EditText) findViewById(R.id.et_food2);

        time3View = (TextView) findViewById(R.id.et_time3);
        qty3Input = (EditText) findViewById(R.id.et_qty3);
        food3Input= (EditText) findViewById(R.id.et_food3);

        time4View = (TextView) findViewById(R.id.et_time4);
        qty4Input = (EditText) findViewById(R.id.et_qty4);
        food4Input= (EditText) findViewById(R.id.et_food4);

        time5View= (TextView) findViewById(R.id.et_time5);
        qty5Input = (EditText) findViewById(R.id.et_qty5);
        food5Input= (EditText) findViewById(R.id.et_food5);

        time6View= (TextView) findViewById(R.id.et_time6);
        qty6Input= (EditText) findViewById(R.id.et_qty6);
        food6Input= (EditText) findViewById(R.id.et_food6);

        commentInput = (EditText) findViewById(R.id.et_dietcomment);
        prescribedInput = (EditText) findViewById(R.id.et_dietprescribed);

        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // A "dietData" extra switches the screen to edit mode: the title and button text change,
        // mode becomes "update" and the form is prefilled. Without it the screen starts empty in
        // add mode.
        if (getIntent().getSerializableExtra("dietData") != null) {
            dietData = (MeasurementEntry) getIntent().getSerializableExtra("dietData");
            getSupportActionBar().setTitle(R.string.hdr_edit_diet);
            submitButton.setText(R.string.update);
            mode = "update";
            if (dietData != null) {
                populateFields();
            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_diet);
            submitButton.setText(R.string.submit);
            mode = "add";
        }

        // click listener to show time picker dialog
        time1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time1View);
            }
        });

        // click listener to show time picker dialog
        time2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time2View);
            }
        });
        // click listener to show time picker dialog
        time3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time3View);
            }
        });
        // click listener to show time picker dialog
        time4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time4View);
            }
        });
        // click listener to show time picker dialog
        time5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time5View);
            }
        });
        // click listener to show time picker dialog
        time6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(time6View);
            }
        });

        // Reads every field at click time into the String fields used by getParams, so edits made
        // after a failed submit are picked up on the next press.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dietName = dietCatInput.getText().toString().trim();
                time1Value = time1View.getText().toString().trim();
                qty1Value = qty1Input.getText().toString().trim();
                food1Value = food1Input.getText().toString().trim();
                time2Value = time2View.getText().toString().trim();
                qty2Value = qty2Input.getText().toString().trim();
                food2Value = food2Input.getText().toString().trim();
                time3Value = time3View.getText().toString().trim();
                qty3Value = qty3Input.getText().toString().trim();
                food3Value = food3Input.getText().toString().trim();
                time4Value = time4View.getText().toString().trim();
                qty4Value = qty4Input.getText().toString().trim();
                food4Value = food4Input.getText().toString().trim();
                time5Value = time5View.getText().toString().trim();
                qty5Value = qty5Input.getText().toString().trim();
                food5Value = food5Input.getText().toString().trim();
                time6Value = time6View.getText().toString().trim();
                qty6Value = qty6Input.getText().toString().trim();
                food6Value = food6Input.getText().toString().trim();
                comments = commentInput.getText().toString().trim();
                prescribed = prescribedInput.getText().toString().trim();
                // Only the diet name is required; blank times, quantities and foods are sent as
                // empty strings.
                if (dietName.equals("")) {
                    Snackbar.make(mainLayout, R.string.snk_insert_diet_cat_name,
                            Snackbar.LENGTH_LONG).show();
                } else {
                    // Any mode other than "add" goes to updateDiet, which relies on the editId set
                    // during populateFields.
                    if (mode.equals("add")) {
                        addDiet();
                    } else {
                        updateDiet();
                    }
                }
            }
        });
    }
}
