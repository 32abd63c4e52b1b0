/*
 * Builds the complaint dialogs and sends complaint requests to the server with Volley. The
 * constructor casts its Context to Activity and reads the user id and name once from the
 * appSession preferences. showNewComplainDialog and showAddComplainDialog inflate the same layout;
 * attaching a picked image or a screenshot sets selectedBitmap and the preview, and Submit copies
 * the form into shared fields that each request's getParams reads when it is sent. A picked image
 * arrives in the host activity, which must pass the result to onImageResult. Each request shows a
 * progress dialog, toasts the server's msg and opens MComplain on success.
 */
package com.fenbevex.gogym.feedback.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.complaint.activity.MComplain;
import com.fenbevex.gogym.helper.AppConstants;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainDialog {

    Button attachImageButton;
    private Activity activity;
    String appId;
    String complainText;
    EditText complainInput;
    private Context context;
    String fromName;
    /**
     * Holds the last parsed server reply; it is overwritten by whichever request answers most
     * recently.
     */
    JSONObject response;
    /**
     * Base64 PNG of the attached image, or "" when there is none; the submit handlers read "" as
     * no image.
     */
    String imageData;
    LinearLayout mainLayout;
    Button screenShotButton;
    Button submitButton;
    /**
     * Filled from preferences in the constructor and copied into userId and fromName on each
     * submit.
     */
    String uid, userName;

    /**
     * The image to send. It is set by loadImage or takeScreenshot and is never cleared by the show
     * methods, so an earlier attachment is still sent until it is replaced.
     */
    private Bitmap selectedBitmap;
    ImageView previewImage;
    /**
     * Request code passed to startActivityForResult by pickImage; the result comes back to the
     * host activity with this code.
     */
    private int requestCode = 18;
    String userId;
    /**
     * Only showNewComplainDialog stores its dialog here, which lets submitComplaint dismiss it
     * after a successful send.
     */
    Dialog dialog;
    ResponseParser parser;

    /**
     * Returns "" for a null bitmap so the submit check can tell that no image is attached;
     * otherwise PNG-compresses and Base64-encodes the image.
     */
    private String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
    }

    /**
     * Posts a follow-up message with type "add" to an existing complaint thread identified by id,
     * using the fields the submit handler set just before the call.
     */
    private void addComplaint(final String id) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, AppConstants.complainThreadUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parser = new ResponseParser(response);
                        ComplainDialog.this.response = parser.getJsonObject();
                        try {
                            // Success requires the "error" value to read exactly "false"; any
                            // other value shows msg as a failure message and leaves the user on
                            // the current screen.
                            if (ComplainDialog.this.response.getString("error").equals("false")) {
                                String msg = ComplainDialog.this.response.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(context, MComplain.class);
                                context.startActivity(i);
                            } else {
                                String msg = ComplainDialog.this.response.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A missing "error" or "msg" key ends up here; the progress dialog is
                            // already gone and no message is shown.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout only closes the progress dialog and shows
                        // nothing to the user.
                        progressDialog.dismiss();

                    }
                }) {
            // Called by Volley when the request body is built, so it sends the field values as
            // they stand at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "add");
                params.put("c_id", id);
                params.put("from", fromName);
                params.put("complain", complainText);
                params.put("image", imageData);
                return params;
            }
        };
        // Volley timeouts are in milliseconds, so each attempt may wait up to 500 seconds; because
        // retry rethrows the error, the first failure ends the request with no second attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(context.getApplicationContext()).add(stringRequest);
    }

    /**
     * Loads the image chosen in the picker, scales it to fit a 512-pixel box and shows it in the
     * preview.
     */
    private void loadImage(Intent data) {
        // Cleared first so that a failed or empty pick leaves no earlier image behind; the preview
        // is then shown empty.
        this.selectedBitmap = null;
        if (data != null) {
            try {
                this.selectedBitmap = MediaStore.Images.Media.getBitmap(this.activity.getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only picked images are scaled; screenshots keep their full size.
        if (this.selectedBitmap != null) {
            this.selectedBitmap = scaleBitmap(this.selectedBitmap, 512);
        }
        this.previewImage.setVisibility(View.VISIBLE);
        this.previewImage.setImageBitmap(this.selectedBitmap);
    }

    /**
     * Opens a chooser for any image type; the chosen item comes back to the host activity's
     * onActivityResult, not to this class.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        this.activity.startActivityForResult(Intent.createChooser(intent, "Select File"), this.requestCode);
    }

    /**
     * Posts a new complaint with status "pending". The dialog passed in is dismissed only on
     * success, so after a failure the user can edit the form and submit again.
     */
    private void submitComplaint(final Dialog paramDialog) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, AppConstants.newComplainUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parser = new ResponseParser(response);
                        ComplainDialog.this.response = parser.getJsonObject();
                        try {
                            if (ComplainDialog.this.response.getString("error").equals("false")) {
                                paramDialog.dismiss();
                                String msg = ComplainDialog.this.response.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(context, MComplain.class);
                                context.startActivity(i);
                            } else {
                                String msg = ComplainDialog.this.response.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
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

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("name", fromName);
                params.put("app_id", appId);
                params.put("complain", complainText);
                params.put("image", imageData);
                params.put("status", "pending");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(context.getApplicationContext()).add(stringRequest);

    }

    /**
     * Captures the host activity's own window (the dialog has a separate window and is not part of
     * it), saves the capture as a JPEG in the app's external files directory and reads it back as
     * the attachment.
     */
    private void takeScreenshot() {
        Date date = new Date();
        // With DateFormat, "hh" is the 12-hour clock, so captures taken twelve hours apart on the
        // same day get the same name and overwrite each other.
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
        try {
            String mPath = activity.getExternalFilesDir("").toString() + "/" + stamp + ".jpg";
            View v1 = activity.getWindow().getDecorView().getRootView();
            // The drawing cache is switched on only long enough to take a bitmap of the current
            // frame.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // Decoded from the saved file, so the attachment is the JPEG version of the capture.
            this.selectedBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            ComplainDialog.this.previewImage.setVisibility(View.VISIBLE);
            ComplainDialog.this.previewImage.setImageBitmap(ComplainDialog.this.selectedBitmap);
        } catch (Throwable e) {
            // Any failure, including a null external files directory, is only logged;
            // selectedBitmap and the preview keep their previous state.
            e.printStackTrace();
        }
    }

    /**
     * Every string field starts as "", so getParams never puts a null value into a request even if
     * a field is never set.
     */
    public ComplainDialog(Context context) {
        uid = "";
        userName = "";
        requestCode = 18;
        userId = "";
        fromName = "";
        appId = "";
        imageData = "";
        complainText = "";
        this.context = context;
        // The cast throws ClassCastException unless the Context is an Activity, which is needed
        // for inflation, startActivityForResult and screenshots.
        activity = (Activity) context;
        // The values are read once here, so changes to the session after construction are not
        // picked up.
        SharedPreferences prefs = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", "");
        userName = prefs.getString("name", "");
    }

    /**
     * Marks the complaint with this id as "closed" and records userName as the closer; no dialog
     * is involved, only the progress dialog and the result toast.
     */
    public void closeComplaint(final String id) {
        final String status = "closed";
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, AppConstants.closeComplainUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parser = new ResponseParser(response);
                        ComplainDialog.this.response = parser.getJsonObject();
                        try {
                            if (ComplainDialog.this.response.getString("error").equals("false")) {
                                String msg = ComplainDialog.this.response.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                Intent i = new Intent(context, MComplain.class);
                                context.startActivity(i);
                            } else {
                                String msg = ComplainDialog.this.response.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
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

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("close_by", userName);
                params.put("status", status);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(context.getApplicationContext()).add(stringRequest);
    }

    // Fits the bitmap into a resize x resize box, keeping its aspect ratio
    public Bitmap scaleBitmap(Bitmap bitmap, int resize) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = (float) w / h;
        // Example: 1024x768 gives a ratio of about 1.33, so w=512 and h=(int)(512/1.33)=384;
        // 600x800 gives 0.75, so h=512 and w=384. A square image takes the else branch and becomes
        // 512x512, and smaller images are scaled up.
        if (ratio > 1) {
            w = resize;
            h = (int) (resize / ratio);
        } else {
            h = resize;
            w = (int) (resize * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * requestCode is not compared, so any OK result forwarded here is treated as a picked image.
     */
    public void onImageResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK
        if (resultCode == -1)
            loadImage(data);
    }

    /**
     * Opens the form for a brand-new complaint. The view fields are rebound to this dialog's
     * views, so later image results and screenshots update this preview.
     */
    public void showNewComplainDialog() {
        View v = this.activity.getLayoutInflater().inflate(R.layout.new_complain, null);
        this.mainLayout = (LinearLayout) v.findViewById(R.id.lin_main);
        this.complainInput = (EditText) v.findViewById(R.id.ed_com_date);
        this.attachImageButton = (Button) v.findViewById(R.id.bttn_attach_image);
        this.screenShotButton = (Button) v.findViewById(R.id.bttn_screen_shot);
        this.previewImage = (ImageView) v.findViewById(R.id.c_preview_image);
        this.submitButton = (Button) v.findViewById(R.id.submit);
        this.attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainDialog.this.pickImage();
            }
        });
        this.screenShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainDialog.this.takeScreenshot();
            }
        });
        this.complainInput.requestFocus();
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the session values and the form into the shared fields that getParams
                // reads, right before the request is queued.
                ComplainDialog.this.userId = ComplainDialog.this.uid;
                ComplainDialog.this.fromName = ComplainDialog.this.userName;
                ComplainDialog.this.appId = "GoGym";
                ComplainDialog.this.imageData = ComplainDialog.this.encodeBitmap(ComplainDialog.this.selectedBitmap);
                ComplainDialog.this.complainText = ComplainDialog.this.complainInput.getText().toString().trim();
                // Submission is refused only when both the trimmed text and the image are empty;
                // text alone or an image alone is enough.
                if (ComplainDialog.this.complainText.equals("") && ComplainDialog.this.imageData.equals("")) {
                    Snackbar.make(ComplainDialog.this.mainLayout, R.string.snk_writecomplain_or_attachimage, Snackbar.LENGTH_LONG).show();
                    return;
                }
                ComplainDialog.this.submitComplaint(ComplainDialog.this.dialog);
            }
        });
        // Stored in the field so that submitComplaint can close it on success.
        this.dialog = new Dialog(this.activity, R.style.MyAlertDialogStyle);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(v);
        // A transparent background lets the inflated layout draw its own shape; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull((Window) this.dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.show();
        this.dialog.setCancelable(true);

    }

    /**
     * Opens the same form as showNewComplainDialog but adds a message to the existing thread id
     * instead of creating a complaint. It also rebinds the shared view fields, so image results go
     * to whichever dialog was shown last.
     */
    public void showAddComplainDialog(final String id) {
        View v = this.activity.getLayoutInflater().inflate(R.layout.new_complain, null);
        this.mainLayout = (LinearLayout) v.findViewById(R.id.lin_main);
        this.complainInput = (EditText) v.findViewById(R.id.ed_com_date);
        this.attachImageButton = (Button) v.findViewById(R.id.bttn_attach_image);
        this.screenShotButton = (Button) v.findViewById(R.id.bttn_screen_shot);
        this.previewImage = (ImageView) v.findViewById(R.id.c_preview_image);
        this.submitButton = (Button) v.findViewById(R.id.submit);
        this.attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainDialog.this.pickImage();
            }
        });
        this.screenShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainDialog.this.takeScreenshot();
            }
        });
        this.complainInput.requestFocus();
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainDialog.this.userId = ComplainDialog.this.uid;
                ComplainDialog.this.fromName = ComplainDialog.this.userName;
                ComplainDialog.this.appId = "GoGym";
                ComplainDialog.this.imageData = ComplainDialog.this.encodeBitmap(ComplainDialog.this.selectedBitmap);
                ComplainDialog.this.complainText = ComplainDialog.this.complainInput.getText().toString().trim();
                if (ComplainDialog.this.complainText.equals("") && ComplainDialog.this.imageData.equals("")) {
                    Snackbar.make(ComplainDialog.this.mainLayout, R.string.snk_writecomplain_or_attachimage, Snackbar.LENGTH_LONG).show();
                    return;
                }
                ComplainDialog.this.addComplaint(id);
            }
        });
        // Kept in a local variable, not the dialog field, so the add request leaves this dialog
        // open after success.
        Dialog complainDialog = new Dialog(this.activity, R.style.MyAlertDialogStyle);
        complainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        complainDialog.setContentView(v);
        Objects.requireNonNull((Window) complainDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        complainDialog.show();
        complainDialog.setCancelable(true);

    }

}
