/*
 * Drives the forgot-password screen. requestOtp inserts a staff user with the given mobile,
 * follows the login screen's link to ForgotPwd, submits the mobile, and waits until the latest
 * dialog holds an otp_view field. The tests then enter either the code
 * PhoneAuthProvider.lastSmsCode recorded for that number, in +91 form, or a code sure to differ
 * from it. They check the toast and the password stored in users. A mobile with no user gets its
 * message in an alert dialog instead.
 */
package com.fenbevex.gogym.window;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4: a staff user resets a forgotten password with the OTP sent to the registered mobile. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {

    /** From the login screen's link to the OTP dialog, for a staff user with this mobile. */
    private static Activity requestOtp(String phone) throws Exception {
        Steps.app();
        // The email is built from the phone, so each test's user has its own phone and email. The
        // password "old1" is what the wrong-code test expects to survive.
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, log_by) VALUES (1, 1, 'Forgot S4', ?, ?, 'old1', 'staff', '', 1)",
                phone, phone + "@demo-gym.example");
        Activity login = Steps.open(LoginActivity.class);
        login.findViewById(R.id.tv_forgotpwd).performClick();
        // The login link only starts an intent, so Screens.open creates the next screen from it,
        // and it is checked to be ForgotPwd.
        Activity forgot = Screens.open(Steps.started(login));
        assertTrue(forgot instanceof ForgotPwd);
        enter(forgot, phone);
        Steps.click(forgot, R.id.submit);
        // The lambda gives null until the latest dialog has an otp_view. Steps.within is handed it
        // to wait for the OTP dialog before the test goes on.
        Steps.within(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.otp_view));
        return forgot;
    }

    /** Taps the mobile-or-email field, which takes the focus as on a device, and types into it. */
    private static void enter(Activity forgot, String text) {
        shadowOf(forgot).setCurrentFocus(forgot.findViewById(R.id.et_forgotemail));
        Steps.type(forgot, R.id.et_forgotemail, text);
    }

    private static String password(String phone) throws Exception {
        return StandIn.query("SELECT password FROM users WHERE phone_no = ?", phone).get(0).get("password");
    }

    @Test
    public void otpThenNewPasswordResetsIt() throws Exception {
        Activity forgot = requestOtp("9400000001");
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.otp_view)).setText(PhoneAuthProvider.lastSmsCode("+919400000001"));
        otp.findViewById(R.id.btn_verify).performClick();
        Screens.settle(300);
        // After verifying, the latest dialog is the new-password dialog, so its fields are read
        // from this fresh lookup and not from the OTP dialog.
        Dialog update = ShadowDialog.getLatestDialog();
        ((EditText) update.findViewById(R.id.etNewPass)).setText("fresh9");
        ((EditText) update.findViewById(R.id.etCnfNewPass)).setText("fresh9");
        update.findViewById(R.id.btnUpdate).performClick();
        // Waits until the screen is finishing before reading the toast and the stored password.
        Steps.within(forgot::isFinishing);
        assertEquals("Your Password has been changed successfully, please login with your new password.", Steps.toast());
        assertEquals("fresh9", password("9400000001"));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        requestOtp("9400000002");
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.otp_view)).setText("000000".equals(PhoneAuthProvider.lastSmsCode("+919400000002")) ? "111111" : "000000");
        otp.findViewById(R.id.btn_verify).performClick();
        Screens.settle(300);
        assertEquals("Invalid code entered", Steps.toast());
        // The refused code must leave the stored password unchanged.
        assertEquals("old1", password("9400000002"));
    }

    @Test
    public void unknownMobileShowsServerMessage() {
        // No user is inserted here, so the mobile is unknown. The screen is opened directly,
        // without going through the login link.
        Activity forgot = Steps.open(ForgotPwd.class);
        enter(forgot, "9499999999");
        Steps.click(forgot, R.id.submit);
        assertEquals("This mobile number or email is not registered with us",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
