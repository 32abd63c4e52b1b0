/*
 * Robolectric tests for MemberManagment, the member list opened with a "type" extra naming its
 * category. Static helpers write member rows, click a dashboard tile, search a view tree for a
 * TextView by exact text, find and act on a list row, and open the list as logged-in staff. Other
 * test classes reuse member, find, row and act. The tests cover the total list and its paging,
 * switching category by a summary card, the due reminder list with its move and delete actions,
 * today's birthdays, keyword search, sorting and filtering by plan.
 */
package com.fenbevex.gogym.member.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1-M5: the member list by category, its pages, due reminders, birthdays, search, filter and sort. */
@RunWith(RobolectricTestRunner.class)
public class MemberManagmentTest {

    /**
     * Puts the member in gym "1", added by user "1".
     */
    public static long member(String name, String expiry) throws Exception {
        return member("1", "1", name, expiry);
    }

    /** A member of the given gym, added by its user. */
    public static long member(String gym, String user, String name, String expiry) throws Exception {
        Steps.app();
        // mem_id comes from the name's hash, as "M-" plus its absolute value, and the start date
        // is one month before today; the user id fills both muid and log_by.
        return StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, start_date, expiry_date, log_by) VALUES (?, ?, ?, ?, '9000000001', ?, ?, ?)",
                user, gym, "M-" + Math.abs(name.hashCode()), name, LocalDate.now().minusMonths(1).toString(), expiry, user);
    }

    /** Clicks the dashboard tile whose title is given. */
    static void tile(Activity main, int title) {
        // Only tiles currently laid out in rv_dashboard are children here, so a tile not on screen
        // ends in the AssertionError below.
        ViewGroup tiles = main.findViewById(R.id.rv_dashboard);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (find(tiles.getChildAt(i), main.getString(title)) != null) {
                // The click goes to the cv_item card inside the tile rather than to the tile's
                // root view.
                tiles.getChildAt(i).findViewById(R.id.cv_item).performClick();
                Screens.settle(300);
                return;
            }
        }
        throw new AssertionError("no tile " + main.getString(title));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly
     * and case-sensitively, or null if none does; for example, a search for "Browse 2" does not
     * match a row showing "Browse 21".
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The list row showing the member's name. */
    public static View row(MemberManagment screen, String name) {
        // Only rows the recycler has laid out are searched; on failure the message lists every
        // text on the screen to help diagnose the miss.
        for (int i = 0; i < screen.memberRecycler.getChildCount(); i++) {
            if (find(screen.memberRecycler.getChildAt(i), name) != null) {
                return screen.memberRecycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + Screens.texts(screen));
    }

    /** Clicks one action of the member's row. */
    public static void act(MemberManagment screen, String name, int action) {
        row(screen, name).findViewById(action).performClick();
        Screens.settle(1500);
    }

    public static MemberManagment list(String type) {
        // The logged-in main activity serves as the Intent's context.
        Activity main = Steps.loginStaff();
        return (MemberManagment) Screens.open(new Intent(main, MemberManagment.class).putExtra("type", type));
    }

    @Test
    public void totalTileListsMembersPageByPageAndCardsSwitchTheCategory() throws Exception {
        // The members below go into this new gym through Steps.gymId() and Steps.uid(), so the
        // list counts only them.
        Steps.loginNewGym("Members Gym M1", "9611000701");
        for (int i = 0; i < 22; i++) {
            member(Steps.gymId(), Steps.uid(), "Browse " + i, LocalDate.now().plusDays(30).toString());
        }
        member(Steps.gymId(), Steps.uid(), "Browse Lapsed", LocalDate.now().minusDays(3).toString());
        Activity main = Steps.dashboard();
        tile(main, R.string.total_members);
        Intent next = Steps.started(main);
        assertEquals("total", next.getStringExtra("type"));
        MemberManagment screen = (MemberManagment) Screens.open(next);
        // 22 current members plus one lapsed make 23, but the first page holds 20.
        assertEquals(20, screen.memberItems.size());
        // The lapsed member appears here, so the total list also includes expired members.
        assertTrue(Steps.shows(screen, "Browse Lapsed"));

        // Scrolling far past the end makes the list fetch its next page; the long settle gives
        // that fetch time to finish.
        screen.memberRecycler.scrollBy(0, 100000);
        Screens.settle(8000);
        assertTrue(screen.memberItems.size() > 20);

        // Switches the open screen to the expired category, as a summary card click does.
        screen.onSummaryClick("expired", 2);
        Screens.settle(1500);
        assertTrue(Steps.shows(screen, "Browse Lapsed"));
        // "Browse 21" expires in 30 days, so the expired list leaves it out.
        assertFalse(Steps.shows(screen, "Browse 21"));

        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), Steps.started(screen).getComponent().getClassName());
    }

    @Test
    public void dueReminderListShowsTodaysDuesAndRemindersMoveOrGo() throws Exception {
        long id = member("Reminder Ravi", LocalDate.now().plusDays(20).toString());
        long other = member("Reminder Rekha", LocalDate.now().plusDays(20).toString());
        // Both members owe 700 and have today's reminder date, so both belong in the due reminder
        // list.
        StandIn.update("UPDATE member SET due_amount = 700, reminder_date = ? WHERE id IN (?, ?)", LocalDate.now().toString(), id, other);
        MemberManagment screen = list("dAmtReminder");
        assertTrue(Steps.shows(screen, "Reminder Ravi"));

        act(screen, "Reminder Rekha", R.id.ll_addReminder);
        // Pressing save before any date is set only shows "Enter Date" and leaves the dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Freeze).performClick();
        assertEquals("Enter Date", Steps.toast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_freezeDate)).setText(LocalDate.now().plusDays(1).toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Freeze).performClick();
        Screens.settle(2000);
        assertEquals(LocalDate.now().plusDays(1).toString(), StandIn.query("SELECT reminder_date FROM member WHERE id = ?", other).get(0).get("reminder_date"));
        // The reminder now falls tomorrow, so the row leaves today's list.
        assertFalse(Steps.shows(screen, "Reminder Rekha"));

        act(screen, "Reminder Ravi", R.id.ll_deleteReminder);
        // The negative button is the one that carries out the delete here, as the checks below
        // show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle(2000);
        assertFalse(Steps.shows(screen, "Reminder Ravi"));
        // Deleting stores an empty reminder_date rather than removing the member.
        assertEquals("", StandIn.query("SELECT reminder_date FROM member WHERE id = ?", id).get(0).get("reminder_date"));
    }

    @Test
    public void birthdayListShowsTodaysBirthdays() throws Exception {
        long id = member("Birthday Bina", LocalDate.now().plusDays(20).toString());
        // A date of birth 30 years ago today shares today's month and day; the other member has no
        // dob.
        StandIn.update("UPDATE member SET dob = ? WHERE id = ?", LocalDate.now().minusYears(30).toString(), id);
        member("Birthday Not Today", LocalDate.now().plusDays(20).toString());
        MemberManagment screen = list("birthday");
        assertEquals("Birthdays", screen.getSupportActionBar().getTitle().toString());
        assertTrue(Steps.shows(screen, "Birthday Bina"));
        assertFalse(Steps.shows(screen, "Birthday Not Today"));
    }

    @Test
    public void searchFindsMembersByKeyword() throws Exception {
        member("Searchable Sunita", LocalDate.now().plusDays(20).toString());
        MemberManagment screen = list("total");
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        // The lowercase keyword still finds "Searchable Sunita", so the match ignores case.
        Steps.type(screen, R.id.etsearch, "searchable");
        // Waits in real time as well as settling the looper before the results are read.
        Thread.sleep(1200);
        Screens.settle(1500);
        assertTrue(Steps.shows(screen, "Searchable Sunita"));
        assertEquals(1, screen.memberItems.size());
    }

    @Test
    public void sortNeedsAChoiceThenOrdersTheList() throws Exception {
        member("Zed Sorted", LocalDate.now().plusDays(20).toString());
        MemberManagment screen = list("live");
        shadowOf(screen).clickMenuItem(R.id.menu_sort);
        Screens.settle(1000);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).getRootView();
        sheet.findViewById(R.id.button_ok).performClick();
        // Pressing OK with no option checked is refused with this toast.
        assertEquals("Please select atleast one type", Steps.toast());
        ((android.widget.RadioButton) sheet.findViewById(R.id.rb_nameasc)).setChecked(true);
        sheet.findViewById(R.id.button_ok).performClick();
        Screens.settle(2500);
        // At least two items are needed for the pairwise order check below to test anything.
        assertTrue(screen.memberItems.size() > 1);
        for (int i = 1; i < screen.memberItems.size(); i++) {
            // Each name must be no greater than the next, ignoring case.
            assertTrue(screen.memberItems.get(i - 1).getName().compareToIgnoreCase(screen.memberItems.get(i).getName()) <= 0);
        }
    }

    @Test
    public void planFilterKeepsThatPlansMembers() throws Exception {
        long plan = StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, price) VALUES (1, 1, 'Filter Plan', 'Gym', '1', '1000')");
        long id = member("Filter Fiona", LocalDate.now().plusDays(20).toString());
        // plan_id is stored as the plan's id in text form.
        StandIn.update("UPDATE member SET plan_id = ? WHERE id = ?", String.valueOf(plan), id);
        member("Filter Other", LocalDate.now().plusDays(20).toString());
        MemberManagment screen = list("live");
        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        Screens.settle(1500);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).getRootView();
        View planRow = find(sheet, "Filter Plan");
        // Walks up from the matched text to its llmain ancestor, the row that takes the click
        // selecting the plan.
        while (planRow.getId() != R.id.llmain) {
            planRow = (View) planRow.getParent();
        }
        planRow.performClick();
        sheet.findViewById(R.id.button_ok).performClick();
        Screens.settle(2500);
        assertTrue(Steps.shows(screen, "Filter Fiona"));
        assertFalse(Steps.shows(screen, "Filter Other"));
        assertEquals(1, screen.memberItems.size());
    }
}
