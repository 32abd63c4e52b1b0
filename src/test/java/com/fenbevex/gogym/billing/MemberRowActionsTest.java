/*
 * Robolectric tests that drive each action on a member row of the member list: block, delete with
 * invoice choice, call, ID card share, check-in, gift days, follow-up, freeze and unfreeze, edit,
 * renew, add-on, SMS, and deleting a PT add-on. Each test inserts a member through
 * MemberManagmentTest.member, opens the list with MemberManagmentTest.list filtered by a type
 * string such as "live", "total" or "PT", and taps a row action with MemberManagmentTest.act. The
 * tests then check toasts, dialogs, started intents, or columns read back through column.
 */
package com.fenbevex.gogym.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.member.activity.AddMember;
import com.fenbevex.gogym.member.activity.AddOn;
import com.fenbevex.gogym.member.activity.MemberManagment;
import com.fenbevex.gogym.member.activity.RenewPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.member.activity.MemberManagmentTest.act;
import static com.fenbevex.gogym.member.activity.MemberManagmentTest.list;
import static com.fenbevex.gogym.member.activity.MemberManagmentTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M6, M7, M10-M16: the actions of a member row (billing.MemberListAdapter). */
@RunWith(RobolectricTestRunner.class)
public class MemberRowActionsTest {
    /**
     * An expiry 30 days ahead keeps the member in the live list. It is also the base for the
     * expected dates: 5 gift days give today plus 35, and unfreezing 10 days ahead with 30 days
     * left gives today plus 40.
     */
    static final String IN_A_MONTH = LocalDate.now().plusDays(30).toString();

    /**
     * Reads one column of a member row, aliased as v. The column name is pasted into the SQL text,
     * so callers pass fixed column names.
     */
    static String column(long id, String column) throws Exception {
        return StandIn.query("SELECT " + column + " AS v FROM member WHERE id = ?", id).get(0).get("v");
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void blockAsksFirstThenBlocksTheMember() throws Exception {
        long id = member("Block Bala", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Block Bala", R.id.ll_blockemember);
        // The block action asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
        assertEquals("Member blocked successfully", Steps.toast());
        // A blocked member has "1" in the block column.
        assertEquals("1", column(id, "block"));
    }

    @Test
    public void deleteTrashesTheMemberAndTheInvoicesPicked() throws Exception {
        long id = member("Delete Deepa", IN_A_MONTH);
        // One bill is added so that the delete sheet has an invoice to offer.
        StandIn.update("INSERT INTO bill (muid, gym_id, member_id, invoice_no, entry_date, plan_name, amount) VALUES (1, 1, ?, ?, ?, 'Monthly', 900)",
                String.valueOf(id), "INV-D" + id, LocalDate.now().toString());
        MemberManagment screen = list("total");
        act(screen, "Delete Deepa", R.id.ll_deletemember);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
        Dialog sheet = dialog();
        assertEquals("INV-D" + id, ((TextView) sheet.findViewById(R.id.tv_invno)).getText().toString());
        // The first tap leaves no invoice picked, as the toast after OK shows. The second tap
        // picks it again before OK is pressed.
        sheet.findViewById(R.id.cb_invoice).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please select an invoice to delete", Steps.toast());
        sheet.findViewById(R.id.cb_invoice).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        Screens.settle(2000);
        // Both the member and the picked invoice are marked as trash and are not deleted.
        assertEquals("1", column(id, "trash"));
        assertEquals("1", StandIn.query("SELECT trash FROM bill WHERE member_id = ?", String.valueOf(id)).get(0).get("trash"));
    }

    @Test
    public void callOpensTheDialer() throws Exception {
        member("Call Chitra", IN_A_MONTH);
        MemberManagment screen = list("total");
        act(screen, "Call Chitra", R.id.llcall);
        Intent call = Steps.started(screen);
        // The call is started as ACTION_VIEW on a tel: URI that holds the member's phone number.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:9000000001", call.getDataString());
    }

    @Test
    public void idCardIsSharedAsJpeg() throws Exception {
        member("Card Kiran", IN_A_MONTH);
        MemberManagment screen = list("total");
        act(screen, "Card Kiran", R.id.ll_issue_card);
        // Confirms the ID card dialog, which then shares the card image.
        dialog().findViewById(R.id.button_ok).performClick();
        Intent share = Steps.started(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The file name is the member name plus "_ID_Card.jpg". The space in the name appears in
        // the URI as %20.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Card%20Kiran_ID_Card.jpg"));
    }

    @Test
    public void checkInMarksTodaysAttendance() throws Exception {
        long id = member("Checkin Charu", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Checkin Charu", R.id.ll_addAttendance);
        dialog().findViewById(R.id.btn_ok).performClick();
        Screens.settle(2000);
        // Exactly one attendance row for today must exist, keyed by the member id.
        assertEquals(1, StandIn.query("SELECT id FROM attendance WHERE punchingcode = ? AND date = ?", String.valueOf(id), LocalDate.now().toString()).size());
    }

    @Test
    public void giftDaysNeedANumberAndExtendTheExpiry() throws Exception {
        long id = member("Gift Gita", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Gift Gita", R.id.ll_giftdays);
        Dialog gift = dialog();
        // Pressing add with no number is refused with a toast.
        gift.findViewById(R.id.btn_addDays).performClick();
        assertEquals("Add number of days", Steps.toast());
        ((TextView) gift.findViewById(R.id.et_days)).setText("5");
        gift.findViewById(R.id.btn_addDays).performClick();
        Screens.settle(2000);
        // 30 days of expiry plus 5 gift days gives today plus 35.
        assertEquals(LocalDate.now().plusDays(35).toString(), column(id, "expiry_date"));
    }

    @Test
    public void followUpNoteIsStored() throws Exception {
        long id = member("Follow Farah", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Follow Farah", R.id.llthread);
        Dialog sheet = dialog();
        ((TextView) sheet.findViewById(R.id.et_followEntry)).setText("Call about renewal");
        ((TextView) sheet.findViewById(R.id.tv_selectfollowup_date)).setText(LocalDate.now().plusDays(2) + " 10:30");
        sheet.findViewById(R.id.button_ok).performClick();
        Screens.settle(2000);
        assertEquals("Follow-up added", Steps.toast());
        assertEquals("Call about renewal", StandIn.query("SELECT inq_thread FROM member_thread WHERE member_id = ?", String.valueOf(id)).get(0).get("inq_thread"));
    }

    @Test
    public void freezeKeepsTheDaysLeftAndUnfreezeRestartsThem() throws Exception {
        long id = member("Freeze Fatima", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Freeze Fatima", R.id.ll_freeze);
        Dialog freeze = dialog();
        // Freezing without a date is refused with a toast.
        freeze.findViewById(R.id.btn_Freeze).performClick();
        assertEquals("Enter Date", Steps.toast());
        ((TextView) freeze.findViewById(R.id.tv_freezeDate)).setText(LocalDate.now().toString());
        freeze.findViewById(R.id.btn_Freeze).performClick();
        Screens.settle(2000);
        // While frozen, the expiry is set to 3000-01-01. The dialog title shows the 30 days that
        // were left.
        assertEquals("3000-01-01", column(id, "expiry_date"));
        assertEquals("Days Left- 30", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button closes the days-left dialog before the row is used again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle(2000);
        act(screen, "Freeze Fatima", R.id.ll_unfreeze);
        ((TextView) dialog().findViewById(R.id.tv_freezeDate)).setText(LocalDate.now().plusDays(10).toString());
        dialog().findViewById(R.id.btn_Freeze).performClick();
        Screens.settle(2000);
        assertEquals(LocalDate.now().plusDays(40).toString(), column(id, "expiry_date"));
    }

    @Test
    public void editRenewAndAddOnOpenTheirScreensWithTheMember() throws Exception {
        long id = member("Open Omkar", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Open Omkar", R.id.ll_editmember);
        Intent edit = Steps.started(screen);
        assertEquals(AddMember.class.getName(), edit.getComponent().getClassName());
        // Edit and renew pass the member as the serializable "memberData" extra. Edit is checked
        // by name and renew by id.
        assertEquals("Open Omkar", ((MemberData) edit.getSerializableExtra("memberData")).getName());
        act(screen, "Open Omkar", R.id.ll_renewmember);
        Intent renew = Steps.started(screen);
        assertEquals(RenewPlan.class.getName(), renew.getComponent().getClassName());
        assertEquals(String.valueOf(id), ((MemberData) renew.getSerializableExtra("memberData")).getId());
        act(screen, "Open Omkar", R.id.ll_addon);
        Intent addOn = Steps.started(screen);
        assertEquals(AddOn.class.getName(), addOn.getComponent().getClassName());
        // Add-on receives the id and name as the string extras "mId" and "mName".
        assertEquals(String.valueOf(id), addOn.getStringExtra("mId"));
        assertEquals("Open Omkar", addOn.getStringExtra("mName"));
    }

    @Test
    public void smsNeedsATemplateThenGoesOutThroughTheServer() throws Exception {
        member("Sms Sanjay", IN_A_MONTH);
        MemberManagment screen = list("live");
        act(screen, "Sms Sanjay", R.id.ll_sendsms);
        Dialog sms = dialog();
        // Sending with no template picked is refused with the toast_message_is_empty string.
        sms.findViewById(R.id.btn_sendSms).performClick();
        assertEquals(screen.getString(R.string.toast_message_is_empty), Steps.toast());
        android.widget.Spinner templates = sms.findViewById(R.id.sp_smstype);
        // Selects the "Welcome" template by its label. There is no break, so if the label appears
        // more than once the last match is selected.
        for (int i = 0; i < templates.getCount(); i++) {
            if ("Welcome".equals(templates.getItemAtPosition(i))) {
                templates.setSelection(i);
            }
        }
        // Waits so the spinner selection is handled before Send is pressed.
        Screens.settle(300);
        sms.findViewById(R.id.btn_sendSms).performClick();
        Screens.settle(2000);
        assertEquals("Message sent to 9000000001", Steps.toast());
    }

    @Test
    public void ptAddOnRowIsDeletedByItsInvoice() throws Exception {
        long id = member("Addon Arjun", IN_A_MONTH);
        // A bill with plan_type 'pt' is what puts this member in the PT list, shown with its plan
        // name.
        StandIn.update("INSERT INTO bill (muid, gym_id, member_id, invoice_no, entry_date, plan_name, plan_type, amount, start_date, expiry_date) VALUES (1, 1, ?, ?, ?, 'PT Monthly', 'pt', 2500, ?, ?)",
                String.valueOf(id), "INV-A" + id, LocalDate.now().toString(), LocalDate.now().toString(), IN_A_MONTH);
        MemberManagment screen = list("PT");
        assertTrue(Steps.shows(screen, "PT Monthly"));
        act(screen, "Addon Arjun", R.id.ll_deletemember);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
        // Deleting from the PT list trashes that bill, found by its invoice number.
        assertEquals("1", StandIn.query("SELECT trash FROM bill WHERE invoice_no = ?", "INV-A" + id).get(0).get("trash"));
    }
}
