/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification on the
 * "GOGYM" channel. onMessageReceived reads stored values from shared preferences and hands the
 * message to showNotification. showNotification builds an intent for NData that carries the title,
 * body and image URL, registers the channel and posts the notification. When the message has an
 * image URL, downloadBitmap fetches it over HTTP for a big-picture style; otherwise the app logo
 * is used as the large icon. userId is the one field that onMessageReceived and onNewToken share.
 */
package com.fenbevex.gogym.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.notifications.NData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String userId = "";

    /**
     * Registers the "GOGYM" channel with default importance on API 26 and later, where every
     * notification must name a channel; on older versions it does nothing. It runs before each
     * notification, and creating a channel whose id already exists does not add a second one.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("GOGYM", "Go Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notify Me");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Opens an HTTP connection, decodes the response body into a Bitmap and disconnects in finally
     * on every path. A malformed URL or a network failure (both are IOExceptions) returns null,
     * and a body that is not an image also gives null from decodeStream. The call blocks its
     * thread until the download ends.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            URL aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void showNotification(RemoteMessage remoteMessage) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Random randomNumberGenerator = new Random();
        // nextInt(1001) + 0 gives an id from 0 to 1000 inclusive. It serves as both the
        // notification id and the PendingIntent request code, so a later message that draws the
        // same id replaces the earlier notification.
        int id = randomNumberGenerator.nextInt(1000 - 0 + 1) + 0;
        // The notification's id as request code gives each notification its own PendingIntent, so
        // its extras are not replaced by a later message.
        Intent intent = new Intent(getApplicationContext(), NData.class);
        intent.putExtra("title", remoteMessage.getNotification().getTitle());
        intent.putExtra("content", remoteMessage.getNotification().getBody());
        // A missing image URL is passed as an empty string, so the "image" extra is always a
        // String.
        intent.putExtra("image", remoteMessage.getNotification().getImageUrl() == null ? "" : remoteMessage.getNotification().getImageUrl().toString());
        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK empties the
        // task the activity is launched into before NData starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //create pending intent
        PendingIntent resultIntent = PendingIntent.getActivity(getApplicationContext(),
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and later the channel must exist before notify is called, or the notification
        // is not shown.
        createChannel();
        NotificationCompat.Builder notificationBuilder;
        // With an image, BigPictureStyle shows the downloaded bitmap in the expanded view, and
        // bigLargeIcon(null) leaves no large icon there. Without an image, the logo resource is
        // decoded as the large icon. setPriority(1) is PRIORITY_HIGH, which is used below API 26,
        // where channels do not set importance.
        if (remoteMessage.getNotification().getImageUrl() != null) {

            notificationBuilder = new NotificationCompat.Builder(this, "GOGYM")
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSound(defaultSoundUri)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(resultIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(1)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(downloadBitmap(remoteMessage.getNotification().getImageUrl().toString()))
                            .bigLargeIcon(null))
                    .setAutoCancel(true);
        } else {

            notificationBuilder = new NotificationCompat.Builder(this, "GOGYM")
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSound(defaultSoundUri)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(resultIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(1)

                    .setLargeIcon(BitmapFactory.decodeResource(MyFirebaseMessagingService.this.getApplicationContext().getResources(), R.drawable.logo))
                    .setAutoCancel(true);
        }
        manager.notify(id, notificationBuilder.build());

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Kept in a field so onNewToken can read the last stored uid. Before any message arrives it stays
        // "".
        userId = preferences.getString("uid", "");
        String mUserSubId = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("user_Sub_ID", "");

        showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        if (!userId.equalsIgnoreCase("")) {
        }
    }
}
