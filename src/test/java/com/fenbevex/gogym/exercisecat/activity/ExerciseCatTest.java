/*
 * Drives the exercise-category screens end to end as a logged-in staff user: the drawer opens the
 * manage list, its add menu opens a form whose submit returns to the list, and each row's edit and
 * delete icons act on one category. The row helper binds a fresh holder through the list's own
 * adapter, so any position can be read whether or not it was laid out. A category's position is
 * found by reading the gym's categories from the database in id order, and the test takes that
 * order to match the list.
 */
package com.fenbevex.gogym.exercisecat.activity;

import android.app.Activity;
import android.content.DialogInterface;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D7, D8: exercise categories from the drawer: add, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseCatTest {

    /** The list's row at the position, bound by the screen's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder row(Activity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.rv_exercat);
        RecyclerView.Adapter a = rv.getAdapter();
        // Creating and binding by hand gives a holder even for a row the RecyclerView never laid
        // out, since the list is not measured here.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(position));
        a.onBindViewHolder(h, position);
        return h;
    }

    @Test
    public void addRenameAndDeleteACategory() throws Exception {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.exercise_category));
        Activity manage = Screens.follow(main);
        assertTrue(manage instanceof ManageExerciseCat);
        shadowOf(manage).clickMenuItem(R.id.menu_addItem);
        // Settles before following so that the screen the menu item starts is there to follow.
        Screens.settle(1200);
        Activity add = Screens.follow(manage);
        Steps.click(add, R.id.btn_submit);
        // Submitting an empty name must be refused with a message on the add screen itself.
        assertTrue(Steps.shows(add, "Please insert category name"));
        Steps.type(add, R.id.et_custcat, "Core D7");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Exercise Category Added Successfully", Steps.toast());
        manage = Screens.follow(add);
        assertTrue(Steps.shows(manage, "Core D7"));

        int at = 0;
        // Walks gym 1's categories in id order until the new name; with two older categories at
        // indices 0 and 1, at ends at 2. If the name were absent, get(at) would throw and fail the
        // test.
        while (!StandIn.query("SELECT workout_cat FROM exercise_cat WHERE gym_id = 1 ORDER BY id").get(at).get("workout_cat").equals("Core D7")) {
            at++;
        }
        row(manage, at).itemView.findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(manage);
        Steps.type(edit, R.id.et_custcat, "Core Blast D7");
        Steps.click(edit, R.id.btn_submit);
        manage = Screens.follow(edit);
        assertTrue(Steps.shows(manage, "Core Blast D7"));

        // The same position is reused after the rename, since a rename keeps the row's id and so
        // its place in id order.
        row(manage, at).itemView.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        assertFalse(Steps.shows(manage, "Core Blast D7"));
        assertTrue(StandIn.query("SELECT id FROM exercise_cat WHERE workout_cat = 'Core Blast D7'").isEmpty());
    }
}
