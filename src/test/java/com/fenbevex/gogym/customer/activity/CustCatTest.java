/*
 * Robolectric tests for the customer category list opened from the drawer and for its add and edit
 * screens. The list helper starts from EnquiryTest.main(), and rows are picked by their text with
 * EnquiryTest.row. One test seeds two categories, checks the header count and deletes one through
 * its confirm dialog. The other adds a category, checks that an empty name is refused, then
 * renames it and checks the table.
 */
package com.fenbevex.gogym.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.enquiry.activity.EnquiryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.enquiry.activity.EnquiryTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C8, C9: the customer category list with delete, and adding and renaming a category. */
@RunWith(RobolectricTestRunner.class)
public class CustCatTest {

    static Activity list() {
        Activity main = EnquiryTest.main();
        Steps.drawer(main, main.getString(R.string.customer_category));
        return Screens.follow(main);
    }

    @Test
    public void drawerListsCategoriesAndDeleteRemovesOne() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO cust_cat (muid, gym_id, cust_cat) VALUES (1, 1, 'Students')");
        long gone = StandIn.update("INSERT INTO cust_cat (muid, gym_id, cust_cat) VALUES (1, 1, 'Seniors Removed')");
        // The expected total is read from the table, not fixed, so other categories of gym 1 do
        // not break the header check "Total: N Category".
        String total = StandIn.query("SELECT COUNT(*) AS n FROM cust_cat WHERE gym_id = 1").get(0).get("n");
        Activity list = list();
        assertTrue(Steps.shows(list, "Total: " + total + " Category"));
        assertTrue(Steps.shows(list, "Students"));
        row(list, R.id.rv_custcat, "Seniors Removed").findViewById(R.id.iv_delete).performClick();
        // The delete icon only asks for confirmation; the row goes away after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertEquals("Customer category deleted successfully", Steps.toast());
        // gone is the generated id returned by the insert, so the check targets exactly the
        // deleted row.
        assertTrue(StandIn.query("SELECT id FROM cust_cat WHERE id = ?", gone).isEmpty());
        assertFalse(Steps.shows(list, "Seniors Removed"));
    }

    @Test
    public void addCategoryNeedsANameAndEditRenamesIt() throws Exception {
        Activity list = list();
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(list);
        // Submitting with no name stays on the add screen and shows snk_pls_insert_cat_name there.
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.snk_pls_insert_cat_name)));
        Steps.type(add, R.id.et_custcat, "Corporate");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Customer category added successfully", Steps.toast());
        // A successful add starts a fresh list activity, and that one holds the new row.
        Activity again = Screens.follow(add);

        row(again, R.id.rv_custcat, "Corporate").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(again);
        assertEquals("Corporate", ((TextView) edit.findViewById(R.id.et_custcat)).getText().toString());
        Steps.type(edit, R.id.et_custcat, "Corporate Team");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Customer category updated successfully", Steps.toast());
        // Renaming updates the row in place: exactly one row has the new name and none keeps the
        // old one.
        assertEquals(1, StandIn.query("SELECT id FROM cust_cat WHERE cust_cat = 'Corporate Team'").size());
        assertTrue(StandIn.query("SELECT id FROM cust_cat WHERE cust_cat = 'Corporate'").isEmpty());
    }
}
