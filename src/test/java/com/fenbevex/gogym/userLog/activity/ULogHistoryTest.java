/*
 * Opens the user-log screen from the drawer as the logged-in staff user after inserting rows into
 * user_log with StandIn.update, then checks what the screen lists. busyDay inserts 55 rows on one
 * day and one earlier row, opens the screen, and returns it cast to ULogHistory so the tests can
 * read its logs list and binding directly. pickDay sets the date filter through its dialog. In the
 * two day tests, when the list is scrolled relative to when the filter is applied and how long the
 * screen settles decide whether 55 or 50 rows are expected.
 */
package com.fenbevex.gogym.userLog.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** R10: the user activity log from the drawer, with the actions the stand-in logged. */
@RunWith(RobolectricTestRunner.class)
public class ULogHistoryTest {

    @Test
    public void ownLogListsLoggedActions() throws Exception {
        Steps.app();
        // The row uses user 1 and gym 1, the uid and gymId that LoginTest expects loginStaff to
        // store, so the screen can list it. Its details hold HTML, and the later check only looks
        // for the text Added Jo somewhere on screen.
        StandIn.update("INSERT INTO user_log (user_id, gym_id, page_name, action_type, log_time, details) VALUES ('1', '1', 'Member Log Page', 'Add', '2026-02-03 15:04:05', '<p>Added Jo</p>')");
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.user_log));
        // The drawer item starts an intent, which is checked to name ULogHistory before
        // Screens.open creates the screen from it.
        Intent open = Steps.started(main);
        assertEquals(ULogHistory.class.getName(), open.getComponent().getClassName());
        Activity log = Screens.open(open);
        // The expected heading joins page_name and action_type as "page (action)". Screens.texts
        // is passed as the failure message so a miss shows everything on screen.
        assertTrue(Screens.texts(log).toString(), Steps.shows(log, "Member Log Page (Add)"));
        assertTrue(Screens.texts(log).toString().contains("Added Jo"));
        // The log_time 2026-02-03 15:04:05 is expected as "03 Feb 15:04:05", as day, short month
        // and time, with the year left out.
        assertTrue(Screens.texts(log).toString(), Steps.shows(log, "03 Feb 15:04:05"));
    }

    /** The admin's log screen, with 55 actions on the given day and one on another day. */
    private static ULogHistory busyDay(String day) throws Exception {
        Steps.app();
        // This row on 2025-12-01 lies outside the day that is later picked, so any count that
        // included it would be one higher than the test expects.
        StandIn.update("INSERT INTO user_log (user_id, gym_id, page_name, action_type, log_time, details) VALUES ('1', '1', 'Early Page', 'Add', '2025-12-01 08:00:00', '')");
        // All 55 rows share the same day at 10:00:00, so the log holds 56 rows in all.
        for (int i = 0; i < 55; i++) {
            StandIn.update("INSERT INTO user_log (user_id, gym_id, page_name, action_type, log_time, details) VALUES ('1', '1', 'Busy Page', 'Add', ?, '')", day + " 10:00:00");
        }
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.user_log));
        return (ULogHistory) Screens.open(Steps.started(main));
    }

    /**
     * Opens the filter dialog from the date icon, writes the day straight into its tv_date field
     * rather than going through a picker, and confirms with OK. The dialog is taken as the latest
     * one shown, so nothing else may open a dialog in between.
     */
    private static void pickDay(ULogHistory log, String day) {
        log.findViewById(R.id.ivDateSelect).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.tv_date)).setText(day);
        filter.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void dayFilterKeepsLaterPagesToThatDay() throws Exception {
        ULogHistory log = busyDay("2026-01-05");
        pickDay(log, "2026-01-05");
        // The 1500 ms lets the filtered reload finish, so the scroll below reaches the end of the
        // filtered rows.
        Screens.settle(1500);
        // Scrolling to the last loaded row is what makes the list ask for the next page.
        log.binding.userLogList.scrollToPosition(log.logs.size() - 1);
        // The 4500 ms covers the load-more delay. Expecting 55 means the next page stayed on the
        // filtered day and did not bring in the early row.
        Screens.settle(4500);
        assertEquals(55, log.logs.size());
    }

    @Test
    public void filterPickedDuringTheLoadMoreDelayKeepsItsRows() throws Exception {
        ULogHistory log = busyDay("2026-01-07");
        // Scrolling here comes before the filter, so the load-more delay is still running when the
        // filter is applied.
        log.binding.userLogList.scrollToPosition(log.logs.size() - 1);
        pickDay(log, "2026-01-07");
        Screens.settle(4500);
        // 50 is expected once both the filter and the earlier scroll's delayed load-more have had
        // time to run.
        assertEquals(50, log.logs.size());
    }
}
