/*
 * Shows a gym details form that creates a new gym record on the server or edits an existing one,
 * depending on whether a "gymDetails" extra arrives in the launching intent. onCreate binds the
 * views, picks the mode, prefills the form in edit mode and starts two asynchronous lookups that
 * fill the country and currency spinners. Pressing submit runs readInputs, which copies every
 * field into string fields, and then validateForm, which calls submitForm only when the required
 * values are present. submitForm posts a multipart request with the form values and an optional
 * PNG logo. On success it stores the new gym as the selected one (add mode only) and moves to the
 * next screen.
 */
package com.fenbevex.gogym.gym.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.bean.StringBean;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.CustomSearchableSpinner;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.MultipartRequest;
import com.fenbevex.gogym.helper.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * One activity serves both add and edit; the mode field decides the endpoint, the extra parameters
 * sent and the screen opened after success.
 */
public class AddGym extends AppCompatActivity {
    /**
     * Input fields are read only when submit is pressed, so their text is copied into the matching
     * string fields by readInputs.
     */
    EditText orgNameEdit,orgAddressEdit,orgAddress2Edit,cityEdit,stateEdit,emailEdit,phoneEdit,ownerContactEdit,
            gstEdit,notesEdit, batchHrsEdit,displayNameEdit,websiteEdit;
    CustomSearchableSpinner countrySpinner, currencySpinner;
    RadioButton yesRadio,noRadio;
    CardView tncCard;
    ImageView uploadImage,cancelImage,logoImage;
    Button submitButton;
    Bitmap logoBitmap;
    /**
     * Snapshot of the form taken by readInputs; these stay null until the first submit press, and
     * submitForm reads them when the request builds its parameters. gymId is set only by
     * fillEditForm in edit mode.
     */
    String orgName,address,address2,city,state,email,phone,ownerContact,gstNo,notes,website,
            userId, gymId,displayName,batchChange,muid;
    LinearLayout mainLayout;
    /**
     * encodedLogo holds "blank" after the user removes the logo, which tells the server to clear
     * it. country and currency stay empty until the spinners report a real choice. mode is "add"
     * or "edit".
     */
    String encodedLogo ="",autoMsg="",country="",currency="",mode="add";
    /**
     * Names and ids are kept as parallel lists: index 0 is the prompt entry with an empty id, and
     * entry i of the names list is shown at spinner position i.
     */
    ArrayList<String> countryNames, countryIds, currencyNames, currencyIds;
    ArrayAdapter<String> countryAdapter, currencyAdapter;
    ProgressDialog progressDialog;
    /**
     * Set to 1 in onActivityResult when a pick returns RESULT_OK, and reset to 0 when the logo is
     * cancelled; readInputs only takes a bitmap from the image view while it is 1.
     */
    int logoPicked = 0; // 0:No ,1: Yes
    StringBean gymData;
    ActivityResultHandler imagePicker; // Activity result handler
    CheckBox sameCheckBox;
    /**
     * sameAsOrgFlag is "yes" while the checkbox asks that the display name mirror the organisation
     * name. selectedGymId is the gym already selected before this screen opened, and is empty when
     * there is none.
     */
    String sameAsOrgFlag = "",selectedGymId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_gym);
        // The user id and muid from the session are sent with every submit as log_by and muid.
        SharedPreferences prefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId= prefs.getString("uid", "");
        muid = prefs.getString("muid", "");
        prefs.getString("permission", "");

        SharedPreferences _prefs = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        selectedGymId = _prefs.getString("gymId", "");

        imagePicker = new ActivityResultHandler(this);
        sameCheckBox = findViewById(R.id.chk_same);
        // The "same as organisation name" checkbox starts hidden; the org name TextWatcher shows
        // it once that field has text.
        sameCheckBox.setVisibility(View.GONE);
        mainLayout = findViewById(R.id.mainll);
        orgNameEdit = findViewById(R.id.et_orgName);
        displayNameEdit= findViewById(R.id.et_displayName);
        orgAddressEdit = findViewById(R.id.et_orgAddress);
        orgAddress2Edit = findViewById(R.id.et_orgAddress2);
        cityEdit = findViewById(R.id.et_orgcity);
        stateEdit = findViewById(R.id.et_orgstate);
        emailEdit = findViewById(R.id.et_orgemail);
        phoneEdit = findViewById(R.id.et_orgPhone);
        websiteEdit = findViewById(R.id.et_orgwebsite);
        ownerContactEdit = findViewById(R.id.et_orgOwnerNo);
        gstEdit= findViewById(R.id.et_orgGSTno);
        notesEdit = findViewById(R.id.et_tnc);
        batchHrsEdit = findViewById(R.id.et_batchHrs);
        countrySpinner = findViewById(R.id.sp_ucountry);
        currencySpinner = findViewById(R.id.sp_ucurrency);
        countrySpinner.setTitle(getString(R.string.select_country));
        countrySpinner.setPositiveButton(getString(R.string.btn_ok));
        currencySpinner.setTitle(getString(R.string.select_currency));
        currencySpinner.setPositiveButton(getString(R.string.btn_ok));
        submitButton = findViewById(R.id.btn_submit);
        tncCard = findViewById(R.id.cv_tnc);
        tncCard.setVisibility(View.GONE);

        RadioGroup messgaeRG = findViewById(R.id.rg_msg);
        yesRadio = findViewById(R.id.rb_yes);
        noRadio = findViewById(R.id.rb_no);
        // No is the default, so readInputs sends auto_msg "no" unless the user or edit data
        // chooses yes.
        noRadio.setChecked(true);

        uploadImage = findViewById(R.id.upload_img);
        cancelImage = findViewById(R.id.cancle_image);
        uploadImage.setVisibility(View.VISIBLE);
        cancelImage.setVisibility(View.GONE);
        logoImage = findViewById(R.id.upload_orgLogo);

        // A serialized StringBean under "gymDetails" switches the form to edit mode; with no extra
        // the form stays in add mode.
        if (getIntent().getSerializableExtra("gymDetails") != null) {
            tncCard.setVisibility(View.GONE);
            gymData = (StringBean) getIntent().getSerializableExtra("gymDetails");
            getSupportActionBar().setTitle(R.string.hdr_edit_gym);
            submitButton.setText(R.string.update);
            mode = "edit";
            if(gymData!=null) {
                // fillEditForm sets the org name text before the TextWatcher is attached further
                // down. Because of that order, prefilling does not trigger the watcher, and the
                // saved display name is not cleared.
                fillEditForm("edit");
                // The saved country and currency names are passed so the spinners can preselect
                // them once the lookups return.
                loadCountries(gymData.getValueF());
                loadCurrencies(gymData.getValueG());
            }
        } else {
            tncCard.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.hdr_add_gym);
            submitButton.setText(R.string.submit);
            mode = "add";
            // In add mode the spinners preselect "India" and "Rupees" when the server lists those
            // names, compared without regard to case.
            loadCountries("India");
            loadCurrencies("Rupees");
        }
        //Country spinner click
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener looks the name up in the current countryNames list by position.
                // Position 0 is the prompt, so choosing it maps back to an empty country, which
                // validateForm rejects.
                country = countryNames.get(position);
                if(country.equalsIgnoreCase(getString(R.string.select_country)))
                    country = "";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //Currency spinner click
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same mapping as the country spinner: the prompt entry at position 0 yields an empty
            // currency.
            currency = currencyNames.get(position);
            if(currency.equalsIgnoreCase(getString(R.string.select_currency)))
                currency = "";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });



        //cancel logo image
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the bitmap together with the "blank" marker makes getParams send
                // logo=blank and getDataParts send no file part. A later successful pick sets
                // logoPicked to 1 again, and readInputs then replaces the marker.
                logoBitmap = null;
                logoPicked =0;
                cancelImage.setVisibility(View.GONE);
                logoImage.setImageResource(R.drawable.upload_image);
                encodedLogo = "blank";
            }
        });

        //submit form
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm reads the string fields, so readInputs must run first; otherwise
                // they would still be null on the first press.
                readInputs();
                validateForm();
            }
        });
        //upload logo Image
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The flag is set in onActivityResult only when an image comes back.
                        // readInputs then takes whatever drawable logoImage holds at submit time.
                        imagePicker.pickImage(cancelImage, logoImage);
            }
        });

        sameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkBox, boolean isChk) {
                // Checking copies the current org name into the display name, and the TextWatcher
                // keeps copying while the flag is "yes". Unchecking clears the display name.
                if (isChk) {
                    sameAsOrgFlag ="yes";
                    displayNameEdit.setText(orgNameEdit.getText().toString());
                } else {
                    sameAsOrgFlag ="";
                    displayNameEdit.setText("");
                }
            }});

        orgNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // Each edit to the org name either mirrors it into the display name (flag "yes")
                // or clears the display name. Changing the org name in edit mode therefore wipes a
                // saved display name unless the checkbox is ticked.
                if (orgNameEdit.getText().toString().equals("")) {
                    sameCheckBox.setVisibility(View.GONE);
                    displayNameEdit.setText("");
                } else {
                    sameCheckBox.setVisibility(View.VISIBLE);
                    if (sameAsOrgFlag.equals("yes")) {
                        displayNameEdit.setText(orgNameEdit.getText().toString());
                        // Moves the cursor to the end of the copied text.
                        displayNameEdit.setSelection(displayNameEdit.getText().length());
                    } else {
                        displayNameEdit.setText("");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });


    }

    private void validateForm() {
        // Checks run in a fixed order and only the first empty field is reported, with a warning
        // snackbar plus focus and an error on that field. Email, website, owner contact, GST,
        // notes and batch hours are optional.
        if (orgName.equals("")) {
            Snackbar snk = Snackbar.make(mainLayout, getString(R.string.snk_org_empty), Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
            orgNameEdit.requestFocus();
            orgNameEdit.setError(getString(R.string.snk_org_empty));
        } else if(address.equals("")){
            Snackbar snk = Snackbar.make(mainLayout, getString(R.string.snk_orgaddress_empty), Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
            orgAddressEdit.requestFocus();
            orgAddressEdit.setError(getString(R.string.snk_orgaddress_empty));
        } else if(city.equals("")){
            Snackbar snk = Snackbar.make(mainLayout, getString(R.string.snk_enter_city), Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
            cityEdit.requestFocus();
            cityEdit.setError(getString(R.string.snk_enter_city));
        } else if(state.equals("")){
            Snackbar snk = Snackbar.make(mainLayout, getString(R.string.snk_enter_state), Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
            stateEdit.requestFocus();
            stateEdit.setError(getString(R.string.snk_enter_state));
        }else if(phone.equals("")){
            Snackbar snk = Snackbar.make(mainLayout, getString(R.string.snk_enter_orgphone), Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
            phoneEdit.requestFocus();
            phoneEdit.setError(getString(R.string.snk_enter_orgphone));
        }else if(country.equals("")){
            // Country and currency have no text field to focus, so only the snackbar is shown.
            Snackbar snk = Snackbar.make(mainLayout, R.string.snk_select_country, Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
        }else if(currency.equals("")){
            Snackbar snk = Snackbar.make(mainLayout, R.string.snk_select_currency, Snackbar.LENGTH_LONG);
            snk.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorWarning));
            snk.show();
        }else {
            submitForm();
        }
    }

    //Submit Form to Server
    private void submitForm() {
        // The endpoint depends on mode; the edit endpoint also gets type=edit and the gym id in
        // getParams.
        String url;
        if (mode.equals("add"))
            url = "https://www.fitness-portal.example/api_v1/add_org.php";
        else
            url = "https://www.fitness-portal.example/api_v1/edit_org.php";

        // The dialog is dismissed in both the success and the error listener, so it closes
        // whatever the outcome.
        progressDialog = new ProgressDialog(AddGym.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // 1 = POST
        MultipartRequest multipartRequest = new MultipartRequest (Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                try {
                    // The raw response bytes are turned into a String and parsed as a JSON object
                    // with "error" and "msg" keys. A JSONException is only printed, so a malformed
                    // reply leaves the user on the form with no message.
                    JSONObject obj = new JSONObject(new String(response.data));
                    // The server flag is compared as the text "false", so success means the string
                    // value, not a JSON boolean.
                    if (obj.getString("error").equalsIgnoreCase("false")) {
                        if (mode.equalsIgnoreCase("add")){
                            String message = obj.getString("msg");
                            ToastHelper.makeToast(AddGym.this, message, Toast.LENGTH_LONG, ToastHelper.SUCCESS).show();
                            // The newly created gym becomes the selected gym: its id, name, date
                            // and expiry come from the response, and position is stored as "00".
                            SharedPreferences.Editor gymsEditor = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).edit();
                            gymsEditor.putString("position","00");
                            gymsEditor.putString("gymId", obj.getString("id"));
                            gymsEditor.putString("gymName", obj.getString("name"));
                            gymsEditor.putString("gymDate", obj.getString("date"));
                            gymsEditor.putString("user_Sub_Expire",obj.getString("expiry_date"));
                            gymsEditor.apply();

                            // Only when no gym was selected before this add is the session topic
                            // set to "gymenroll".
                            if(selectedGymId.equalsIgnoreCase("")){
                                SharedPreferences.Editor editor =getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
                                editor.putString("fbtopic", "gymenroll");
                                editor.apply();
                            }
                            Intent in = new Intent(AddGym.this, MainActivity.class);
                            startActivity(in);
                            // finish removes the form from the back stack, so back from the next
                            // screen does not return to a submitted form.
                            finish();

                        }else {
                            String message = obj.getString("msg");
                            ToastHelper.makeToast(AddGym.this, message, Toast.LENGTH_LONG, ToastHelper.SUCCESS).show();
                            Intent in = new Intent(AddGym.this, ManageGym.class);
                            startActivity(in);
                            finish();
                        }

                    } else {
                        // A server-side failure keeps the user on the form and shows the server's
                        // msg.
                        String message = obj.getString("msg");
                        Snackbar snk = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        snk.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network or HTTP failures show a fixed message and keep the form open for another
                // attempt.
                Toast.makeText(getApplicationContext(), "Something went wrong! Try again", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // logo=blank is sent only after the user cancelled the logo and did not pick a new
                // one, because readInputs overwrites encodedLogo whenever logoPicked is 1.
                if(logoBitmap == null && encodedLogo.equalsIgnoreCase("blank")){
                    params.put("logo","blank");
                }
                if(mode.equalsIgnoreCase("edit")){
                    params.put("type","edit");
                    // gymId comes from fillEditForm, so it is set whenever mode is "edit".
                    params.put("id",gymId);
                }
                params.put("name", orgName);
                params.put("address", address);
                params.put("phone", phone);
                params.put("gst_no", gstNo);
                params.put("owner_contact", ownerContact);
                params.put("auto_msg", autoMsg);
                params.put("address2", address2);
                params.put("state", state);
                params.put("city", city);
                params.put("email", email);
                params.put("website", website);
                params.put("country", country);
                params.put("currency", currency);
                params.put("notes", notes);
                params.put("batch_change", batchChange);
                // app_id falls back to the org name. For example, display name "" with org name
                // "Iron Den" sends app_id "Iron Den".
                if (!displayName.equals(""))
                    params.put("app_id", displayName);
                else
                    params.put("app_id", orgName);
                params.put("muid",muid);
                params.put("log_by", userId);
                return params;
            }
            @Override
            protected Map<String, MultipartRequest.DataPart> getDataParts() {
                Map<String, MultipartRequest.DataPart> imgl = new HashMap<>();
                // The current time in milliseconds names the uploaded file; a time of 12345 gives
                // "12345.png".
                long imagename = System.currentTimeMillis();
                // A file part is added only when readInputs took a bitmap from the image view.
                // With no new pick, the server gets no logo part, and the logo field is sent only
                // in the cancel case.
                if (logoBitmap != null) {
                    imgl.put("logo", new MultipartRequest.DataPart(imagename + ".png", bitmapToPngBytes(logoBitmap)));
                }
                return imgl;
            }
        };

        // The request is handed to the queue from ScreenQueue.of for this activity; the response
        // listeners run later.
        ScreenQueue.of(this).add(multipartRequest);
    }

    //Read Inputs
    private void readInputs() {
        // Every value is trimmed, so a field holding only spaces counts as empty in validateForm.
        orgName = orgNameEdit.getText().toString().trim();
        displayName = displayNameEdit.getText().toString().trim();
        address = orgAddressEdit.getText().toString().trim();
        address2 = orgAddress2Edit.getText().toString().trim();
        city =  cityEdit.getText().toString().trim();
        state = stateEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        website = websiteEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        ownerContact = ownerContactEdit.getText().toString().trim();
        gstNo = gstEdit.getText().toString().trim();
        notes = notesEdit.getText().toString().trim();
        batchChange = batchHrsEdit.getText().toString().trim();
        // The radio pair maps to the text "yes" or "no" sent as auto_msg.
        if(yesRadio.isChecked()) {autoMsg = "yes"; }
        else { autoMsg = "no";}
        if(logoPicked == 1){
            // The picked image is taken from whatever the image view shows at submit time, which
            // needs that drawable to be a BitmapDrawable.
            logoBitmap = ((BitmapDrawable) logoImage.getDrawable()).getBitmap();
            encodedLogo = encodeBitmapBase64(logoBitmap);
            // encodeBitmapBase64 returns "empty" for a null bitmap; that value is turned into an
            // empty string so it is not kept as encoded data.
            if(encodedLogo.equals("empty")){
                encodedLogo = "";
            }
        }
    }

    //Get Country Names and ID's
    private void loadCountries(final String cname) {
        // New lists are created on each call; the spinner listener reads these fields, so it
        // always sees the latest lists.
        countryNames = new ArrayList<>();
        countryIds = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("type", "country");
        JsonArrayParamsRequest countryRequest = new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/view_currency.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The prompt goes in first so that spinner position 0 is the "select"
                        // entry with an empty id.
                        countryNames.add(getString(R.string.select_country));
                        countryIds.add("");
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Both values are read before either is added. An entry missing
                                // one of the keys is skipped whole, which keeps the names and ids
                                // lists the same length.
                                JSONObject country = response.getJSONObject(i);
                                String name = country.getString("country_name");
                                String id = country.getString("id");
                                countryNames.add(name);
                                countryIds.add(id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        countryAdapter = new ArrayAdapter<>(AddGym.this.getBaseContext(), R.layout.spinner_item, countryNames);
                        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        countrySpinner.setAdapter(countryAdapter);
                        // Preselection capitalizes only the first letter of cname and then looks
                        // up an exact match. For example, "india" becomes "India", which is found
                        // when the server lists "India". Setting the selection fires the item
                        // listener, which updates country.
                        for(int i=0; i<countryNames.size(); i++){
                            if(cname.equalsIgnoreCase(countryNames.get(i))){
                                String cntry = cname.substring(0, 1).toUpperCase() + cname.substring(1);
                                int spinnerPosition = countryAdapter.getPosition(cntry);
                                countrySpinner.setSelection(spinnerPosition);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists get only the prompt entry and no adapter is attached; the
                // snackbar reports the error.
                countryNames.add(getString(R.string.select_country));
                countryIds.add("");
                Snackbar snk = Snackbar.make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG);
                snk.getView().setBackgroundColor(ContextCompat.getColor(AddGym.this, R.color.colorError));
                snk.show();
            }
        },params);

        // The timeout is 500000 ms, which is 500 seconds. retry rethrows the error, so Volley
        // gives up on the first failure and the large retry count is never consumed.
        countryRequest.setRetryPolicy(new RetryPolicy(){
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
        ScreenQueue.of(this).add(countryRequest);
    }

    //Get Currency Names and ID's
    private void loadCurrencies(final String cname) {
        // Mirrors loadCountries for currencies: fresh parallel lists, a prompt entry at index 0,
        // and preselection of cname.
        currencyNames = new ArrayList<>();
        currencyIds = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("type", "currency");
        JsonArrayParamsRequest currencyRequest = new JsonArrayParamsRequest("https://www.fitness-portal.example/api_v1/view_currency.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                currencyNames.add(getString(R.string.select_currency));
                currencyIds.add("");
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject currency = response.getJSONObject(i);
                        // Currency entries carry their label under "name", while country entries
                        // use "country_name".
                        String name = currency.getString("name");
                        String id = currency.getString("id");
                        currencyNames.add(name);
                        currencyIds.add(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                currencyAdapter = new ArrayAdapter<>(AddGym.this.getBaseContext(), R.layout.spinner_item, currencyNames);
                currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                currencySpinner.setAdapter(currencyAdapter);
                // The first letter of cname is capitalized before the exact lookup. For example,
                // "rupees" becomes "Rupees".
                for(int i=0; i<currencyNames.size(); i++){
                    if(cname.equalsIgnoreCase(currencyNames.get(i))){
                        String cntry = cname.substring(0, 1).toUpperCase() + cname.substring(1);
                        int spinnerPosition = currencyAdapter.getPosition(cntry);
                        currencySpinner.setSelection(spinnerPosition);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with countries, a failed lookup fills only the lists with the prompt and
                // leaves the spinner without an adapter.
                currencyNames.add(getString(R.string.select_currency));
                currencyIds.add("");
                Snackbar snk=Snackbar.make(mainLayout, R.string.label_something_went_wrong, Snackbar.LENGTH_LONG);
                snk.getView().setBackgroundColor(ContextCompat.getColor(AddGym.this, R.color.colorError));
                snk.show();
            }
        },params);
        // The same single-attempt, 500-second policy as the country request.
        currencyRequest.setRetryPolicy(new RetryPolicy(){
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
        ScreenQueue.of(this).add(currencyRequest);
    }


    //Fill Data if Edit mode
    private void fillEditForm(String mode) {
        // Only "edit" fills the form; any other argument leaves it untouched.
        if (mode.equals("edit")) {
            // The gym id read here is the one getParams sends as id in edit mode.
            gymId = gymData.getValueP();
            String orgname = gymData.getValueW();
            String displayName = gymData.getValueX();
            String logopath = gymData.getValueV();
            String orgaddr = gymData.getValueY();
            String orgaddr2 = gymData.getValueZ();
            String orgcity = gymData.getValueA();
            String orgstate = gymData.getValueB();
            String orgemail = gymData.getValueD();
            String orgphone = gymData.getValueE();
            String orgowner = gymData.getValueJ();
            String orgwebsite = gymData.getValueH();
            String orggstno = gymData.getValueI();
            String autoMsg = gymData.getValueK();
            String notes=gymData.getValueL();
            String batchHrs = gymData.getValueM();
            //set data
            orgNameEdit.setText(orgname);
            displayNameEdit.setText(displayName);
            orgAddressEdit.setText(orgaddr);
            orgAddress2Edit.setText(orgaddr2);
            cityEdit.setText(orgcity);
            stateEdit.setText(orgstate);
            emailEdit.setText(orgemail);
            phoneEdit.setText(orgphone);
            ownerContactEdit.setText(orgowner);
            websiteEdit.setText(orgwebsite);
            gstEdit.setText(orggstno);
            notesEdit.setText(notes);
            batchHrsEdit.setText(batchHrs);
            // A value other than "yes" or "no" leaves the default No selection in place.
            if (autoMsg.equalsIgnoreCase("no")) {
                noRadio.setChecked(true);
            } else if (autoMsg.equalsIgnoreCase("yes")) {
                yesRadio.setChecked(true);
            }
            // The cancel icon is shown by default and hidden again by the onError() callback or
            // when there is no logo path.
            cancelImage.setVisibility(View.VISIBLE);
            // The stored logo value is a file name, which is appended to the logo upload base path
            // before Picasso loads it into the image view.
            if (!logopath.equals("")) {
                String logoPath = "https://media.fitness-portal.example/upload/logo/" + logopath;
                Picasso.with(this)
                        .load(logoPath)
                        .into(logoImage, new Callback() {
                            @Override
                            public void onError() {
                                logoImage.setImageResource(R.drawable.naimage);
                                cancelImage.setVisibility(View.GONE);
                            }
                            @Override
                            public void onSuccess() {
                            }
                        });
            } else {
                // With no saved logo there is nothing to remove, so a placeholder is shown and the
                // cancel icon hidden.
                logoImage.setImageResource(R.drawable.naimage);
                cancelImage.setVisibility(View.GONE);
            }

            // Each prefilled field gets its cursor placed after the last character, ready for
            // appending.
            orgNameEdit.setSelection(orgNameEdit.getText().length());
            displayNameEdit.setSelection(displayNameEdit.getText().length());
            orgAddressEdit.setSelection(orgAddressEdit.getText().length());
            orgAddress2Edit.setSelection(orgAddress2Edit.getText().length());
            cityEdit.setSelection(cityEdit.getText().length());
            stateEdit.setSelection(stateEdit.getText().length());
            emailEdit.setSelection(emailEdit.getText().length());
            phoneEdit.setSelection(phoneEdit.getText().length());
            ownerContactEdit.setSelection(ownerContactEdit.getText().length());
            websiteEdit.setSelection(websiteEdit.getText().length());
            gstEdit.setSelection(gstEdit.getText().length());
            notesEdit.setSelection(notesEdit.getText().length());
            batchHrsEdit.setSelection(batchHrsEdit.getText().length());
        }
    }

    //Bitmap Encode
    public byte[] bitmapToPngBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument 75 has no effect; the stream always holds PNG
        // bytes, which getDataParts uploads under a ".png" name.
        ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, jpegOutputStream);
        byte[] jpegByteArray = jpegOutputStream.toByteArray();
        return jpegByteArray;
    }

    public String encodeBitmapBase64(Bitmap bitmap){
        // A null bitmap gives the marker "empty", which readInputs turns back into an empty
        // string.
        if(bitmap == null) return "empty";
        ByteArrayOutputStream imagebyte = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imagebyte);
        byte[] bytes = imagebyte.toByteArray();
        // Base64.DEFAULT output contains line breaks, so the result is multi-line text.
        String encImage = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encImage;
    }



    //Image Picker
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler gets every result first so it can update the image view and the cancel icon
        // passed to pickImage.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK marks the logo as picked, whatever the request code.
        if (resultCode == RESULT_OK) {
            logoPicked = 1;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
