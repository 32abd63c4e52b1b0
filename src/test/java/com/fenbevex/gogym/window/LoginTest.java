/*
 * Checks staff login, member login and sign-up by the activity each one ends on and by what lands
 * in the appSession, selectedGym and memDetails preferences. A refused login must leave the
 * session uid empty. Staff login uses Steps.STAFF_PHONE, while the member test first inserts a
 * member row and passes true for a member login.
 */
package com.fenbevex.gogym.window;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.member.userlogin.activity.MemDash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S3: staff and member login, and the sign-up of a new account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens the named preferences file in private mode through the context from Steps.app, to read
     * the same files the app writes.
     */
    private static SharedPreferences prefs(String name) {
        return Steps.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity screen = Steps.login(Steps.STAFF_PHONE, "not-the-password", false);
        assertTrue(screen instanceof LoginActivity);
        assertEquals("Wrong password", Steps.toast());
        // The "" default also covers a missing key, so a refused login must not store any uid.
        assertEquals("", prefs("appSession").getString("uid", ""));
    }

    @Test
    public void staffLoginOpensDashboardWithSession() {
        Activity screen = Steps.loginStaff();
        assertTrue(screen instanceof MainActivity);
        assertEquals("1", prefs("appSession").getString("uid", ""));
        // The staff login account is of type admin, and its gym is id 1.
        assertEquals("admin", prefs("appSession").getString("account_type", ""));
        assertEquals("1", prefs("selectedGym").getString("gymId", ""));
        // Splitting on "~" counts the permission sections, and 16 is the same count as the
        // sections in UserTest.ALL.
        assertEquals(16, prefs("appSession").getString("permission", "").split("~").length);
    }

    @Test
    public void memberLoginOpensMemberDashboard() throws Exception {
        // The member's cell_phone and password are the credentials passed to the member login
        // below.
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, password, log_by) VALUES (1, 1, 'M-LOGIN', 'Asha Login', '9000000001', 'asha1', 1)");
        Activity screen = Steps.login("9000000001", "asha1", true);
        assertTrue(screen instanceof MemDash);
        // The member flag is stored as the string "true", not as a boolean.
        assertEquals("true", prefs("memDetails").getString("member", ""));
        assertEquals("M-LOGIN", prefs("memDetails").getString("mem_id", ""));
        assertEquals("Asha Login", prefs("memDetails").getString("member_name", ""));
    }

    @Test
    public void signUpCreatesAccountAndOpensDashboard() {
        Activity login = Steps.open(LoginActivity.class);
        // The fields are looked up in the register button's parent view, so the ids are taken from
        // the sign-up form only.
        View page = (View) login.findViewById(R.id.btn_register).getParent();
        ((EditText) page.findViewById(R.id.et_name)).setText("Ravi Owner");
        ((EditText) page.findViewById(R.id.et_gymname)).setText("Ravi Fitness");
        ((EditText) page.findViewById(R.id.et_mobile)).setText("9111111111");
        ((EditText) page.findViewById(R.id.et_email)).setText("ravi@fitness.example");
        ((EditText) page.findViewById(R.id.et_password)).setText("ravi123");
        ((EditText) page.findViewById(R.id.et_cnfpwd)).setText("ravi123");
        page.findViewById(R.id.btn_register).performClick();
        // The 1500 ms lets the registration finish before the started activity is followed.
        Screens.settle(1500);
        assertTrue(Screens.follow(login) instanceof MainActivity);
        assertEquals("Ravi Owner", prefs("appSession").getString("name", ""));
        assertEquals("Ravi Fitness", prefs("selectedGym").getString("gymName", ""));
    }
}
