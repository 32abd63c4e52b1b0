/*
 * Tests trainer management from the drawer: the list header total and delete, adding a trainer
 * with a required cell phone and a birth date picked in a dialog, and editing an existing trainer.
 * Rows are seeded and checked through StandIn SQL, and the row and confirm helpers come from
 * PlanTest. trainer reads back the first table row for a name, so each test uses its own trainer
 * name.
 */
package com.fenbevex.gogym.trainer.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.planmaster.activity.PlanTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O6, O7: the trainer list with its total and delete, and adding and editing a trainer. */
@RunWith(RobolectricTestRunner.class)
public class TrainerTest {

    @Before
    public void start() {
        StandIn.start();
    }

    static Activity manageTrainer() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.hdr_manage_trainer));
        return Screens.follow(main);
    }

    /**
     * Returns every column of the first matching row as strings. With no match, get(0) throws
     * IndexOutOfBoundsException.
     */
    static Map<String, String> trainer(String name) throws Exception {
        return StandIn.query("SELECT * FROM trainer WHERE trainer_name = ?", name).get(0);
    }

    @Test
    public void listShowsTotalAndDeletesAfterConfirm() throws Exception {
        StandIn.update("INSERT INTO trainer (muid, gym_id, trainer_name, cell_phone, gender) VALUES (1, 1, 'Ravi Delete', '9811111111', 'male')");
        // The total is counted after the insert, so the header must include the new trainer and
        // match whatever rows the table already holds.
        String total = StandIn.query("SELECT COUNT(*) AS n FROM trainer WHERE gym_id = 1").get(0).get("n");
        Activity list = manageTrainer();
        assertTrue(Steps.shows(list, "Total Trainer: " + total));
        PlanTest.row(list, R.id.rv_manageTrainer, "Ravi Delete").findViewById(R.id.iv_delete).performClick();
        PlanTest.confirm();
        assertEquals("Trainer deleted successfully", Steps.toast());
        assertTrue(StandIn.query("SELECT id FROM trainer WHERE trainer_name = 'Ravi Delete'").isEmpty());
    }

    @Test
    public void addTrainerNeedsCellPhoneThenStoresIt() throws Exception {
        Activity list = manageTrainer();
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(list);
        Steps.type(add, R.id.et_Name, "Meena Add");
        // Submitting with only a name is refused, and the cell-phone message is shown on the add
        // screen.
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.toast_trainer_cell_phone)));

        Steps.type(add, R.id.et_CellPhone, "9822222222");
        Steps.type(add, R.id.et_experience, "5 years");
        add.findViewById(R.id.rb_female).performClick();
        add.findViewById(R.id.tv_DOB).performClick();
        Screens.settle(200);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 here is stored as month 05 in the dob
        // column.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        Steps.click(add, R.id.btn_submit);
        assertEquals("Trainer Meena Add added successfully", Steps.toast());
        assertEquals(ManageTrainer.class.getName(), Steps.started(add).getComponent().getClassName());
        Map<String, String> saved = trainer("Meena Add");
        assertEquals("female", saved.get("gender"));
        assertEquals("1990-05-17", saved.get("dob"));
        // The saved t_uid is expected to be "T-" followed by the row's own id, so it can only be
        // checked after the row is read back.
        assertEquals("T-" + saved.get("id"), saved.get("t_uid"));
    }

    @Test
    public void editTrainerUpdatesItsDetails() throws Exception {
        StandIn.update("INSERT INTO trainer (muid, gym_id, trainer_name, cell_phone, gender, exprience) VALUES (1, 1, 'Arjun Edit', '9833333333', 'male', '2 years')");
        Activity list = manageTrainer();
        PlanTest.row(list, R.id.rv_manageTrainer, "Arjun Edit").findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(list);
        Steps.type(edit, R.id.et_experience, "3 years");
        Steps.click(edit, R.id.btn_submit);
        assertEquals("Trainer Arjun Edit updated successfully", Steps.toast());
        // Only experience is changed, and gender is checked too, to show that the edit keeps
        // fields that were not touched. The column name exprience is used as the table spells it.
        assertEquals("3 years", trainer("Arjun Edit").get("exprience"));
        assertEquals("male", trainer("Arjun Edit").get("gender"));
    }
}
