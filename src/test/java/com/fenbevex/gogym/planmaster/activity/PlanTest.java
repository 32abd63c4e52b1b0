/*
 * Exercises the plan list and the plan form. managePlan() logs in as staff and follows the
 * drawer's manage-plan entry. From there the tests delete a row after confirming, add a plan that
 * is refused until a type is chosen, and edit a group X plan. A separate test checks that a staff
 * user with an empty permission string sees the list but gets no add menu item. Results are
 * checked both on screen and in the plan table through StandIn.
 */
package com.fenbevex.gogym.planmaster.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O8, O9: the plan list with delete, and adding and editing a plan. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    @Before
    public void start() {
        // Runs before each test, ahead of any StandIn.update or query the test issues.
        StandIn.start();
    }

    /**
     * Returns the screen the drawer entry started, reached through Screens.follow.
     */
    static Activity managePlan() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_plan));
        return Screens.follow(main);
    }

    /** The list row that shows the text (shared by the other group O tests). */
    public static View row(Activity screen, int list, String text) {
        // Only direct children of the list are candidates. The returned view is therefore the
        // whole row, and callers can find its delete or edit icon inside it.
        ViewGroup rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        // A missing row becomes an assertion error that names the text, instead of a null the
        // caller would trip over later.
        throw new AssertionError("no row " + text);
    }

    /** The first text view under v that shows the text, or null. */
    public static View find(View v, String text) {
        // Matching is exact on the whole text, so a label with extra words does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // A depth-first search over the children. The loop condition doubles as the instanceof
        // guard, so a leaf view that does not match yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Confirms the open dialog and lets the request answer. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the request triggered by the confirm time to answer before the caller checks the
        // toast and the table.
        Screens.settle(1500);
    }

    static Map<String, String> plan(String name) throws Exception {
        // Takes the first row with that plan name and throws if there is none.
        return StandIn.query("SELECT * FROM plan WHERE plan_name = ?", name).get(0);
    }

    @Test
    public void staffWithNoStoredPermissionsSeesThePlanListWithoutAdd() throws Exception {
        // The permission column is deliberately empty: this is the case under test.
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, log_by) VALUES (1, 1, 'Desk Plan', '9611000801', 'desk.plan@demo-gym.example', 'desk1', 'staff', '', 1)");
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, price) VALUES (1, 1, 'Weekly No Rights', 'GYM', '7', '300')");
        Activity main = Steps.login("9611000801", "desk1", false);
        Steps.drawer(main, main.getString(R.string.hdr_manage_plan));
        Activity list = Screens.follow(main);
        row(list, R.id.rv_managePlan, "Weekly No Rights");
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so the test sees
        // exactly which items it adds.
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_addItem));
    }

    @Test
    public void listedPlanIsDeletedAfterConfirm() throws Exception {
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, price) VALUES (1, 1, 'Quarterly Delete', 'GYM', '90', '2500')");
        Activity list = managePlan();
        row(list, R.id.rv_managePlan, "Quarterly Delete").findViewById(R.id.iv_delete).performClick();
        confirm();
        assertEquals("Plan deleted successfully", Steps.toast());
        assertTrue(StandIn.query("SELECT id FROM plan WHERE plan_name = 'Quarterly Delete'").isEmpty());
        assertFalse(Steps.shows(list, "Quarterly Delete"));
    }

    @Test
    public void addPlanNeedsTypeThenStoresIt() throws Exception {
        Activity list = managePlan();
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_planName, "Monthly Gold Add");
        Steps.type(add, R.id.et_planAmount, "1200");
        Steps.type(add, R.id.et_pDuration_gym, "30");
        Steps.click(add, R.id.btn_submit);
        // With no plan type selected, submit shows the type warning on screen.
        assertTrue(Steps.shows(add, add.getString(R.string.toast_please_select_plan_type)));

        ((Spinner) add.findViewById(R.id.sp_pType)).setSelection(1);
        Screens.settle(200);
        Steps.click(add, R.id.btn_submit);
        assertEquals("Plan Added Successfully", Steps.toast());
        // A successful save starts ManagePlan.
        assertEquals(ManagePlan.class.getName(), Steps.started(add).getComponent().getClassName());
        Map<String, String> saved = plan("Monthly Gold Add");
        assertEquals("GYM", saved.get("type"));
        assertEquals("1200", saved.get("price"));
        assertEquals("30", saved.get("duo"));
    }

    @Test
    public void editedGroupXPlanKeepsItsTypeAndTakesTheNewAmount() throws Exception {
        // The stored type 'groupx' must appear in the form's spinner as "Group X" and be written
        // back unchanged after the edit.
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, price) VALUES (1, 1, 'Zumba Edit', 'groupx', '30', '800')");
        Activity list = managePlan();
        row(list, R.id.rv_managePlan, "Zumba Edit").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(list);
        assertEquals("Group X", ((Spinner) edit.findViewById(R.id.sp_pType)).getSelectedItem());
        Steps.type(edit, R.id.et_planAmount, "950");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Plan Zumba Edit updated successfully", Steps.toast());
        assertEquals("950", plan("Zumba Edit").get("price"));
        assertEquals("groupx", plan("Zumba Edit").get("type"));
    }
}
