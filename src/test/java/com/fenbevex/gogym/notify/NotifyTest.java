/*
 * Covers two ways a notification gets posted. MyFirebaseMessagingService turns a push payload into
 * a notification whose tap opens NData with the body. AlarmReceiver, whose alarm is scheduled at
 * staff login, posts a birthday reminder. notifications() and tapped() read back what the shadowed
 * NotificationManager and PendingIntent recorded. The alarm tests hinge on the Notified value in
 * the appSession preferences: after posting it holds today's date, and a second alarm that day is
 * expected to post nothing.
 */
package com.fenbevex.gogym.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.member.activity.MemberManagment;
import com.fenbevex.gogym.notifications.NData;
import com.fenbevex.gogym.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S14, S15: a push message becomes a notification; the daily alarm the dashboard schedules posts the members' reminders. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    /**
     * The application's NotificationManager. Robolectric shadows it, so every posted notification
     * can be listed afterwards.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) Steps.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A content PendingIntent can wrap a stack of intents. The last saved entry is the screen a
     * tap actually lands on.
     */
    private static Intent tapped(Notification n) {
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void pushMessageOpensItsNotice() {
        Bundle data = new Bundle();
        data.putString("gcm.n.title", "Holiday S14");
        data.putString("gcm.n.body", "Gym closed on Friday");
        // gcm.n.title and gcm.n.body are the bundle keys RemoteMessage reads its notification
        // title and body from.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Takes the most recently posted notification.
        Notification n = all.get(all.size() - 1);
        assertEquals("GOGYM", n.getChannelId());
        assertEquals("Holiday S14", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = tapped(n);
        assertEquals(NData.class.getName(), tap.getComponent().getClassName());
        assertEquals("Gym closed on Friday", tap.getStringExtra("content"));
    }

    @Test
    public void eachPushNotificationOpensItsOwnMessage() {
        // Both messages share a title but differ in body. Each notification's tap intent must keep
        // its own body rather than the latest one.
        for (String body : new String[]{"Gym opens at 6", "Gym opens at 7"}) {
            Bundle data = new Bundle();
            data.putString("gcm.n.title", "Timing");
            data.putString("gcm.n.body", body);
            Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        }
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            assertEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), tapped(n).getStringExtra("content"));
        }
    }

    @Test
    public void dailyAlarmPostsBirthdaysOncePerDay() throws Exception {
        Steps.app();
        // A date of birth exactly 30 years back makes today the member's birthday.
        StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, dob, expiry_date, log_by) VALUES (1, 1, 'M-S15', 'Birthday S15', ?, '2099-01-01', 1)",
                LocalDate.now().minusYears(30).toString());
        Steps.loginStaff();
        AlarmManager alarms = (AlarmManager) Steps.app().getSystemService(Context.ALARM_SERVICE);
        // Staff login schedules the daily alarm. The intent saved in its PendingIntent is the one
        // the alarm would deliver.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmReceiver().onReceive(Steps.app(), fired);
        // a receiver's first request waits for the connection
        Notification n = Steps.within(() -> shadowOf(notifications()).getNotification(5));
        // The member count in the title is matched as any digits rather than a fixed number.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().matches("Today \\d+ Member have Birthday"));
        Intent tap = tapped(n);
        assertEquals(MemberManagment.class.getName(), tap.getComponent().getClassName());
        assertEquals("birthday", tap.getStringExtra("type"));
        // After posting, the receiver stores today's ISO date under Notified in appSession.
        assertEquals(LocalDate.now().toString(), Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("Notified", ""));

        // Clearing the posted notifications lets the check below see whether the second alarm
        // posts again.
        notifications().cancelAll();
        new AlarmReceiver().onReceive(Steps.app(), fired);
        // Waiting lets any request started by the second alarm finish before asserting that
        // nothing was posted under id 5.
        Screens.settle(1000);
        assertNull(shadowOf(notifications()).getNotification(5));
    }

    @Test
    public void dailyAlarmIgnoresAReplyWithoutItsErrorField() {
        // Permission and gym id are written directly, so the receiver has a session without going
        // through login.
        Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().putString("permission", "home,1").commit();
        Steps.app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).edit().putString("gymId", "1").commit();
        AtomicBoolean asked = new AtomicBoolean();
        // The dashboard endpoint answers with an empty body, so the reply has no error field. The
        // asked flag records that the request was actually made.
        Steps.answering("/api_v1/dashboard.php", r -> {
            asked.set(true);
            return "";
        }, () -> {
            new AlarmReceiver().onReceive(Steps.app(), new Intent());
            // Waits until the request arrives, then settles so any handling of the reply runs to
            // completion.
            Steps.within(asked::get);
            Screens.settle(1000);
        });
        // Notified stays empty, so an unusable reply is not counted as the day's notification.
        assertEquals("", Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("Notified", ""));
    }
}
