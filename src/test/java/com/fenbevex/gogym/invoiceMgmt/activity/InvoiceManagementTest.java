/*
 * Checks deletion from the drawer's invoice screen. Two members are seeded with bills, one expired
 * long ago and one expiring far ahead, and only the expired one may be deleted. row scans the
 * list's laid-out rows by invoice number, and delete taps a row's delete icon, accepts the dialog
 * and waits for the answer.
 */
package com.fenbevex.gogym.invoiceMgmt.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** B2: the gym's invoices from the drawer; an old invoice is deleted, the active one is kept. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceManagementTest {

    /** A member whose current plan bill expires on the given date; returns that bill's invoice number. */
    static String memberWithBill(String name, String expiry) throws Exception {
        Steps.app();
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, expiry_date, log_by) VALUES (1, 1, ?, ?, ?, 1)", name, name, expiry);
        long bill = StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, entry_date, plan_id, plan_name, amount, expiry_date, payment_method)"
                + " VALUES (1, 1, ?, ?, '2026-01-01', '1', 'Gold', 1000, ?, 'Cash')", String.valueOf(member), name, expiry);
        // The invoice number is INV followed by the new bill id, for example INV42 for id 42, and
        // the member's receipt and invoice numbers point at that same bill.
        StandIn.update("UPDATE bill SET invoice_no = ? WHERE id = ?", "INV" + bill, bill);
        StandIn.update("UPDATE member SET receipt_no = ?, invoice_no = ? WHERE id = ?", "INV" + bill, "INV" + bill, member);
        return "INV" + bill;
    }

    private static View row(Activity list, String invoiceNo) {
        RecyclerView rows = list.findViewById(R.id.rv_manageInv);
        // Only rows currently laid out are checked; null means no shown row carries that number,
        // which is how the test detects a deleted invoice.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (invoiceNo.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_invnumber)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static void delete(Activity list, String invoiceNo) {
        // The invoice must be shown, or the lookup returns null and this throws before any dialog
        // opens.
        row(list, invoiceNo).findViewById(R.id.iv_invdelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
    }

    @Test
    public void oldInvoiceIsDeletedActiveOneIsKept() throws Exception {
        String old = memberWithBill("Inv Old", "2020-01-31");
        String active = memberWithBill("Inv Live", "2099-12-31");
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_invoice));
        Activity list = Screens.open(Steps.started(main));
        // mem_id was set to the member's name, so the label reads the name and then the same text
        // in brackets.
        assertEquals("Inv Live (Inv Live)", ((TextView) row(list, active).findViewById(R.id.tv_invmember)).getText().toString());

        // The bill that expires far ahead counts as active, so deleting it is refused and its row
        // stays.
        delete(list, active);
        assertEquals("Sorry! You can not delete active invoice!", Steps.toast());
        assertNotNull(row(list, active));

        delete(list, old);
        assertEquals("Invoice " + old + " deleted", Steps.toast());
        // Waits until the reloaded list drops the old row and still holds the active one, then
        // asserts both again.
        Steps.within(() -> row(list, old) == null && row(list, active) != null);   // the list reloads after the delete's answer
        assertNull(row(list, old));
        assertNotNull(row(list, active));
    }
}
