/*
 * Robolectric tests for RenewPlan and UpgradePlan, opened as the member list row does with a
 * MemberData extra and plantype "live". member writes a 30-day GYM plan priced 900 and a member on
 * it, then builds the matching MemberData. open logs in as staff and starts the given screen;
 * payInFull pays 900 in cash and submits. The tests check that a renewal starts at the old expiry
 * and opens the invoice, that a PT expiry counts from the renewal start, that a missing plan is
 * refused, and that an upgrade starts today.
 */
package com.fenbevex.gogym.member.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.billing.MemberData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** P7, P8: renewing a membership and upgrading a live member's plan from the member list row. */
@RunWith(RobolectricTestRunner.class)
public class RenewTest {

    /** A member on a 30-day plan (900) ending on the given date, as the list row hands it on (billing.MemberData). */
    static MemberData member(String name, String expiry) throws Exception {
        Steps.app();
        // The plan is named after the member plus " Plan", with duo '30' and an empty pt_duo.
        long plan = StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, price) VALUES (1, 1, ?, 'GYM', '30', '', '900')", name + " Plan");
        long id = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, plan_id, start_date, expiry_date, log_by) VALUES (1, 1, ?, ?, ?, '2026-01-01', ?, 1)",
                name, name, String.valueOf(plan), expiry);
        MemberData data = new MemberData();
        data.setId(String.valueOf(id));
        data.setMemId(name);
        data.setMemberName(name);
        data.setPlanId(String.valueOf(plan));
        data.setStartDate("2026-01-01");
        data.setExpiryDate(expiry);
        return data;
    }

    static Activity open(Class<? extends Activity> screen, MemberData data) {
        Steps.loginStaff();
        // The member travels as the "memberData" extra alongside plantype "live".
        return Screens.open(new Intent(Steps.app(), screen).putExtra("memberData", data).putExtra("plantype", "live"));
    }

    static void payInFull(Activity form) {
        AddMemberTest.select(form.findViewById(R.id.sp_upaymentType), "Cash");
        // 900 is the full price of the seeded plan.
        Steps.type(form, R.id.et_uPaidAmount, "900");
        Steps.click(form, R.id.btn_submit);
        Screens.settle(1500);
    }

    @Test
    public void renewalStartsAtTheOldExpiryAndOpensTheInvoice() throws Exception {
        MemberData data = member("Renew Ok", "2026-06-30");
        Activity renew = open(RenewPlan.class, data);
        payInFull(renew);
        Activity invoice = Screens.follow(renew);
        assertTrue(String.valueOf(invoice), invoice instanceof MemberInvoice);
        List<String> texts = Screens.texts(invoice);
        // The invoice shows the plan name, the period from the old expiry 2026-06-30 to 30 days
        // later, and the price.
        assertTrue(texts.toString(), texts.contains("Renew Ok Plan") && texts.contains("2026-06-30 - 2026-07-30") && texts.contains("900"));
        Map<String, String> m = StandIn.query("SELECT * FROM member WHERE id = ?", data.getId()).get(0);
        // The member's expiry moves from 2026-06-30 to 2026-07-30, 30 days on from the old expiry
        // rather than from today.
        assertEquals("2026-07-30", m.get("expiry_date"));
    }

    @Test
    public void ptExpiryCountsFromTheRenewalStart() throws Exception {
        MemberData data = member("Renew Pt", "2099-06-30");
        // Setting pt_duo to '10' gives the plan a PT part, whose expiry lands on the bill.
        StandIn.update("UPDATE plan SET pt_duo = '10' WHERE id = ?", data.getPlanId());
        payInFull(open(RenewPlan.class, data));
        // The renewal starts at 2099-06-30, so 10 PT days end on 2099-07-10.
        assertEquals("2099-07-10", StandIn.query("SELECT expiry_date_pt FROM bill WHERE member_id = ?", data.getId()).get(0).get("expiry_date_pt"));
    }

    @Test
    public void renewalWithoutPlanIsRefused() throws Exception {
        Activity renew = open(RenewPlan.class, member("Renew NoPlan", "2026-06-30"));
        // Choosing the "Select Plan" entry leaves no plan chosen, so the submit must be refused.
        AddMemberTest.select(renew.findViewById(R.id.sp_uPlan), "Select Plan");
        Steps.click(renew, R.id.btn_submit);
        assertTrue(Steps.shows(renew, renew.getString(R.string.select_plan)));
        assertNull(Steps.started(renew));
    }

    @Test
    public void upgradeStartsTheNewPlanToday() throws Exception {
        // Although the current plan runs until 2099, an upgrade still starts today.
        MemberData data = member("Upgrade Ok", "2099-06-30");
        Activity upgrade = open(UpgradePlan.class, data);
        payInFull(upgrade);
        assertTrue(Screens.follow(upgrade) instanceof MemberInvoice);
        Map<String, String> m = StandIn.query("SELECT * FROM member WHERE id = ?", data.getId()).get(0);
        assertEquals(LocalDate.now().toString(), m.get("start_date"));
        // Expiry is today plus the plan's 30 days.
        assertEquals(LocalDate.now().plusDays(30).toString(), m.get("expiry_date"));
    }
}
