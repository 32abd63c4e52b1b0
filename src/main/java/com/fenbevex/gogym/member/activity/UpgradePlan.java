package com.fenbevex.gogym.member.activity;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Upgrades a live member to another plan. It is the renewal form (RenewPlan, extra "memberData",
 * same plan list, taxes, payment and member_renewal.php request), except that the new plan starts
 * today instead of at the end of the current membership. The "plantype" extra names the member
 * list the member was picked from.
 */
public class UpgradePlan extends RenewPlan {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (memberData != null) {
            getSupportActionBar().setTitle("Upgrade Plan");
            startDateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        }
    }
}
