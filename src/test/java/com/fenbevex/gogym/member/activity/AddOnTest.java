/*
 * Robolectric tests for the AddOn screen, which records an add-on plan for an existing member.
 * openAddOn writes a member row, logs in as staff and opens AddOn with the member's name and row
 * id as extras. One test fills the PT type, plan, trainer, start date and payment, submits, and
 * checks the toast, the next screen and the stored bill. The other submits with no type chosen and
 * expects a refusal and no new screen.
 */
package com.fenbevex.gogym.member.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** P9: adding a PT add-on with its trainer from the member row's add-on button (extras mName, mId). */
@RunWith(RobolectricTestRunner.class)
public class AddOnTest {

    /**
     * mem_id and member_name both take the given name, and the id returned by the insert is passed
     * on as text in the mId extra.
     */
    static Activity openAddOn(String name) throws Exception {
        Steps.app();
        long id = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, expiry_date, log_by) VALUES (1, 1, ?, ?, '2099-01-01', 1)", name, name);
        Steps.loginStaff();
        return Screens.open(new Intent(Steps.app(), AddOn.class).putExtra("mName", name).putExtra("mId", String.valueOf(id)));
    }

    @Test
    public void ptAddOnIsBilledWithItsTrainer() throws Exception {
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, price) VALUES (1, 1, 'PT Addon Plan', 'PT', '10', '', '2000')");
        long trainer = StandIn.update("INSERT INTO trainer (muid, gym_id, trainer_name) VALUES (1, 1, 'Coach Addon')");
        Activity addOn = openAddOn("Addon Pt");
        AddMemberTest.select(addOn.findViewById(R.id.sp_uType), "PT");
        // The plan is chosen only after this settle, so any work started by picking the PT type
        // has run first.
        Screens.settle(1500);
        AddMemberTest.select(addOn.findViewById(R.id.sp_uPlan), "PT Addon Plan");
        AddMemberTest.select(addOn.findViewById(R.id.sp_uaddTrainer), "Coach Addon");
        AddMemberTest.pickToday(addOn, R.id.tv_ustartdate);
        AddMemberTest.select(addOn.findViewById(R.id.sp_upaymentType), "Cash");
        Steps.type(addOn, R.id.et_uPaidAmount, "1500");
        Steps.click(addOn, R.id.btn_submit);
        Screens.settle(1500);
        assertEquals("PT plan PT Addon Plan added for Addon Pt", Steps.toast());
        assertEquals(MemberManagment.class.getName(), Steps.started(addOn).getComponent().getClassName());
        // The join casts m.id to text because bill.member_id holds the member id as a string.
        Map<String, String> bill = StandIn.query("SELECT b.* FROM bill b JOIN member m ON CAST(m.id AS VARCHAR) = b.member_id WHERE m.member_name = 'Addon Pt'").get(0);
        assertEquals("pt", bill.get("plan_type"));
        assertEquals(String.valueOf(trainer), bill.get("trainer_id"));
        // The billed amount is the plan price of 2000, not the 1500 paid, and is stored with two
        // decimals.
        assertEquals("2000.00", bill.get("amount"));
        // The start date is today and the plan's duo is '10', so expiry is today plus 10 days.
        assertEquals(java.time.LocalDate.now().plusDays(10).toString(), bill.get("expiry_date"));
    }

    @Test
    public void addOnWithoutTypeIsRefused() throws Exception {
        Activity addOn = openAddOn("Addon NoType");
        Steps.click(addOn, R.id.btn_submit);
        assertTrue(Steps.shows(addOn, addOn.getString(R.string.toast_select_your_type)));
        assertNull(Steps.started(addOn));
    }
}
