/*
 * Checks the expense screen reached from the dashboard's total-expense tile: its list and total
 * against the expense table, a custom date range, the PDF and spreadsheet share intents, and
 * adding, viewing, editing and deleting a bill. Each test logs in a new gym, inserts its bills
 * straight into the table through bill, and then opens the screen with fromTile. Expected totals
 * come from gymTotal, so the screen must print the stored sum the way Double.toString formats it.
 */
package com.fenbevex.gogym.expense.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.planmaster.activity.PlanTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;

import jxl.Sheet;
import jxl.Workbook;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D14-D16: expenses from the dashboard tile with a date filter, their PDF and XLS exports, adding and editing a bill. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {
    /**
     * Dates are in yyyy-MM-dd form, the same form as the fixed dates the range test inserts.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** Taps the logged-in gym's total expense tile and opens the screen it starts. */
    private static ExpenseManager fromTile() {
        Activity main = Steps.dashboard();
        // the tiles come with the dashboard counts
        View tile = Steps.within(() -> PlanTest.find(main.getWindow().getDecorView(), main.getString(R.string.total_expense)));
        // The failure message lists the screen's texts, showing what the dashboard held when no
        // tile matched.
        assertTrue(String.valueOf(Screens.texts(main)), tile != null);
        // The match is the label view, so this climbs its parents to the card with id cv_item,
        // which is what gets clicked. If no ancestor has that id, the climb reaches a parent that
        // is not a View and the cast throws.
        while (tile.getId() != R.id.cv_item) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Screens.settle(500);
        return (ExpenseManager) Screens.follow(main);
    }

    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        // Measuring makes the RecyclerView lay out its children so getChildAt can return rows;
        // position is a child index, so it only reaches rows that fit in that layout.
        rv.measure(0, 0);
        return rv.getChildAt(position);
    }

    /** An expense of the logged-in gym. */
    private static void bill(String title, String date, String items, String total) throws Exception {
        // The user id fills both muid and log_by. discription holds the items as name,amount pairs
        // joined by "~", such as "Bulbs,120~Wire,30.5" for a total of 150.5; bill does not check
        // the total against them.
        StandIn.update("INSERT INTO expense (muid, gym_id, title, f_amount, date, discription, log_by) VALUES (?, ?, ?, ?, ?, ?, ?)",
                Steps.uid(), Steps.gymId(), title, total, date, items, Steps.uid());
    }

    /** The sum of the gym's bills as the backend stores them. */
    private static String gymTotal(String where) throws Exception {
        // COALESCE makes a gym with no matching bills sum to 0, which prints as "0.0". The where
        // text is appended after the gym filter, so it must start with " AND". Bills of 120 and
        // 30.5 give "150.5".
        return String.valueOf(Double.parseDouble(StandIn.query("SELECT COALESCE(SUM(f_amount), 0) AS n FROM expense WHERE gym_id = ?" + where, Steps.gymId()).get(0).get("n")));
    }

    @Test
    public void addViewEditAndDeleteABill() throws Exception {
        Steps.loginNewGym("Expense Gym D14", "9611000601");
        bill("Power D14", TODAY, "Bulbs,120~Wire,30.5", "150.5");
        ExpenseManager screen = fromTile();
        assertTrue(Steps.shows(screen, "Power D14"));
        // The header total must equal the stored sum as Double.toString formats it.
        assertEquals(gymTotal(""), ((TextView) screen.findViewById(R.id.tv_expense2)).getText().toString());

        Steps.click(screen, R.id.fabadd_expense);
        Activity add = Screens.follow(screen);
        // Submitting with no title must show the insert-title message on the add screen.
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.insert_title)));
        Steps.type(add, R.id.et_title, "Supplies D16");
        ((EditText) row(add, R.id.rv_dynamic, 0).findViewById(R.id.et_name)).setText("Towels");
        ((EditText) row(add, R.id.rv_dynamic, 0).findViewById(R.id.et_amount)).setText("250");
        // Adds a second item row before filling it, so child 1 exists.
        Steps.click(add, R.id.ll_addmore);
        ((EditText) row(add, R.id.rv_dynamic, 1).findViewById(R.id.et_name)).setText("Soap");
        ((EditText) row(add, R.id.rv_dynamic, 1).findViewById(R.id.et_amount)).setText("12.5");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Expense Added Successfully", Steps.toast());
        // 250 + 12.5 = 262.5; the regex strips trailing zeros, so a stored "262.50" still compares
        // equal.
        assertEquals("262.5", StandIn.query("SELECT f_amount FROM expense WHERE title = 'Supplies D16'").get(0).get("f_amount").replaceAll("0+$", ""));
        screen = (ExpenseManager) Screens.follow(add);
        assertEquals(gymTotal(""), ((TextView) screen.findViewById(R.id.tv_expense2)).getText().toString());

        int at = 0;      // newest first: today's bills by id, descending
        while (!StandIn.query("SELECT title FROM expense WHERE gym_id = ? ORDER BY date DESC, id DESC", Steps.gymId()).get(at).get("title").equals("Supplies D16")) {
            at++;
        }
        // Tapping the row opens a dialog listing its items; child 1 is the second item, Soap.
        row(screen, R.id.rv_expenses, at).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(R.id.rv_expanseitems);
        items.measure(0, 0);
        assertEquals("Soap", ((TextView) items.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        row(screen, R.id.rv_expenses, at).findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(screen);
        assertEquals("Supplies D16", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        ((EditText) row(edit, R.id.rv_dynamic, 1).findViewById(R.id.et_amount)).setText("20");
        Steps.click(edit, R.id.btn_submit);
        // After Soap's amount becomes 20, the items read "Towels,250~Soap,20" and the total is 250
        // + 20 = 270; the cast to INT drops any decimals from the stored amount.
        assertEquals("Towels,250~Soap,20 270", StandIn.query("SELECT CONCAT(discription, ' ', CAST(f_amount AS INT)) AS b FROM expense WHERE title = 'Supplies D16'").get(0).get("b"));

        screen = (ExpenseManager) Screens.follow(edit);
        row(screen, R.id.rv_expenses, at).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertFalse(Steps.shows(screen, "Supplies D16"));
        assertTrue(StandIn.query("SELECT id FROM expense WHERE title = 'Supplies D16'").isEmpty());
    }

    @Test
    public void customRangeFiltersTheListAndTotal() throws Exception {
        Steps.loginNewGym("Expense Gym D14r", "9611000602");
        // One bill on each side of the range start: Paint on 10 March falls outside 15 to 31
        // March, and Mats on the 20th falls inside.
        bill("Paint D14", "2025-03-10", "Paint,900", "900");
        bill("Mats D14", "2025-03-20", "Mats,1500", "1500");
        ExpenseManager screen = fromTile();
        shadowOf(screen).clickMenuItem(R.id.menu_custom);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.rb_daterange).performClick();
        ((TextView) range.findViewById(R.id.tv_fromdate)).setText("2025-03-15");
        ((TextView) range.findViewById(R.id.tv_todate)).setText("2025-03-01");
        // A From date after the To date is refused with a toast and the dialog stays open, so the
        // same dialog is reused below.
        range.findViewById(R.id.btn_ok).performClick();
        assertEquals(screen.getString(R.string.snk_startdate_before_enddate), Steps.toast());

        ((TextView) range.findViewById(R.id.tv_todate)).setText("2025-03-31");
        range.findViewById(R.id.btn_ok).performClick();
        Screens.settle(1500);
        assertTrue(Steps.shows(screen, "Mats D14"));
        assertFalse(Steps.shows(screen, "Paint D14"));
        // The expected total covers Mats alone: 1500 as "1500.0".
        assertEquals(gymTotal(" AND date BETWEEN '2025-03-15' AND '2025-03-31'"), ((TextView) screen.findViewById(R.id.tv_expense2)).getText().toString());
    }

    @Test
    public void exportsTheListAsPdfAndSpreadsheet() throws Exception {
        Steps.loginNewGym("Expense Gym D15", "9611000603");
        bill("Water D15", TODAY, "Cans,60", "60");
        ExpenseManager screen = fromTile();
        screen.findViewById(R.id.tv_pdf).performClick();
        // The PDF export starts a plain ACTION_SEND whose stream ends in expense_Total.pdf.
        Intent pdf = Steps.within(() -> Steps.started(screen));
        assertEquals(Intent.ACTION_SEND, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("expense_Total.pdf"));

        screen.findViewById(R.id.tv_export).performClick();
        Intent xls = Steps.within(() -> Steps.started(screen));
        // The spreadsheet export wraps its send intent in EXTRA_INTENT, so the stream is read from
        // the inner intent.
        Intent send = xls.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Expense_Total.xls"));
    }

    @Test
    public void spreadsheetKeepsTheTitleOfABillWithoutItems() throws Exception {
        Steps.loginNewGym("Expense Gym D15e", "9611000604");
        bill("Rent D15", TODAY, "Rent,500", "500");
        // A bill with no items and a zero total; the sheet must still list its title.
        bill("Misc D15", TODAY, "", "0");
        ExpenseManager screen = fromTile();
        screen.findViewById(R.id.tv_export).performClick();
        Steps.within(() -> Steps.started(screen));
        // Reads back the workbook written under the app folder in the app's external files
        // directory.
        Sheet sheet = Workbook.getWorkbook(new File(screen.getExternalFilesDir("") + "/" + screen.getString(R.string.app_folder) + "/Expense Report/Excel/Expense_Total.xls")).getSheet(0);
        // Rows 1 and 2 hold the bills, both dated today, with the later insert first; each title
        // is followed by "(" and more text. The Total Expense label sits in column 1 of row 4.
        assertTrue(sheet.getCell(0, 1).getContents().startsWith("Misc D15("));
        assertTrue(sheet.getCell(0, 2).getContents().startsWith("Rent D15("));
        assertEquals("Total Expense", sheet.getCell(1, 4).getContents());
    }
}
