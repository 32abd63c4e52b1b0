/*
 * Robolectric tests for the staff dashboard and its drawer. Tile counts are checked against member
 * rows counted with StandIn.query, and a permission string is built so that one tile shows "NA".
 * Tapping the members tile and a drawer row is checked through the intent that was started. Logout
 * is confirmed in its dialog and must clear the session's uid and start LoginActivity.
 */
package com.fenbevex.gogym.dashborad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.planmaster.activity.ManagePlan;
import com.fenbevex.gogym.window.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S5, S6, S7: the staff dashboard's tiles, its drawer, and logout. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Relies on Screens.texts listing a tile's value right after its title, so for ["Total
     * Members", "12"] it returns "12"; a missing title fails the assert.
     */
    private static String tileCount(Activity main, int title) {
        List<String> texts = Screens.texts(main);
        int at = texts.indexOf(main.getString(title));
        assertTrue("no tile " + main.getString(title) + " in " + texts, at >= 0);
        return texts.get(at + 1);
    }

    @Test
    public void tilesShowCountsFromTheBackend() throws Exception {
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, expiry_date, log_by) VALUES (1, 1, 'M-T1', 'Tile One', '2099-01-01', 1)");
        // Counts gym 1 members not marked as trash, so the test holds whatever other members
        // exist; the same count is also expected in the selectedGym preference allMembers.
        String total = StandIn.query("SELECT COUNT(*) AS n FROM member WHERE gym_id = 1 AND trash <> '1'").get(0).get("n");
        Activity main = Steps.loginStaff();
        assertEquals(total, tileCount(main, R.string.total_members));
        assertEquals(total, Steps.app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("allMembers", ""));
    }

    @Test
    public void tileWithoutPermissionShowsNA() throws Exception {
        StringBuilder permission = new StringBuilder();
        for (int section = 0; section < 16; section++) {
            // Builds 16 "~"-joined sections, each "1,1,1,1" except section 6, which is "1,2,1,1";
            // that single difference is what makes the members tile show "NA".
            permission.append(section == 0 ? "" : "~").append(section == 6 ? "1,2,1,1" : "1,1,1,1");
        }
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, log_by) VALUES (1, 1, 'Desk Staff', '9222222222', 'desk@demo-gym.example', 'desk1', 'staff', ?, 1)", permission.toString());
        Activity main = Steps.login("9222222222", "desk1", false);
        assertEquals("NA", tileCount(main, R.string.total_members));
    }

    @Test
    public void memberTileOpensForStaffWithReportsOff() throws Exception {
        Steps.loginNewGym("Reports Off Gym", "9222222233", "2099-12-31");
        // "home,2" followed by 15 copies of "~1,1,1,1" gives 16 sections, with only the first one
        // changed.
        StandIn.update("UPDATE users SET permission = ? WHERE phone_no = '9222222233'", "home,2" + "~1,1,1,1".repeat(15));
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, expiry_date, log_by) VALUES (?, ?, 'M-R1', 'Reports Off', '2099-01-01', ?)", Steps.uid(), Steps.gymId(), Steps.uid());
        Activity main = Steps.login("9222222233", "pay123", false);
        android.view.ViewGroup tiles = main.findViewById(R.id.rv_dashboard);
        // Clicks cv_item in every tile whose subtree EnquiryTest.shows matches for the
        // total_members title.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (com.fenbevex.gogym.enquiry.activity.EnquiryTest.shows(tiles.getChildAt(i), main.getString(R.string.total_members))) {
                tiles.getChildAt(i).findViewById(R.id.cv_item).performClick();
            }
        }
        assertEquals("com.fenbevex.gogym.member.activity.MemberManagment", Steps.started(main).getComponent().getClassName());
    }

    @Test
    public void drawerRowOpensItsScreen() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_plan));
        // The started intent is checked without opening the ManagePlan screen.
        assertEquals(ManagePlan.class.getName(), Steps.started(main).getComponent().getClassName());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.logout));
        // Logout asks first; only the positive button clears the session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        Intent next = Steps.started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("uid", ""));
    }
}
