/*
 * Tests the tax screens reached from the drawer after a staff login: adding from the options menu,
 * refusing an empty name, and editing then deleting a seeded tax. row finds a list entry by its
 * tax name and returns null when it is absent, which the delete check relies on. After each add or
 * edit, the test follows to the list screen that was started, so results are read from a fresh
 * list and not from the one opened first.
 */
package com.fenbevex.gogym.taxmgt.activity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B5, B6: the tax list from the drawer, adding, editing and deleting a tax. */
@RunWith(RobolectricTestRunner.class)
public class TaxTest {

    private static Activity openTaxes() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_tax));
        return Screens.open(Steps.started(main));
    }

    /**
     * Searches only the RecyclerView's attached children, so a row that is not laid out is not
     * found. Returns the first row whose tv_taxname text equals name, or null.
     */
    private static View row(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.rv_manageTax);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_taxname)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void addTaxFromTheMenuShowsItInTheList() {
        Activity list = openTaxes();
        // The add screen opens from a menu item, not a button, so the click goes through the
        // activity's shadow.
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1500);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_tName, "CGST Add");
        Steps.type(add, R.id.et_tPercetage, "9");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Tax CGST Add added successfully", Steps.toast());
        Activity again = Screens.follow(add);
        // The percentage typed as "9" must come back as the same text in the new row.
        assertEquals("9", ((TextView) row(again, "CGST Add").findViewById(R.id.tv_taxpercentage)).getText().toString());
    }

    @Test
    public void emptyNameIsRefused() {
        Activity list = openTaxes();
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1500);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_tPercetage, "9");
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.toast_enter_tax_name)));
        // A refused submit must start no screen, so the add screen stays open.
        assertNull(Steps.started(add));
    }

    @Test
    public void editThenDeleteATax() throws Exception {
        Steps.app();
        // The tax is seeded directly, so the edit starts from a known percentage of 5.
        StandIn.update("INSERT INTO tax (muid, gym_id, tax, percentage) VALUES (1, 1, 'SGST Edit', '5')");
        Activity list = openTaxes();
        row(list, "SGST Edit").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(list);
        Steps.type(edit, R.id.et_tPercetage, "6");
        Steps.click(edit, R.id.btn_submit);
        Activity again = Screens.follow(edit);
        assertEquals("6", ((TextView) row(again, "SGST Edit").findViewById(R.id.tv_taxpercentage)).getText().toString());

        row(again, "SGST Edit").findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertEquals("Tax deleted successfully", Steps.toast());
        // After the delete, the same list is searched again and must no longer hold the row.
        assertNull(row(again, "SGST Edit"));
    }
}
