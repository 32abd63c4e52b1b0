/*
 * Robolectric tests for the collection report and the collection graph. Payments are inserted for
 * the logged-in gym with pay. The report is opened from a dashboard tile, the drawer or directly.
 * The tests filter it by payment method, by today or by a custom date range, and export it as PDF
 * or XLS. The total shown on screen is compared with a SUM over the payment table built by total.
 * shared maps the URI of a shared file back to a path on disk. The graph test taps a pie slice and
 * follows the started intent to that month's payment list.
 */
package com.fenbevex.gogym.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R14, R15: the collection report from the dashboard tiles with its PDF and XLS exports; the year pie and a month's payments. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Today's date as yyyy-MM-dd, the format used in entry_date.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** A payment of a new member of the logged-in gym. */
    private static void pay(String name, String amount, String method, String date) throws Exception {
        // Creates a member first, then a payment for it. mem_id and invoice_no come from the name:
        // "Coll Cash" gives "C-Coll Cash" and "INV-Coll Cash".
        String gym = Steps.gymId(), user = Steps.uid();
        long member = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, log_by) VALUES (?, ?, ?, ?, ?)", user, gym, "C-" + name, name, user);
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date, payment_method) VALUES (?, ?, ?, ?, ?, ?, ?)",
                user, gym, String.valueOf(member), "INV-" + name, amount, date, method);
    }

    /** Taps the logged-in gym's dashboard tile titled by the string; returns the intent it started. */
    private static Intent tile(int title) {
        Activity main = Steps.dashboard();
        // Climbs from the label to its enclosing cv_item view, which takes the click. If no label
        // matches, find returns null and the loop fails on it.
        View tile = find(main.getWindow().getDecorView(), main.getString(title));
        while (tile.getId() != R.id.cv_item) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Screens.settle(500);
        return Steps.started(main);
    }

    private static View find(View v, String text) {
        // A depth-first search that accepts only a TextView with id dash_text and exactly this
        // text. It returns the first match in child order, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getId() == R.id.dash_text) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String total(String where, Object... args) throws Exception {
        // The gym id goes first among the bind arguments because the query opens with gym_id = ?.
        // The extra clause and its arguments follow.
        java.util.List<Object> all = new java.util.ArrayList<>(java.util.Arrays.asList(args));
        all.add(0, Steps.gymId());
        // The sum is parsed as a double and wrapped in parentheses, the way the report shows it:
        // 450 plus 300 gives "(750.0)".
        return "(" + Double.parseDouble(StandIn.query("SELECT COALESCE(SUM(paid_amount), 0) AS n FROM payment WHERE gym_id = ? " + where, all.toArray()).get(0).get("n")) + ")";
    }

    private static String shown(Activity report) {
        TextView total = report.findViewById(R.id.total_range);
        // The total must be visible on screen, not just set.
        assertTrue(total.isShown());
        return total.getText().toString();
    }

    private static File shared(Intent share) {
        // Drops the leading "/root" from the URI path to get the file path: "/root/a/b.pdf"
        // becomes "/a/b.pdf".
        return new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().substring("/root".length()));
    }

    @Test
    public void totalCollectionIsFilteredByMethodAndExported() throws Exception {
        Steps.loginNewGym("Collection Gym R14", "9611000501");
        pay("Coll Cash", "450", "Cash", TODAY);
        pay("Coll Card", "300", "Card Payment", TODAY);
        Intent open = tile(R.string.total_collection);
        assertEquals(CollectionReport.class.getName(), open.getComponent().getClassName());
        Activity report = Screens.open(open);
        assertTrue(Steps.shows(report, "Coll Cash") && Steps.shows(report, "Coll Card"));
        assertEquals(total(""), shown(report));

        shadowOf(report).clickMenuItem(R.id.menu_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_cash).performClick();
        Screens.settle(1500);
        assertTrue(Steps.shows(report, "Coll Cash"));
        assertFalse(Steps.shows(report, "Coll Card"));
        // With the Cash filter only the 450 payment counts, so the shown total must be "(450.0)".
        assertEquals(total("AND payment_method = 'Cash'"), shown(report));

        report.findViewById(R.id.tv_generate_pdf).performClick();
        // The share is started asynchronously, so Steps.within is used to wait for the intent.
        Intent pdf = Steps.within(() -> Steps.started(report));
        assertEquals("application/pdf", pdf.getType());
        // Read as ISO-8859-1 so that each byte maps to one character, then checked for the PDF
        // header.
        assertTrue(new String(Files.readAllBytes(shared(pdf).toPath()), "ISO-8859-1").startsWith("%PDF"));

        report.findViewById(R.id.tv_generate_excel).performClick();
        // The XLS share comes inside a chooser, and the real share intent is its EXTRA_INTENT.
        Intent xls = Steps.within(() -> Steps.started(report)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/xls", xls.getType());
        assertNotNull(jxl.Workbook.getWorkbook(shared(xls)).getSheet(0).findCell("Coll Cash"));
    }

    @Test
    public void todayCollectionTileLocksTheReportToToday() throws Exception {
        Steps.loginNewGym("Collection Gym R14t", "9611000502");
        pay("Coll Today", "120", "Cash", TODAY);
        pay("Coll Yesterday", "80", "Cash", LocalDate.now().minusDays(1).toString());
        Intent open = tile(R.string.today_collection);
        // The today tile passes "ctoday" as the type extra, which fixes the report to today.
        assertEquals("ctoday", open.getStringExtra("type"));
        Activity report = Screens.open(open);
        assertTrue(Steps.shows(report, "Coll Today"));
        assertFalse(Steps.shows(report, "Coll Yesterday"));
        // Only the 120 payment falls on today, so the total must be "(120.0)".
        assertEquals(total("AND entry_date = ?", TODAY), shown(report));
    }

    @Test
    public void customRangeIsCheckedThenFiltersThePayments() throws Exception {
        Steps.loginStaff();
        pay("Range In", "610", "Cash", "2020-06-10");
        pay("Range Out", "720", "Cash", "2020-07-20");
        Activity report = Steps.open(CollectionReport.class);
        shadowOf(report).clickMenuItem(R.id.menu_custom);
        android.app.Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.rb_daterange).performClick();
        ((TextView) range.findViewById(R.id.tv_fromdate)).setText("2020-06-30");
        ((TextView) range.findViewById(R.id.tv_todate)).setText("2020-06-01");
        range.findViewById(R.id.btn_ok).performClick();
        assertEquals("Start date should be before end date!!!", Steps.toast());

        ((TextView) range.findViewById(R.id.tv_fromdate)).setText("2020-06-01");
        ((TextView) range.findViewById(R.id.tv_todate)).setText("2020-06-30");
        range.findViewById(R.id.btn_ok).performClick();
        Screens.settle(1500);
        assertTrue(Steps.shows(report, "Range In"));
        assertFalse(Steps.shows(report, "Range Out"));
        // Only the payment on 2020-06-10 lies in June, so the total must be "(610.0)".
        assertEquals(total("AND entry_date BETWEEN '2020-06-01' AND '2020-06-30'"), shown(report));
    }

    @Test
    public void yearPieSliceOpensThatMonthsPayments() throws Exception {
        Activity main = Steps.loginStaff();
        pay("Graph March", "900", "Cash", "2021-03-15");
        Steps.drawer(main, main.getString(R.string.hdr_collection_graph));
        Activity graph = Screens.open(Steps.started(main));
        assertTrue(String.valueOf(graph), graph instanceof CGraph);
        // Picks the year that holds the March 2021 payment. The "year" extra checked below must be
        // "2021".
        shadowOf(graph).clickMenuItem(R.id.menu_21);
        Screens.settle(1500);
        PieChart chart = graph.findViewById(R.id.pie_chart);
        // Works out the tap point: the legend takes the left quarter of the width, and the pie is
        // centred in the rest with a diameter of 90% of the smaller side. For 400 by 300 this
        // gives legend 100, w 300, size 270, x 250 and y 150 − 108 = 42, near the top of the pie.
        float legend = chart.getWidth() * 0.25f, w = chart.getWidth() - legend, size = Math.min(w, chart.getHeight()) * 0.9f;
        float x = legend + w / 2f, y = chart.getHeight() / 2f - size * 0.4f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as a tap on that slice.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Tapping the slice shows a toast that starts with the month name and a newline.
        assertTrue(Steps.toast(), Steps.toast().startsWith("March\n"));
        Intent month = Steps.started(graph);
        assertEquals("2021", month.getStringExtra("year"));
        Activity payments = Screens.open(month);
        assertTrue(Screens.texts(payments).toString(), Steps.shows(payments, "Graph March"));
    }
}
