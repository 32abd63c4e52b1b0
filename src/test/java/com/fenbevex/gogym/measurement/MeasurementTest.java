/*
 * Drives the measurement screens from the drawer: the list and its search, the add form with its
 * member picker, the edit and view screens, and delete. The @Before step starts the app, so tests
 * can insert members and measurements before manage logs in and opens the list. clickRow finds a
 * row by member name by binding the adapter's items itself, and stored reads back the first
 * measurement saved for a member id.
 */
package com.fenbevex.gogym.measurement;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.measurement.activity.AddMeasurement;
import com.fenbevex.gogym.measurement.activity.ManageMeasurement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X19-X21: measurements listed, searched, added, edited, viewed and deleted from the drawer row. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    @Before
    public void start() {
        Steps.app();
    }

    static Activity manage() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_measuremnet));
        Activity screen = Screens.follow(main);
        assertTrue(screen instanceof ManageMeasurement);
        return screen;
    }

    /** The bound row of the list whose name is shown, clicked on one of its icons. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void clickRow(Activity screen, String name, int icon) {
        RecyclerView rv = screen.findViewById(R.id.rv_manademeasuremet);
        RecyclerView.Adapter a = rv.getAdapter();
        // Each position is bound into a fresh holder made by the adapter, so rows are found from
        // its data even if the RecyclerView has not laid them out; view type 0 is used for every
        // row.
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, 0);
            a.onBindViewHolder(h, i);
            if (((TextView) h.itemView.findViewById(R.id.tv_mName)).getText().toString().equals(name)) {
                // The click goes to the icon in the bound holder, so its listener acts for
                // position i.
                h.itemView.findViewById(icon).performClick();
                Screens.settle(1500);
                return;
            }
        }
        // No bound item showed that member name.
        throw new AssertionError("no row " + name);
    }

    static Map<String, String> stored(String member) throws Exception {
        return StandIn.query("SELECT * FROM measurement WHERE member_id = ?", member).get(0);
    }

    @Test
    public void addEditViewAndDeleteAMeasurement() throws Exception {
        // The insert returns the member's id, which measurements store as member_id and which
        // stored later queries by.
        String member = String.valueOf(StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, start_date, expiry_date, log_by)"
                + " VALUES (1, 1, 'M-X20', 'Meera Measure', '2026-01-01', '2099-01-01', 1)"));
        Activity list = manage();
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        AddMeasurement add = (AddMeasurement) Screens.follow(list);
        Steps.type(add, R.id.et_uHeight, "170");
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.toast_name_empty)));   // no member picked: nothing sent

        add.findViewById(R.id.tv_selectName).performClick();
        Screens.settle(1500);
        // The picker dialog lists members as name then mem_id in brackets, and clicking the
        // matching entry sets the form's member.
        ListView members = ShadowDialog.getLatestDialog().findViewById(R.id.listivew);
        for (int i = 0; i < members.getCount(); i++) {
            if (members.getItemAtPosition(i).equals("Meera Measure (M-X20)")) {
                members.performItemClick(null, i, i);
            }
        }
        Steps.click(add, R.id.btn_submit);
        // With a member picked, the next check is the weight, so a height alone does not get
        // through.
        assertTrue(Steps.shows(add, add.getString(R.string.insert_weight)));
        Steps.type(add, R.id.et_uWeight, "64");
        Steps.type(add, R.id.et_uChest, "92");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Measurement added successfully", Steps.toast());
        // The chest of 92 typed on the form is stored as 92.
        assertEquals("92", stored(member).get("chest"));

        // The add form started the list again, and the edit icon is tapped on that list.
        list = Screens.follow(add);
        clickRow(list, "Meera Measure", R.id.iv_edit);
        Activity edit = Screens.follow(list);
        assertEquals("64", ((TextView) edit.findViewById(R.id.et_uWeight)).getText().toString());
        assertEquals("92", ((TextView) edit.findViewById(R.id.et_uChest)).getText().toString());
        Steps.type(edit, R.id.et_uWeight, "62");
        Steps.click(edit, R.id.btn_submit);
        // Only the weight changed, from 64 to 62; the chest keeps 92.
        assertEquals("62", stored(member).get("weight"));
        assertEquals("92", stored(member).get("chest"));

        list = Screens.follow(edit);
        clickRow(list, "Meera Measure", R.id.iv_view);
        Activity view = Screens.follow(list);
        assertTrue(Steps.shows(view, "Meera Measure"));
        assertTrue(Steps.shows(view, "62"));
        assertFalse(view.findViewById(R.id.tr_neck).isShown());                     // empty values are not shown

        // Delete is tapped on the list the view screen was opened from, and is then confirmed.
        clickRow(list, "Meera Measure", R.id.iv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertTrue(StandIn.query("SELECT id FROM measurement WHERE member_id = ?", member).isEmpty());
        assertFalse(Steps.shows(list, "Meera Measure"));
    }

    @Test
    public void searchFiltersByMemberName() throws Exception {
        for (String name : new String[]{"Sid Search", "Tara Search"}) {
            // Each member gets one measurement, height 180 and weight 80, so both names show
            // before searching.
            long id = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, log_by) VALUES (1, 1, ?, ?, 1)", "M-" + name, name);
            StandIn.update("INSERT INTO measurement (muid, gym_id, member_id, date, height, weight, log_by) VALUES (1, 1, ?, '2026-02-01', '180', '80', 1)", String.valueOf(id));
        }
        Activity list = manage();
        assertTrue(Steps.shows(list, "Sid Search"));
        // The options menu is built here and handed to the activity, so its search view can be
        // reached and driven.
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        // A lowercase query still shows Tara Search and hides Sid Search, so the filter ignores
        // case.
        search.setQuery("tara", true);
        Screens.settle(300);
        assertTrue(Steps.shows(list, "Tara Search"));
        assertFalse(Steps.shows(list, "Sid Search"));
    }
}
