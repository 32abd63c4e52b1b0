/*
 * Exercises the manage-user screen, opened from the drawer as the logged-in staff user, by
 * inserting and reading rows of the users table with StandIn SQL. ALL is a permission string of
 * sections separated by "~", each a section name followed by comma-separated flags. Tests build
 * variants of ALL with String.replace, so a replaced piece must appear in ALL exactly as written,
 * or the variant silently equals ALL. PlanTest.row and PlanTest.confirm are reused here to find a
 * list row by its text and to accept a confirmation.
 */
package com.fenbevex.gogym.usermgt.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.planmaster.activity.PlanTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O4, O5: the staff user list with its permission boxes and delete, and adding and editing a user. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /** What AddUser gives a new user with every permission ticked. */
    static final String ALL = "home,1,1,1,1,1,1,1,1,1,1,1,1~slider,1,1,1~enrollment,1~user,1,1,1~plan,1,1,1~tax,1,1,1~member,1,1,1,1,1,1,1,1,1"
            + "~sms,1,1~invoice,1~export,1~notice,1,1,1~trainer,1,1,1~enquiry,1,1,1,1,1~diet,1,1,1,1~measurement,1,1,1~exercise,1,1,1,1";

    @Before
    public void start() {
        StandIn.start();
    }

    /**
     * Logs in as staff, picks the manage-user entry in the drawer, and follows it to the activity
     * it started.
     */
    static Activity manageUser() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_user));
        return Screens.follow(main);
    }

    /**
     * Reads the permission of the first user with this phone. List.get(0) throws
     * IndexOutOfBoundsException when no user has that phone, which fails the test.
     */
    static String permission(String phone) throws Exception {
        return StandIn.query("SELECT permission FROM users WHERE phone_no = ?", phone).get(0).get("permission");
    }

    @Test
    public void listShowsGrantedAreasAndDeletesAfterConfirm() throws Exception {
        // The user is stored under muid 1 and gym 1 so that it appears in the logged-in user's
        // list. Its tax section is cut to "tax,2" while plan keeps "plan,1,1,1", so the two boxes
        // checked below should differ.
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission) VALUES (1, 1, 'Desk Delete', '9700000001', 'desk.delete@demo-gym.example', 'x1', 'operator', ?)",
                ALL.replace("tax,1,1,1", "tax,2"));
        Activity list = manageUser();
        View row = PlanTest.row(list, R.id.rv_manageUser, "Desk Delete");
        assertTrue(((CheckBox) row.findViewById(R.id.chk_plan)).isChecked());
        assertFalse(((CheckBox) row.findViewById(R.id.chk_tax)).isChecked());
        row.findViewById(R.id.iv_delete).performClick();
        // Deletion only goes ahead after the confirmation is accepted.
        PlanTest.confirm();
        assertEquals("User deleted successfully", Steps.toast());
        // Checks the table as well as the toast, so the row must be gone from users.
        assertTrue(StandIn.query("SELECT id FROM users WHERE phone_no = '9700000001'").isEmpty());
    }

    @Test
    public void addedUserGetsEveryPermissionAndCanLogIn() throws Exception {
        Activity list = manageUser();
        shadowOf(list).clickMenuItem(R.id.menu_adduser);
        Activity add = Screens.follow(list);
        ((Spinner) add.findViewById(R.id.sp_uType)).setSelection(2);
        Screens.settle(200);
        Steps.type(add, R.id.et_uName, "Front Desk Add");
        Steps.type(add, R.id.et_uPhone, "9700000002");
        Steps.type(add, R.id.et_uEmail, "desk.add@demo-gym.example");
        Steps.type(add, R.id.et_uPwd, "desk22");
        // The confirmation is deliberately "desk23" against "desk22", so the first submit must
        // stop at the mismatch message. The same form is then fixed and sent again.
        Steps.type(add, R.id.et_ucnfPwd, "desk23");
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.toast_password_donot_match)));

        Steps.type(add, R.id.et_ucnfPwd, "desk22");
        Steps.click(add, R.id.btn_submit);
        assertEquals("User Front Desk Add added successfully", Steps.toast());
        assertEquals(UserManagment.class.getName(), Steps.started(add).getComponent().getClassName());
        // The stored string must equal ALL exactly, so the order of sections and of flags inside
        // each section matters.
        assertEquals(ALL, permission("9700000002"));
        // The new credentials are used for a staff login (the last argument false; LoginTest
        // passes true for a member) and must reach MainActivity.
        assertTrue(Steps.login("9700000002", "desk22", false) instanceof MainActivity);
    }

    @Test
    public void editKeepsTheUsersOwnPermissions() throws Exception {
        // plan drops to "1,0,0" and sms to "2", so if the edit saved ALL or any other rebuilt
        // string in place of the user's own, the check below would catch it.
        String own = ALL.replace("plan,1,1,1", "plan,1,0,0").replace("sms,1,1", "sms,2");
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission) VALUES (1, 1, 'Coach Edit', '9700000003', 'coach.edit@demo-gym.example', 'x3', 'operator', ?)", own);
        Activity list = manageUser();
        PlanTest.row(list, R.id.rv_manageUser, "Coach Edit").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(list);
        // Only the name is changed, so the permission and password checks below show that the rest
        // of the user was kept.
        Steps.type(edit, R.id.et_uName, "Coach Edited");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("User Coach Edited updated successfully", Steps.toast());
        assertEquals(own, permission("9700000003"));
        // The password stays "x3" even though the edit form was submitted without one being typed.
        assertEquals("x3", StandIn.query("SELECT password FROM users WHERE phone_no = '9700000003'").get(0).get("password"));
    }
}
