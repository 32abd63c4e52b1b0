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
