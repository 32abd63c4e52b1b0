// Stands in for Firebase's com.google.firebase.messaging.RemoteMessage (not served here), read from the same
// Bundle keys an FCM notification message carries.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** Null unless the message carries a notification part. */
    public Notification getNotification() {
        if (bundle.getString("gcm.n.title") == null && bundle.getString("gcm.n.body") == null) {
            return null;
        }
        return new Notification(bundle);
    }

    public static class Notification {

        private final String title;
        private final String body;
        private final String image;

        Notification(Bundle bundle) {
            title = bundle.getString("gcm.n.title");
            body = bundle.getString("gcm.n.body");
            image = bundle.getString("gcm.n.image");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return image == null ? null : Uri.parse(image);
        }
    }
}
