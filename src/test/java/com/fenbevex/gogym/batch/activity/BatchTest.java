/*
 * Robolectric tests for the manage-batch list and the add and edit batch form. The tests count
 * free places from each batch's limit and its members, delete a batch after confirming, check the
 * validation of the batch limit, and check the times and limit that are stored. manageBatch opens
 * the list through the staff drawer, and batch reads a saved row back by name. start calls
 * StandIn.start before each test.
 */
package com.fenbevex.gogym.batch.activity;

import android.app.Activity;
import android.widget.TimePicker;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.planmaster.activity.PlanTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O10, O11: the batch list with free places and delete, and adding and editing a batch. */
@RunWith(RobolectricTestRunner.class)
public class BatchTest {

    @Before
    public void start() {
        StandIn.start();
    }

    /**
     * Logs in as staff and follows the manage-batch drawer entry to the list screen.
     */
    static Activity manageBatch() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.manage_batch));
        return Screens.follow(main);
    }

    /**
     * Returns the first batch row with that name. get(0) throws when there is no such row, which
     * fails the calling test.
     */
    static Map<String, String> batch(String name) throws Exception {
        return StandIn.query("SELECT * FROM batch WHERE batch = ?", name).get(0);
    }

    @Test
    public void listShowsFreePlacesAndDeletesAfterConfirm() throws Exception {
        // The limit is stored as the text '15'. The member inserted next is placed in this batch
        // through its id.
        long id = StandIn.update("INSERT INTO batch (muid, gym_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Noon Delete', '15', '12:00', '13:00')");
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, batch) VALUES (1, 1, 'M-B1', 'Batch Member', ?)", String.valueOf(id));
        // The expected total is counted from the table, because gym 1 may already hold other
        // batches.
        String total = StandIn.query("SELECT COUNT(*) AS n FROM batch WHERE gym_id = 1").get(0).get("n");
        Activity list = manageBatch();
        assertTrue(Steps.shows(list, "Total: " + total + " Batch"));
        android.view.View row = PlanTest.row(list, R.id.rv_batch, "Noon Delete");
        // A limit of 15 with one member in the batch leaves 14 places.
        assertTrue(Steps.shows(list, "Available: 14"));
        row.findViewById(R.id.iv_delete).performClick();
        // Deleting only takes effect after the confirmation dialog is accepted.
        PlanTest.confirm();
        assertEquals("Batch Deleted Successfully", Steps.toast());
        assertTrue(StandIn.query("SELECT id FROM batch WHERE batch = 'Noon Delete'").isEmpty());
    }

    @Test
    public void addBatchNeedsLimitThenStoresTimes() throws Exception {
        Activity list = manageBatch();
        // Opens the add form from the options menu. The wait lets the new activity start before it
        // is followed.
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_batch, "Morning Add");
        Steps.click(add, R.id.btn_submit);
        // With no limit entered, the message must appear as text on the form itself. A toast is
        // not checked here.
        assertTrue(Steps.shows(add, "Please insert batch limit"));

        // The pickers are set to 6:05 and 17:30. They are stored zero-padded as "06:05" and
        // "17:30".
        Steps.type(add, R.id.et_limit, "25");
        ((TimePicker) add.findViewById(R.id.tp_open)).setHour(6);
        ((TimePicker) add.findViewById(R.id.tp_open)).setMinute(5);
        ((TimePicker) add.findViewById(R.id.tp_close)).setHour(17);
        ((TimePicker) add.findViewById(R.id.tp_close)).setMinute(30);
        Steps.click(add, R.id.btn_submit);
        assertEquals("Batch Morning Add added successfully", Steps.toast());
        // After a save the form starts ManageBatch again.
        assertEquals(ManageBatch.class.getName(), Steps.started(add).getComponent().getClassName());
        Map<String, String> saved = batch("Morning Add");
        assertEquals("25", saved.get("b_limit"));
        assertEquals("06:05", saved.get("from_time"));
        assertEquals("17:30", saved.get("to_time"));
    }

    @Test
    public void editBatchKeepsItsTimesAndTakesTheNewLimit() throws Exception {
        StandIn.update("INSERT INTO batch (muid, gym_id, batch, b_limit, from_time, to_time) VALUES (1, 1, 'Evening Edit', '10', '18:00', '19:30')");
        Activity list = manageBatch();
        PlanTest.row(list, R.id.rv_batch, "Evening Edit").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(list);
        // Only the limit is changed. The asserts below check that the stored from and to times
        // survive the edit unchanged.
        Steps.type(edit, R.id.et_limit, "12");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Batch Evening Edit updated successfully", Steps.toast());
        assertEquals("12", batch("Evening Edit").get("b_limit"));
        assertEquals("18:00", batch("Evening Edit").get("from_time"));
        assertEquals("19:30", batch("Evening Edit").get("to_time"));
    }
}
