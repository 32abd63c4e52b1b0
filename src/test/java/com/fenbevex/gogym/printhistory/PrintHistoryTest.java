/*
 * Exercises the bills sheet reached from the dues list. One test adds an extra bill through
 * AddNewBill, then edits it from its bill row. The other edits a plan invoice through AddPayment
 * after accepting a warning dialog. billRow opens a member's sheet dialog and finds a row by
 * invoice number, while DuesTest and AddMemberTest supply the member setup and spinner selection.
 * Each test checks the toast and the sum of the payment rows for the invoice.
 */
package com.fenbevex.gogym.printhistory;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;


import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dueAmt.activity.DuesTest;
import com.fenbevex.gogym.member.activity.AddMemberTest;
import com.fenbevex.gogym.member.activity.AddNewBill;
import com.fenbevex.gogym.member.activity.AddPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;

/** P10 and P5 from the bills sheet (B3): an extra bill added from the member row and edited, and a plan invoice edited. */
@RunWith(RobolectricTestRunner.class)
public class PrintHistoryTest {

    /** The bill row of the member's bills sheet, opened from the dues list's add-money button. */
    static View billRow(Activity dues, String member, String invoice) {
        // The add-money button on the member's dues row opens the bills sheet as a dialog.
        DuesTest.row(dues.findViewById(R.id.rv_dueAmtRv), R.id.d_name, member).findViewById(R.id.ll_addmoney).performClick();
        Screens.settle(1500);
        // The sheet is the latest dialog, so the invoice is looked up in the dialog's list rather
        // than in the dues activity.
        return DuesTest.row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_printMember), R.id.tv_invno, invoice);
    }

    @Test
    public void extraBillIsAddedThenEdited() throws Exception {
        Steps.loginNewGym("Bills Gym P10", "9611000401");
        long member = DuesTest.memberOwing("Extra Bill", "gym", 1000, 1000);
        // The add form is opened directly, with action "add" and the member's name and row id as
        // extras.
        Activity add = Screens.open(new Intent(Steps.app(), AddNewBill.class).putExtra("action", "add")
                .putExtra("payname", "Extra Bill").putExtra("payid", String.valueOf(member)).putExtra("paymemid", "Extra Bill"));
        Steps.type(add, R.id.et_billtype, "Locker");
        Steps.type(add, R.id.et_billamount, "500");
        AddMemberTest.select(add.findViewById(R.id.sp_billpayment), "Cash");
        Steps.type(add, R.id.et_billpaid, "200");
        Steps.click(add, R.id.btn_billsave);
        // The invoice number is assigned on save, so it is read back from the bill table to build
        // the expected toast.
        List<Map<String, String>> bills = StandIn.query("SELECT * FROM bill WHERE member_id = ? AND plan_type = 'extra'", String.valueOf(member));
        String invoice = bills.get(0).get("invoice_no");
        assertEquals("Bill " + invoice + " added for Extra Bill", Steps.toast());

        Activity dues = DuesTest.openDues();
        billRow(dues, "Extra Bill", invoice).findViewById(R.id.ll_edit).performClick();
        // Editing an extra bill goes straight to AddNewBill with the bill type in its extras, with
        // no warning dialog.
        Intent editIntent = Steps.started(dues);
        assertEquals(AddNewBill.class.getName(), editIntent.getComponent().getClassName());
        assertEquals("Locker", editIntent.getStringExtra("paybilltype"));
        Activity edit = Screens.open(editIntent);
        Steps.type(edit, R.id.et_billamount, "600");
        // Amount and paid are both 600, so the bill is fully paid after the edit.
        Steps.type(edit, R.id.et_billpaid, "600");
        Steps.click(edit, R.id.btn_billsave);
        assertEquals("Bill " + invoice + " updated", Steps.toast());
        // The sum is 600, not 200 + 600, so the edit replaces the earlier payment instead of
        // adding to it. The regex strips a trailing fraction of zeros, for example "600.00"
        // becomes "600".
        assertEquals("600", StandIn.query("SELECT SUM(paid_amount) AS n FROM payment WHERE invoice_no = ?", invoice).get(0).get("n").replaceAll("\\.0+$", ""));
    }

    @Test
    public void planInvoiceIsEditedAfterTheWarning() throws Exception {
        Steps.loginNewGym("Bills Gym P5", "9611000402");
        long member = DuesTest.memberOwing("Edit Invoice", "gym", 1000, 300);
        String invoice = StandIn.query("SELECT invoice_no FROM bill WHERE member_id = ?", String.valueOf(member)).get(0).get("invoice_no");
        Activity dues = DuesTest.openDues();
        billRow(dues, "Edit Invoice", invoice).findViewById(R.id.ll_edit).performClick();
        // Plan invoices ask for confirmation before editing. The positive button continues on to
        // AddPayment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(500);
        Intent editIntent = Steps.started(dues);
        assertEquals(AddPayment.class.getName(), editIntent.getComponent().getClassName());
        Activity edit = Screens.open(editIntent);
        AddMemberTest.select(edit.findViewById(R.id.sp_upaymentType), "Cash");
        Steps.type(edit, R.id.et_uPaidAmount, "700");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Invoice " + invoice + " updated successfully", Steps.toast());
        // After the edit, the invoice's payments total 700.
        assertEquals("700", StandIn.query("SELECT SUM(paid_amount) AS n FROM payment WHERE invoice_no = ?", invoice).get(0).get("n").replaceAll("\\.0+$", ""));
    }
}
