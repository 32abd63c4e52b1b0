/*
 * Tests template management reached from the drawer. The SMS tab lists fixed templates and hides
 * the add button, while the WhatsApp tab lists gym-added templates that can be deleted, added and
 * edited. whatsAppTab switches tabs and returns the same activity, so it can wrap list() or a
 * reopened screen. Changes are checked both on screen and in the sms_template table through
 * StandIn.query.
 */
package com.fenbevex.gogym.smstemplate.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

/** C10, C11: the SMS and WhatsApp template tabs with delete, and adding and changing a WhatsApp template. */
@RunWith(RobolectricTestRunner.class)
public class SmsTemplateTest {

    /** The template list from the drawer, on its WhatsApp tab. */
    static Activity whatsAppTab(Activity list) {
        list.findViewById(R.id.rb_whatsapp).performClick();
        Screens.settle(1500);
        return list;
    }

    /**
     * Opens the template screen from the dashboard that EnquiryTest.main returns and follows to
     * the activity it started.
     */
    static Activity list() {
        Activity main = EnquiryTest.main();
        Steps.drawer(main, main.getString(R.string.hdr_manage_sms_temp));
        return Screens.follow(main);
    }

    @Test
    public void smsTabShowsTheFixedTemplatesAndWhatsAppTabDeletesAnOwnOne() throws Exception {
        Steps.app();
        // The value update returns is used below as this row's id. With editable '1', the row is
        // expected on the WhatsApp tab and not on the SMS tab.
        long gone = StandIn.update("INSERT INTO sms_template (muid, gym_id, type, content, editable) VALUES (1, 1, 'Old Offer', 'Flat 10% off this week', '1')");
        Activity list = list();
        assertTrue(Steps.shows(list, "Welcome"));
        assertFalse(Steps.shows(list, "Old Offer"));
        // The add button is hidden on the SMS tab, so the second test presses it only after
        // switching to WhatsApp.
        assertEquals(View.GONE, list.findViewById(R.id.fabadd_temp).getVisibility());

        whatsAppTab(list);
        assertFalse(Steps.shows(list, "Welcome"));
        row(list, R.id.rv_managesmsTemp, "Old Offer").findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertEquals("Template deleted successfully", Steps.toast());
        assertTrue(StandIn.query("SELECT id FROM sms_template WHERE id = ?", gone).isEmpty());
        assertFalse(Steps.shows(list, "Old Offer"));
    }

    @Test
    public void addTemplateNeedsAHeaderThenEditChangesItsContent() throws Exception {
        Activity list = whatsAppTab(list());
        Steps.click(list, R.id.fabadd_temp);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_smstempContent, "See you at the gym");
        // Content without a header is refused, and the refusal text is looked for on the add
        // screen itself.
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.toast_enter_temp_header)));
        Steps.type(add, R.id.et_smstempHeader, "Festive Greeting");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Template added successfully", Steps.toast());
        // After a successful add, the screen starts ManageSMSTemplate again, and that intent is
        // opened to find the new row.
        Intent back = Steps.started(add);
        assertEquals(ManageSMSTemplate.class.getName(), back.getComponent().getClassName());

        Activity again = whatsAppTab(Screens.open(back));
        row(again, R.id.rv_managesmsTemp, "Festive Greeting").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(again);
        // The edit screen must come prefilled with the content saved by the add.
        assertEquals("See you at the gym", ((TextView) edit.findViewById(R.id.et_smstempContent)).getText().toString());
        Steps.type(edit, R.id.et_smstempContent, "Happy festival from all of us");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Template updated successfully", Steps.toast());
        assertEquals("Happy festival from all of us",
                StandIn.query("SELECT content FROM sms_template WHERE type = 'Festive Greeting' AND gym_id = 1").get(0).get("content"));
    }
}
