/*
 * Registers a new gym organisation in two steps on one screen. The first panel collects the
 * organisation details, with phone and email prefilled from the "appSession" preferences. Next
 * swaps to the second panel and fetches the country and currency lists into searchable spinners.
 * Submit checks the required fields, snapshots the inputs into fields and posts them with Volley.
 * On success it stores the new gym as the selected gym in "selectedGym" and opens MainActivity.
 * The spinner listeners write the chosen country and currency names into fields, and the request's
 * getParams reads those fields when the body is built.
 */
package com.fenbevex.gogym.gym.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.CustomSearchableSpinner;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGymNew extends AppCompatActivity {

    /**
     * Trimmed snapshots of the inputs, taken in the Submit handler just before submitGym and read
     * later by getParams. gymId is the gym that was selected when the screen opened, or "" if none
     * was.
     */
    String orgName, displayName, orgAddress, gymId, orgEmail, orgPhone, ownerNo, gstNo;
    Button submitButton, nextButton;
    EditText orgNameInput, displayNameInput, orgAddressInput, orgEmailInput, orgPhoneInput, ownerNoInput, gstNoInput;
    /**
     * User ids from "appSession", sent as "log_by" and "muid"; "" when the key is absent.
     */
    String uid;
    String muid;
    CheckBox sameAsOrgCheckBox;
    RadioButton yesRadio;
    ProgressDialog progressDialog;
    LinearLayout mainLayout, firstLayout, secondLayout;

    /**
     * country and currency hold the chosen display names, not ids, and are "" until a real entry
     * is chosen. sameAsOrgFlag is "yes" while the checkbox is checked, otherwise "". autoMsg is
     * set to "yes" or "no" on submit.
     */
    String country = "", currency = "", sameAsOrgFlag = "", autoMsg = "";
    CustomSearchableSpinner countrySpinner, currencySpinner;
    /**
     * Parallel lists where index 0 is the placeholder with id "". They are recreated on every
     * loadCountries call, so the spinner position indexes countryNames directly.
     */
    ArrayList<String> countryNames;
    ArrayList<String> countryIds;
    ArrayAdapter<String> countryAdapter;

    ArrayList<String> currencyNames;
    ArrayList<String> currencyIds;
    ArrayAdapter<String> currencyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_gym_new);

        getSupportActionBar().setTitle(R.string.hdr_add_gym);

        // Session values default to "" when missing, so an absent phone or email leaves its field
        // empty.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        sharedPreferences.getString("permission", "");
        String phone = sharedPreferences.getString("phone_no", "");
        String email = sharedPreferences.getString("email", "");

        // An empty gymId here later decides whether the "gymenroll" topic is stored after a
        // successful add.
        SharedPreferences sharedPrefs = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sharedPrefs.getString("gymId", "");

        mainLayout = findViewById(R.id.mainll);
        firstLayout = findViewById(R.id.ll_first);
        secondLayout = findViewById(R.id.ll_second);
        // The second panel stays hidden until Next is pressed.
        secondLayout.setVisibility(View.GONE);

        orgNameInput = findViewById(R.id.et_orgName);
        displayNameInput = findViewById(R.id.et_displayName);
        orgAddressInput = findViewById(R.id.et_orgAddress);
        orgEmailInput = findViewById(R.id.et_orgemail);
        orgPhoneInput = findViewById(R.id.et_orgPhone);
        ownerNoInput = findViewById(R.id.et_orgOwnerNo);
        gstNoInput = findViewById(R.id.et_orgGSTno);

        // Prefills the contact fields and moves the cursor to the end, so typing appends to the
        // stored value.
        orgPhoneInput.setText(phone);
        orgPhoneInput.setSelection(orgPhoneInput.getText().length());
        orgEmailInput.setText(email);
        orgEmailInput.setSelection(orgEmailInput.getText().length());

        sameAsOrgCheckBox = findViewById(R.id.chk_same);
        // Hidden until the organisation name has text; the name watcher below shows it again.
        sameAsOrgCheckBox.setVisibility(View.GONE);
        RadioGroup autoMsgGroup = findViewById(R.id.rg_msg);
        yesRadio = findViewById(R.id.rb_yes);
        RadioButton noRadio = findViewById(R.id.rb_no);

        countrySpinner = findViewById(R.id.sp_ucountry);
        currencySpinner = findViewById(R.id.sp_ucurrency);
        countrySpinner.setTitle(getString(R.string.select_country));
        countrySpinner.setPositiveButton(getString(R.string.btn_ok));

        //Initializing the 'Submit' Button
        submitButton = findViewById(R.id.btn_submit);
        nextButton = findViewById(R.id.btn_next);
        submitButton.setVisibility(View.GONE);

        // Checking the box copies the current organisation name into the display name, and
        // unchecking clears it. The flag lets the name watcher keep mirroring later edits.
        sameAsOrgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sameAsOrgFlag = "yes";
                    displayNameInput.setText(orgNameInput.getText().toString());
                } else {
                    sameAsOrgFlag = "";
                    displayNameInput.setText("");
                }
            }
        });

        orgNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the organisation name rewrites the display name. An empty name
                // hides the checkbox and clears it; otherwise it is mirrored when the flag is
                // "yes" and cleared when not. For example, with the box unchecked, typing one more
                // letter of the name wipes any display name already typed.
                if (orgNameInput.getText().toString().equals("")) {
                    sameAsOrgCheckBox.setVisibility(View.GONE);
                    displayNameInput.setText("");
                }else{
                    sameAsOrgCheckBox.setVisibility(View.VISIBLE);

                    if (sameAsOrgFlag.equals("yes")) {
                        displayNameInput.setText(orgNameInput.getText().toString());
                        // Keeps the cursor at the end of the mirrored text.
                        displayNameInput.setSelection(displayNameInput.getText().length());
                    } else {
                        displayNameInput.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into countryNames because the adapter is built from that
                // same list. The placeholder at index 0 turns into "".
                country = countryNames.get(position);
                if (country.equalsIgnoreCase(getString(R.string.select_country))) {
                    country = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the country spinner. Choosing the placeholder leaves currency as
                // "", which is then posted as an empty value.
                currency = currencyNames.get(position);
                if (currency.equalsIgnoreCase(getString(R.string.select_currency))) {
                    currency = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Next does no validation. It only switches panels, hides itself so it cannot be pressed
        // twice, and starts both list fetches.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                firstLayout.setVisibility(View.GONE);
                secondLayout.setVisibility(View.VISIBLE);

                // The default names are preselected once each response arrives, if a list entry
                // matches them ignoring case.
                loadCountries("India");
                loadCurrencies("Rupees");
            }
        });

        //After entering the details user can finalize registration by onClick Submit Button
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Inputs are trimmed, so a field holding only spaces counts as empty in the checks
                // below.
                orgName = orgNameInput.getText().toString().trim();
                displayName = displayNameInput.getText().toString().trim();
                orgAddress = orgAddressInput.getText().toString().trim();
                orgEmail = orgEmailInput.getText().toString().trim();
                orgPhone = orgPhoneInput.getText().toString().trim();
                ownerNo = ownerNoInput.getText().toString().trim();
                gstNo = gstNoInput.getText().toString().trim();

                // Any state other than the yes button being checked, including nothing chosen,
                // sends "no".
                if (yesRadio.isChecked()) {
                    autoMsg = "yes";
                } else {
                    autoMsg = "no";
                }

                // Checks run in order (name, address, phone), and only the first missing one gets
                // a warning, focus and an inline error. Email, owner number, GST number, country
                // and currency may be empty.
                if (orgName.equals("")) {
                    Snackbar snackbar = Snackbar
                            .make(mainLayout, getString(R.string.snk_org_empty), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(AddGymNew.this, R.color.colorWarning));
                    snackbar.show();
                    orgNameInput.requestFocus();
                    orgNameInput.setError(getString(R.string.snk_org_empty));
                } else if (orgAddress.equals("")) {
                    Snackbar snackbar = Snackbar
                            .make(mainLayout, getString(R.string.snk_orgaddress_empty), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(AddGymNew.this, R.color.colorWarning));
                    snackbar.show();
                    orgAddressInput.requestFocus();
                    orgAddressInput.setError(getString(R.string.snk_orgaddress_empty));
                } else if (orgPhone.equals("")) {
                    Snackbar snackbar = Snackbar
                            .make(mainLayout, getString(R.string.snk_enter_orgphone), Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(AddGymNew.this, R.color.colorWarning));
                    snackbar.show();
                    orgPhoneInput.requestFocus();
                    orgPhoneInput.setError(getString(R.string.snk_enter_orgphone));
                } else {
                    // Reached only when name, address and phone are all non-empty.
                    submitGym();
                }
            }
        });
    }

    private void submitGym() {

        // The dialog stays up until the success or error listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.cb_please_wait));
        progressDialog.show();

        // replaceAll turns any space in the script name into %20 before it is appended to the base
        // address.
        final String requestURL = "https://www.gym-app.example/api_v1/" + "add_org.php".replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // ResponseParser turns the body into a JSONObject. An "error" value of exactly
                // "false" means success; any other value shows the server's "msg" in a snackbar.
                ResponseParser responseParser = new ResponseParser(response);
                JSONObject responseJSON = responseParser.getJsonObject();
                try {
                    String status = responseJSON.getString("error");

                    if (status.equals("false")) {

                        String msg = responseJSON.getString("msg");
                        ToastHelper.makeToast(AddGymNew.this, msg, Toast.LENGTH_LONG, ToastHelper.SUCCESS).show();

                            // Makes the new gym the selected one: position "00" plus id, name,
                            // date and expiry from the response. If any of these keys is missing,
                            // getString throws before apply, so none of these edits is saved.
                            SharedPreferences sharedPreferences = getSharedPreferences("selectedGym", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("position", "00");
                            editor.putString("gymId", responseJSON.getString("id"));
                            editor.putString("gymName", responseJSON.getString("name"));
                            editor.putString("gymDate", responseJSON.getString("date"));
                            editor.putString("user_Sub_Expire", responseJSON.getString("expiry_date"));
                            editor.apply();
                            editor.commit();

                            // Only a user who had no gym selected when the screen opened gets the
                            // "gymenroll" topic saved in the session.
                            if(gymId.equalsIgnoreCase("")) {
                                //Storing the 'gymenroll' topic in an 'appSession'.
                                SharedPreferences sharedPreferences1 = getSharedPreferences("appSession", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                editor1.putString("fbtopic", "gymenroll");
                                editor1.apply();
                            }

                            //Once the registration has been completed the user should be navigated to the main screen
                            Intent nextScreen = new Intent(AddGymNew.this, MainActivity.class);
                            startActivity(nextScreen);
                            finish();

                    } else {
                        String msg = responseJSON.getString("msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the form keeps its contents, so Submit can simply
                // be pressed again.
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(AddGymNew.this, R.color.colorError));
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Here we are passing the parameters for the specific organisation
                Map<String, String> params = new HashMap<>();
                params.put("name", orgName);
                params.put("address", orgAddress);
                params.put("phone", orgPhone);
                params.put("gst_no", gstNo);
                params.put("owner_contact", ownerNo);
                params.put("email", orgEmail);
                params.put("country", country);
                params.put("currency", currency);
                params.put("auto_msg", autoMsg);
                if(!displayName.equals("")) {
                    params.put("app_id", displayName);
                }else{
                    params.put("app_id", orgName);
                }
                params.put("muid", muid);
                params.put("log_by", uid);
                return params;
            }
        };

        // Sets a 50000 ms timeout. retry rethrows the error it is given, so the first failure goes
        // straight to the error listener.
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

        // Queued through ScreenQueue for this activity; the listeners above run when the response
        // or the failure arrives.
        ScreenQueue.of(this).add(stringRequest);
    }


    /**
     * Posts type=country and fills the country spinner from "country_name" and "id", placing a
     * placeholder first. The parameter is the name to preselect and shadows the country field
     * within this method.
     */
    private void loadCountries(final String country) {
        // Fresh lists on each call, so a second call does not append to earlier results.
        countryNames = new ArrayList<String>();
        countryIds = new ArrayList<String>();
        String requestURL = "https://www.gym-app.example/api_v1/view_currency.php";

        Map<String, String> params1 = new HashMap<>();
        params1.put("type", "country");

        Request<JSONArray> request = new JsonArrayParamsRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The placeholder is added before the entries, keeping it at position 0
                        // with an empty id.
                        countryNames.add(getString(R.string.select_country));
                        countryIds.add("");
                        for (int i = 0; i < response.length(); i++) {

                            // A bad entry is logged and the loop moves on to the next one.
                            try {
                                JSONObject code = response.getJSONObject(i);
                                countryNames.add(code.getString("country_name"));
                                countryIds.add(code.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The adapter is set only after the list is complete. Setting it selects
                        // position 0, which resets the country field to "".
                        countryAdapter = new ArrayAdapter<String>(getBaseContext(),
                                R.layout.spinner_item, countryNames);
                        countryAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        countrySpinner.setAdapter(countryAdapter);

                        for (int i = 0; i < countryNames.size(); i++) {
                            // Preselects the matching name. The parameter is capitalised and
                            // looked up exactly with getPosition. For example, "India" stays
                            // "India" and selects that entry's index; if no entry equals the
                            // capitalised text exactly, getPosition returns -1.
                            if (country.equalsIgnoreCase(countryNames.get(i))) {
                                String capitalized = country.substring(0, 1).toUpperCase()
                                        + country.substring(1);
                                int spinnerPosition = countryAdapter
                                        .getPosition(capitalized);
                                countrySpinner.setSelection(spinnerPosition);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the placeholder is added to the lists but no adapter is set here, so
                // country stays "" and the user sees an error snackbar.
                countryNames.add(getString(R.string.select_country));
                countryIds.add("");

                Snackbar snackbar = Snackbar
                        .make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(AddGymNew.this, R.color.colorError));

                snackbar.show();
            }
        }, params1);

        // Allows 500000 ms before timing out, and rethrows on retry so the failure reaches the
        // error listener above.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        ScreenQueue.of(this).add(request);
    }

    /**
     * Same flow as loadCountries, but posts type=currency and reads each entry's "name" and "id".
     * The parameter is the currency name to preselect and shadows the field.
     */
    private void loadCurrencies(final String currency) {
        currencyNames = new ArrayList<String>();
        currencyIds = new ArrayList<String>();
        String requestURL = "https://www.gym-app.example/api_v1/view_currency.php";

        Map<String, String> params1 = new HashMap<>();
        params1.put("type", "currency");

        Request<JSONArray> request = new JsonArrayParamsRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The placeholder comes first, so position 0 maps to an empty currency.
                        currencyNames.add(getString(R.string.select_currency));
                        currencyIds.add("");
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject code = response.getJSONObject(i);
                                currencyNames.add(code.getString("name"));
                                currencyIds.add(code.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Setting the adapter fires the currency spinner's listener for position
                        // 0, which clears the currency field.
                        currencyAdapter = new ArrayAdapter<String>(getBaseContext(),
                                R.layout.spinner_item, currencyNames);
                        currencyAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        currencySpinner.setAdapter(currencyAdapter);

                        for (int i = 0; i < currencyNames.size(); i++) {
                            // Same case-insensitive preselection as countries. For example,
                            // "Rupees" is capitalised to "Rupees" and looked up in the adapter.
                            if (currency.equalsIgnoreCase(currencyNames.get(i))) {
                                String capitalized = currency.substring(0, 1).toUpperCase()
                                        + currency.substring(1);
                                int spinnerPosition = currencyAdapter
                                        .getPosition(capitalized);
                                currencySpinner.setSelection(spinnerPosition);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists get only the placeholder and the spinner gets no adapter,
                // so currency stays "".
                currencyNames.add(getString(R.string.select_currency));
                currencyIds.add("");

                Snackbar snackbar = Snackbar
                        .make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(AddGymNew.this, R.color.colorError));

                snackbar.show();
            }
        }, params1);

        // Same long timeout as the country request; the first failure is passed straight to the
        // error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });


        // Both list requests are queued independently, so either spinner may be filled first.
        ScreenQueue.of(this).add(request);
    }
}
