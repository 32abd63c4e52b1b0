/*
 * Covers the organisation list an owner reaches from the drawer: choosing one, deleting only an
 * expired one, the creation limit, adding one, and editing one with a logo. owner builds each
 * scenario in the database first: a new admin user copying user 1's permission, one org row per
 * "name|expiry" argument, with the user's gym set to the first org. It then logs in and opens the
 * list. Rows are found by their "name (G-id)" label, so tests read each org's id back from gyms.
 */
package com.fenbevex.gogym.gym.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.planmaster.activity.PlanTest;

import org.junit.Before;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O1, O2, O3: choosing, deleting and adding organisations within the limit, and editing one with its logo. */
@RunWith(RobolectricTestRunner.class)
public class GymTest {
    /**
     * Ids of the orgs inserted by owner, in argument order; JUnit builds a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<Long> gyms = new ArrayList<>();

    @Before
    public void start() {
        StandIn.start();
    }

    /** A new owner with the organisations given as "name|expiry", on the Manage gym screen. */
    Activity owner(String phone, String... orgs) throws Exception {
        // Permission is copied from user 1, so owner relies on that row existing; the password
        // own1 is the one login uses below.
        long uid = StandIn.update("INSERT INTO users (name, phone_no, email, password, account_type, permission) SELECT ?, ?, ?, 'own1', 'admin', permission FROM users WHERE id = 1",
                "Owner " + phone, phone, phone + "@owner.example");
        for (String org : orgs) {
            // A limit of -1 keeps a trailing empty field, so "Alpha Choose|" splits into a name
            // and an empty expiry, and f[1] exists.
            String[] f = org.split("\\|", -1);
            gyms.add(StandIn.update("INSERT INTO org (muid, name, address, phone, city, state, country, currency, expiry_date, date) VALUES (?, ?, 'Main Road', ?, '', 'Kerala', 'India', 'Rupees', ?, '2026-01-01')",
                    uid, f[0], phone, f[1]));
        }
        // Needs at least one org, since gyms.get(0) becomes the user's gym; muid and log_by point
        // the user at itself.
        StandIn.update("UPDATE users SET muid = ?, gym_id = ?, log_by = ? WHERE id = ?", uid, gyms.get(0), uid, uid);
        Activity main = Steps.login(phone, "own1", false);
        Steps.drawer(main, main.getString(R.string.hdr_manage_gym));
        return Screens.follow(main);
    }

    @Test
    public void choosingAnOrganisationMakesItTheDashboardsGym() throws Exception {
        Activity list = owner("9600000001", "Alpha Choose|", "Beta Choose|");
        // Selecting the second row's radio button must start the dashboard and store that org's id
        // as gymId in the selectedGym preferences.
        PlanTest.row(list, R.id.rv_manageGymRv, "Beta Choose (G-" + gyms.get(1) + ")").findViewById(R.id.rb_select).performClick();
        Screens.settle(1500);
        assertEquals(MainActivity.class.getName(), Steps.started(list).getComponent().getClassName());
        assertEquals(String.valueOf(gyms.get(1)), Steps.app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", ""));
    }

    @Test
    public void onlyAnExpiredOrganisationCanBeDeleted() throws Exception {
        // Only the second org has a past expiry, 2020-01-01; the first's is empty.
        Activity list = owner("9600000002", "Live Keep|", "Old Delete|2020-01-01");
        PlanTest.row(list, R.id.rv_manageGymRv, "Live Keep (G-" + gyms.get(0) + ")").findViewById(R.id.action_delete).performClick();
        assertEquals("Sorry, You can not delete the active organisation", Steps.toast());
        PlanTest.row(list, R.id.rv_manageGymRv, "Old Delete (G-" + gyms.get(1) + ")").findViewById(R.id.action_delete).performClick();
        // The delete asks for confirmation before anything is removed.
        PlanTest.confirm();
        assertEquals("Organisation deleted successfully", Steps.toast());
        // One of the owner's two orgs remains.
        assertEquals(1, StandIn.query("SELECT id FROM org WHERE muid = (SELECT id FROM users WHERE phone_no = '9600000002')").size());
        assertFalse(Steps.shows(list, "Old Delete (G-" + gyms.get(1) + ")"));
    }

    @Test
    public void addingBeyondTheLimitShowsTheLimit() throws Exception {
        // With maxOrg "3" the add screen still opens at three organisations; the limit shows at four.
        Activity list = owner("9600000003", "One Limit|", "Two Limit|", "Three Limit|", "Four Limit|");
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        // The dialog's message begins with the limit of 3, and no screen is started, so started
        // returns null.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("A user can create maximum of 3 organizations"));
        assertEquals(null, Steps.started(list));
    }

    @Test
    public void newOrganisationNeedsANameThenBecomesTheSelectedGym() throws Exception {
        Activity list = owner("9600000004", "First Add|");
        shadowOf(list).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        Activity add = Screens.follow(list);
        Steps.click(add, R.id.btn_next);
        // Next and then submit with nothing typed must be refused with the empty-organisation
        // message.
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.snk_org_empty)));

        Steps.type(add, R.id.et_orgName, "Second Add Gym");
        Steps.type(add, R.id.et_orgAddress, "Lake View");
        Steps.type(add, R.id.et_orgPhone, "9600000044");
        Steps.click(add, R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), Steps.started(add).getComponent().getClassName());
        Map<String, String> saved = StandIn.query("SELECT * FROM org WHERE name = 'Second Add Gym'").get(0);
        // Country and currency are never typed, so India and Rupees are values the add flow
        // supplies itself.
        assertEquals("India", saved.get("country"));
        assertEquals("Rupees", saved.get("currency"));
        // The new org becomes the selected gym: its id is stored as gymId.
        assertEquals(saved.get("id"), Steps.app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", ""));
    }

    @Test
    public void editedOrganisationNeedsACityAndKeepsThePickedLogo() throws Exception {
        Activity list = owner("9600000005", "Edit Logo Gym|");
        PlanTest.row(list, R.id.rv_manageGymRv, "Edit Logo Gym (G-" + gyms.get(0) + ")").findViewById(R.id.action_edit).performClick();
        Activity edit = Screens.follow(list);
        // Submitting untouched must fail on the city, which owner inserted empty.
        Steps.click(edit, R.id.btn_submit);
        assertTrue(Steps.shows(edit, edit.getString(R.string.snk_enter_city)));

        edit.findViewById(R.id.upload_img).performClick();
        Intent picker = Steps.started(edit);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A real 16 by 16 PNG file, so the picked uri points at a decodable image.
        File png = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the picker its result as if the file had been chosen.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Steps.type(edit, R.id.et_orgcity, "Kochi");
        Steps.click(edit, R.id.btn_submit);
        assertEquals(ManageGym.class.getName(), Steps.started(edit).getComponent().getClassName());
        Map<String, String> saved = StandIn.query("SELECT * FROM org WHERE id = ?", gyms.get(0)).get(0);
        assertEquals("Kochi", saved.get("city"));
        assertFalse(saved.get("logo").isEmpty());
        // The saved logo name must match exactly one uploaded file at /upload/logo/ plus that
        // name.
        assertEquals(1, StandIn.query("SELECT path FROM upload WHERE path = ?", "/upload/logo/" + saved.get("logo")).size());
    }

    @Test
    public void aCancelledLogoPickUploadsNoLogo() throws Exception {
        Activity list = owner("9600000006", "No Logo Gym|");
        PlanTest.row(list, R.id.rv_manageGymRv, "No Logo Gym (G-" + gyms.get(0) + ")").findViewById(R.id.action_edit).performClick();
        Activity edit = Screens.follow(list);
        edit.findViewById(R.id.upload_img).performClick();
        // A cancelled pick carries no data, and the org's logo must stay the empty string after
        // saving.
        shadowOf(edit).receiveResult(Steps.started(edit), Activity.RESULT_CANCELED, null);
        Steps.type(edit, R.id.et_orgcity, "Kochi");
        Steps.click(edit, R.id.btn_submit);
        assertEquals(ManageGym.class.getName(), Steps.started(edit).getComponent().getClassName());
        assertEquals("", StandIn.query("SELECT logo FROM org WHERE id = ?", gyms.get(0)).get(0).get("logo"));
    }
}
