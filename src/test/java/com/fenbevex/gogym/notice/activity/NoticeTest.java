/*
 * Runs a notice through add, list, edit and delete from the staff drawer, following each launched
 * intent into the next screen. It also checks that an end date in the past is refused. pickEndDate
 * writes the date text straight into tv_end_date instead of going through the picker.
 */
package com.fenbevex.gogym.notice.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R12, R13: notices listed (Retrofit), added, edited and deleted from the drawer's manage notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** What the end-date picker writes (its dialog's calendar cannot take a minimum date under Robolectric). */
    private static void pickEndDate(Activity add, LocalDate day) {
        ((TextView) add.findViewById(R.id.tv_end_date)).setText(day.toString());
    }

    @Test
    public void noticeIsAddedListedEditedAndDeleted() throws Exception {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_notice));
        Intent next = Steps.started(main);
        assertEquals(ManageNotice.class.getName(), next.getComponent().getClassName());
        Activity manage = Screens.open(next);
        shadowOf(manage).clickMenuItem(R.id.menu_addItem);
        Activity add = Screens.open(Steps.started(manage));
        Steps.click(add, R.id.btn_submit1);
        // Submitting before any text is typed gives the empty-message toast.
        assertEquals(add.getString(R.string.toast_message_is_empty), Steps.toast());

        Steps.type(add, R.id.et_notice, "Pool closed on Sunday");
        pickEndDate(add, LocalDate.now().plusDays(3));
        ((Spinner) add.findViewById(R.id.sp_view_to)).setSelection(2);
        Steps.click(add, R.id.btn_submit1);
        assertEquals("Notice added successfully", Steps.toast());
        // A successful add returns to ManageNotice, which is reopened from its intent.
        manage = Screens.open(Steps.started(add));
        assertTrue(Screens.texts(manage).toString(), Steps.shows(manage, "Pool closed on Sunday"));
        // Position 2 of the view-to spinner, chosen above, appears in the list as For Member.
        assertTrue(Steps.shows(manage, "Message (For Member)"));

        Steps.click(manage, R.id.iv_edit);
        // The edit screen uses the same et_notice and btn_submit1 ids as the add form.
        Activity edit = Screens.open(Steps.started(manage));
        Steps.type(edit, R.id.et_notice, "Pool closed on Monday");
        Steps.click(edit, R.id.btn_submit1);
        assertEquals("Notice updated successfully", Steps.toast());
        manage = Screens.open(Steps.started(edit));
        assertTrue(Steps.shows(manage, "Pool closed on Monday"));

        manage.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the delete finish before the list is read again.
        Screens.settle(2500);
        assertFalse(Steps.shows(manage, "Pool closed on Monday"));
        // The row must be gone from the notice table too, not only from the screen.
        assertTrue(StandIn.query("SELECT id FROM notice WHERE notice LIKE 'Pool closed%'").isEmpty());
    }

    @Test
    public void endDateBeforeStartIsRefused() {
        // AddNotice is opened on its own, with no list screen in front of it.
        Activity add = Steps.open(AddNotice.class);
        Steps.type(add, R.id.et_notice, "Backwards notice");
        // An end date two days in the past must be refused with the start-before-end message.
        pickEndDate(add, LocalDate.now().minusDays(2));
        Steps.click(add, R.id.btn_submit1);
        assertEquals(add.getString(R.string.snk_startdate_before_enddate), Steps.toast());
    }
}
