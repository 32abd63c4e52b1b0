// Stands in for Firebase's com.google.firebase.messaging.RemoteMessage (not served here), read from the same
// Bundle keys an FCM notification message carries. I1 = getNotification; on it d = getTitle, a = getBody,
// b = getImageUrl.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** getNotification: null unless the message carries a notification part. */
    public Notification I1() {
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

        /** getTitle */
        public String d() {
            return title;
        }

        /** getBody */
        public String a() {
            return body;
        }

        /** getImageUrl */
        public Uri b() {
            return image == null ? null : Uri.parse(image);
        }
    }
}
