/*
 * Receives the sign-in result started by OtpVerifyClickListener and reaches the button, the
 * dialog, the activity and the record id through that listener.
 */
package com.fenbevex.gogym.window;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

class OtpVerifyResultListener implements OnCompleteListener<AuthResult> {
    final OtpVerifyClickListener clickListener;

    OtpVerifyResultListener(OtpVerifyClickListener _clickListener) {
        clickListener = _clickListener;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        // Passes when sign-in succeeded, or when the id is "1", the value set when verification
        // completed without an SMS code. On a pass, the button is restored, the OTP dialog closes
        // and the password dialog opens for the record id. Otherwise the button is restored and
        // the code is reported as invalid.
        if (task.isSuccessful() || clickListener.forgotPwd.verificationId.equalsIgnoreCase("1")) {
            clickListener.button.setText("Verify");
            clickListener.button.setEnabled(true);
            Toast.makeText(clickListener.forgotPwd, "Verified Successfully", Toast.LENGTH_SHORT).show();
            clickListener.dialog.dismiss();

            clickListener.forgotPwd.showPasswordDialog(clickListener.recordId);
        } else {
            clickListener.button.setText("Verify");
            clickListener.button.setEnabled(true);
            Toast.makeText(clickListener.forgotPwd, "Invalid code entered", Toast.LENGTH_LONG).show();
        }
    }
}
