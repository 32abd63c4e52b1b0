/*
 * Tests the SMS history list, bulk messages to a member segment and messages to hand-picked
 * members, all reached from the drawer of the dashboard that EnquiryTest.main returns. liveMember
 * seeds members with their own mobile numbers so that sms_log rows can be traced back to each
 * member. compose picks a template in the latest dialog and presses send, and confirm presses the
 * positive button of the latest alert. They must run in that order, because compose opens the "You
 * selected N members" alert that confirm then accepts. Sent counts are compared with the rows
 * added to sms_log, not with fixed totals.
 */
package com.fenbevex.gogym.sms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.enquiry.activity.EnquiryTest;
import com.fenbevex.gogym.subscription.activity.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.enquiry.activity.EnquiryTest.row;
import static com.fenbevex.gogym.enquiry.activity.EnquiryTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C12-C14: the SMS history page by page, bulk SMS to a member segment, and bulk SMS to picked members. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    /**
     * Opens the drawer entry whose label is the string resource row and returns the screen that
     * entry started.
     */
    static Activity drawer(int row) {
        Activity main = EnquiryTest.main();
        Steps.drawer(main, main.getString(row));
        return Screens.follow(main);
    }

    /** Adds a live member with a new mobile number, which it returns. */
    static String liveMember() throws Exception {
        Steps.app();
        // The suffix is 10000 plus System.nanoTime modulo 90000, so successive calls normally
        // differ. pickedMembersGetOneSmsEach needs two distinct numbers because it expects exactly
        // one sms_log row per mobile.
        String mobile = "98333" + (10000 + System.nanoTime() % 90000);
        // An expiry forty days ahead keeps the member live for the "All Live Members" segment
        // whenever the test runs.
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, expiry_date, log_by) VALUES (1, 1, ?, 'Bulk Live', ?, ?, 1)",
                "M-" + mobile, mobile, LocalDate.now().plusDays(40).toString());
        return mobile;
    }

    /** Picks a template in the open SMS dialog and presses its send button. */
    static void compose(String template) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        select(dialog.findViewById(R.id.sp_smstype), template);
        dialog.findViewById(R.id.btn_sendSms).performClick();
        Screens.settle(200);
    }

    static void confirm() {
        // Accepts whichever alert is newest, so it must follow compose, whose send opens the
        // confirmation alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
    }

    @Test
    public void historyListsSentMessagesAndLoadsTheNextPageAtTheEnd() throws Exception {
        Steps.app();
        // One row with an earlier date and the text "Oldest of sixty" is followed by 59 newer
        // rows, 60 in all. That is more than the first page shows, so the oldest row only appears
        // once the next page loads.
        StandIn.update("INSERT INTO sms_log (muid, gym_id, mobile_no, message, no_of_msg, date_time) VALUES (1, 1, '9844400000', 'Oldest of sixty', 1, '2026-01-02 09:00:00')");
        for (int i = 1; i < 60; i++) {
            StandIn.update("INSERT INTO sms_log (muid, gym_id, mobile_no, message, no_of_msg, date_time) VALUES (1, 1, '9844400001', ?, 1, '2026-01-03 09:00:00')", "History row " + i);
        }
        Activity history = drawer(R.string.hdr_sms_history);
        assertTrue(Steps.shows(history, "History row 59"));
        assertTrue(Steps.shows(history, "2026-01-03"));
        assertFalse(Steps.shows(history, "Oldest of sixty"));
        RecyclerView list = history.findViewById(R.id.rv_smshistory);
        // Scrolling to the last loaded item triggers loading of the next page, and the 4500 ms
        // settle gives that time before the oldest row is looked for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle(4500);
        assertTrue(Steps.shows(history, "Oldest of sixty"));
    }

    @Test
    public void bulkMessageSendsTheTemplateToEveryMemberOfTheSegment() throws Exception {
        String mobile = liveMember();
        // Counted before the send, so the number of new sms_log rows can be compared with the
        // count in the success message.
        int before = Integer.parseInt(StandIn.query("SELECT COUNT(*) AS n FROM sms_log WHERE gym_id = 1").get(0).get("n"));
        Activity bulk = drawer(R.string.bulk_message);
        View segment = row(bulk, R.id.rv_type, "All Live Members");
        // The segment's displayed member count is reused as the expected number in the
        // confirmation title.
        String live = ((TextView) segment.findViewById(R.id.tv_segment_count)).getText().toString();
        segment.performClick();
        Screens.settle(1500);
        // Pressing send before a template is picked must be refused with the "Select a template"
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendSms).performClick();
        assertEquals("Select a template", Steps.toast());

        compose("Welcome");
        assertEquals("You selected " + live + " members", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        int sent = Integer.parseInt(StandIn.query("SELECT COUNT(*) AS n FROM sms_log WHERE gym_id = 1").get(0).get("n")) - before;
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Message sent to " + sent + " member"));
        assertTrue(StandIn.query("SELECT message FROM sms_log WHERE mobile_no = ?", mobile).get(0).get("message").startsWith("Dear Member, welcome"));
    }

    @Test
    public void refusedBulkMessageOffersThePlansAndLeaves() throws Exception {
        liveMember();
        Activity bulk = drawer(R.string.bulk_message);
        row(bulk, R.id.rv_type, "All Live Members").performClick();
        Screens.settle(1500);
        compose("Welcome");
        // Credit is lowered by a billion only after compose, so only the confirmation meets the
        // low balance. The finally block restores it even if confirm throws, leaving the org row
        // as it was.
        StandIn.update("UPDATE org SET sms_credit = sms_credit - 1000000000 WHERE id = 1");
        try {
            confirm();
        } finally {
            StandIn.update("UPDATE org SET sms_credit = sms_credit + 1000000000 WHERE id = 1");
        }
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refusal).getMessage().toString().startsWith("Your SMS balance is too low"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        // Accepting the refusal is expected to start Subscription with ref_type "SendBulkSms" and
        // to finish the bulk screen.
        Intent plans = Steps.started(bulk);
        assertEquals(Subscription.class.getName(), plans.getComponent().getClassName());
        assertEquals("SendBulkSms", plans.getStringExtra("ref_type"));
        assertTrue(bulk.isFinishing());
    }

    @Test
    public void selectAllTappedBeforeTheMembersLoadSelectsNothingUntilThen() throws Exception {
        liveMember();
        Steps.loginStaff();
        // The screen is built with create() alone and type "total", so the member list has not
        // loaded when select-all is first tapped. The first tap leaves the send bar hidden; after
        // the settle, the second tap shows it.
        Activity screen = Robolectric.buildActivity(SendBulkMessage.class,
                new Intent(Steps.app(), SendBulkMessage.class).putExtra("type", "total")).create().get();
        screen.findViewById(R.id.iv_select_all).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_sendsms).getVisibility());
        Screens.settle(1500);
        screen.findViewById(R.id.iv_select_all).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sendsms).getVisibility());
    }

    @Test
    public void pickedMembersGetOneSmsEach() throws Exception {
        String first = liveMember(), second = liveMember();
        Activity main = EnquiryTest.main();
        Steps.drawer(main, "Send SMS");
        Activity screen = Screens.follow(main);
        assertTrue(String.valueOf(screen), screen instanceof SendBulkMessage);
        // Sending with nobody picked is refused with a toast.
        Steps.click(screen, R.id.ll_sendsms);
        assertEquals("Select At least One Member", Steps.toast());

        // Tapping each member's row marks it, and the confirmation title then counts exactly these
        // two.
        row(screen, R.id.rv_manageMember, first).performClick();
        row(screen, R.id.rv_manageMember, second).performClick();
        Steps.click(screen, R.id.ll_sendsms);
        compose("Welcome");
        assertEquals("You selected 2 members", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        Screens.settle(2000);
        assertEquals("Message Sent successfully", Steps.toast());
        for (String mobile : new String[]{first, second}) {
            List<Map<String, String>> sent = StandIn.query("SELECT message FROM sms_log WHERE mobile_no = ?", mobile);
            assertEquals(1, sent.size());
            // Picked-member sends are expected to keep a line break after "Dear Member,", whereas
            // the segment send above expects a space.
            assertTrue(sent.get(0).get("message").startsWith("Dear Member,\nwelcome"));
        }
    }
}
