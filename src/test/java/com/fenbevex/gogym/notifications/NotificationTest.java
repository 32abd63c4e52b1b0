/*
 * Drives the notification list under Robolectric, one screen after another. It seeds one general
 * row and one inbox row in the notification table, logs in as staff and follows the dashboard
 * header into NNotification. It then checks the general tab, the read-more jump to NData together
 * with the read record it leaves, and the inbox tab. All of this sits in one test because the same
 * list activity is clicked again after the read screen has been opened.
 */
package com.fenbevex.gogym.notifications;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** R11: the notifications list from the dashboard header, general and own inbox, and reading one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void generalAndInboxNotificationsAndReadMore() throws Exception {
        Steps.app();
        // The empty user_id makes this a general notification. Its returned row id is kept so the
        // read record can be checked against it later.
        long general = StandIn.update("INSERT INTO notification (user_id, date_time, title, message) VALUES ('', '2026-05-01 10:00:00', 'New gym hours', 'Open till 11 pm')");
        // This row carries user_id '1', the same user the read record is checked under below, so
        // it belongs in that user's inbox only.
        StandIn.update("INSERT INTO notification (user_id, date_time, title, message) VALUES ('1', '2026-05-02 09:30:00', 'Your plan renewed', 'Thank you')");
        Activity main = Steps.loginStaff();
        Steps.click(main, R.id.tv_notifications);
        Intent open = Steps.started(main);
        assertEquals(NNotification.class.getName(), open.getComponent().getClassName());
        Activity list = Screens.open(open);
        assertTrue(Screens.texts(list).toString(), Steps.shows(list, "New gym hours"));
        // The inbox row must not leak into the general tab, which is the one shown first.
        assertFalse(Steps.shows(list, "Your plan renewed"));

        Steps.click(list, R.id.ll_read_more);
        Intent read = Steps.started(list);
        assertEquals(NData.class.getName(), read.getComponent().getClassName());
        assertEquals("Open till 11 pm", read.getStringExtra("content"));
        // Opening read-more must write exactly one notification_read row for user '1' and the
        // general notification.
        assertEquals(1, StandIn.query("SELECT * FROM notification_read WHERE user_id = '1' AND notification_id = ?", general).size());
        assertTrue(Steps.shows(Screens.open(read), "New gym hours"));

        // Switching the radio button to the inbox swaps which of the two seeded rows is visible.
        Steps.click(list, R.id.rb_inbox);
        assertTrue(Steps.shows(list, "Your plan renewed"));
        assertFalse(Steps.shows(list, "New gym hours"));
    }
}
