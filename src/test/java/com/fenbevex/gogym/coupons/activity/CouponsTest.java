/*
 * Robolectric tests that open CouponsActivity directly after a staff login, with string extras for
 * an amount of 1000, a subscription type, a country and the plan Gold. Coupons are seeded with
 * StandIn.update, a code is typed and applied, and the tests check either the result the activity
 * sets or the message it refuses with.
 */
package com.fenbevex.gogym.coupons.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B7: picking a coupon for a 1000 subscription plan, as PaymentOption starts the picker for its result. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    static Activity openCoupons() {
        Steps.loginStaff();
        // All extras are strings, including the amount "1000".
        return Screens.open(new Intent(Steps.app(), CouponsActivity.class).putExtra("finalAmt", "1000")
                .putExtra("ctype", "subscription").putExtra("cntry", "India").putExtra("splanName", "Gold"));
    }

    static void apply(Activity coupons, String code) {
        Steps.type(coupons, R.id.et_ccode, code);
        Steps.click(coupons, R.id.tv_apply);
        // The settle gives the code check time to finish before results or dialogs are read.
        Screens.settle(1500);
    }

    @Test
    public void typedCodeReturnsItsDiscount() throws Exception {
        Steps.app();
        // app_plans names Gold, the plan the screen is opened with, and the coupon's date range
        // covers today.
        StandIn.update("INSERT INTO app_coupon (name, code, type, `value`, upto, start_date, expiry_date, app_plans) VALUES ('Ten off', 'TENOFF', 'percentage', '10', '0', '2026-01-01', '2099-12-31', 'gogym~Gold')");
        Activity coupons = openCoupons();
        apply(coupons, "TENOFF");
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // A 10 percent coupon on 1000 gives 100, so the result is the code and the discount joined
        // by a comma: "TENOFF,100".
        assertEquals("TENOFF,100", shadowOf(coupons).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void expiredOrUnknownCodesAreRefused() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO app_coupon (name, code, type, `value`, upto, start_date, expiry_date) VALUES ('Old', 'OLDONE', 'flat', '50', '0', '2020-01-01', '2020-02-01')");
        Activity coupons = openCoupons();
        // An empty code is refused with a toast and no dialog.
        apply(coupons, "");
        assertEquals("Please enter code", Steps.toast());
        apply(coupons, "OLDONE");
        assertEquals("Sorry! This Coupon has been expired.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        apply(coupons, "NOSUCH");
        assertEquals("Invalid coupon code NOSUCH", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Refusals keep the screen open, and no result is set in their place.
        assertTrue(!coupons.isFinishing());
    }
}
