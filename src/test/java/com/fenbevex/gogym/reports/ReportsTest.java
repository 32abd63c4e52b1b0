/*
 * Opens each report screen from the staff drawer and checks its rows against data seeded directly
 * into the tables: bills, payments, expenses, plans, batches, taxes and trainers. billedMember
 * builds the common case, one member with a 1000 plan bill plus 180 tax and 700 paid today, so the
 * reports should show 1180 billed, 700 collected and 480 due. Screens are read through
 * Screens.texts: row() checks that values sit close after a label, and rowView() finds the
 * clickable list item. Further tests cover spinner filters, the plan report's date modes, the
 * balance sheet's custom date dialog and paging in the transaction details.
 */
package com.fenbevex.gogym.reports;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.reports.balancesheet.activity.BalanceSheet;
import com.fenbevex.gogym.reports.transactionReport.activity.DetailsTransReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R2-R9: the report screens of the drawer's reports group, computed from stored bills, payments and expenses. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Today's ISO date, used as the entry and start date so reports limited to today include the
     * seeded rows.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Logs in as staff, taps the drawer entry by its title and opens the screen it starts.
     */
    private static Activity fromDrawer(String title) {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, title);
        return Screens.open(Steps.started(main));
    }

    private static Activity fromDrawer(int title) {
        return fromDrawer(Steps.app().getString(title));
    }

    /**
     * Selects the entry whose text equals the given one; with no match the selection is unchanged.
     * The settle afterwards gives any request the selection triggers time to answer.
     */
    private static void pick(Activity screen, int spinner, String text) {
        Spinner s = screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (text.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
            }
        }
        Screens.settle(1500);
    }

    /** True when the texts hold the first text followed closely by the others (one list row). */
    private static boolean row(Activity screen, String first, String... then) {
        // The window is the first text plus the next five, clipped at the list end. For example,
        // with the label at index 3 of 7 texts, only indices 3 to 6 are searched.
        List<String> texts = Screens.texts(screen);
        int at = texts.indexOf(first);
        // indexOf returns -1 when the label is absent, which the at >= 0 check turns into false
        // before subList is reached.
        return at >= 0 && texts.subList(at, Math.min(texts.size(), at + 6)).containsAll(List.of(then));
    }

    /** A member with one billed plan (1000 + 180 tax) of which 700 is paid today; returns the member's row id. */
    private static long billedMember(String name, String planId, String taxId, String trainerId) throws Exception {
        Steps.app();
        // A date of birth 30 years back makes today the member's birthday, which today's events
        // relies on.
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, plan_id, start_date, expiry_date, dob, log_by)"
                + " VALUES (1, 1, ?, ?, '9111111111', ?, ?, '2099-01-01', ?, 1)", "ID-" + name, name, planId, TODAY, LocalDate.now().minusYears(30).toString());
        // Deriving the invoice number from the name lets tests look for it on screen, for example
        // "INV-Sheet Payer".
        String invoice = "INV-" + name;
        // The plan, tax and trainer ids passed in tie this bill to the plan, tax and trainer PT
        // reports. The amount is 1000 with 180 tax, so 1180 in total.
        StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, invoice_no, entry_date, plan_id, plan_type, plan_name, amount, tax_id, tax_amount, start_date, expiry_date, trainer_id)"
                + " VALUES (1, 1, ?, ?, ?, ?, ?, 'pt', ?, 1000, ?, 180, ?, '2099-01-01', ?)",
                String.valueOf(member), "ID-" + name, invoice, TODAY, planId, "Plan of " + name, taxId, TODAY, trainerId);
        // Paying 700 of the 1180 leaves 480 due.
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date, payment_method) VALUES (1, 1, ?, ?, 700, ?, 'Cash')",
                String.valueOf(member), invoice, TODAY);
        return member;
    }

    /**
     * Unlike row(), this matches a text anywhere in a child's subtree and returns the child view
     * itself, so the test can click it.
     */
    private static View rowView(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Collects texts depth-first, each parent before its children.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    @Test
    public void todayEventsListBirthdays() throws Exception {
        billedMember("Event Nine", "", "", "");
        Activity events = fromDrawer(R.string.today_events);
        // Birthdays are listed as the member name followed by mem_id in parentheses.
        assertTrue(Screens.texts(events).toString(), Steps.shows(events, "Event Nine (ID-Event Nine)"));
    }

    @Test
    public void balanceSheetShowsCreditsDebitsAndTheirBalance() throws Exception {
        billedMember("Sheet Payer", "", "", "");
        StandIn.update("INSERT INTO expense (muid, gym_id, title, f_amount, date) VALUES (1, 1, 'Sheet Light Bill', 250, ?)", TODAY);
        Activity sheet = fromDrawer("Balance Sheet");
        assertTrue(Screens.texts(sheet).toString(), Steps.shows(sheet, "Sheet Light Bill"));
        assertTrue(Steps.shows(sheet, "Sheet Payer (INV-Sheet Payer)"));
        // The expected balance uses all payments and expenses of gym 1, not only the seeded ones.
        // COALESCE yields 0 when a table has no rows.
        String credits = StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE gym_id = 1").get(0).get("n");
        String debits = StandIn.query("SELECT COALESCE(SUM(f_amount), 0) AS n FROM expense WHERE gym_id = 1").get(0).get("n");
        double balance = Double.parseDouble(credits) - Double.parseDouble(debits);
        // Every character other than digits, dot and minus is stripped, for example "Total: 450.0"
        // becomes "450.0".
        assertEquals(balance, Double.parseDouble(((TextView) sheet.findViewById(R.id.tv_total)).getText().toString().replaceAll("[^0-9.-]", "")), 0.001);
    }

    @Test
    public void planReportSumsWhatEachPlanCollected() throws Exception {
        Steps.app();
        // The plan's row id is passed to billedMember, so the bill belongs to this plan.
        long plan = StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, price) VALUES (1, 1, 'Plan Report Gold', 'gym', '3', '1000')");
        billedMember("Plan Buyer", String.valueOf(plan), "", "");
        Activity report = fromDrawer(R.string.plan_report);
        // The plan's row shows the 700 collected, not the 1180 billed.
        assertTrue(Screens.texts(report).toString(), row(report, "Plan Report Gold", "700"));

        // In date-range mode, tapping the to-date field before a from-date has been chosen shows
        // the toast.
        report.findViewById(R.id.rb_daterange).performClick();
        Steps.click(report, R.id.llto);
        assertEquals("Select Date From", Steps.toast());
    }

    @Test
    public void planReportDateModeKeepsNoRowsOfAnEarlierLoad() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, price) VALUES (1, 1, 'Plan Report Late', 'gym', '1', '500')");
        Activity report = fromDrawer(R.string.plan_report);
        // Switches date, then all, then date again. The final date-mode load must not keep rows
        // from the all-mode load.
        report.findViewById(R.id.rb_date).performClick();
        report.findViewById(R.id.rb_all).performClick();
        report.findViewById(R.id.rb_date).performClick();
        // The progress bar going GONE marks the last load as finished.
        Steps.within(() -> report.findViewById(R.id.pbar).getVisibility() == View.GONE);
        assertFalse(Screens.texts(report).toString(), Steps.shows(report, "Plan Report Late"));
    }

    @Test
    public void batchReportListsTheBatchMembers() throws Exception {
        Steps.app();
        long batch = StandIn.update("INSERT INTO batch (muid, gym_id, batch) VALUES (1, 1, 'Dawn Report Batch')");
        long member = billedMember("Batch Runner", "", "", "");
        // The member's batch column holds the batch row id as text.
        StandIn.update("UPDATE member SET batch = ? WHERE id = ?", String.valueOf(batch), member);
        Activity report = fromDrawer(R.string.batch_report);
        pick(report, R.id.spbatch_type, "Dawn Report Batch");
        assertTrue(Screens.texts(report).toString(), row(report, "Batch Runner", "ID-Batch Runner"));
    }

    @Test
    public void taxReportSplitsEachInvoiceByTax() throws Exception {
        Steps.app();
        long gst = StandIn.update("INSERT INTO tax (muid, gym_id, tax, percentage) VALUES (1, 1, 'RGST', '18')");
        billedMember("Tax Payer", "", "{," + gst, "");
        Activity report = fromDrawer(R.string.tax_report);
        // The tax heading combines the tax name with its percentage.
        assertTrue(Screens.texts(report).toString(), Steps.shows(report, "RGST(18%)"));
        // The invoice's row shows the bill's full 180 tax amount.
        assertTrue(Screens.texts(report).toString(), row(report, "INV-Tax Payer", "180"));
    }

    @Test
    public void trainerPtReportListsTheTrainersClients() throws Exception {
        Steps.app();
        long trainer = StandIn.update("INSERT INTO trainer (muid, gym_id, trainer_name) VALUES (1, 1, 'Coach Report')");
        billedMember("Pt Client", "", "", String.valueOf(trainer));
        Activity report = fromDrawer(R.string.trainer_pt_report);
        pick(report, R.id.trainer_type, "Coach Report");
        assertTrue(Screens.texts(report).toString(), Steps.shows(report, "Pt Client (ID-Pt Client)"));
    }

    @Test
    public void transactionSummaryOpensTheMembersRunningDue() throws Exception {
        long member = billedMember("A Trans Member", "", "", "");
        Activity report = fromDrawer(R.string.member_transaction);
        // Billed 1180, paid 700, due 480, all appearing together in the member's row.
        assertTrue(Screens.texts(report).toString(), row(report, "A Trans Member", "1180", "700", "480"));

        rowView(report.findViewById(R.id.rv_report), "A Trans Member").performClick();
        Intent next = Steps.started(report);
        assertEquals(DetailsTransReport.class.getName(), next.getComponent().getClassName());
        // The memid extra carries the member row id as text.
        assertEquals(String.valueOf(member), next.getStringExtra("memid"));
        Activity details = Screens.open(next);
        // The details screen shows the due as a double, hence "480.0".
        assertEquals("480.0", ((TextView) details.findViewById(R.id.tv_due)).getText().toString());
    }

    @Test
    public void balanceSheetCustomDialogOpensAgainInDayMode() throws Exception {
        // The first open of the custom dialog switches to date range and is cancelled. Reopening
        // it must come back in day mode with its single tv_date field.
        BalanceSheet sheet = (BalanceSheet) fromDrawer("Balance Sheet");
        shadowOf(sheet).clickMenuItem(R.id.menu_custom);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.rb_daterange).performClick();
        range.findViewById(R.id.btn_cancle).performClick();
        shadowOf(sheet).clickMenuItem(R.id.menu_custom);
        Dialog day = ShadowDialog.getLatestDialog();
        ((TextView) day.findViewById(R.id.tv_date)).setText(TODAY);
        day.findViewById(R.id.btn_ok).performClick();
        Screens.settle(1500);
        assertFalse(day.isShowing());
        // The expected text goes through the screen's own formatDate, so the check follows
        // whatever format it uses.
        assertEquals(sheet.formatDate(TODAY), ((TextView) sheet.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void transactionDetailsDueCountsLaterPages() throws Exception {
        Steps.loginNewGym("Trans Gym R9", "9611000901");
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, start_date, expiry_date, log_by) VALUES (?, ?, 'ID-R9', 'Paged Payer', '9111111119', ?, '2099-01-01', ?)",
                Steps.uid(), Steps.gymId(), TODAY, Steps.uid());
        // 101 payments of 1 each and no bill, so the due works out to 0 - 101 = -101.
        for (int i = 0; i < 101; i++) {
            StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date, payment_method) VALUES (?, ?, ?, '', 1, ?, 'Cash')",
                    Steps.uid(), Steps.gymId(), String.valueOf(member), TODAY);
        }
        Activity details = Screens.open(new Intent(Steps.app(), DetailsTransReport.class).putExtra("name", "Paged Payer").putExtra("memid", String.valueOf(member)));
        RecyclerView list = details.findViewById(R.id.rv_report);
        // Scrolling to the last item makes the list fetch later pages. The due must then count all
        // 101 payments, not just those from the first load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle(4500);
        assertEquals("-101.0", ((TextView) details.findViewById(R.id.tv_due)).getText().toString());
    }
}
