/*
 * Robolectric tests for the complaint screens that a staff login reaches through the drawer. One
 * test raises a new complaint through the list's dialog, first empty and then with text and a
 * picked image. The other seeds a complaint that already has a support reply, then replies to it
 * and closes it. The helpers open the list, find a row by the number it shows, search a view tree
 * for exact text, and fill and submit the latest dialog. Checks compare toasts and shown text with
 * rows read back through StandIn.query, and Steps.app() runs before each test.
 */
package com.fenbevex.gogym.complaint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.complaint.activity.MComplain;
import com.fenbevex.gogym.complaint.activity.VComplain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X11-X13: complaints to the vendor's support team, from the drawer's complaint row. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    public void start() {
        Steps.app();
    }

    /**
     * Logs in as staff, taps the drawer row labelled hdr_manage_complaint and follows the activity
     * it starts, failing at once unless that activity is an MComplain.
     */
    static Activity complaints() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_complaint));
        Activity list = Screens.follow(main);
        assertTrue(list instanceof MComplain);
        return list;
    }

    /** Clicks the view button of the row numbered id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void view(Activity list, long id) {
        // Binds every adapter position into a fresh holder instead of reading attached children,
        // so rows that were never laid out are still checked; view type 0 is passed for every
        // position.
        RecyclerView rv = list.findViewById(R.id.rv_complain);
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, 0);
            a.onBindViewHolder(h, i);
            // The match is on the whole text, so id 7 matches "No : 7" but not "No : 70"; only the
            // first match is clicked, and the loop ends in an AssertionError if no row matches.
            if (((TextView) h.itemView.findViewById(R.id.com_id)).getText().toString().equals("No : " + id)) {
                h.itemView.findViewById(R.id.view_complain).performClick();
                return;
            }
        }
        throw new AssertionError("no complaint " + id);
    }

    /**
     * Depth-first search that returns on the first TextView whose full text equals the given text;
     * EditTexts count too, since they are TextViews.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Types into the open complaint dialog and submits it. */
    static void submit(String text) {
        // Takes the latest dialog, so a dialog must already be open; the 1500 given to
        // Screens.settle comes before any caller checks a toast or a row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_com_date)).setText(text);
        dialog.findViewById(R.id.submit).performClick();
        Screens.settle(1500);
    }

    @Test
    public void raiseAComplaintAndWaitForSupport() throws Exception {
        Activity list = complaints();
        list.findViewById(R.id.btn_new_complain).performClick();
        // The dialog is kept here because later dialogs would replace what getLatestDialog
        // returns, and the empty-input message must be looked for in this window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two spaces count as no text, and with no image attached the dialog refuses and stays
        // open.
        submit("  ");
        assertTrue(shows(dialog.getWindow().getDecorView(), list.getString(R.string.snk_writecomplain_or_attachimage)));

        dialog.findViewById(R.id.bttn_attach_image).performClick();
        // The attach button starts a picker for a result, and the test answers that same request
        // below.
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/12");
        // A 30 by 30 PNG is compressed into memory and served as the content URI's stream, so
        // reading the picked URI yields real image bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(list.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(dialog.findViewById(R.id.c_preview_image).isShown());
        submit("Members list does not load X12");
        // The stored row is found by its complaint text; get(0) throws if the submit stored
        // nothing.
        Map<String, String> sent = StandIn.query("SELECT id, image FROM complain WHERE complain = 'Members list does not load X12'").get(0);
        long id = Long.parseLong(sent.get("id"));
        assertFalse(sent.get("image").isEmpty());                                  // the picked image, Base64
        assertEquals("Your complaint No " + id + " has been sent to our support team", Steps.toast());
        list = Screens.follow(list);
        assertTrue(Steps.shows(list, "Members list does not load X12"));
        // A complaint with no reply yet does not open its thread; viewing it only shows a toast.
        view(list, id);
        assertEquals("Please wait for support team response!", Steps.toast());
    }

    @Test
    public void readTheSupportReplyAnswerAndClose() throws Exception {
        // StandIn.update returns the new complaint's id, which becomes the thread row's c_id
        // through the ? parameter.
        long id = StandIn.update("INSERT INTO complain (user_id, name, complain, date, status) VALUES ('1', 'Gym Admin', 'Invoice PDF is blank X13', '2026-03-01 10:00:00', 'replied')");
        StandIn.update("INSERT INTO complain_thread (c_id, from_name, complain, image, date) VALUES (?, 'Support Team', 'Please update the app X13', '', '2026-03-02 09:30:00')", id);
        Activity list = complaints();
        view(list, id);
        Activity thread = Screens.follow(list);
        assertTrue(thread instanceof VComplain);
        assertTrue(Steps.shows(thread, "Please update the app X13"));
        assertTrue(Steps.shows(thread, "Request Reply"));
        // The reply's stored timestamp is shown as a day, month-name and year date.
        assertTrue(Steps.shows(thread, "02 Mar 2026"));

        thread.findViewById(R.id.btn_add_reply).performClick();
        submit("Updated, still blank X13");
        assertEquals("Your reply has been sent", Steps.toast());
        // A member reply sets the status from replied back to pending.
        assertEquals("pending", StandIn.query("SELECT status FROM complain WHERE id = ?", id).get(0).get("status"));
        assertTrue(Screens.follow(thread) instanceof MComplain);

        // The thread activity is still used here even though the reply already started a new list
        // screen.
        Steps.click(thread, R.id.btn_close_complain);
        assertEquals("Complaint No " + id + " closed", Steps.toast());
        assertEquals("closed", StandIn.query("SELECT status FROM complain WHERE id = ?", id).get(0).get("status"));
        // close_by holds the name "Gym Admin".
        assertEquals("Gym Admin", StandIn.query("SELECT close_by FROM complain WHERE id = ?", id).get(0).get("close_by"));
    }
}
