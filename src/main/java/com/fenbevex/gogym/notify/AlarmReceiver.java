/*
 * On each broadcast, reads the stored session and selected gym and, unless today's date is already
 * stored under "Notified", posts the member and gym ids to a dashboard endpoint. When the reply
 * reports no error, it records today's date and shows up to three notifications, one for each
 * non-zero birthday, anniversary and due-amount count. Each notification opens MemberManagment
 * with a type extra naming the reminder. The fields carry values from onReceive into the
 * asynchronous request and its callback, so onReceive must fill them before
 * checkDashboardReminders runs.
 */
package com.fenbevex.gogym.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.member.activity.MemberManagment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Filled by onReceive; memberId and gymId are read later inside getParams, and todayDate is
     * written back in the response callback.
     */
    String memberId, gymId, permissions, lastNotifiedDate, todayDate;


    /**
     * Reminder counts from the dashboard reply; a count keeps its prior value when the server
     * sends an empty string, and zero suppresses that notification.
     */
    int dueAmountCount = 0,
            birthdayCount = 0,
            anniversaryCount = 0;


    /**
     * Shows the anniversary reminder under notification ID 55. The birthday and due-amount methods
     * repeat these steps with IDs 5 and 555, so the three notifications sit side by side instead
     * of replacing one another.
     */
    private void showAnniversaryNotification(Context context, final Class<MemberManagment> className, final String mes_title, final String mes, final String type) {

        // Also the PendingIntent request code, which keeps this tap target distinct from the other
        // two reminders' intents.
        int NOTIFICATION_ID = 55;

        final String PRIMARY_CHANNEL = "GOGYM";

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Buzzes for 500 ms at once, separately from the notification's own sound and vibration
        // settings.
        v.vibrate(500);

        Intent intent = new Intent(context, className);
        intent.putExtra("type", type);
        // If MemberManagment is already in the task, the activities above it are cleared so the
        // tap lands on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for MemberManagment in the manifest, so Back from
        // the opened screen walks up that chain.
        stackBuilder.addParentStack(className);
        stackBuilder.addNextIntent(intent);
        // UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this type
        // value; IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later need a channel, so this branch creates the shared GOGYM channel
        // before notifying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
            // Tapping does not dismiss the notification; the user has to swipe it away.
            mBuilder.setAutoCancel(false);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentTitle(mes_title);
            mBuilder.setContentText(mes);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setChannelId(PRIMARY_CHANNEL);
            // Replaces the DEFAULT_ALL set above, because setDefaults overwrites rather than adds;
            // on 8.0 and later the channel's settings govern sound and lights anyway.
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setContentInfo("Reminder");

            String curDatT = "Go Notification";

            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, curDatT, NotificationManager.IMPORTANCE_HIGH);
            String des = "Notify Me";

            notificationChannel.setDescription(des);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            // Calling this again for the existing GOGYM channel keeps its importance and the
            // user's settings, updating at most its name and description.
            mManager.createNotificationChannel(notificationChannel);
            mManager.notify(NOTIFICATION_ID, mBuilder.build());

        } else {

            // Pre-8.0 path: there is no channel, the builder's priority and sound take effect, and
            // setChannelId is ignored.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle(mes_title);
            mBuilder.setContentText(mes);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setChannelId(PRIMARY_CHANNEL);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentInfo("Reminder");

            mManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }


    /**
     * Same flow as the anniversary method, with 5 as both notification ID and request code.
     */
    private void showBirthdayNotification(Context context, final Class<MemberManagment> className, final String mes_title, final String mes, final String type) {

        int NOTIFICATION_ID = 5;
        final String PRIMARY_CHANNEL = "GOGYM";

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);

        Intent intent = new Intent(context, className);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(className);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
            mBuilder.setAutoCancel(false);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentTitle(mes_title);
            mBuilder.setContentText(mes);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setChannelId(PRIMARY_CHANNEL);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setContentInfo("Reminder");

            String curDatT = "Go Notification";

            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, curDatT, NotificationManager.IMPORTANCE_HIGH);
            String des = "Notify Me";

            notificationChannel.setDescription(des);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            mManager.createNotificationChannel(notificationChannel);
            mManager.notify(NOTIFICATION_ID, mBuilder.build());

        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle(mes_title);
            mBuilder.setContentText(mes);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setChannelId(PRIMARY_CHANNEL);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentInfo("Reminder");

            mManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }


    /**
     * Same flow again, with 555 as both notification ID and request code.
     */
    private void showDueAmountNotification(Context context, final Class<MemberManagment> className, final String mes_title, final String mes, final String type) {

        int NOTIFICATION_ID = 555;

        final String PRIMARY_CHANNEL = "GOGYM";

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);

        Intent intent = new Intent(context, className);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(className);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
            mBuilder.setAutoCancel(false);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentTitle(mes_title);
            mBuilder.setContentText(mes);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setChannelId(PRIMARY_CHANNEL);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setContentInfo("Reminder");

            String curDatT = "Go Notification";

            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL, curDatT, NotificationManager.IMPORTANCE_HIGH);
            String des = "Notify Me";

            notificationChannel.setDescription(des);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            mManager.createNotificationChannel(notificationChannel);
            mManager.notify(NOTIFICATION_ID, mBuilder.build());

        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle(mes_title);
            mBuilder.setContentText(mes);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            mBuilder.setChannelId(PRIMARY_CHANNEL);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentInfo("Reminder");

            mManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

    }

    /**
     * Posts muid and gym_id to the dashboard endpoint and turns a successful reply into
     * notifications.
     */
    private void checkDashboardReminders(final Context context) {
        // method 1 is a POST request
        StringRequest stringReq = new StringRequest(Request.Method.POST,
                "https://www.gym-app.example/api_v1/dashboard.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // ResponseParser wraps the raw body; processing continues only when the
                        // resulting object has an "error" field equal to the string "false".
                        ResponseParser jc = new ResponseParser(response);
                        JSONObject jsonObject = jc.getJsonObject();
                        try {
                            // Stays null when "error" is absent, and "false".equals(null) is
                            // false, so such replies are ignored.
                            String success = null;
                            if (jsonObject.has("error")) {
                                success = jsonObject.getString("error");
                            }

                            if ("false".equals(success)) {
                                // getString throws JSONException when a key is missing; the catch
                                // below prints it, and no date is saved and no notification is
                                // shown.
                                String birthdays = jsonObject.getString("birthdays");
                                String anniversary = jsonObject.getString("anniversarys");
                                String dueAmountReminder = jsonObject.getString("due_amount_reminder");

                                // Example: "3" parses to 3 and later produces a notification
                                // saying 3; "" skips parsing and leaves the count unchanged.
                                if (!anniversary.equals("")) {
                                    anniversaryCount = Integer.parseInt(anniversary);
                                }
                                if (!birthdays.equals("")) {
                                    birthdayCount = Integer.parseInt(birthdays);
                                }
                                if (!dueAmountReminder.equals("")) {
                                    dueAmountCount = Integer.parseInt(dueAmountReminder);
                                }
                                // Saved before any notification is shown, so every later broadcast
                                // today fails the date check in onReceive and sends no new
                                // request.
                                SharedPreferences.Editor editor = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
                                editor.putString("Notified", todayDate);
                                editor.apply();


                                if (birthdayCount != 0) {
                                    int count = birthdayCount;

                                    // The count sentence is passed as the notification title and
                                    // the question as its body text, following the parameter order
                                    // of the show methods.
                                    String mes = "Today " + count + " Member have Birthday";
                                    String title = "Wish them now?";
                                    showBirthdayNotification(context, MemberManagment.class, mes, title, "birthday");
                                }
                                if (anniversaryCount != 0) {
                                    int count = anniversaryCount;

                                    String mes = "Today " + count + " Member have Anniversary";
                                    String title = "Wish them now?";
                                    // The type extra, "anni" here, marks which reminder the tap
                                    // came from.
                                    showAnniversaryNotification(context, MemberManagment.class, mes, title, "anni");
                                }

                                if (dueAmountCount != 0) {
                                    int count = dueAmountCount;

                                    String mes = "Today " + count + " Member have Due Dates";
                                    String title = "Remind them now?";
                                    showDueAmountNotification(context, MemberManagment.class, mes, title, "dAmtReminder");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("muid", memberId);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Each attempt may wait 50 seconds; retry rethrows the error, so there is never a second
        // attempt and the error listener gets the first failure.
        stringReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // Only a reported count; because retry always rethrows, it does not change how
                // many attempts are made.
                return 50000;
            }
        });
        // Queued on the request queue that ScreenQueue.of returns for this context; the callbacks
        // run after onReceive has returned.
        ScreenQueue.of(context).add(stringReq);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences preferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        preferences.getString("uid", "");
        // Values default to "" when missing, and an empty permission string or gym id stops the
        // check below.
        memberId = preferences.getString("muid", "");
        permissions = preferences.getString("permission", "");
        lastNotifiedDate = preferences.getString("Notified", "");

        // The selected gym is kept in a separate preferences file from the session.
        gymId = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");

        Date d = new Date();
        String df = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(df);
        // Date-only text in the default time zone, compared as text with the stored "Notified"
        // value, so the once-a-day check resets at local midnight.
        todayDate = simpleDateFormat.format(d);

        // Only check once per day, and only when a session and gym are selected
        if (!lastNotifiedDate.equals(todayDate) && !permissions.equals("") && !gymId.equals("")) {

            checkDashboardReminders(context);
        }
    }

}
