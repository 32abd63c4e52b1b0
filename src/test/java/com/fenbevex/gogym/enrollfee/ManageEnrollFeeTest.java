/*
 * Robolectric tests that open the enrollment-fee screen from the staff drawer, save a fee, and
 * read it back from the enroll_fee table of gym 1 and from a newly opened screen.
 */
package com.fenbevex.gogym.enrollfee;

import android.app.Activity;
import android.widget.EditText;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B4: the enrollment fee from the drawer: load, update, and the empty-fee check. */
@RunWith(RobolectricTestRunner.class)
public class ManageEnrollFeeTest {

    /**
     * Each call logs in again and opens a new screen. So the second call in the first test shows
     * what the screen loaded, not what was typed.
     */
    private static Activity openFee() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.enrollment_fee));
        return Screens.open(Steps.started(main));
    }

    @Test
    public void updatedFeeIsStoredAndShownAgain() throws Exception {
        Activity fee = openFee();
        Steps.type(fee, R.id.et_enrollFee, "750");
        Steps.click(fee, R.id.btn_update);
        assertTrue(Steps.shows(fee, "Enrollment fee set to 750"));
        assertEquals("750", StandIn.query("SELECT enrollment FROM enroll_fee WHERE gym_id = 1").get(0).get("enrollment"));
        assertEquals("750", ((EditText) openFee().findViewById(R.id.et_enrollFee)).getText().toString());
    }

    @Test
    public void emptyFeeIsRefused() {
        Activity fee = openFee();
        // A single space counts as empty and must be refused.
        Steps.type(fee, R.id.et_enrollFee, " ");
        Steps.click(fee, R.id.btn_update);
        assertTrue(Steps.shows(fee, fee.getString(R.string.toast_enroll_not_empty)));
    }
}
