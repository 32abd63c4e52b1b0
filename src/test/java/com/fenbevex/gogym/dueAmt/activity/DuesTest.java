/*
 * Robolectric tests that seed a member, a bill and a payment into the database through StandIn,
 * open the dues screen from the dashboard tile, and check what it shows and what it starts.
 * memberOwing reads the logged-in gym and user, so each test calls Steps.loginNewGym before
 * seeding. openDues finds the tile by its label and opens the activity that the click starts. row
 * then polls the resulting list, because rows appear only after the data loads.
 */
package com.fenbevex.gogym.dueAmt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.member.activity.AddPayment;
import com.fenbevex.gogym.member.activity.MemberInvoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B1 and B3: the dues list from the dashboard tile, a due reminder, and the member's bills (print, add payment). */
@RunWith(RobolectricTestRunner.class)
public class DuesTest {

    /** A member of the logged-in gym with one bill of the given type, total and paid amount; returns the member id. */
    public static long memberOwing(String name, String planType, int amount, int paid) throws Exception {
        String gym = Steps.gymId(), user = Steps.uid();
        // The due stored on the member is amount minus paid, so memberOwing("Due Gym", "gym",
        // 1000, 400) leaves 600, the figure the dues list is expected to show. The name fills both
        // mem_id and member_name.
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, expiry_date, due_amount, log_by) VALUES (?, ?, ?, ?, '9555500000', '2099-01-01', ?, ?)",
                user, gym, name, name, amount - paid, user);
        // member_id is written as the member's id in text form, which matches the String.valueOf
        // lookups in the tests.
        long bill = StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, entry_date, plan_id, plan_type, plan_name, amount, expiry_date)"
                + " VALUES (?, ?, ?, ?, '2026-02-01', '1', ?, 'Gold', ?, '2099-01-01')", user, gym, String.valueOf(member), name, planType, amount);
        // The invoice number is built from the bill's own id, which exists only after the insert,
        // so bill 7 gets "INV7". The payment below must use the same number to be linked to this
        // bill.
        StandIn.update("UPDATE bill SET invoice_no = ? WHERE id = ?", "INV" + bill, bill);
        // A single payment of the paid amount. The bill sheet's due is the bill amount minus it,
        // e.g. 1200 - 200 = 1000.
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date, payment_method) VALUES (?, ?, ?, ?, ?, '2026-02-01', 'Cash')",
                user, gym, String.valueOf(member), "INV" + bill, paid);
        return member;
    }

    /** The dues tile of the logged-in gym's dashboard, opened. */
    public static Activity openDues() {
        Activity main = Steps.dashboard();
        RecyclerView tiles = main.findViewById(R.id.rv_dashboard);
        // Every tile is checked and the loop does not stop at a match. If no tile is labelled
        // due_amount, nothing is clicked.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.dash_text)).getText().toString().equals(main.getString(R.string.due_amount))) {
                tile.findViewById(R.id.cv_item).performClick();
            }
        }
        // The click only starts an intent. Steps.started returns the intent the dashboard started,
        // and Screens.open opens it as the dues activity.
        return Screens.open(Steps.started(main));
    }

    /** The row whose text starts so, waiting a little for the list to load. */
    public static View row(RecyclerView rows, int textId, String text) {
        // Up to 20 passes with a settle of 500 between them. A match is a prefix match on the text
        // view given by textId.
        for (int tries = 0; tries < 20; tries++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString().startsWith(text)) {
                    return rows.getChildAt(i);
                }
            }
            Screens.settle(500);
        }
        // The message carries how many rows were present at the last pass.
        throw new AssertionError("no row " + text + " in " + rows.getChildCount() + " rows");
    }

    @Test
    public void duesListShowsGymAndPtDues() throws Exception {
        Steps.loginNewGym("Dues Gym B1", "9611000301");
        memberOwing("Due Gym", "gym", 1000, 400);
        // PT dues: 3000 - 1000 = 2000, listed only after the pt filter is chosen.
        memberOwing("Due Pt", "pt", 3000, 1000);
        Activity dues = openDues();
        RecyclerView rows = dues.findViewById(R.id.rv_dueAmtRv);
        assertEquals("600", ((TextView) row(rows, R.id.d_name, "Due Gym").findViewById(R.id.tv_due)).getText().toString());
        // Switching to PT reuses the same RecyclerView, so row searches it again.
        Steps.click(dues, R.id.rb_pt);
        assertEquals("2000", ((TextView) row(rows, R.id.d_name, "Due Pt").findViewById(R.id.tv_due)).getText().toString());
    }

    @Test
    public void reminderIsSetOnTheChosenDate() throws Exception {
        Steps.loginNewGym("Dues Gym B1r", "9611000302");
        long member = memberOwing("Due Remind", "gym", 500, 100);
        Activity dues = openDues();
        row(dues.findViewById(R.id.rv_dueAmtRv), R.id.d_name, "Due Remind").findViewById(R.id.ll_addReminder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing the button before a date is chosen must be refused with the "Enter Date" toast.
        dialog.findViewById(R.id.btn_Freeze).performClick();
        assertEquals("Enter Date", Steps.toast());
        ((TextView) dialog.findViewById(R.id.tv_freezeDate)).setText("2026-12-24");
        dialog.findViewById(R.id.btn_Freeze).performClick();
        Screens.settle(1500);
        assertEquals("Reminder Set on 2026-12-24", Steps.toast());
        // The chosen date is stored as reminder_date on the member row.
        assertEquals("2026-12-24", StandIn.query("SELECT reminder_date FROM member WHERE id = ?", member).get(0).get("reminder_date"));
    }

    @Test
    public void billsSheetPrintsAnInvoiceAndAddsAPayment() throws Exception {
        Steps.loginNewGym("Dues Gym B3", "9611000303");
        long member = memberOwing("Due Print", "gym", 1200, 200);
        // Read back as stored, so it equals "INV" plus the bill id.
        String invoice = StandIn.query("SELECT invoice_no FROM bill WHERE member_id = ?", String.valueOf(member)).get(0).get("invoice_no");
        Activity dues = openDues();
        // The add-money action opens a dialog listing the member's bills, which are looked up
        // below by invoice number.
        row(dues.findViewById(R.id.rv_dueAmtRv), R.id.d_name, "Due Print").findViewById(R.id.ll_addmoney).performClick();
        Screens.settle(1500);
        View bill = row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_printMember), R.id.tv_invno, invoice);
        // The due on the bill is 1200 - 200.
        assertEquals("1000", ((TextView) bill.findViewById(R.id.due)).getText().toString());

        bill.findViewById(R.id.lladdpay).performClick();
        Intent pay = Steps.started(dues);
        assertEquals(AddPayment.class.getName(), pay.getComponent().getClassName());
        assertEquals(invoice, pay.getStringExtra("addPayInv"));
        // AddPayment receives the invoice and the member id, both as strings.
        assertEquals(String.valueOf(member), pay.getStringExtra("addPayId"));

        bill.findViewById(R.id.llprint).performClick();
        Screens.settle(1500);
        // Printing leads to MemberInvoice. Its texts must include the member label, the total 1200
        // and the due 1000.
        Activity print = Screens.follow(dues);
        assertTrue(print instanceof MemberInvoice);
        List<String> texts = Screens.texts(print);
        assertTrue(texts.toString(), texts.contains("Due Print #Due Print") && texts.contains("1200") && texts.contains("1000"));
        // Printing also stores the gym name in the "mbill" preferences under m_org_name.
        assertEquals("Dues Gym B3", Steps.app().getSharedPreferences("mbill", Context.MODE_PRIVATE).getString("m_org_name", ""));
    }
}
