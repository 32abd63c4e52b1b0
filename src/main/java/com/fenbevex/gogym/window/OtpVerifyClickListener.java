/*
 * Handles the Verify button of the OTP dialog. It reads the typed code from the activity's otpView
 * and, once a verification id is stored, asks FirebaseAuth to sign in with the matching
 * credential. It hands itself to OtpVerifyResultListener so the result can reach the button, the
 * dialog and the record id.
 */
package com.fenbevex.gogym.window;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.auth.PhoneAuthProvider;

class OtpVerifyClickListener implements View.OnClickListener {

    final ForgotPwd forgotPwd;
    final Button button;
    final Dialog dialog;
    final String recordId;

    OtpVerifyClickListener(ForgotPwd _forgotPwd, Button _button, Dialog _dialog, String _recordId) {
        forgotPwd = _forgotPwd;
        button = _button;
        dialog = _dialog;
        recordId = _recordId;
    }

    @Override
    public void onClick(View view) {
        // Resets the button first, so an empty code or a missing id leaves it enabled.
        button.setText("Verify");
        button.setEnabled(true);
        String code = forgotPwd.otpView.getText().toString().trim();
        if (code.isEmpty()) {
            Toast.makeText(forgotPwd, "Enter OTP", Toast.LENGTH_LONG).show();
        } else {

            // The id stays empty until onCodeSent or automatic verification stores a value.
            if (forgotPwd.verificationId != null && !forgotPwd.verificationId.isEmpty()) {
                button.setText("verifying...");
                // Disabled while sign-in runs so it cannot be sent twice; OtpVerifyResultListener
                // enables it again.
                button.setEnabled(false);

                forgotPwd.firebaseAuth.signInWithCredential(PhoneAuthProvider.getCredential(forgotPwd.verificationId, code))
                        .addOnCompleteListener(new OtpVerifyResultListener(this));

            } else {
                Toast.makeText(forgotPwd, "Verification failed", Toast.LENGTH_LONG).show();

            }

        }
    }
}
