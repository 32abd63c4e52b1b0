/*
 * Robolectric tests of the enquiry screens. Each test seeds enquiries and follow-up threads with
 * SQL through StandIn and reaches the list either from a new gym's dashboard tile or from the
 * staff drawer. It then acts on rows and dialogs and checks toasts, started intents and the
 * database. Rows are found with shows, a depth-first search for a view whose text equals the given
 * string exactly. Tests using the three-argument enquiry overload write into gym "1" as user "1"
 * and open the list through main(), which logs in as staff and expects those rows on screen.
 * Dialogs are taken as the latest one Robolectric recorded, so each is read right after the click
 * that opens it.
 */
package com.fenbevex.gogym.enquiry.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.subscription.activity.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1-C5: the enquiry list with search and delete, today's follow-ups, the enquiry form, the follow-up thread, call and SMS. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /**
     * Defaults to gym "1" and user "1", the data the staff-login tests expect to see listed.
     */
    static long enquiry(String name, String number, String followup) throws Exception {
        return enquiry("1", "1", name, number, followup);
    }

    /** An enquiry of the given gym, added by its user. */
    static long enquiry(String gym, String user, String name, String number, String followup) throws Exception {
        Steps.app();
        // The entry date is today and the follow-up time is fixed at 10:30. Only the follow-up
        // date varies, and it is what the today-follow-up test filters on.
        return StandIn.update("INSERT INTO enquiry (muid, gym_id, name, number, address, ientry, ifollowup, ifollowuptime, date, log_by)"
                + " VALUES (?, ?, ?, ?, 'MG Road', 'Wants a yearly plan', ?, '10:30', ?, ?)", user, gym, name, number, followup, LocalDate.now().toString(), user);
    }

    /** Clicks the dashboard tile whose title is given and opens the screen it starts. */
    static Activity tile(Activity main, int title) {
        // Only the first matching tile is clicked, and the screen it starts is returned at once.
        ViewGroup tiles = main.findViewById(R.id.rv_dashboard);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (shows(tiles.getChildAt(i), main.getString(title))) {
                tiles.getChildAt(i).findViewById(R.id.cv_item).performClick();
                return Screens.follow(main);
            }
        }
        throw new AssertionError("no tile " + main.getString(title));
    }

    /** The row of the list that shows the text. */
    public static View row(Activity screen, int list, String text) {
        // Unlike DuesTest.row, this looks once with no waiting and needs an exact text match
        // somewhere inside the row.
        ViewGroup rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        // On failure, every text on the screen is listed.
        throw new AssertionError("no row " + text + " in " + Screens.texts(screen));
    }

    /**
     * Returns true when v itself is a TextView whose text equals text, otherwise when any
     * descendant matches. contentEquals compares the characters of any CharSequence, so styled
     * text still matches. The instanceof test in the loop condition ends the loop at once for
     * views that are not groups.
     */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the first adapter item equal to the given string, so the items must be the strings
     * themselves, not objects that merely display them.
     */
    public static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                Screens.settle(200);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** The staff dashboard after login, waiting a little longer when the answer is slow. */
    public static Activity main() {
        Activity main = Steps.loginStaff();
        // Allows at most five extra waits while the drawer list elv_drawer is missing. After each
        // wait, Screens.follow may yield a newer activity, and a null result keeps the current
        // one.
        for (int i = 0; i < 5 && main.findViewById(R.id.elv_drawer) == null; i++) {
            Screens.settle(1000);
            Activity next = Screens.follow(main);
            main = next == null ? main : next;
        }
        return main;
    }

    static Activity list() {
        Activity main = main();
        // Opens the manage-enquiry entry of the drawer and returns the screen it starts.
        Steps.drawer(main, main.getString(R.string.hdr_manage_enquiry));
        return Screens.follow(main);
    }

    /**
     * The dialog must be an android.app.AlertDialog. DatePickerDialog and TimePickerDialog qualify
     * as subclasses, which is how the add test uses this helper.
     */
    static void ok(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(300);
    }

    @Test
    public void enquiriesTileListsSearchesAndDeletes() throws Exception {
        Steps.loginNewGym("Enquiry Gym C1", "9611000101");
        enquiry(Steps.gymId(), Steps.uid(), "Ravi Listed", "9811100001", "2030-01-01");
        long gone = enquiry(Steps.gymId(), Steps.uid(), "Sunita Removed", "9811100002", "2030-01-01");
        // The expected total is counted from the table rather than assumed to be 2.
        String total = StandIn.query("SELECT COUNT(*) AS n FROM enquiry WHERE gym_id = ?", Steps.gymId()).get(0).get("n");
        Activity list = tile(Steps.dashboard(), R.string.enquiries);
        assertTrue(Steps.shows(list, "Total: " + total + " Enquiry"));
        assertTrue(Steps.shows(list, "Ravi Listed"));

        shadowOf(list).clickMenuItem(R.id.menu_searchmember);
        // A lowercase query is expected to find "Sunita Removed", so the search must ignore case.
        Steps.type(list, R.id.etsearch, "sunita");
        Screens.settle(1500);
        assertTrue(Steps.shows(list, "Sunita Removed"));
        assertFalse(Steps.shows(list, "Ravi Listed"));

        row(list, R.id.rv_manageEnquiry, "Sunita Removed").findViewById(R.id.lldeleteenq).performClick();
        // The deletion happens only after the confirm alert's positive button.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        Screens.settle(1500);
        assertEquals("Enquiry deleted successfully", Steps.toast());
        // The row must be gone from the table, not merely hidden from the list.
        assertTrue(StandIn.query("SELECT id FROM enquiry WHERE id = ?", gone).isEmpty());
        assertFalse(Steps.shows(list, "Sunita Removed"));
    }

    @Test
    public void todayFollowupTileListsOnlyTodaysEnquiriesWithTheLastReply() throws Exception {
        Steps.loginNewGym("Enquiry Gym C2", "9611000102");
        // One follow-up is due today and one three days later. Only the first belongs on the today
        // list.
        long today = enquiry(Steps.gymId(), Steps.uid(), "Kiran Today", "9811100003", LocalDate.now().toString());
        enquiry(Steps.gymId(), Steps.uid(), "Later Prospect", "9811100004", LocalDate.now().plusDays(3).toString());
        // A thread reply for today's enquiry, which the row is expected to show as its last reply.
        StandIn.update("INSERT INTO enquiry_thread (muid, gym_id, inq_id, inq_thread, date) VALUES (?, ?, ?, 'Will visit on Sunday', '2026-01-01 10:00:00')", Steps.uid(), Steps.gymId(), today);
        Activity list = tile(Steps.dashboard(), R.string.today_followup);
        // The tile starts ManageEnquiry with the extra type set to "today", and the action bar
        // takes the today-follow-up title.
        assertEquals("today", list.getIntent().getStringExtra("type"));
        assertEquals(list.getString(R.string.hdr_today_followup), ((ManageEnquiry) list).getSupportActionBar().getTitle().toString());
        assertTrue(shows(row(list, R.id.rv_manageEnquiry, "Kiran Today"), "Will visit on Sunday"));
        assertFalse(Steps.shows(list, "Later Prospect"));
    }

    @Test
    public void addEnquiryNeedsMobileThenEditKeepsItsFields() throws Exception {
        // A short number from System.nanoTime is appended to names, so rows left by earlier runs
        // in the shared gym 1 do not satisfy the name lookups below.
        String stamp = String.valueOf(System.nanoTime() % 100000);
        // Inserted before the form opens, so that the type spinner lists it.
        StandIn.update("INSERT INTO inq_type (muid, gym_id, inq_type) VALUES (1, 1, ?)", "Walk in " + stamp);
        Activity list = list();
        shadowOf(list).clickMenuItem(R.id.menu_addEnq);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_uName, "Meena " + stamp);
        Steps.click(add, R.id.btn_submit);
        // A name alone is refused with the enter-phone message.
        assertTrue(Steps.shows(add, add.getString(R.string.toast_enter_phone)));

        Steps.type(add, R.id.et_eMobile, "9822200001");
        Steps.type(add, R.id.et_uAddress, "Park Street");
        Steps.type(add, R.id.et_enq_desc, "Asked about yoga batches in the evening");
        // The follow-up field opens a date picker and then a time picker. Both are accepted with
        // their defaults, which is why the stored follow-up date equals today.
        add.findViewById(R.id.tv_followup_date).performClick();
        Screens.settle(200);
        ok(ShadowDialog.getLatestDialog());
        Screens.settle(200);
        ok(ShadowDialog.getLatestDialog());
        select(add.findViewById(R.id.sp_etype), "Walk in " + stamp);
        Steps.click(add, R.id.btn_submit);
        assertEquals("Enquiry added successfully", Steps.toast());
        assertEquals(ManageEnquiry.class.getName(), Steps.started(add).getComponent().getClassName());
        // The enquiry keeps its type as the type's id in text form, hence the CAST in the join.
        Map<String, String> saved = StandIn.query("SELECT e.*, t.inq_type AS type_name FROM enquiry e JOIN inq_type t ON CAST(t.id AS VARCHAR) = e.iinq_type WHERE e.name = ?", "Meena " + stamp).get(0);
        assertEquals("9822200001", saved.get("number"));
        assertEquals(LocalDate.now().toString(), saved.get("ifollowup"));
        assertEquals("Walk in " + stamp, saved.get("type_name"));

        // list() logs in again and reopens the list, so the new enquiry is read from the database.
        Activity again = list();
        row(again, R.id.rv_manageEnquiry, "Meena " + stamp).findViewById(R.id.lleditenq).performClick();
        Activity edit = Screens.follow(again);
        assertEquals("Park Street", ((TextView) edit.findViewById(R.id.et_uAddress)).getText().toString());
        assertEquals("Walk in " + stamp, ((Spinner) edit.findViewById(R.id.sp_etype)).getSelectedItem());
        Steps.type(edit, R.id.et_efinalization, "Joined");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Enquiry updated successfully", Steps.toast());
        Map<String, String> updated = StandIn.query("SELECT * FROM enquiry WHERE id = ?", saved.get("id")).get(0);
        assertEquals("Joined", updated.get("ifinalization"));
        assertEquals("Park Street", updated.get("address"));
        // Editing only the finalization must leave the stored type id unchanged.
        assertEquals(saved.get("iinq_type"), updated.get("iinq_type"));
    }

    @Test
    public void followUpThreadShowsHistoryAndAddsARemarkWithTheNextDate() throws Exception {
        long id = enquiry("Arjun Thread", "9811100005", "2030-01-01");
        StandIn.update("INSERT INTO enquiry_thread (muid, gym_id, inq_id, inq_thread, ifollowup, date) VALUES (1, 1, ?, 'Called, no answer', '2030-01-01', '2026-01-01 10:00:00')", id);
        Activity list = list();
        row(list, R.id.rv_manageEnquiry, "Arjun Thread").findViewById(R.id.llthread).performClick();
        Screens.settle(1500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The thread sheet shows earlier remarks from enquiry_thread.
        assertTrue(shows(sheet.getWindow().getDecorView(), "Called, no answer"));
        ((TextView) sheet.findViewById(R.id.et_followEntry)).setText("Will join next week");
        // the picker's lower bound is the app's clock: the device clock must not lag behind it
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60_000);
        // Opens the date picker. The date and the time picker that follows are both accepted with
        // their defaults.
        sheet.findViewById(R.id.tv_selectfollowup_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        // The field holds a date, a space, then the time. split(" ")[0] keeps the date, which must
        // become the enquiry's new follow-up.
        String next = ((TextView) sheet.findViewById(R.id.tv_selectfollowup_date)).getText().toString();
        sheet.findViewById(R.id.button_ok).performClick();
        Screens.settle(1500);
        assertEquals("Follow up added successfully", Steps.toast());
        assertEquals(next.split(" ")[0], StandIn.query("SELECT ifollowup FROM enquiry WHERE id = ?", id).get(0).get("ifollowup"));
        // ORDER BY id DESC puts the newest remark first, which must be the one just typed.
        assertEquals("Will join next week", StandIn.query("SELECT inq_thread FROM enquiry_thread WHERE inq_id = ? ORDER BY id DESC", id).get(0).get("inq_thread"));
    }

    @Test
    public void staffWithoutEnquiryRightsSeesTheListWithoutActions() throws Exception {
        // Sixteen groups joined by "~": twelve "1,1,1,1", then "enquiry,2", then three more
        // "1,1,1,1". The loop runs once with an empty permission and once with this string, and
        // both users must see the delete action hidden.
        String off = "1,1,1,1~".repeat(12) + "enquiry,2" + "~1,1,1,1".repeat(3);
        for (String permission : new String[] {"", off}) {
            // A separate phone per pass makes each pass insert, and log in as, a different staff
            // user.
            String phone = permission.isEmpty() ? "9611000211" : "9611000212";
            StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, log_by) VALUES (1, 1, 'Desk Enquiry', ?, ?, 'desk1', 'staff', ?, 1)",
                    phone, phone + "@demo-gym.example", permission);
            enquiry("Rights Off " + phone, "9811100008", "2030-01-01");
            Activity main = Steps.login(phone, "desk1", false);
            Steps.drawer(main, main.getString(R.string.hdr_manage_enquiry));
            Activity list = Screens.follow(main);
            // The row is still listed, but its delete action is GONE.
            assertEquals(View.GONE, row(list, R.id.rv_manageEnquiry, "Rights Off " + phone).findViewById(R.id.lldeleteenq).getVisibility());
        }
    }

    /** Opens the row's SMS dialog, picks the template and presses send. */
    static void sms(Activity list, String name) {
        row(list, R.id.rv_manageEnquiry, name).findViewById(R.id.tv_sendsms).performClick();
        Screens.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "Welcome" template must be one of the spinner's items, or select throws.
        select(dialog.findViewById(R.id.sp_smstype), "Welcome");
        dialog.findViewById(R.id.btn_sendSms).performClick();
        Screens.settle(1500);
    }

    @Test
    public void rowCallsTheNumberAndSendsATemplateSms() throws Exception {
        enquiry("Pooja Sms", "9811100006", "2030-01-01");
        // A five-digit number, which the send must refuse with the invalid-mobile toast.
        enquiry("Short Number", "98111", "2030-01-01");
        Activity list = list();
        row(list, R.id.rv_manageEnquiry, "Pooja Sms").findViewById(R.id.e_contact_number).performClick();
        Intent call = Steps.started(list);
        // Tapping the number starts ACTION_VIEW on a tel: URI rather than placing a call.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:9811100006", call.getDataString());

        sms(list, "Short Number");
        assertEquals(list.getString(R.string.toast_invalid_mobile_number), Steps.toast());
        sms(list, "Pooja Sms");
        assertEquals("Message Sent", Steps.toast());
        // A successful send is logged in sms_log with the filled-in template text and its type.
        Map<String, String> sent = StandIn.query("SELECT * FROM sms_log WHERE mobile_no = '9811100006'").get(0);
        assertTrue(sent.get("message").startsWith("Dear Pooja Sms, welcome"));
        assertEquals("Welcome", sent.get("type"));
    }

    @Test
    public void refusedSmsOffersTheSubscriptionPlans() throws Exception {
        enquiry("No Credit", "9811100007", "2030-01-01");
        Activity list = list();
        // Removing a billion credits makes the balance too low. The finally block adds the same
        // amount back even if sms throws, so gym 1's balance is restored for later tests.
        StandIn.update("UPDATE org SET sms_credit = sms_credit - 1000000000 WHERE id = 1");
        try {
            sms(list, "No Credit");
        } finally {
            StandIn.update("UPDATE org SET sms_credit = sms_credit + 1000000000 WHERE id = 1");
        }
        android.app.AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal is an alert whose message starts with the low-balance text.
        assertTrue(shadowOf(refusal).getMessage().toString().startsWith("Your SMS balance is too low"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        Intent plans = Steps.started(list);
        // Its positive button opens Subscription with ref_type "SendSms".
        assertEquals(Subscription.class.getName(), plans.getComponent().getClassName());
        assertEquals("SendSms", plans.getStringExtra("ref_type"));
        // A refused send writes nothing to sms_log.
        assertTrue(StandIn.query("SELECT id FROM sms_log WHERE mobile_no = '9811100007'").isEmpty());
    }
}
