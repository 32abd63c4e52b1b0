/*
 * Shows one form used both to create a trainer and to edit one, choosing the mode by whether the
 * launching intent carries a TrainerModel under "trainerData". onCreate reads session ids from the
 * "appSession" and "selectedGym" preferences, binds the views and, in edit mode, fills them
 * through fillForm. The submit listener copies each input into the activity's String fields,
 * validates them and calls addTrainer or updateTrainer. The getParams methods of those requests
 * read the same fields when Volley builds the POST body. On a reply whose error is "false", both
 * requests open ManageTrainer and finish this screen; otherwise the form stays filled for another
 * try.
 */
package com.fenbevex.gogym.trainer.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.trainers.adapter.TrainerModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTrainer extends AppCompatActivity {
    EditText nameEdit, addressEdit, cellPhoneEdit, homePhoneEdit, emailEdit, descriptionEdit, experienceEdit;
    TextView dobText;
    Button submitButton;
    RadioButton maleButton, femaleButton;
    ProgressDialog progressDialog;
    TrainerModel trainer;
    /**
     * Set by the submit listener just before a request is queued and read back in getParams. dob
     * is taken from the text of dobText, and gender stays "" until a radio button is checked.
     */
    String logBy, trainerName, trainerAddress, dob, gender, cellPhone, homePhone, email, description, experience;
    /**
     * editId is set only in fillForm and sent only by updateTrainer. muid, logBy and gymId come
     * from shared preferences.
     */
    String editId, muid, gymId;
    /**
     * Set to "add" or "update" in onCreate; the submit listener calls updateTrainer for any value
     * other than "add".
     */
    String mode = "";
    LinearLayout mainLayout;

    @Override
    public void onBackPressed() {
        // Closes the form without saving; nothing entered is kept.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_trainer);

        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        // Starting with no gender makes the submit check block until a radio button is chosen,
        // both in add mode and when a stored gender is neither male nor female.
        gender = "";
        // Both preference files are private to the app, and missing keys fall back to "" rather
        // than null, so the session values sent in getParams are never null.
        SharedPreferences sp = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        SharedPreferences gymSp = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        logBy = sp.getString("uid", "");
        muid = sp.getString("muid", "");
        String permission = sp.getString("permission", "");
        gymId = gymSp.getString("gymId", "");

        nameEdit = (EditText) findViewById(R.id.et_Name);
        addressEdit = (EditText) findViewById(R.id.et_Address);
        cellPhoneEdit = (EditText) findViewById(R.id.et_CellPhone);
        homePhoneEdit = (EditText) findViewById(R.id.et_HomePhone);
        emailEdit = (EditText) findViewById(R.id.et_Email);
        descriptionEdit = (EditText) findViewById(R.id.et_Desc);
        experienceEdit = (EditText) findViewById(R.id.et_experience);
        dobText = (TextView) findViewById(R.id.tv_DOB);

        RadioGroup rgroup = (RadioGroup) findViewById(R.id.rg_gender);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        femaleButton = (RadioButton) findViewById(R.id.rb_female);


        submitButton = (Button) findViewById(R.id.btn_submit);

        // A TrainerModel under "trainerData" switches to edit mode: the title, button label and
        // mode change, and fillForm copies the trainer into the views. Without it the screen
        // starts blank in add mode.
        if ((trainer = (TrainerModel) getIntent().getSerializableExtra("trainerData")) != null) {
            trainer = (TrainerModel) getIntent().getSerializableExtra("trainerData");
            getSupportActionBar().setTitle(R.string.hdr_edit_trainer);
            submitButton.setText(getString(R.string.update));
            mode = "update";
            if (trainer != null) {
                fillForm();
            }
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_trainer);
            submitButton.setText(getString(R.string.submit));
            mode = "add";
        }

        // TextView get Details from Date Picker Dialog
        dobText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment dialogFragment = new DatePickerFragment();
                Bundle args = new Bundle();
                args.putString("showDialog", "trainerDob");
                dialogFragment.setArguments(args);
                dialogFragment.show(getFragmentManager(), "Date Picker");

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                trainerName = nameEdit.getText().toString().trim();
                trainerAddress = addressEdit.getText().toString().trim();
                dob = dobText.getText().toString().trim();
                cellPhone = cellPhoneEdit.getText().toString().trim();
                homePhone = homePhoneEdit.getText().toString().trim();
                email = emailEdit.getText().toString().trim();
                experience = experienceEdit.getText().toString().trim();
                description = descriptionEdit.getText().toString().trim();

                // If neither button is checked, gender keeps its earlier value, which is "" unless
                // an earlier submit set it.
                if(maleButton.isChecked())
                    gender ="male";
                else if(femaleButton.isChecked())
                    gender = "female";

                // Checks run in the order name, cell phone, gender, and only the first failure is
                // shown; for example, a blank name with a blank cell phone reports only the name.
                // Address, dob, home phone, email, experience and description may be empty.
                if (trainerName.equalsIgnoreCase("")) {
                    Snackbar.make(mainLayout, R.string.toast_enter_trainer_name, Snackbar.LENGTH_LONG).show();
                }else if (cellPhone.equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_trainer_cell_phone, Snackbar.LENGTH_LONG).show();
                } else if (gender.equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_select_gender, Snackbar.LENGTH_LONG).show();
                } else {

                    if (mode.equals("add")) {
                        addTrainer();
                    } else {
                        updateTrainer();
                    }
                }

            }
        });

    }

    private void addTrainer() {
        // A new dialog is made for each request and dismissed in both the success and the error
        // listener.
        progressDialog = new ProgressDialog(AddTrainer.this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        // Posts the form to add_trainer.php; Volley calls getParams below to build the body when
        // the request is sent.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.fitness-app.example/api_v1/" + "add_trainer.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // ResponseParser turns the raw string into a JSONObject. An error value of
                        // "false" counts as success and its msg is toasted; any other value shows
                        // msg in a Snackbar.
                        JSONObject jsonResponse = new ResponseParser(response).getJsonObject();
                        try {
                            if (jsonResponse.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), jsonResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                // CLEAR_TOP returns to an existing ManageTrainer in the task and
                                // removes the activities above it, and finishing here keeps back
                                // from reopening the form.
                                Intent intent = new Intent(getBaseContext(), ManageTrainer.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                AddTrainer.this.finish();
                            } else {
                                String errormsg = jsonResponse.getString("msg");
                                Snackbar.make(mainLayout, errormsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply without error or msg lands here and is only logged; the
                            // dialog is already dismissed, so the user sees no message.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network failures close the dialog with a message, and the form keeps
                        // its input so it can be resubmitted.
                        progressDialog.dismiss();
                        Snackbar.make(mainLayout, "Trainer not saved. Please try again.", Snackbar.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Keys are sent exactly as written, including gmail, discrepation and exprience,
                // and loadTrainers in ManageTrainer reads the same spellings back.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("trainer_name", trainerName);
                params.put("trainer_address", trainerAddress);
                params.put("dob", dob);
                params.put("gender", gender);
                params.put("home_phone", homePhone);
                params.put("cell_phone", cellPhone);
                params.put("gmail", email);
                params.put("discrepation", description);
                params.put("exprience", experience);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return (params);
            }
        };

        // Because retry rethrows the error it receives, a timed-out or failed attempt is not
        // repeated; the attempt may wait up to getCurrentTimeout, 50000 ms or 50 seconds.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // Queued through ScreenQueue.of(this); addTrainer returns at once, and the listeners above
        // handle the outcome.
        ScreenQueue.of(this).add(request);
    }

    /**
     * Follows the same flow as addTrainer against update_trainer.php, but also sends editId as
     * "edit" and reads failure text from error_msg instead of msg.
     */
    private void updateTrainer() {

        progressDialog = new ProgressDialog(AddTrainer.this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.fitness-app.example/api_v1/" + "update_trainer.php".replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject jsonResponse = new ResponseParser(response).getJsonObject();
                        try {
                            if (jsonResponse.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), jsonResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getBaseContext(), ManageTrainer.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                AddTrainer.this.finish();
                            } else {
                                // Failure text here comes from error_msg; a reply that has only
                                // msg throws JSONException, which is logged, and nothing is shown.
                                String errormsg = jsonResponse.getString("error_msg");
                                Snackbar.make(mainLayout, errormsg, Snackbar.LENGTH_LONG).show();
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
                        Snackbar.make(mainLayout, "Trainer not updated. Please try again.", Snackbar.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("edit", editId);
                params.put("trainer_name", trainerName);
                params.put("trainer_address", trainerAddress);
                params.put("dob", dob);
                params.put("gender", gender);
                params.put("home_phone", homePhone);
                params.put("cell_phone", cellPhone);
                params.put("gmail", email);
                params.put("discrepation", description);
                params.put("exprience", experience);
                params.put("muid", muid);
                params.put("log_by", logBy);
                params.put("gym_id", gymId);

                return (params);
            }
        };

        // Uses the same single-attempt policy as addTrainer: retry rethrows, so nothing is
        // repeated.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    private void fillForm() {
        // Copies each field of the passed trainer into the views and keeps its id for the update
        // request; trainer must already be set.
        editId = trainer.getId();
        String name = trainer.getTrainerName();
        String address = trainer.getTrainerAddress();
        String dob = trainer.getDob();
        String trainerGender = trainer.getGender();
        String cell = trainer.getCellPhone();
        String home = trainer.getHomePhone();
        String email = trainer.getEmail();
        String experience = trainer.getExperience();
        String description = trainer.getDescription();

        // Gender is matched case-insensitively, so "Male" checks the male button; any other value
        // checks neither, and the user must pick one before submitting.
        if(trainerGender.equalsIgnoreCase("male"))
            maleButton.setChecked(true);
        else if(trainerGender.equalsIgnoreCase("female"))
            femaleButton.setChecked(true);

        nameEdit.setText(name);
        addressEdit.setText( address);
        dobText.setText(dob);
        cellPhoneEdit.setText(cell);
        homePhoneEdit.setText(home);
        emailEdit.setText(email);
        experienceEdit.setText(experience);
        descriptionEdit.setText(description);

        // Moves each cursor to the end of its prefilled text, so typing appends instead of
        // inserting at the start.
        nameEdit.setSelection(nameEdit.getText().length());
        addressEdit.setSelection(addressEdit.getText().length());
        cellPhoneEdit.setSelection(cellPhoneEdit.getText().length());
        homePhoneEdit.setSelection(homePhoneEdit.getText().length());
        emailEdit.setSelection(emailEdit.getText().length());
        experienceEdit.setSelection(experienceEdit.getText().length());
        descriptionEdit.setSelection(descriptionEdit.getText().length());
    }
}
