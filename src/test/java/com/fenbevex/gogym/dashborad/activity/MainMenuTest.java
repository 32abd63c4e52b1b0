package com.fenbevex.gogym.dashborad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.about.AboutUs;
import com.fenbevex.gogym.qrCode.QRCodeActivity;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.window.Heros;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S8-S10, S12, S13, S16, S19: the offer gift, theme and language pickers, QR code, About, rate-us and the feed tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Pre-order walk that adds each non-empty TextView text to out, a parent's before its
     * children's, and returns the same list.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the view with the given id in the picker row that shows the text. */
    private static void tapRow(String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the search string, ignoring case; the first
        // match is used, and get(0) throws if nothing matches.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matched text up to the first ancestor whose subtree holds the wanted id,
        // which is the picker row.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        Screens.settle(500);
    }

    private static String pref(String key) {
        // Returns "" when the key is absent.
        return Steps.app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void openOfferShowsGiftAndPopup() throws Exception {
        Steps.app();
        String today = LocalDate.now().toString();
        // The offer runs from today to five days ahead, so it counts as open for this login.
        StandIn.update("INSERT INTO app_coupon (app, name, code, type, `value`, upto, start_date, expiry_date) VALUES ('GoGym', 'S8 offer', 'GIFT-S8', 'percent', '20', '500', ?, ?)",
                today, LocalDate.now().plusDays(5).toString());
        // Other open offers may exist, so the expected code is the first open one ordered by id,
        // not necessarily the one just inserted.
        String first = StandIn.query("SELECT code FROM app_coupon WHERE app = 'GoGym' AND force_close <> '1' AND start_date <= ? AND expiry_date >= ? ORDER BY id",
                today, today).get(0).get("code");
        Activity main = Steps.loginStaff();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_gift).getVisibility());
        main.findViewById(R.id.ll_gift).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(popup.getWindow().getDecorView(), new ArrayList<>()).toString().contains("Use code " + first + " to get"));
        // The popup's positive button leads to the Subscription screen.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        assertEquals(Subscription.class.getName(), Steps.started(main).getComponent().getClassName());
    }

    @Test
    public void themeChoiceIsSaved() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.theme));
        tapRow("Red", R.id.iv_theme);
        // The Red row saves "2" as sTheme.
        assertEquals("2", pref("sTheme"));
    }

    @Test
    public void languageChoiceIsSaved() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.select_language));
        tapRow("Hindi", R.id.tv_langName);
        // The Hindi row saves the language code "hi".
        assertEquals("hi", pref("lang"));
    }

    @Test
    public void drawerOpensQrCodeAndAbout() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, "Generate QR Code");
        Activity qr = Screens.open(Steps.started(main));
        assertTrue(qr instanceof QRCodeActivity);
        // The QR screen shows the gym code "G-1" and the gym's name.
        assertTrue(Steps.shows(qr, "G-1") && Steps.shows(qr, "Demo Fitness Gym"));

        Steps.drawer(main, main.getString(R.string.hdr_about_us));
        Activity about = Screens.open(Steps.started(main));
        assertTrue(about instanceof AboutUs);
        // cvNo1 starts a dial intent with a tel: URI, and cvPlayStore opens the app's market page.
        about.findViewById(R.id.cvNo1).performClick();
        Intent dial = Steps.started(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:"));
        about.findViewById(R.id.cvPlayStore).performClick();
        assertEquals("market://details?id=com.fenbevex.gogym", Steps.started(about).getData().toString());
    }

    @Test
    public void rateUsPromptFromThe30thLaunch() {
        // A stored launch_count of 29 makes this login's launch the 30th, the first one that shows
        // the rate prompt.
        Steps.app().getSharedPreferences("appRater", 0).edit().putLong("launch_count", 29).commit();
        Activity main = Steps.loginStaff();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();
        assertEquals("market://details?id=com.fenbevex.gogym", Steps.started(main).getData().toString());
        // Tapping rate both opens the market page and sets dontshowagain, so the prompt is not
        // shown again.
        assertTrue(Steps.app().getSharedPreferences("appRater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void feedShowsThreeTabs() {
        Activity main = Steps.loginStaff();
        main.findViewById(R.id.tv_feed).performClick();
        Activity heros = Screens.open(Steps.started(main));
        assertTrue(heros instanceof Heros);
        List<String> texts = Screens.texts(heros);
        assertTrue(texts.toString(), texts.contains("Feed") && texts.contains("Looking") && texts.contains("Ecosystem"));
        // The rows come from the layout's app:layoutManager; they are blank cards, named by hints only.
        ViewGroup rows = heros.findViewById(R.id.rv_feed);
        assertTrue(rows.getChildCount() > 0);
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_pName)).getText().toString());
    }
}
