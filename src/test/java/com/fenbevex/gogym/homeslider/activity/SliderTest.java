/*
 * Drives the slider manage screen and its add and edit form through taps, then checks the toasts
 * the app shows and the slider rows read back with StandIn.query. Each test logs in as staff and
 * taps the dashboard's sliders button to reach the manage screen. It then follows each intent a
 * tap starts by passing it to Screens.open. The row-action tests insert their slider straight into
 * the slider table for gym 1 before the manage screen opens, so the list already holds it when it
 * first loads.
 */
package com.fenbevex.gogym.homeslider.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S17, S18: the home sliders list (hide, show, delete, edit) and the add / edit screen. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    /** The manage screen, opened from the dashboard's sliders button. */
    private static Activity manage() {
        Activity main = Steps.loginStaff();
        main.findViewById(R.id.tv_sliders).performClick();
        // Steps.started gives the intent the dashboard just launched, and opening it must yield an
        // AManageSlider screen.
        Activity screen = Screens.open(Steps.started(main));
        assertTrue(screen instanceof AManageSlider);
        return screen;
    }

    /** Taps the view with the given id in the row that shows the slider's name. */
    private static void tapRow(Activity screen, String name, int id) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views under the sliders list whose text holds the name; at least one must
        // match, or get(0) throws.
        screen.findViewById(R.id.rv_sliders).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matched text through its parents until an ancestor contains the wanted
        // icon, so the icon tapped belongs to the named slider's row and not to another row.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        // Waits so the request the tap sends, and the toast or list reload that follows it, finish
        // before the caller asserts.
        Screens.settle(1500);
    }

    /** The manage screen after a tap on its add button. */
    private static Activity manageThenAdd() {
        Activity screen = manage();
        screen.findViewById(R.id.btn_add).performClick();
        return screen;
    }

    /**
     * Only gym 1 is searched; an empty list means no slider with that name is stored.
     */
    private static List<Map<String, String>> slider(String name) throws Exception {
        return StandIn.query("SELECT * FROM slider WHERE gym_id = 1 AND name = ?", name);
    }

    @Test
    public void addedSliderIsListed() throws Exception {
        Activity add = Screens.open(Steps.started(manageThenAdd()));
        assertTrue(add instanceof AAddSlider);
        add.findViewById(R.id.add_image).performClick();
        // The image button starts a chooser whose EXTRA_INTENT carries the GET_CONTENT request.
        Intent picker = Steps.started(add);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real 40 by 20 PNG is written to a temp file, so the screen reads and uploads actual
        // image bytes from the returned file Uri.
        File png = File.createTempFile("slide", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Steps.type(add, R.id.et_name, "Summer S18");
        Steps.type(add, R.id.et_heading, "Summer offer");
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.welldone_added_successfully)));
        assertEquals("Summer offer", slider("Summer S18").get(0).get("heading"));
        // The stored image is the uploaded file's address under the slider upload path, not the
        // local temp file.
        assertTrue(slider("Summer S18").get(0).get("image").startsWith("https://media.fitclub.example/upload/slider/"));

        // A second slider without a picked image is saved without one.
        Steps.type(add, R.id.et_name, "Winter S18");
        // The same form takes a second submit, so a successful add leaves the screen open, and the
        // first picked image is not carried into the next slider.
        Steps.click(add, R.id.btn_submit);
        assertEquals("", slider("Winter S18").get(0).get("image"));
    }

    @Test
    public void emptyNameIsRefused() {
        Activity add = Screens.open(Steps.started(manageThenAdd()));
        Steps.click(add, R.id.btn_submit);
        // Nothing is typed, so the empty name is the check that stops the submit.
        assertEquals(add.getString(R.string.toast_name_empty), Steps.toast());
    }

    @Test
    public void rowsHideShowAndDelete() throws Exception {
        Steps.app();
        // The row is set for gym 1, the gym the staff login's manage screen lists and the slider
        // helper queries.
        StandIn.update("INSERT INTO slider (muid, gym_id, name, heading, log_by) VALUES (1, 1, 'Rowed S17', 'Row heading', 1)");
        Activity screen = manage();
        tapRow(screen, "Rowed S17", R.id.iv_hide);
        assertEquals("Slider hidden", Steps.toast());
        // Hide and show write the status column as Hidden and Showing.
        assertEquals("Hidden", slider("Rowed S17").get(0).get("status"));
        tapRow(screen, "Rowed S17", R.id.iv_show);
        assertEquals("Showing", slider("Rowed S17").get(0).get("status"));
        tapRow(screen, "Rowed S17", R.id.iv_delete);
        // Delete asks for confirmation first, and the positive button of the latest dialog sends
        // the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertEquals("Slider deleted", Steps.toast());
        assertTrue(slider("Rowed S17").isEmpty());
    }

    @Test
    public void rowEditUpdatesSlider() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO slider (muid, gym_id, name, heading, log_by) VALUES (1, 1, 'Edit S18', 'Old heading', 1)");
        Activity screen = manage();
        // The edit icon starts the form filled from this slider, which is why its old heading is
        // shown.
        tapRow(screen, "Edit S18", R.id.iv_edit);
        Activity edit = Screens.open(Steps.started(screen));
        assertTrue(Steps.shows(edit, "Old heading"));
        Steps.type(edit, R.id.et_heading, "New heading");
        Steps.click(edit, R.id.btn_update);
        assertEquals("Slider updated successfully", Steps.toast());
        assertEquals("New heading", slider("Edit S18").get(0).get("heading"));
        // After the update, the form starts the manage screen again.
        assertEquals(AManageSlider.class.getName(), Steps.started(edit).getComponent().getClassName());
    }

    @Test
    public void cancelledImageIsRemovedOnUpdate() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO slider (muid, gym_id, name, heading, image, log_by) VALUES (1, 1, 'Pictured S18', 'Heading', 'https://media.fitclub.example/upload/slider/old.png', 1)");
        Activity screen = manage();
        tapRow(screen, "Pictured S18", R.id.iv_edit);
        Activity edit = Screens.open(Steps.started(screen));
        // The cross on the current image clears it, so the update writes an empty image.
        edit.findViewById(R.id.cancle_image).performClick();
        Steps.click(edit, R.id.btn_update);
        assertEquals("", slider("Pictured S18").get(0).get("image"));
    }
}
