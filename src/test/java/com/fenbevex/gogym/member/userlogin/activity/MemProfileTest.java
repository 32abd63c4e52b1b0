/*
 * Logs in a member and exercises three screens reached from the dashboard menu: the profile with
 * its password change, the attendance history and the QR check-in scanner. fromMenu clicks a menu
 * item and opens the screen that click launched. scanner adds a running member, grants the camera
 * permission and opens MarkAttandance, then announces its preview surface by hand.
 * CameraSource.showCode then feeds a code to the scanner.
 */
package com.fenbevex.gogym.member.userlogin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.google.android.gms.vision.CameraSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U10-U12: the member's own profile and password, attendance log, and QR self check-in. */
@RunWith(RobolectricTestRunner.class)
public class MemProfileTest {

    /** Opens the screen the dashboard menu item starts. */
    private static Activity fromMenu(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        return Screens.open(Steps.started(screen));
    }

    /** The scanner with the camera permission granted and its preview surface up. */
    private static Activity scanner(String phone) throws Exception {
        MemDashTest.member(phone, "Uma Scan");
        // Granted before the scanner opens, so it starts with camera access already given.
        shadowOf((android.app.Application) Steps.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = fromMenu(MemDashTest.login(phone), R.id.menu_scan_code);
        assertTrue(scan instanceof MarkAttandance);
        SurfaceView surface = scan.findViewById(R.id.surfaceView);
        // Each callback registered on the fake holder is told that the surface exists, as a real
        // preview would report it.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        return scan;
    }

    @Test
    public void profileShowsDetailsAndChangesPassword() throws Exception {
        String id = MemDashTest.member("9310000001", "Vani Profile");
        Activity profile = fromMenu(MemDashTest.login("9310000001"), R.id.menu_mem_profile);
        assertTrue(profile instanceof MemViewProfile);
        assertTrue(Steps.shows(profile, "Vani Profile") && Steps.shows(profile, "9310000001"));
        Steps.type(profile, R.id.et_newpwd, "vani2");
        Steps.type(profile, R.id.et_cnfpwd, "vani3");
        Steps.click(profile, R.id.btn_changepwd);
        // The confirmation differs from the new password, so the change is refused before anything
        // is saved.
        assertEquals("Password do not match", Steps.toast());
        Steps.type(profile, R.id.et_cnfpwd, "vani2");
        Steps.click(profile, R.id.btn_changepwd);
        assertEquals("Your Password has been changed successfully", Steps.toast());
        // The matching pair replaces the member's stored password with vani2.
        assertEquals("vani2", StandIn.query("SELECT password FROM member WHERE id = ?", id).get(0).get("password"));
    }

    @Test
    public void attendanceHistoryListsOwnDays() throws Exception {
        String id = MemDashTest.member("9310000002", "Vani Log");
        StandIn.update("INSERT INTO attendance (muid, gym_id, punchingcode, type, date, time) VALUES (1, 1, ?, 'member', '2026-03-02', '07:05:00')", id);
        // Two punches on one day, stored as 24-hour times. The history shows both in 12-hour form.
        StandIn.update("INSERT INTO attendance (muid, gym_id, punchingcode, type, date, time) VALUES (1, 1, ?, 'member', '2026-03-02', '08:20:00')", id);
        Activity profile = fromMenu(MemDashTest.login("9310000002"), R.id.menu_mem_profile);
        Activity history = fromMenu(profile, R.id.menu_ahistory);
        assertTrue(history instanceof MemAttendenceHistory);
        List<String> texts = Screens.texts(history);
        assertTrue(texts.toString(), texts.contains("07:05 AM") && texts.contains("08:20 AM"));
    }

    @Test
    public void scanningTheGymCodeMarksAttendance() throws Exception {
        Activity scan = scanner("9310000003");
        // Code 1 matches the gym_id 1 that MemDashTest.member gives every member it inserts.
        CameraSource.showCode("1");
        Screens.settle(2000);
        Intent log = Steps.started(scan);
        assertEquals(MemAttendenceHistory.class.getName(), log.getComponent().getClassName());
        String id = StandIn.query("SELECT id FROM member WHERE cell_phone = '9310000003'").get(0).get("id");
        // aData carries the punch time. Exactly one attendance row must have this member, today's
        // date and that time.
        List<?> punches = StandIn.query("SELECT * FROM attendance WHERE punchingcode = ? AND date = ? AND time = ?", id, LocalDate.now().toString(), log.getStringExtra("aData"));
        assertEquals(1, punches.size());
    }

    @Test
    public void otherGymCodeIsRefused() throws Exception {
        Activity scan = scanner("9310000004");
        // Code 999 is not the member's gym id 1.
        CameraSource.showCode("999");
        Screens.settle(500);
        assertEquals("You are not member of this gym\nPlease contact the gym owner", Steps.toast());
        // After the refusal, the scanner finishes itself.
        assertTrue(scan.isFinishing());
    }
}
