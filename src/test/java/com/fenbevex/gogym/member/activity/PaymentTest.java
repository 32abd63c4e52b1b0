/*
 * Robolectric tests for the AddPayment screen started from an invoice. billOwing writes a member,
 * one bill of 1000 and a payment of 200 against it, leaving 800 due. The add tests open AddPayment
 * as the invoice sheet's add-payment button does: a part payment is stored and leads to a receipt
 * shared as a PDF, and a payment over the due is refused. The edit test opens AddPayment in edit
 * mode, deletes the one payment from the history dialog and checks the payment table.
 */
package com.fenbevex.gogym.member.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P4, P6, P12: a part payment on an invoice and its receipt, and deleting a payment from the history. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** A member with one 1000 plan bill of which 200 is paid; returns {member id, invoice number}. */
    static String[] billOwing(String name) throws Exception {
        Steps.app();
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, expiry_date, log_by) VALUES (1, 1, ?, ?, '2099-01-01', 1)", name, name);
        long bill = StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, entry_date, plan_id, plan_name, amount, start_date, expiry_date)"
                + " VALUES (1, 1, ?, ?, '2026-03-01', '1', 'Gold', 1000, '2026-03-01', '2099-01-01')", String.valueOf(member), name);
        // The invoice number is "INV" plus the bill's generated id, so it can only be written
        // after the insert.
        StandIn.update("UPDATE bill SET invoice_no = ? WHERE id = ?", "INV" + bill, bill);
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date, payment_method) VALUES (1, 1, ?, ?, 200, '2026-03-01', 'Cash')",
                String.valueOf(member), "INV" + bill);
        // The third element, the bill row id, is used as addPayInvID when the edit screen is
        // opened.
        return new String[]{String.valueOf(member), "INV" + bill, String.valueOf(bill)};
    }

    /** AddPayment as the bill row's add-payment button of the invoice sheet starts it. */
    static Activity openAddPayment(String name, String[] bill) {
        Steps.loginStaff();
        Intent intent = new Intent(Steps.app(), AddPayment.class).putExtra("action", "add").putExtra("addPayName", name)
                .putExtra("addPayId", bill[0]).putExtra("addPayInv", bill[1]).putExtra("addPayType", "").putExtra("activity", "memAdapter");
        return Screens.open(intent);
    }

    @Test
    @Config(shadows = WhatsAppSenderTest.HostPdf.class)
    public void partPaymentOpensTheReceiptWhichIsSharedAsPdf() throws Exception {
        // Storage permissions are granted before the receipt is generated as a PDF.
        shadowOf((android.app.Application) Steps.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] bill = billOwing("Pay Part");
        Activity pay = openAddPayment("Pay Part", bill);
        Steps.type(pay, R.id.et_uAmount, "300");
        AddMemberTest.select(pay.findViewById(R.id.sp_upaymentType), "Cash");
        Steps.click(pay, R.id.btn_submit);
        Screens.settle(1500);
        // 200 already paid plus 300 gives 500; the regex drops a trailing ".0" or ".00" so any
        // decimal form of the sum compares equal.
        assertEquals("500", StandIn.query("SELECT SUM(paid_amount) AS n FROM payment WHERE invoice_no = ?", bill[1]).get(0).get("n").replaceAll("\\.0+$", ""));

        Activity receipt = Screens.follow(pay);
        assertTrue(String.valueOf(receipt), receipt instanceof MemberReceipt);
        List<String> texts = Screens.texts(receipt);
        // The receipt must show the payment label followed by " 300" and the gym name "Demo
        // Fitness Gym".
        assertTrue(texts.toString(), texts.contains(receipt.getString(R.string.payment_amount) + " 300") && texts.contains("Demo Fitness Gym"));

        Steps.click(receipt, R.id.btn_generate);
        Intent share = Steps.within(() -> Steps.started(receipt));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals("GOGYM", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared file's URI ends with "_Receipt_" plus the invoice number, for example
        // "_Receipt_INV5.pdf" for bill id 5.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("_Receipt_" + bill[1] + ".pdf"));
    }

    @Test
    public void paymentAboveTheDueIsRefused() throws Exception {
        String[] bill = billOwing("Pay Over");
        Activity pay = openAddPayment("Pay Over", bill);
        // 900 is more than the 800 still due (1000 minus 200).
        Steps.type(pay, R.id.et_uAmount, "900");
        AddMemberTest.select(pay.findViewById(R.id.sp_upaymentType), "Cash");
        Steps.click(pay, R.id.btn_submit);
        assertTrue(Steps.shows(pay, pay.getString(R.string.toast_paid_amount_is_more_than_due_amount)));
        assertNull(Steps.started(pay));
    }

    @Test
    public void paymentIsDeletedFromTheInvoiceHistory() throws Exception {
        String[] bill = billOwing("Pay Delete");
        Steps.loginStaff();
        // Edit mode also carries the payment date, the bill row id and the plan type, with
        // printhisAdapter naming the caller.
        Activity edit = Screens.open(new Intent(Steps.app(), AddPayment.class).putExtra("action", "edit").putExtra("addPayName", "Pay Delete")
                .putExtra("addPayId", bill[0]).putExtra("addPayInv", bill[1]).putExtra("addPayDate", "2026-03-01").putExtra("addPayInvID", bill[2])
                .putExtra("addplanType", "Gym").putExtra("addPayType", "").putExtra("activity", "printhisAdapter"));
        // The old-plan menu item opens a dialog listing this invoice's payments; only the seeded
        // 200 payment is there.
        shadowOf(edit).clickMenuItem(R.id.menu_oldplan);
        Screens.settle(2000);
        RecyclerView payments = ShadowDialog.getLatestDialog().findViewById(R.id.rv_payhistory);
        assertEquals(1, payments.getChildCount());
        payments.getChildAt(0).findViewById(R.id.iv_paydelete).performClick();
        // The positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
        assertEquals("Payment deleted", Steps.toast());
        assertTrue(StandIn.query("SELECT id FROM payment WHERE invoice_no = ?", bill[1]).isEmpty());
    }
}
