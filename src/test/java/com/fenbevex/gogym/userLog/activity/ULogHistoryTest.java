package com.fenbevex.gogym.userLog.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** R10: the user activity log from the drawer, with the actions the stand-in logged. */
@RunWith(RobolectricTestRunner.class)
public class ULogHistoryTest {

    @Test
    public void ownLogListsLoggedActions() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO user_log (user_id, gym_id, page_name, action_type, log_time, details) VALUES ('1', '1', 'Member Log Page', 'Add', '2026-02-03 15:04:05', '<p>Added Jo</p>')");
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.user_log));
        Intent open = Steps.started(main);
        assertEquals(ULogHistory.class.getName(), open.getComponent().getClassName());
        Activity log = Screens.open(open);
        assertTrue(Screens.texts(log).toString(), Steps.shows(log, "Member Log Page (Add)"));
        assertTrue(Screens.texts(log).toString().contains("Added Jo"));
        assertTrue(Screens.texts(log).toString(), Steps.shows(log, "03 Feb 15:04:05"));
    }
}
