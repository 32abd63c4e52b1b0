/*
 * Drives the member report through Robolectric: it seeds members with StandIn SQL, logs in, opens
 * the report from the navigation drawer and checks which names each expiry filter lists. The first
 * test also presses export and follows the share chooser to the written .xls file, which it reads
 * back with jxl. The second logs in a user with a shorter permission value and expects the export
 * button to be hidden. The pick helper selects filters by their visible text, so the labels used
 * here must match the spinner entries exactly.
 */
package com.fenbevex.gogym.reports.memberReport.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R1: the member report from the drawer, filtered, and its .xls export shared. */
@RunWith(RobolectricTestRunner.class)
public class MemberReportTest {

    /**
     * Selects every spinner entry whose text equals filter. With no match the selection stays as
     * it was, and with duplicates the last match wins. The settle afterwards gives the list time
     * to reload before callers assert on it.
     */
    private static void pick(Activity report, String filter) {
        Spinner spinner = report.findViewById(R.id.mem_type);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (filter.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        Screens.settle(1500);
    }

    @Test
    public void filteredMembersAreListedAndExportedToXls() throws Exception {
        Steps.app();
        // The expiry is tomorrow, computed from the current day so the test does not age. "Report
        // Gone" gets an expiry long past instead.
        String soon = LocalDate.now().plusDays(1).toString();
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, expiry_date, log_by) VALUES (1, 1, 'MR-1', 'Report Live', '9000000001', ?, 1)", soon);
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, expiry_date, log_by) VALUES (1, 1, 'MR-2', 'Report Gone', '9000000002', '2001-01-01', 1)");
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_member_report));
        Intent next = Steps.started(main);
        assertEquals(MemberReport.class.getName(), next.getComponent().getClassName());
        Activity report = Screens.open(next);
        // "Expired(1-3 days)" is expected to list the member expiring tomorrow and not the
        // long-expired one; "Expired" is expected to do the reverse.
        pick(report, "Expired(1-3 days)");
        assertTrue(Steps.shows(report, "Report Live"));
        assertFalse(Steps.shows(report, "Report Gone"));
        pick(report, "Expired");
        assertTrue(Steps.shows(report, "Report Gone"));
        assertFalse(Steps.shows(report, "Report Live"));

        // Export runs while the "Expired" filter is still selected, which is why the workbook is
        // searched for "Report Gone".
        Steps.click(report, R.id.btn_export);
        Screens.settle(3000);
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared Uri's path begins with "/root". Stripping those five characters leaves a path
        // that is opened as a local File.
        File written = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().substring("/root".length()));
        assertTrue(written + " not written", written.getPath().contains("/Excel_Report/") && written.length() > 0);
        assertNotNull(jxl.Workbook.getWorkbook(written).getSheet(0).findCell("Report Gone"));
    }

    @Test
    public void staffWithFewerPermissionSectionsGetsTheReportWithoutExport() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, expiry_date, log_by) VALUES (1, 1, 'MR-3', 'Report Desk', '9000000003', '2099-01-01', 1)");
        // This user's permission value has two '~'-separated parts, unlike the staff login used by
        // the other test.
        StandIn.update("INSERT INTO users (muid, gym_id, name, phone_no, email, password, account_type, permission, log_by) VALUES (1, 1, 'Desk Staff', '9000000099', '', 'desk123', 'user', 'home,1~slider,1,1,1', 1)");
        Activity main = Steps.login("9000000099", "desk123", false);
        Steps.drawer(main, main.getString(R.string.hdr_member_report));
        Activity report = Screens.open(Steps.started(main));
        pick(report, "All");
        assertTrue(Steps.shows(report, "Report Desk"));
        assertEquals(View.GONE, report.findViewById(R.id.btn_export).getVisibility());
    }
}
