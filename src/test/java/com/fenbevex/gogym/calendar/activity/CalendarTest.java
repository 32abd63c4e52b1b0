/*
 * Robolectric tests for the event calendar that opens from the dashboard header. They cover the
 * month grid, the toast for a day with no events, the bottom sheet of a day's entries, the SMS
 * dialog from an entry, and month paging that stops at December. Grid cells are matched by their
 * two-digit day text through EnquiryTest.row and EnquiryTest.shows. The helpers calendar, day,
 * cells and entry are used in this order: open the calendar, tap a day, then read or act on the
 * sheet's entries.
 */
package com.fenbevex.gogym.calendar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.enquiry.activity.EnquiryTest;
import com.fenbevex.gogym.member.activity.AddMemberTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Locale;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.enquiry.activity.EnquiryTest.row;
import static com.fenbevex.gogym.enquiry.activity.EnquiryTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C15, C16: the event calendar from the dashboard header, its day details, and an SMS from a day's entry. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Today's day of the month padded to two digits, for example 7 becomes "07", to match the text
     * of the grid cells.
     */
    private static final String TODAY = String.format("%02d", LocalDate.now().getDayOfMonth());

    /**
     * Taps the calendar header on the dashboard and returns the calendar activity it starts.
     */
    static Activity calendar(Activity main) {
        Steps.click(main, R.id.tv_calendar);
        return Screens.follow(main);
    }

    /**
     * Taps the details view of the grid cell showing date. The wait lets the day's sheet or toast
     * appear.
     */
    static void day(Activity calendar, String date) {
        row(calendar, R.id.cal_rv, date).findViewById(R.id.cal_details).performClick();
        Screens.settle(1500);
    }

    /** How many cells of the month grid show this day. */
    static int cells(Activity calendar, String date) {
        // Counts the grid children whose view tree shows the date text, so a test can check that a
        // day number appears only once.
        ViewGroup grid = calendar.findViewById(R.id.cal_rv);
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            n += shows(grid.getChildAt(i), date) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first entry row in the sheet showing the text. It fails the test when none does.
     */
    static View entry(Dialog sheet, String text) {
        ViewGroup rows = sheet.findViewById(R.id.rv_event);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void headerOpensTheMonthAndItsDaysWithinTheYear() throws Exception {
        Steps.loginNewGym("Calendar Gym C15", "9611000691");
        Activity main = Steps.dashboard();
        // The anniversary is five years ago today, which places an entry on today's date. No
        // cell_phone is given, and the SMS step below relies on that.
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, marriage_anniversary, log_by) VALUES (?, ?, 'CAL-1', 'Cal No Phone', ?, ?)",
                Steps.uid(), Steps.gymId(), LocalDate.now().minusYears(5).toString(), Steps.uid());
        Activity calendar = calendar(main);
        String month = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        assertEquals(month, ((TextView) calendar.findViewById(R.id.month)).getText().toString());
        // Day 01 must appear in exactly one cell of the month grid.
        assertEquals(1, cells(calendar, "01"));
        // Taps a day other than today that has no events: "02" when today is the 1st, otherwise
        // "01".
        day(calendar, TODAY.equals("01") ? "02" : "01");
        assertEquals("No event on selected date", Steps.toast());
        day(calendar, TODAY);
        Dialog sheet = ShadowDialog.getLatestDialog();
        entry(sheet, "Cal No Phone").findViewById(R.id.ll_msg1).performClick();
        assertEquals("Coming Soon", Steps.toast());
        entry(sheet, "Cal No Phone").findViewById(R.id.ll_msg).performClick();
        Screens.settle(1500);
        // The entry has no phone number, so sending is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendSms).performClick();
        assertEquals("Mobile no. is not available", Steps.toast());

        // Twelve taps are more than any month needs to reach December. Starting in March, for
        // example, nine taps reach December and the last three raise the toast.
        for (int i = 0; i < 12; i++) {
            calendar.findViewById(R.id.right).performClick();
        }
        assertEquals("December", ((TextView) calendar.findViewById(R.id.month)).getText().toString());
        assertEquals("Already Last Month of year", Steps.toast());
        Screens.settle(1500);
        // In December, day 01 and day 31 each appear in exactly one cell.
        assertEquals(1, cells(calendar, "01"));
        assertEquals(1, cells(calendar, "31"));
    }

    @Test
    public void memberAddedWithTodaysBirthdayIsOnTodayAndGetsTheBirthdaySms() throws Exception {
        // The member added here is expected on today's date in the calendar, as the test name
        // states.
        AddMemberTest.addPaid("Cal Birthday", "9822200601", true);
        Activity calendar = calendar(EnquiryTest.main());
        day(calendar, TODAY);
        entry(ShadowDialog.getLatestDialog(), "Cal Birthday").findViewById(R.id.ll_msg).performClick();
        Screens.settle(1500);
        Dialog sms = ShadowDialog.getLatestDialog();
        // The SMS dialog opened from a birthday entry comes with the w_birthday template already
        // selected.
        assertEquals("w_birthday", ((Spinner) sms.findViewById(R.id.sp_smstype)).getSelectedItem());
        sms.findViewById(R.id.btn_sendSms).performClick();
        Screens.settle(1500);
        assertEquals("Message Sent", Steps.toast());
        // The sent message is logged in sms_log with its mobile number and template type. Its text
        // must begin with the birthday greeting for that name.
        assertTrue(StandIn.query("SELECT message FROM sms_log WHERE mobile_no = '9822200601' AND type = 'w_birthday'")
                .get(0).get("message").startsWith("Dear Cal Birthday, \nwishing you a very happy birthday"));
    }
}
