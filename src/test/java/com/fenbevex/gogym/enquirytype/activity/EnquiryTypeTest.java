/*
 * Robolectric tests of the enquiry-type screens, reached from the staff drawer through
 * EnquiryTest.main and searched with EnquiryTest.row. Types are seeded into gym 1 with SQL.
 * Results are checked on screen, in toasts and in the inq_type table.
 */
package com.fenbevex.gogym.enquirytype.activity;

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

/** C6, C7: the enquiry type list with delete, and adding and renaming a type. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTypeTest {

    /**
     * Uses EnquiryTest.main so that a slow login still reaches a dashboard with the drawer.
     */
    static Activity list() {
        Activity main = EnquiryTest.main();
        Steps.drawer(main, main.getString(R.string.hdr_manage_enquiry_type));
        return Screens.follow(main);
    }

    @Test
    public void drawerListsTypesAndDeleteRemovesOne() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO inq_type (muid, gym_id, inq_type) VALUES (1, 1, 'Newspaper Ad')");
        long gone = StandIn.update("INSERT INTO inq_type (muid, gym_id, inq_type) VALUES (1, 1, 'Flyer Removed')");
        // Counted after both inserts, so the header total also includes rows left in gym 1 by
        // earlier runs.
        String total = StandIn.query("SELECT COUNT(*) AS n FROM inq_type WHERE gym_id = 1").get(0).get("n");
        Activity list = list();
        assertTrue(Steps.shows(list, "Total: " + total + " Enquiry Type"));
        assertTrue(Steps.shows(list, "Newspaper Ad"));
        // Deletes through the row's icon, then the confirm alert's positive button.
        row(list, R.id.rv_enqType, "Flyer Removed").findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertEquals("Enquiry type deleted successfully", Steps.toast());
        // The deleted id must be gone from the table.
        assertTrue(StandIn.query("SELECT id FROM inq_type WHERE id = ?", gone).isEmpty());
        assertFalse(Steps.shows(list, "Flyer Removed"));
    }

    @Test
    public void addTypeNeedsANameAndEditRenamesIt() throws Exception {
        Activity list = list();
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(list);
        Steps.click(add, R.id.btn_submit);
        // Submitting an empty name must show this exact message.
        assertTrue(Steps.shows(add, "Please insert w_enquiry type"));
        Steps.type(add, R.id.et_enqtype, "Instagram");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Enquiry type added successfully", Steps.toast());
        // After a successful add, the next screen is the refreshed list, which is searched below
        // for the new type.
        Activity again = Screens.follow(add);

        row(again, R.id.rv_enqType, "Instagram").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(again);
        assertEquals("Instagram", ((TextView) edit.findViewById(R.id.et_enqtype)).getText().toString());
        Steps.type(edit, R.id.et_enqtype, "Instagram Reel");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Enquiry type updated successfully", Steps.toast());
        // Exactly one renamed row and none with the old name shows that the edit changed the row
        // rather than adding another.
        assertEquals(1, StandIn.query("SELECT id FROM inq_type WHERE inq_type = 'Instagram Reel'").size());
        assertTrue(StandIn.query("SELECT id FROM inq_type WHERE inq_type = 'Instagram'").isEmpty());
    }
}
