/*
 * Serves one screen for either adding a new home slider or editing an existing one, chosen by
 * whether a SliderData extra arrives with the launching intent. onCreate reads the session and gym
 * ids, fills the form in edit mode and wires the buttons. The pick and cancel handlers keep
 * imageChanged, selectedBitmap and imageBase64 up to date, and the submit and update handlers read
 * these before calling submitSlider. submitSlider sends a multipart POST whose text fields and
 * optional image part come from those shared fields. Whether sliderId is empty decides the mode
 * for the request and where back and up navigation go.
 */
package com.fenbevex.gogym.homeslider.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.helper.MultipartRequest;
import com.fenbevex.gogym.slider.SliderData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;

/**
 * Holds form state in plain fields that the click handlers write and submitSlider's request
 * callbacks read later, so every field must be set before submitSlider is called.
 */
public class AAddSlider extends AppCompatActivity {

    LinearLayout mainLayout;
    //Declaring Views
    EditText nameEdit, headingEdit, heading1Edit;
    /**
     * cancelImage is visible only while an image is shown in uploadImage, either one loaded for
     * editing or one just picked.
     */
    ImageView uploadImage, addImage, cancelImage;
    Button submitButton, updateButton;
    ProgressDialog progressDialog;
    //Image
    ActivityResultHandler imagePicker;
    /**
     * Taken from uploadImage's drawable on submit or update only when imageChanged is 1, and
     * cleared by cancel and after a successful add; getDataParts attaches an image part only while
     * it is non-null.
     */
    Bitmap selectedBitmap;
    //variables
    String uid, muid, gymId, sliderName, heading, heading1, imageBase64 = "", sliderId = "";
    /**
     * Null in add mode; in edit mode it supplies sliderId and the starting form values.
     */
    SliderData sliderData;
    // 1 once the user has chosen to pick a new image
    int imageChanged = 0;

    /**
     * Must run after setContentView, since each findViewById looks in the inflated layout; the
     * cancel icon starts hidden and onCreate shows it again in edit mode.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.mainll);
        nameEdit = findViewById(R.id.et_name);
        headingEdit = findViewById(R.id.et_heading);
        heading1Edit = findViewById(R.id.et_heading1);
        uploadImage = findViewById(R.id.upload_img);
        addImage = findViewById(R.id.add_image);
        cancelImage = findViewById(R.id.cancle_image);
        cancelImage.setVisibility(View.GONE);
        submitButton = findViewById(R.id.btn_submit);
        updateButton = findViewById(R.id.btn_update);
    }

    /**
     * Callers pass only "add" or "update"; anything other than "add" picks the update endpoint,
     * but only the exact "update" (case-insensitive) adds the edit id. The progress dialog is
     * dismissed in both the response and error listeners.
     */
    private void submitSlider(final String action) {

        String url = "";
        if (action.equalsIgnoreCase("add")) {
            url = "https://www.fitness-portal.example/api_v1/add_slider.php";
        } else {
            url = "https://www.fitness-portal.example/api_v1/update_slider.php";
        }

        progressDialog = new ProgressDialog(AAddSlider.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        // method 1 = POST
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    // The server reports success as the string "false" under "error"; a missing
                    // key or non-JSON body throws JSONException, which is only printed, so the
                    // user sees no message.
                    if (obj.getString("error").equalsIgnoreCase("false")) {

                        // Clears the form and resets selectedBitmap and imageChanged so the next
                        // submit does not resend the previous image; the indefinite snackbar stays
                        // until the user leaves or taps Manage.
                        if (action.equalsIgnoreCase("add")) {
                            nameEdit.setText("");
                            headingEdit.setText("");
                            heading1Edit.setText("");
                            uploadImage.setImageDrawable(getResources().getDrawable(R.drawable.upload_image));
                            selectedBitmap = null;
                            imageChanged = 0;
                            cancelImage.setVisibility(View.GONE);

                            Snackbar snackbarSuccess = Snackbar.make(mainLayout, R.string.welldone_added_successfully, Snackbar.LENGTH_INDEFINITE);
                            snackbarSuccess.setAction(R.string.manage, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AAddSlider.this, AManageSlider.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });
                            snackbarSuccess.setActionTextColor(ContextCompat.getColor(AAddSlider.this, R.color.White));
                            View snackBarView = snackbarSuccess.getView();
                            snackBarView.setBackgroundColor(ContextCompat.getColor(AAddSlider.this, R.color.Gray));
                            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snackbarSuccess.show();

                        } else {
                            // In update mode the server's "msg" is shown and the screen is
                            // replaced by the manage list, so no form reset is needed.
                            String success_msg = obj.getString("msg");
                            Toast.makeText(AAddSlider.this, success_msg, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AAddSlider.this, AManageSlider.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        String error_msg = obj.getString("error_msg");
                        Toast.makeText(AAddSlider.this, error_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end here with a generic toast; the form keeps its
                // contents for a retry.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong! Try again", Toast.LENGTH_LONG).show();
            }
        }) {
            // Reads the activity fields as they are at the moment of the call. Example: in edit
            // mode the user presses cancel and picks nothing, so selectedBitmap is null and
            // imageBase64 is "blank", and image=blank is sent. If they leave the image untouched,
            // neither an image field nor an image part is sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (selectedBitmap == null && imageBase64.equalsIgnoreCase("blank")) {
                    params.put("image", "blank");
                }
                if (action.equalsIgnoreCase("update")) {
                    params.put("edit", sliderId);
                }
                params.put("name", sliderName);
                params.put("heading", heading);
                params.put("heading1", heading1);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);
                return params;
            }

            // The part is named from the current time in milliseconds plus ".png", so two uploads
            // get different names unless made in the same millisecond.
            @Override
            protected Map<String, DataPart> getDataParts() {
                Map<String, DataPart> params = new HashMap<>();
                long time = System.currentTimeMillis();
                if (selectedBitmap != null) {
                    params.put("image", new DataPart(time + ".png", toPngBytes(selectedBitmap)));
                }
                return params;
            }
        };

        // Nothing waits on the result here; the outcome arrives only through the two listeners
        // above.
        ScreenQueue.of(AAddSlider.this).add(multipartRequest);
    }

    /**
     * Edit mode returns to the manage list and add mode to the dashboard; the result of super is
     * still returned.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (!sliderId.isEmpty()) {
            startActivity(new Intent(AAddSlider.this, AManageSlider.class));
            finish();
        } else {
            startActivity(new Intent(AAddSlider.this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
        return super.onSupportNavigateUp();
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality of 75 here and the bytes match those
     * toBase64 compresses.
     */
    public byte[] toPngBytes(Bitmap img) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 75, bos);
        return bos.toByteArray();
    }

    /**
     * Returns the sentinel "empty" for a null bitmap, which both button handlers replace with an
     * empty string.
     */
    public String toBase64(Bitmap bm) {
        if (bm == null) {
            return "empty";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * imageChanged is set on any RESULT_OK, whatever the request code, after imagePicker has
     * handled the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            imageChanged = 1;
        }
    }

    /**
     * Mirrors onSupportNavigateUp but without calling super, so the explicit startActivity and
     * finish are the only way this screen closes on back.
     */
    @Override
    public void onBackPressed() {
        if (!sliderId.isEmpty()) {
            startActivity(new Intent(AAddSlider.this, AManageSlider.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            startActivity(new Intent(AAddSlider.this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * The theme is applied before setContentView, and initViews runs before the edit branch,
     * because that branch changes the visibility of views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_slider);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        muid = preferences.getString("muid", "");
        preferences.getString("permission", "");
        SharedPreferences preferences1 = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = preferences1.getString("gymId", "");


        imagePicker = new ActivityResultHandler(AAddSlider.this);
        initViews();

        // A non-null extra switches the screen into edit mode: the update button replaces submit
        // and the form is pre-filled.
        sliderData = (SliderData) getIntent().getSerializableExtra("sliderdata");
        if (sliderData != null) {
            getSupportActionBar().setTitle(R.string.hdr_update_slider);
            submitButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            sliderId = sliderData.getId();
            String name = sliderData.getName();
            String heading = sliderData.getHeading();
            String heading1 = sliderData.getSubHeading();
            String image = sliderData.getImageUrl();
            sliderData.getImageUrl();
            nameEdit.setText(name);
            headingEdit.setText(heading);
            heading1Edit.setText(heading1);
            // Both no-cache policies make Picasso fetch the image again instead of reusing a
            // cached copy for the same URL.
            RequestCreator builder = Picasso.with(this).load(image);
            builder.memoryPolicy(MemoryPolicy.NO_CACHE);
            builder.networkPolicy(NetworkPolicy.NO_CACHE);
            builder.into(uploadImage);
            // Shown because an existing image now fills uploadImage, so the user can remove it.
            cancelImage.setVisibility(View.VISIBLE);
        } else {
            getSupportActionBar().setTitle(R.string.hdr_add_slider);
            submitButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
        }

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePicker.pickImage(cancelImage, uploadImage);
                // The flag is set in onActivityResult only when an image comes back. The bitmap
                // is read from uploadImage only when submit or update is pressed.
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In add mode imageBase64 is left unchanged, so no image=blank is sent and the
                // slider is simply added without an image.
                selectedBitmap = null;
                imageChanged = 0;
                if (!sliderId.isEmpty()) {
                    imageBase64 = "blank";
                }
                cancelImage.setVisibility(View.GONE);
                uploadImage.setImageResource(R.drawable.upload_image);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sliderName = nameEdit.getText().toString().trim();
                heading = headingEdit.getText().toString().trim();
                heading1 = heading1Edit.getText().toString().trim();
                // Relies on the picked image being shown in uploadImage as a BitmapDrawable; when
                // imageChanged is 0, the selectedBitmap and imageBase64 left from earlier are
                // kept.
                if (imageChanged == 1) {
                    BitmapDrawable drawable = (BitmapDrawable) uploadImage.getDrawable();
                    selectedBitmap = drawable.getBitmap();
                    imageBase64 = toBase64(selectedBitmap);
                    if (imageBase64.equals("empty")) {
                        imageBase64 = "";
                    }
                }
                // Only the name is required; either heading may be empty and is still sent.
                if (sliderName.equals("")) {
                    Toast.makeText(AAddSlider.this, getString(R.string.toast_name_empty), Toast.LENGTH_SHORT).show();
                } else {
                    submitSlider("add");
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same image capture as in submit; reading the text fields after it does not
                // change the result, since the two steps touch separate fields.
                if (imageChanged == 1) {
                    BitmapDrawable drawable = (BitmapDrawable) uploadImage.getDrawable();
                    selectedBitmap = drawable.getBitmap();
                    imageBase64 = toBase64(selectedBitmap);
                    if (imageBase64.equals("empty")) {
                        imageBase64 = "";
                    }
                }
                sliderName = nameEdit.getText().toString().trim();
                heading = headingEdit.getText().toString().trim();
                heading1 = heading1Edit.getText().toString().trim();
                // An empty name stops the update before any request is queued, leaving the form
                // and the image fields as they were.
                if (sliderName.equals("")) {
                    Toast.makeText(AAddSlider.this, getString(R.string.toast_name_empty), Toast.LENGTH_SHORT).show();
                } else {
                    submitSlider("update");
                }
            }
        });
    }
}
