/*
 * Robolectric tests that mark staff attendance, read one person's attendance log, and open the
 * dashboard's today-attendance tile, then check the rows in the attendance table and the text on
 * screen. Test data goes in and comes out through StandIn.update and StandIn.query. The helpers
 * fromDrawer, pickStaff and trainer are static so that other tests can reuse them. A trainer row's
 * t_uid is built from its own id, and pickStaff looks for that same code inside the label it taps.
 * start calls StandIn.start before each test.
 */
package com.fenbevex.gogym.attandance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.planmaster.activity.PlanTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O12, O13, O14: marking attendance, one person's attendance log, and today's attendance tile. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void start() {
        StandIn.start();
    }

    /**
     * Logs in as staff, taps the drawer entry whose label is the given string resource, and
     * returns the activity that the tap started.
     */
    static Activity fromDrawer(int row) {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(row));
        return Screens.follow(main);
    }

    /** Picks the staff list and taps the person in the search dialog. */
    static void pickStaff(Activity screen, String shown) {
        // The staff radio button must be chosen before the name picker opens, so that the dialog
        // lists staff and not members.
        screen.findViewById(R.id.rb_staff).performClick();
        Steps.click(screen, R.id.tv_selectName);
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.listivew);
        for (int i = 0; i < names.getCount(); i++) {
            // Entries are matched by their exact label. For a trainer with id 7 the label is "Name
            // (T-7)", the same form the tests build from trainer's result.
            if (shown.equals(names.getItemAtPosition(i))) {
                // The click is sent with no view, and i is passed as both the position and the row
                // id.
                names.performItemClick(null, i, i);
                // Waits so the screen can load what belongs to the chosen person before the caller
                // goes on.
                Screens.settle(1500);
                return;
            }
        }
        // Reached only when no entry has that label, so a missing trainer fails the test here and
        // not at a later assert.
        throw new AssertionError("no " + shown);
    }

    /**
     * Adds a trainer to muid 1 and gym 1 and returns the value from the insert as its id. t_uid
     * needs a second update because it is derived from that id: id 7 gives "T-7".
     */
    static long trainer(String name) throws Exception {
        long id = StandIn.update("INSERT INTO trainer (muid, gym_id, trainer_name, cell_phone) VALUES (1, 1, ?, '9844444444')", name);
        StandIn.update("UPDATE trainer SET t_uid = ? WHERE id = ?", "T-" + id, id);
        return id;
    }

    @Test
    public void staffAttendanceNeedsANameThenIsMarked() throws Exception {
        long id = trainer("Sunil Punch");
        Activity mark = fromDrawer(R.string.mark_attendance);
        // Submitting before a name is picked must be refused with a toast.
        Steps.click(mark, R.id.btn_submit);
        assertEquals("Please select Name", Steps.toast());

        pickStaff(mark, "Sunil Punch (T-" + id + ")");
        Steps.click(mark, R.id.btn_submit);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The mark is stored with the trainer id as its punchingcode and type 'staff'. Exactly one
        // row is expected, dated today.
        List<Map<String, String>> rows = StandIn.query("SELECT * FROM attendance WHERE punchingcode = ? AND type = 'staff'", String.valueOf(id));
        assertEquals(1, rows.size());
        assertEquals(LocalDate.now().toString(), rows.get(0).get("date"));
        assertEquals("Sunil Punch (T-" + id + ")", shadowOf(done).getTitle().toString());
        // The dialog message repeats the stored time, so the expected text is read back from the
        // row and not from the clock.
        assertEquals("Attendance Marked at " + rows.get(0).get("time"), shadowOf(done).getMessage().toString());
    }

    @Test
    public void staffLogShowsOneRowADay() throws Exception {
        long id = trainer("Kiran Log");
        String code = String.valueOf(id);
        // Three punches: 09:00 and 12:30 on 2026-03-10, and 07:15 on 2026-03-11.
        StandIn.update("INSERT INTO attendance (muid, gym_id, punchingcode, type, date, time) VALUES (1, 1, ?, 'staff', '2026-03-10', '09:00:00'),"
                + " (1, 1, ?, 'staff', '2026-03-10', '12:30:00'), (1, 1, ?, 'staff', '2026-03-11', '07:15:00')",
                code, code, code);
        Activity log = fromDrawer(R.string.attendance_report);
        pickStaff(log, "Kiran Log (T-" + id + ")");
        ViewGroup rows = log.findViewById(R.id.rv_attandancelog);
        // The log groups punches by date, so three punches give two rows. On Mar 10 the span from
        // 09:00 to 12:30 is shown as "3 hr 30 min", and 12:30 appears as "12:30 PM".
        assertEquals(2, rows.getChildCount());
        assertTrue(Steps.shows(log, "Mar 10, 2026"));
        assertTrue(Steps.shows(log, "12:30 PM"));
        assertTrue(Steps.shows(log, "3 hr 30 min"));
    }

    @Test
    public void todayTileListsTodaysCheckIns() throws Exception {
        // Uses a new gym so that the today screen lists only the member inserted here.
        Steps.loginNewGym("Attendance Gym O14", "9611000201");
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, expiry_date) VALUES (?, ?, 'M-TODAY', 'Today Member', '9855555555', '2099-01-01')",
                Steps.uid(), Steps.gymId());
        // The member's row id, as a string, is the punchingcode, with today's date as the date.
        StandIn.update("INSERT INTO attendance (muid, gym_id, punchingcode, type, date, time) VALUES (?, ?, ?, 'member', ?, '06:45:00')",
                Steps.uid(), Steps.gymId(), String.valueOf(member), LocalDate.now().toString());
        Activity main = Steps.dashboard();
        // Finds the tile through its label text, then clicks the cv_item view inside the label's
        // parent.
        View title = PlanTest.find(main.getWindow().getDecorView(), main.getString(R.string.today_attendance));
        ((View) title.getParent()).findViewById(R.id.cv_item).performClick();
        Activity today = Screens.follow(main);
        assertTrue(today instanceof AttandanceToday);
        assertTrue(Steps.shows(today, "Today Member"));
        assertTrue(Steps.shows(today, "M-TODAY"));
    }
}
