/*
 * Robolectric tests for diet plans and diet assignments, each screen reached from the drawer after
 * a staff login. Plans are added, edited and deleted, with stored times and foods checked in the
 * diet table. The assignment screen's bottom sheet is driven through its member callback and its
 * diet spinner, and assignments are edited, shared, searched and deleted. A last test fakes an
 * installed com.whatsapp package and granted contacts permissions and checks the send intent. Rows
 * are reached by binding adapter positions directly, and confirm dialogs are accepted through
 * yes().
 */
package com.fenbevex.gogym.dietmgt.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1-D4, D6: diet plans (list, add, edit, delete), diet assignments and sharing a member's diet. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {

    /** Logs in and opens the screen of the drawer row. */
    static Activity fromDrawer(int row) {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(row));
        return Screens.follow(main);
    }

    /** The list's row at the position, bound by the screen's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static RecyclerView.ViewHolder row(Activity screen, int list, int position) {
        // Unlike ComplaintTest.view, this uses the item view type at the position; the holder is
        // not attached, so clicks reach only the listeners that onBindViewHolder set.
        RecyclerView rv = screen.findViewById(list);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(position));
        a.onBindViewHolder(h, position);
        return h;
    }

    /**
     * Presses the positive button of the latest alert dialog, then gives Screens.settle 1500 so
     * the deletion can finish before checks.
     */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
    }

    @Test
    public void addEditAndDeleteADietPlan() throws Exception {
        Activity manage = fromDrawer(R.string.hdr_manage_diet);
        assertTrue(manage instanceof ManageDiet);
        shadowOf(manage).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(manage);
        // With no plan name, the add screen stays and shows snk_insert_diet_cat_name.
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.snk_insert_diet_cat_name)));
        Steps.type(add, R.id.et_dietcat, "Lean Bulk D1");
        ((TextView) add.findViewById(R.id.et_time1)).setText("7:30 AM");
        Steps.type(add, R.id.et_qty1, "2 cups");
        Steps.type(add, R.id.et_food1, "Oats");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Diet Added Successfully", Steps.toast());
        manage = Screens.follow(add);
        assertTrue(Steps.shows(manage, "Lean Bulk D1"));
        assertTrue(Steps.shows(manage, "Oats"));

        // The plan's index among gym 1's diets ordered by id is used as its list position; get(at)
        // throws if the plan was not stored.
        int at = 0;
        while (!StandIn.query("SELECT diet_name FROM diet WHERE gym_id = 1 ORDER BY id").get(at).get("diet_name").equals("Lean Bulk D1")) {
            at++;
        }
        row(manage, R.id.rv_manadeDiet, at).itemView.findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(manage);
        assertEquals("7:30 AM", ((TextView) edit.findViewById(R.id.et_time1)).getText().toString());
        Steps.type(edit, R.id.et_food1, "Muesli");
        Steps.click(edit, R.id.btn_submit);
        // The time shown as "7:30 AM" is stored in 24-hour form, so the stored text reads "07:30
        // Muesli".
        assertEquals("07:30 Muesli", StandIn.query("SELECT CONCAT(time, ' ', food) AS t FROM diet WHERE diet_name = 'Lean Bulk D1'").get(0).get("t"));

        // Saving the edit starts a fresh list, and the same position is bound again on it.
        manage = Screens.follow(edit);
        row(manage, R.id.rv_manadeDiet, at).itemView.findViewById(R.id.iv_delete).performClick();
        yes();
        assertTrue(StandIn.query("SELECT id FROM diet WHERE diet_name = 'Lean Bulk D1'").isEmpty());
        assertFalse(Steps.shows(manage, "Lean Bulk D1"));
    }

    @Test
    public void assignSearchEditShareAndDeleteADiet() throws Exception {
        Steps.app();
        // Two plans are seeded so the spinner's last two entries are Keto D3 and then Vegan D3.
        StandIn.update("INSERT INTO diet (muid, gym_id, diet_name, time, qty, food) VALUES (1, 1, 'Keto D3', '08:00', '3', 'Eggs')");
        StandIn.update("INSERT INTO diet (muid, gym_id, diet_name, time, qty, food) VALUES (1, 1, 'Vegan D3', '09:00', '1 bowl', 'Tofu')");
        String memberId = String.valueOf(StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, log_by) VALUES (1, 1, 'M-D3', 'Ravi Diet', '9300000003', 1)"));
        AssignDiet screen = (AssignDiet) fromDrawer(R.string.assign_diet);
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // No member has been picked yet, so the submit is refused.
        sheet.findViewById(R.id.button_submit).performClick();
        assertEquals("No member found, add member first", Steps.toast());
        screen.onItemSelected(memberId, "Ravi Diet", "9300000003", "", "", "");   // picked in the member search dialog
        Spinner diets = sheet.findViewById(R.id.sp_ucatName);
        diets.setSelection(diets.getCount() - 1);                                   // the last diet: Vegan D3
        Screens.settle(300);
        sheet.findViewById(R.id.button_submit).performClick();
        Screens.settle(1500);
        assertEquals("Diet Assigned Successfully", Steps.toast());
        assertTrue(Steps.shows(screen, "Ravi Diet"));

        row(screen, R.id.rv_assignDiet, 0).itemView.findViewById(R.id.iv_edit).performClick();
        Screens.settle(1500);
        sheet = ShadowDialog.getLatestDialog();
        diets = sheet.findViewById(R.id.sp_ucatName);
        assertEquals("Vegan D3", diets.getSelectedItem());
        // One before last is Keto D3, so this edit swaps the assignment from Vegan D3 to Keto D3.
        diets.setSelection(diets.getCount() - 2);
        Screens.settle(300);
        sheet.findViewById(R.id.button_submit).performClick();
        Screens.settle(1500);
        // The edit overwrites the assignment's category and food with those of Keto D3.
        assertEquals("Keto D3 Eggs", StandIn.query("SELECT CONCAT(category, ' ', food) AS d FROM member_diet WHERE member_id = ?", memberId).get(0).get("d"));

        shadowOf(screen).clickMenuItem(R.id.menu_addItem);                          // a new assignment: a diet picked, no member
        Screens.settle(1500);
        sheet = ShadowDialog.getLatestDialog();
        diets = sheet.findViewById(R.id.sp_ucatName);
        diets.setSelection(diets.getCount() - 1);
        Screens.settle(300);
        sheet.findViewById(R.id.button_submit).performClick();
        Screens.settle(1500);
        assertEquals("No member found, add member first", Steps.toast());
        // The refused submit adds no row, so the member still has exactly one assignment.
        assertEquals(1, StandIn.query("SELECT id FROM member_diet WHERE member_id = ?", memberId).size());

        row(screen, R.id.rv_assignDiet, 0).itemView.findViewById(R.id.iv_share).performClick();
        Activity share = Screens.follow(screen);
        // The share text turns the stored "08:00" into "8:00 AM" and writes each meal as "food -
        // qty".
        assertTrue(Steps.shows(share, "Keto D3\n8:00 AM: Eggs - 3\n"));
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = Steps.started(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the meal text is read from
        // there.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Eggs - 3"));

        // onCreateOptionsMenu is called on a RoboMenu so that the search action's SearchView can
        // be reached and driven.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        // A submitted query that matches no member empties the adapter.
        search.setQuery("no such member", true);
        Screens.settle(300);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_assignDiet)).getAdapter().getItemCount());
        // The cleared query is not submitted, and the settle lets the full list come back before
        // row 0 is bound again.
        search.setQuery("", false);
        Screens.settle(1500);

        row(screen, R.id.rv_assignDiet, 0).itemView.findViewById(R.id.iv_delete).performClick();
        yes();
        assertTrue(StandIn.query("SELECT id FROM member_diet WHERE member_id = ?", memberId).isEmpty());
        assertFalse(Steps.shows(screen, "Ravi Diet"));
    }

    /** WhatsApp installed and the contacts permission granted, as the sender needs them. */
    static void whatsAppReady(Activity screen) {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsApp);
    }

    @Test
    public void sendsAMembersDietOnWhatsApp() throws Exception {
        Steps.app();
        // This plan fills two meal slots, and member_diet holds the same two meals for the member.
        StandIn.update("INSERT INTO diet (muid, gym_id, diet_name, time, qty, food, time2, qty2, food2) VALUES (1, 1, 'Paleo D5', '07:00', '2', 'Eggs', '13:30', '1 plate', 'Salad')");
        String memberId = String.valueOf(StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, log_by) VALUES (1, 1, 'M-D5', 'Asha Diet', '9300000005', 1)"));
        StandIn.update("INSERT INTO member_diet (muid, gym_id, member_id, category, date, time, qty, food, time2, qty2, food2) VALUES (1, 1, ?, 'Paleo D5', '2026-03-01', '07:00', '2', 'Eggs', '13:30', '1 plate', 'Salad')", memberId);
        AssignDiet screen = (AssignDiet) fromDrawer(R.string.assign_diet);
        whatsAppReady(screen);
        row(screen, R.id.rv_assignDiet, 0).itemView.findViewById(R.id.iv_whatsapp).performClick();
        // The longer settle gives the send time to finish before the started intent is read.
        Screens.settle(5000);
        Intent send = Steps.started(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message opens with "Dear" and the member's name, and the second meal's "13:30" is
        // shown as "1:30 PM".
        assertTrue(text, text.startsWith("Dear Asha Diet, ") && text.contains("7:00 AM: Eggs - 2") && text.contains("1:30 PM: Salad - 1 plate"));
    }
}
