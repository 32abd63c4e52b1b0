package com.fenbevex.gogym;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;
import standin.StandIn;

import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would: log in, type, click, open drawer rows. */
public final class Steps {
    /** The stand-in's seeded staff admin (stubs/backend/schema.sql). */
    public static final String STAFF_PHONE = "9876543210";
    public static final String STAFF_PASSWORD = "admin123";

    private Steps() {
    }

    public static Context app() {
        StandIn.start();
        return RuntimeEnvironment.getApplication();
    }

    public static Activity open(Class<? extends Activity> screen) {
        return Screens.open(new Intent(app(), screen));
    }

    /** Logs in on the login screen's first tab and returns the screen the app opens next. */
    public static Activity login(String user, String password, boolean member) {
        Activity login = open(com.fenbevex.gogym.window.LoginActivity.class);
        if (member) {
            login.findViewById(R.id.rb_member).performClick();
        }
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        Screens.settle(1500);
        Activity next = Screens.follow(login);
        return next == null ? login : next;
    }

    public static Activity loginStaff() {
        return login(STAFF_PHONE, STAFF_PASSWORD, false);
    }

    /** A staff admin (the seed admin's permissions) with a new gym of its own, logged in; returns the dashboard.
     *  The expiry is the gym's subscription end, "" for none (the free tier). */
    public static Activity loginNewGym(String gymName, String phone, String expiry) throws Exception {
        app();
        String permission = StandIn.query("SELECT permission FROM users WHERE id = 1").get(0).get("permission");
        long user = StandIn.update("INSERT INTO users (gym_id, name, phone_no, email, password, account_type, permission) VALUES (0, ?, ?, '', 'pay123', 'admin', ?)",
                gymName + " Owner", phone, permission);
        long id = StandIn.update("INSERT INTO org (muid, name, phone, expiry_date, date) VALUES (?, ?, ?, ?, '2026-01-01')", user, gymName, phone, expiry);
        StandIn.update("UPDATE users SET muid = id, log_by = id, gym_id = ? WHERE id = ?", id, user);
        return login(phone, "pay123", false);
    }

    public static Activity loginNewGym(String gymName, String phone) throws Exception {
        return loginNewGym(gymName, phone, "");
    }

    /** The logged-in session's gym id. */
    public static String gymId() {
        return app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
    }

    /** The logged-in session's user id (the new gym's admin is also its muid and log_by). */
    public static String uid() {
        return app().getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("uid", "");
    }

    /** The dashboard opened again for the logged-in session, with fresh tile counts. */
    public static Activity dashboard() {
        return open(com.fenbevex.gogym.dashborad.activity.MainActivity.class);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Screens.settle(1500);
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the app run until the check gives a value other than null or false, a minute at most; returns the last value. */
    public static <T> T within(Supplier<T> check) {
        long end = System.currentTimeMillis() + 60_000;
        T value = check.get();
        while ((value == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end) {
            Screens.settle(250);
            value = check.get();
        }
        return value;
    }

    /** Runs the steps while the stand-in answers the path with the given handler, then puts its own one back. */
    public static void answering(String path, StandIn.Handler handler, Runnable steps) {
        StandIn.Handler own = StandIn.handler(path);
        StandIn.route(path, handler);
        try {
            steps.run();
        } finally {
            StandIn.route(path, own);
        }
    }

    /** The intent of the next screen the activity started, or null. */
    public static Intent started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Clicks the drawer row (a group, or a child of an expanded group) whose title is given. */
    public static void drawer(Activity main, String title) {
        ExpandableListView list = main.findViewById(R.id.elv_drawer);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        for (int g = 0; g < rows.getGroupCount(); g++) {
            if (title.equals(rows.getGroup(g))) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                Screens.settle(500);
                return;
            }
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if (title.equals(rows.getChild(g, c))) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    Screens.settle(500);
                    return;
                }
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Views are looked up in the screen's own content, e.g. a tile's text. */
    public static boolean shows(Activity screen, String text) {
        return Screens.texts(screen).contains(text);
    }

    public static View view(Activity screen, int id) {
        return screen.findViewById(id);
    }
}
