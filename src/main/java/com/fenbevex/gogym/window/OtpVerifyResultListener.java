package com.fenbevex.gogym.window;

import android.widget.Toast;

import c.d.b.c.n.f_2;
import c.d.b.c.n.l_2;

class OtpVerifyResultListener implements f_2<Object> {
    final OtpVerifyClickListener clickListener;

    OtpVerifyResultListener(OtpVerifyClickListener _clickListener) {
        clickListener = _clickListener;
    }

    @Override
    public void a(l_2<Object> task) {
        if (task.q() || clickListener.forgotPwd.verificationId.equalsIgnoreCase("1")) {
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
