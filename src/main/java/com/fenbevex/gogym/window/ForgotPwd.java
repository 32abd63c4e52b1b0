/*
 * Drives password recovery in three steps that share the activity's fields. The submit button
 * validates the entry and posts it as username to the reset endpoint. When that succeeds and the
 * entry is a 10-digit number, an OTP dialog starts phone verification; otherwise the server's
 * message is shown. The verification callbacks store verificationId and can fill otpView, which
 * OtpVerifyClickListener and OtpVerifyResultListener read. A confirmed code opens the new-password
 * dialog, and its values are posted to the update endpoint with the record id from the first
 * reply.
 */
package com.fenbevex.gogym.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.FirebaseException;
import com.mukesh.OtpView;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ToastHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwd extends AppCompatActivity {
    EditText emailInput;
    TextView submitView;
    /**
     * Trimmed text from the last submit click; requestPasswordReset sends it and tests its form
     * again once the reply arrives.
     */
    String email;
    /**
     * Replaced by each request; the success and error listeners both dismiss whichever dialog is
     * current.
     */
    ProgressDialog progressDialog;
    FirebaseAuth firebaseAuth;
    /**
     * Points at the OTP field of the latest OTP dialog. It is assigned in showOtpDialog and read
     * by the callbacks and by OtpVerifyClickListener.
     */
    OtpView otpView;
    /**
     * Empty until a code has been sent or verification completes; OtpVerifyClickListener will not
     * attempt sign-in while it is empty.
     */
    String verificationId = "";
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks otpCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(s, token);
            // Kept so the typed code can later be paired with it in
            // PhoneAuthProvider.getCredential.
            verificationId = s;
            Toast.makeText(ForgotPwd.this, "OTP Sent", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // Automatic verification may supply the SMS code. It is written into the OTP field, so
            // the user only has to press Verify.
            String code = credential.getSmsCode();
            if (code != null) {
                otpView.setText(code);
            } else {
                // Verified without an SMS code: mark as verified and fill a placeholder code
                verificationId = "1";
                Random rnd = new Random();
                // nextInt(999999) yields 0 to 999998, and %06d pads the value to six digits, so 42
                // becomes 000042.
                int number = rnd.nextInt(999999);
                otpView.setText(String.format("%06d", number));
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(ForgotPwd.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Posts the record id as edit, the new password, and the fixed type admin. The JSON field
     * error is compared as the string false; when it matches, the activity finishes and a toast
     * confirms the change, and otherwise the server's msg is shown. A missing field throws
     * JSONException, which is only logged, after the progress dialog has already been dismissed.
     */
    private void updatePassword(final String id, final String pwd) {

        progressDialog = new ProgressDialog(ForgotPwd.this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();

        Request<String> request = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/update_password.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(s);
                JSONObject response = parser.getJsonObject();

                try {
                    String error = response.getString("error");

                    String msg = response.getString("msg");

                    if (error.equals("false")) {

                        finish();
                        Toast.makeText(ForgotPwd.this, "Your Password has been changed successfully, please login with your new password.", Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(ForgotPwd.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastHelper.makeToast(ForgotPwd.this, getString(R.string.label_something_went_wrong),
                        ToastHelper.DURATION, ToastHelper.ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("edit", id);
                params.put("password", pwd);
                params.put("type", "admin");
                return params;
            }
        };

        // The timeout is 50000 ms and retry rethrows the error, so Volley makes no second attempt,
        // and the first timeout or network failure goes straight to the error listener.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(request);
    }

    /**
     * Not cancellable, so only Back or a successful Update closes it. Both fields are trimmed,
     * then checked in order: empty new password, empty confirmation, mismatch. For example, "abc "
     * and "abc" both become "abc" and pass. Only a passing pair hides the keyboard, closes the
     * dialog and calls updatePassword with the record id.
     */
    final void showPasswordDialog(final String _id) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_update_password);
        dialog.setCancelable(false);


        ImageView btnBack = dialog.findViewById(R.id.iv_back);


        final EditText etNewPass = dialog.findViewById(R.id.etNewPass);
        final EditText etCnfNewPass = dialog.findViewById(R.id.etCnfNewPass);

        Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tempPass = etNewPass.getText().toString().trim();
                String tempCnfPass = etCnfNewPass.getText().toString().trim();

                if (tempPass.isEmpty()) {
                    Toast.makeText(ForgotPwd.this, "Enter New Password", Toast.LENGTH_LONG).show();
                } else if (tempCnfPass.isEmpty()) {
                    Toast.makeText(ForgotPwd.this, "Confirm New Password", Toast.LENGTH_LONG).show();
                } else if (!tempPass.equals(tempCnfPass)) {
                    Toast.makeText(ForgotPwd.this, R.string.toast_password_donot_match, Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    dialog.dismiss();
                    updatePassword(_id, tempPass);
                }
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();
    }


    /**
     * Builds the number as "+" plus the country code plus the mobile, so "91" and "9876543210"
     * give "+919876543210", and starts verification as soon as the dialog is built. Resend calls
     * startPhoneVerification again with the same number and no resend token. otpView is reassigned
     * here so the callbacks and the Verify listener use this dialog's field.
     */
    private void showOtpDialog(String coCode, String mobile, final String recordId) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.popup_verify_otp);
        dialog.setCancelable(false);
        final String mobileNumber = "+" + coCode + mobile;
        ImageView btnBack = dialog.findViewById(R.id.iv_back);

        final TextView tvMobileNumber = dialog.findViewById(R.id.tv_mno);
        tvMobileNumber.setText(mobileNumber);

        final Button btnVerify = dialog.findViewById(R.id.btn_verify);
        btnVerify.setText("Verify");
        btnVerify.setEnabled(true);

        TextView tvResend = dialog.findViewById(R.id.tv_resend);
        otpView = dialog.findViewById(R.id.otp_view);

        startPhoneVerification(mobileNumber);

        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhoneVerification(mobileNumber);
            }
        });

        // The listener gets the activity, this button, this dialog and the record id, and passes
        // the record id on after a successful check.
        btnVerify.setOnClickListener(new OtpVerifyClickListener(this, btnVerify, dialog, recordId));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * Sends the trimmed entry as username. A successful reply carries an id that becomes the
     * record id for the later password update. Only an all-digit entry of exactly 10 characters
     * goes to OTP, with country code 91 prepended. Other accepted entries, such as an email
     * address or an 11-digit number, only see the server's msg, and a failure reply is shown from
     * error_msg.
     */
    private void requestPasswordReset() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/forgotpass.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(s);
                JSONObject response = parser.getJsonObject();

                try {
                    String error = response.getString("error");

                    if (error.equals("false")) {
                        String msg = response.getString("msg");
                        hideKeyboard();


                        if (email.matches("[0-9]+") && email.length() == 10) {
                            showOtpDialog("91", email, response.getString("id"));
                        } else {
                            showMessageDialog(msg);
                        }

                    } else {
                        String msg = response.getString("error_msg");
                        hideKeyboard();
                        showMessageDialog(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastHelper.makeToast(ForgotPwd.this, getString(R.string.label_something_went_wrong),
                        ToastHelper.DURATION, ToastHelper.ERROR).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", email);
                return params;
            }
        };
        ScreenQueue.of(getBaseContext()).add(request);
    }

    /**
     * Hides the soft keyboard for the window of the view that currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * The library sends the code to the number and reports through otpCallbacks. The 60-second
     * timeout bounds automatic SMS detection, and binding to this activity ties the callbacks to
     * its lifecycle.
     */
    private void startPhoneVerification(String phoneNumber) {
        PhoneAuthOptions.Builder options = PhoneAuthOptions.newBuilder(firebaseAuth);
        options.setPhoneNumber(phoneNumber);       // Phone number to verify
        options.setTimeout(60L, TimeUnit.SECONDS); // Timeout and unit
        options.setActivity(this);                 // Activity for callback binding
        options.setCallbacks(otpCallbacks);          // OnVerificationStateChangedCallbacks
        PhoneAuthProvider.verifyPhoneNumber(options.build());

    }

    /**
     * Not cancellable, so the Ok button is the only way to close it; its handler does nothing
     * more, and an AlertDialog button dismisses the dialog by default.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPwd.this, R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout is inflated with it.
        setTheme(R.style.AppThemeMaterialComponents);
        setContentView(R.layout.a_forgot_pwd);
        getSupportActionBar().setTitle(R.string.hdr_forgot_password);
        emailInput = findViewById(R.id.et_forgotemail);
        submitView = findViewById(R.id.submit);

        firebaseAuth = FirebaseAuth.getInstance();

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The regex accepts an integer without leading zeros, with an optional minus sign.
                // An entry that is not such a number and has no "@" is rejected, so "0987654321"
                // fails. A number must be 10 to 15 characters long, counting any minus sign, so
                // "12345" fails. Anything else, including any text with "@", goes to
                // requestPasswordReset.
                email = emailInput.getText().toString().trim();
                if (email.equals("")) {
                    ToastHelper.makeToast(ForgotPwd.this,
                            getString(R.string.toast_enter_registed_mobile_or_email),
                            ToastHelper.DURATION, ToastHelper.ERROR).show();
                } else if (!email.matches("-?(0|[1-9]\\d*)") && !email.contains("@")) {
                    ToastHelper.makeToast(ForgotPwd.this,
                            getString(R.string.toast_invalid_email),
                            ToastHelper.DURATION, ToastHelper.ERROR).show();
                } else if (email.matches("-?(0|[1-9]\\d*)") && (email.length() < 10 || email.length() > 15)) {
                    ToastHelper.makeToast(ForgotPwd.this,
                            getString(R.string.toast_invalid_email),
                            ToastHelper.DURATION, ToastHelper.ERROR).show();
                } else {
                    requestPasswordReset();
                }
            }
        });
    }
}
