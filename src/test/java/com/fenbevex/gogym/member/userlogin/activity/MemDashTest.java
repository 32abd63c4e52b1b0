/*
 * Logs members of gym 1 into the member dashboard and checks its header, menu, logout and the
 * screens behind its tabs against rows seeded through StandIn. member() inserts a running member
 * with password pw1. login() signs in with that phone and checks that the dashboard opened. tab()
 * clicks a bottom item and returns the texts on screen. Each test uses its own phone number, so
 * the rows it seeds hang off its own member.
 */
package com.fenbevex.gogym.member.userlogin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.faqs.activity.PlayVideo;
import com.fenbevex.gogym.measurement.activity.ViewMeasurement;
import com.fenbevex.gogym.notice.activity.ViewNotice;
import com.fenbevex.gogym.window.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U1-U9: the member dashboard, its menu and logout, and its five tabs after a member logs in. */
@RunWith(RobolectricTestRunner.class)
public class MemDashTest {

    /** A member of gym 1 with password pw1, running for a month; returns its record id. */
    static String member(String phone, String name) throws Exception {
        Steps.app();
        // The member starts today, expires in thirty days and gets mem_id M-<phone>. The value
        // that update returns is handed back as a String id.
        return String.valueOf(StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, password, start_date, expiry_date,"
                        + " gender, log_by) VALUES (1, 1, ?, ?, ?, 'pw1', ?, ?, 'female', 1)",
                "M-" + phone, name, phone, LocalDate.now().toString(), LocalDate.now().plusDays(30).toString()));
    }

    static Activity login(String phone) {
        // Signs in with the phone and the shared pw1. The assert fails if the login lands on
        // anything but MemDash.
        Activity dash = Steps.login(phone, "pw1", true);
        assertTrue(dash instanceof MemDash);
        return dash;
    }

    private static List<String> tab(Activity dash, int item) {
        dash.findViewById(item).performClick();
        // Settling lets the tab's load finish before the texts are collected.
        Screens.settle(2000);
        return Screens.texts(dash);
    }

    @Test
    public void dashboardLoadsAndSharesTheApp() throws Exception {
        member("9300000001", "Uma Dash");
        Activity dash = login("9300000001");
        assertTrue(Steps.shows(dash, "Demo Fitness Gym"));
        shadowOf(dash).clickMenuItem(R.id.menu_mem_share);
        Intent chooser = Steps.started(dash);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's text carries the app's package id.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fenbevex.gogym"));
    }

    @Test
    public void removedMemberIsLoggedOut() throws Exception {
        String id = member("9300000002", "Uma Gone");
        // trash = '1' marks the member as removed while the row stays in the table.
        StandIn.update("UPDATE member SET trash = '1' WHERE id = ?", id);
        // Writes the member session straight into memDetails, so the dashboard opens as if logged
        // in without going through the login screen.
        Steps.app().getSharedPreferences("memDetails", Context.MODE_PRIVATE).edit().putString("member", "true").putString("id", id).commit();
        Activity dash = Screens.open(new Intent(Steps.app(), MemDash.class));
        assertEquals("Member not found! Logout Successfully", Steps.toast());
        // With the member gone, the dashboard shows a toast and sends the user back to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), Steps.started(dash).getComponent().getClassName());
    }

    @Test
    public void backAsksToExitAndLogoutClearsSession() throws Exception {
        member("9300000003", "Uma Out");
        Activity dash = login("9300000003");
        dash.onBackPressed();
        // Back shows an exit confirmation instead of closing the dashboard.
        assertEquals("Do you want to Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(dash).clickMenuItem(R.id.menu_mem_log_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        assertEquals(LoginActivity.class.getName(), Steps.started(dash).getComponent().getClassName());
        // Logging out leaves no id in memDetails. A removed key and a blank one both read back as
        // the default here.
        assertEquals("", Steps.app().getSharedPreferences("memDetails", Context.MODE_PRIVATE).getString("id", ""));
    }

    @Test
    public void homeShowsNoticeBatchAndInvoices() throws Exception {
        String id = member("9300000004", "Uma Home");
        // A notice for members whose date range covers today, so the home screen lists it.
        StandIn.update("INSERT INTO notice (muid, gym_id, notice, view_to, start_date, end_date) VALUES (1, 1, 'Gym closed on Sunday U3', 'Member', '2026-01-01', '2099-01-01')");
        long batch = StandIn.update("INSERT INTO batch (muid, gym_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Dawn U3', '10', '06:00', '07:00')");
        // member.batch holds a batch id, here the id of the row just inserted.
        StandIn.update("UPDATE member SET batch = ? WHERE id = ?", batch, id);
        // The bill total is amount plus tax minus discount: 1000 + 180 - 100 = 1080.
        StandIn.update("INSERT INTO bill (muid, gym_id, member_id, invoice_no, entry_date, plan_name, amount, tax_amount, discount_amount) VALUES (1, 1, ?, 'INV-U3', '2026-01-05', 'Gold', 1000, 180, 100)", id);
        // Paying 600 against 1080 leaves 480 due; both figures are checked below.
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date) VALUES (1, 1, ?, 'INV-U3', 600, '2026-01-05')", id);
        Activity dash = login("9300000004");
        List<String> texts = Screens.texts(dash);
        // Batch times stored as 24-hour 06:00 and 07:00 appear as 06:00 AM to 07:00 AM.
        assertTrue(texts.toString(), texts.contains("Welcome, Uma Home") && texts.contains("Dawn U3") && texts.contains("06:00 AM to 07:00 AM"));
        assertTrue(texts.toString(), texts.contains("INV-U3 (Gold)") && texts.contains("1080") && texts.contains("480"));

        dash.findViewById(R.id.tv_notice).performClick();
        Intent notice = Steps.started(dash);
        assertEquals(ViewNotice.class.getName(), notice.getComponent().getClassName());
        // The notice screen is told through the for extra that it serves a member.
        assertEquals("member", notice.getStringExtra("for"));
        Activity view = Screens.open(notice);
        Screens.settle(3000);
        // The viewer numbers its notices, so the first one reads 1. followed by its text.
        assertTrue(Screens.texts(view).toString().contains("1. Gym closed on Sunday U3"));
    }

    @Test
    public void changeBatchMovesMember() throws Exception {
        String id = member("9300000005", "Uma Batch");
        // A batch at 23:59 with room for five members, the one the member moves to.
        StandIn.update("INSERT INTO batch (muid, gym_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Late U4', '5', '23:59', '23:59')");
        Activity dash = login("9300000005");
        dash.findViewById(R.id.tv_change).performClick();
        Screens.settle(1500);
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist);
        // Clicks the dialog row whose name is Late U4. Only rows laid out as children of the list
        // are searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_batchName)).getText().toString().equals("Late U4")) {
                rows.getChildAt(i).performClick();
            }
        }
        Screens.settle(1500);
        assertEquals("Your batch is changed to Late U4", Steps.toast());
        // The join casts the batch id to VARCHAR because member.batch stores it as text.
        assertEquals("Late U4", StandIn.query("SELECT b.batch FROM member m JOIN batch b ON CAST(b.id AS VARCHAR) = m.batch WHERE m.id = ?", id).get(0).get("batch"));
        // After the change, the dashboard starts itself again.
        assertEquals(MemDash.class.getName(), Steps.started(dash).getComponent().getClassName());
    }

    @Test
    public void dietTabShowsAssignedMeals() throws Exception {
        String id = member("9300000006", "Uma Diet");
        // Fills the first and the fourth meal slots. The tab must show the category and both
        // foods.
        StandIn.update("INSERT INTO member_diet (muid, gym_id, member_id, category, date, time, qty, food, time4, qty4, food4) VALUES (1, 1, ?, 'Lean U6', '2026-02-01', '07:30', '1 bowl', 'Oats U6', '13:00', '2', 'Dal rice U6')", id);
        List<String> texts = tab(login("9300000006"), R.id.my_diet);
        assertTrue(texts.toString(), texts.contains("Lean U6") && texts.contains("Oats U6") && texts.contains("Dal rice U6"));
    }

    @Test
    public void workoutTabPlaysAVideo() throws Exception {
        String id = member("9300000007", "Uma Workout");
        long video = StandIn.update("INSERT INTO exercise_video (muid, gym_id, title, url, description) VALUES (1, 1, 'Squat U7', 'https://youtu.be/abcdEFGH123', 'Slow reps')");
        // The plan's items and the member's workout list both name the video id. The workout list
        // starts with {, before the id.
        StandIn.update("INSERT INTO exercise_plan (muid, gym_id, workout_name, workout, items) VALUES (1, 1, 'Legs U7', '<b>Leg day</b>', ?)", String.valueOf(video));
        StandIn.update("INSERT INTO member_exercise (muid, gym_id, member_id, category_name, category, workout, date) VALUES (1, 1, ?, 'Strength U7', 'Legs U7', ?, '2026-02-01')", id, "{," + video);
        Activity dash = login("9300000007");
        List<String> texts = tab(dash, R.id.my_workout);
        // Leg day is the plan's workout text as displayed, without its bold tags.
        assertTrue(texts.toString(), texts.contains("Strength U7") && texts.contains("Leg day") && texts.contains("Squat U7"));
        dash.findViewById(R.id.iv_videoimg).performClick();
        Intent play = Steps.started(dash);
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("Squat U7", play.getStringExtra("title_name"));
        // url_name carries only the last part of the stored link, abcdEFGH123, not the whole
        // address.
        assertEquals("abcdEFGH123", play.getStringExtra("url_name"));
    }

    @Test
    public void workoutTabShowsEachPlansOwnVideos() throws Exception {
        String id = member("9300000017", "Uma Plans");
        long curl = StandIn.update("INSERT INTO exercise_video (muid, gym_id, title, url, description) VALUES (1, 1, 'Curl U7', 'https://youtu.be/curlU7abcd', '')");
        long dip = StandIn.update("INSERT INTO exercise_video (muid, gym_id, title, url, description) VALUES (1, 1, 'Dip U7', 'https://youtu.be/dipU7abcde', '')");
        // Dip belongs to two plans: Arms lists curl and dip, while Chest lists dip alone.
        StandIn.update("INSERT INTO exercise_plan (muid, gym_id, workout_name, workout, items) VALUES (1, 1, 'Arms U7', 'Arm day', ?)", curl + "," + dip);
        StandIn.update("INSERT INTO exercise_plan (muid, gym_id, workout_name, workout, items) VALUES (1, 1, 'Chest U7', 'Chest day', ?)", String.valueOf(dip));
        // The Arms assignment picks only curl from its plan, and the Chest assignment only dip.
        StandIn.update("INSERT INTO member_exercise (muid, gym_id, member_id, category_name, category, workout, date) VALUES (1, 1, ?, 'Arms U7', 'Arms U7', ?, '2026-02-01')", id, "{," + curl + ",");
        StandIn.update("INSERT INTO member_exercise (muid, gym_id, member_id, category_name, category, workout, date) VALUES (1, 1, ?, 'Chest U7', 'Chest U7', ?, '2026-02-01')", id, "{," + dip + ",");
        List<String> texts = tab(login("9300000017"), R.id.my_workout);
        // Dip must show exactly once, from Chest. If the Arms entry showed its plan's whole item
        // list, Dip would show twice.
        assertEquals(texts.toString(), 1, texts.stream().filter("Dip U7"::equals).count());
    }

    @Test
    public void measurementTabOpensOwnRows() throws Exception {
        String id = member("9300000008", "Uma Measure");
        String other = member("9300000018", "Other Measure");
        StandIn.update("INSERT INTO measurement (muid, gym_id, member_id, date, height, weight) VALUES (1, 1, ?, '2026-02-02', '170', '61.5')", id);
        // A second member's row with distinct values, which must not reach this member's tab.
        StandIn.update("INSERT INTO measurement (muid, gym_id, member_id, date, height, weight) VALUES (1, 1, ?, '2026-02-02', '180', '99.9')", other);
        Activity dash = login("9300000008");
        List<String> texts = tab(dash, R.id.my_measurement);
        assertTrue(texts.toString(), texts.contains("Uma Measure") && !texts.contains("Other Measure"));
        // lldetail opens ViewMeasurement for the listed row, and that screen shows the weight
        // 61.5.
        dash.findViewById(R.id.lldetail).performClick();
        Activity view = Screens.open(Steps.started(dash));
        assertTrue(view instanceof ViewMeasurement);
        assertTrue(Screens.texts(view).toString(), Screens.texts(view).contains("61.5"));
    }

    @Test
    public void measurementFailingAfterTheMemberMovedOnIsDropped() throws Exception {
        String id = member("9300000019", "Uma Moves On");
        // A due amount of 640 is what the reminder tab must still show at the end.
        StandIn.update("UPDATE member SET due_amount = 640, reminder_date = '2026-03-10' WHERE id = ?", id);
        Activity dash = login("9300000019");
        // Inside the block, the measurement endpoint answers with an empty body. The reminder tab
        // is tapped before that answer is handled, so the late failing answer must leave the
        // reminder content on screen.
        Steps.answering("/api_v1/view_measurement.php", r -> "", () -> {
            dash.findViewById(R.id.my_measurement).performClick();
            dash.findViewById(R.id.my_reminder).performClick();
            Screens.settle(2000);
        });
        assertTrue(Screens.texts(dash).toString().contains("640"));
    }

    @Test
    public void reminderTabShowsDueDate() throws Exception {
        String id = member("9300000009", "Uma Due");
        StandIn.update("UPDATE member SET due_amount = 750, reminder_date = '2026-03-10' WHERE id = ?", id);
        List<String> texts = tab(login("9300000009"), R.id.my_reminder);
        // The due amount set on the member, 750, must appear somewhere in the reminder texts.
        assertTrue(texts.toString(), texts.toString().contains("750"));
    }
}
