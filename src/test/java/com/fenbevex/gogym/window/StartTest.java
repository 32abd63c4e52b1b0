/*
 * Checks where AppSlider and SplashActivity send the user by reading the class name of the intent
 * each one started, with null when nothing started. The first-launch flag is set through
 * SessionHelper. A staff or member session is faked by writing uid or member into the preferences
 * before the splash opens. The network is removed through the ConnectivityManager shadow, and a
 * paused splash shows that leaving during the delay opens nothing.
 */
package com.fenbevex.gogym.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.SessionHelper;
import com.fenbevex.gogym.member.userlogin.activity.MemDash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** S1, S2: onboarding on the first launch, then the splash routes by session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns null when no intent was started, so tests can assert that a screen opened nothing.
     */
    private static String next(Activity screen) {
        Intent intent = Steps.started(screen);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsOnboardingAndSkipGoesToSplash() {
        Activity slider = Steps.open(AppSlider.class);
        // On a first launch the slider stays open until skipped.
        assertNull(next(slider));
        Steps.click(slider, R.id.btn_skip);
        assertEquals(SplashActivity.class.getName(), next(slider));
    }

    @Test
    public void laterLaunchGoesStraightToSplash() {
        // Clearing the first-launch flag makes AppSlider go on to the splash without waiting for
        // Skip.
        new SessionHelper(Steps.app()).setFirstTimeLaunch(false);
        assertEquals(SplashActivity.class.getName(), next(Steps.open(AppSlider.class)));
    }

    @Test
    public void splashWithoutSessionOpensLogin() {
        assertEquals(LoginActivity.class.getName(), next(Steps.open(SplashActivity.class)));
    }

    @Test
    public void splashWithStaffSessionOpensDashboard() {
        // A uid alone counts as a staff session. commit writes it at once, before the splash reads
        // it.
        Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().putString("uid", "1").commit();
        Intent intent = Steps.started(Steps.open(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The dashboard intent carries "act" set to "sp".
        assertEquals("sp", intent.getStringExtra("act"));
    }

    @Test
    public void splashWithMemberSessionOpensMemberDashboard() {
        // The member session is recognised by memDetails holding member = "true".
        Steps.app().getSharedPreferences("memDetails", Context.MODE_PRIVATE).edit().putString("member", "true").commit();
        assertEquals(MemDash.class.getName(), next(Steps.open(SplashActivity.class)));
    }

    @Test
    public void splashLeftWithinTheDelayOpensNothing() {
        // The splash is paused right after setup, as if the user left it. Settling 2000 ms then
        // passes its delay, and nothing may be started.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Steps.app(), SplashActivity.class)).setup().pause().get();
        Screens.settle(2000);
        assertNull(next(splash));
    }

    @Test
    public void splashWithoutNetworkOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) Steps.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash shows an alert offering retry instead of moving on.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Steps.open(SplashActivity.class);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Even after the delay, no next screen is started while there is no network.
        Screens.settle(2000);
        assertNull(next(splash));
    }
}
