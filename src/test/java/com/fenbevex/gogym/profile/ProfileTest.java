/*
 * Tests the profile screen a staff user opens from the dashboard's profile icon. It covers saving
 * a new name and mobile, refusing an empty name, changing the password after a first mismatch, and
 * the menu item that starts QRCodeActivity. profile() seeds a users row whose email is built from
 * the phone number, and user() finds the row by that same email, so the row is still found after
 * the mobile is edited.
 */
package com.fenbevex.gogym.profile;

import android.app.Activity;
import android.content.Context;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.qrCode.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S11: a staff user edits the own profile and password from the dashboard's profile icon (menu: S12). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Logs in a new staff user with this mobile and opens the profile screen from the dashboard. */
    private static Activity profile(String phone) throws Exception {
        Steps.app();
        // Deriving the email from the starting phone gives each test its own users row and a
        // lookup key that survives the phone edit.
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, log_by) VALUES (1, 1, 'Pia Staff', ?, ?, 'pia1', 'staff', '', 1)",
                phone, phone + "@demo-gym.example");
        Activity main = Steps.login(phone, "pia1", false);
        // The icon's click starts the profile activity, which is then opened from the intent it
        // started.
        main.findViewById(R.id.iv_profile).performClick();
        Activity screen = Screens.open(Steps.started(main));
        assertTrue(screen instanceof ProfileActivity);
        return screen;
    }

    private static Map<String, String> user(String phone) throws Exception {
        // Looks the row up by email rather than phone_no, because the edit test changes phone_no.
        return StandIn.query("SELECT * FROM users WHERE email = ?", phone + "@demo-gym.example").get(0);
    }

    @Test
    public void editedProfileIsSavedAndKeptInSession() throws Exception {
        Activity screen = profile("9500000001");
        Steps.type(screen, R.id.et_name, "Pia Sharma");
        Steps.type(screen, R.id.et_mobile, "9500000011");
        Steps.click(screen, R.id.btn_save);
        assertEquals("Profile updated successfully", Steps.toast());
        assertEquals("Pia Sharma", user("9500000001").get("name"));
        assertEquals("9500000011", user("9500000001").get("phone_no"));
        // Saving also updates the name kept in the appSession preferences.
        assertEquals("Pia Sharma", Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("name", ""));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        Activity screen = profile("9500000002");
        Steps.type(screen, R.id.et_name, "");
        Steps.click(screen, R.id.btn_save);
        assertEquals(screen.getString(R.string.toast_name_empty), Steps.toast());
        // The refused save leaves the seeded name unchanged in the table.
        assertEquals("Pia Staff", user("9500000002").get("name"));
    }

    @Test
    public void passwordIsChanged() throws Exception {
        Activity screen = profile("9500000003");
        // The change-password link shows the password fields on the same screen.
        screen.findViewById(R.id.tv_changePassword).performClick();
        Steps.type(screen, R.id.et_newpwd, "pia2");
        // A different confirm value makes the first attempt hit the mismatch toast.
        Steps.type(screen, R.id.et_cnfpwd, "pia3");
        Steps.click(screen, R.id.btn_changepwd);
        assertEquals(screen.getString(R.string.toast_password_donot_match), Steps.toast());
        Steps.type(screen, R.id.et_cnfpwd, "pia2");
        Steps.click(screen, R.id.btn_changepwd);
        assertEquals("Your Password has been changed successfully", Steps.toast());
        // The new password is compared as the stored text.
        assertEquals("pia2", user("9500000003").get("password"));
    }

    @Test
    public void menuShowsTheGymQrCode() throws Exception {
        Activity screen = profile("9500000004");
        shadowOf(screen).clickMenuItem(R.id.menu_showqr);
        assertEquals(QRCodeActivity.class.getName(), Steps.started(screen).getComponent().getClassName());
    }
}
