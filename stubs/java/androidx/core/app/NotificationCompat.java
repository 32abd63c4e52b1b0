package androidx.core.app;

// Stand-in for androidx.core.app.NotificationCompat (AndroidX Core library): its Builder and
// BigPictureStyle fill a framework android.app.Notification.Builder.

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context, String channelId) {
            // Uses the API 26 framework constructor; AndroidX builds on older API levels too.
            mBuilder = new Notification.Builder(context, channelId);
        }

        @Deprecated
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentInfo(CharSequence info) {
            mBuilder.setContentInfo(info);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            mBuilder.setSound(sound);
            return this;
        }

        public Builder setChannelId(String channelId) {
            mBuilder.setChannelId(channelId);
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setStyle(Style style) {
            // A null style leaves any earlier style in place here; AndroidX clears it.
            if (style != null) mBuilder.setStyle(style.mStyle);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public abstract static class Style {
        final Notification.Style mStyle;

        Style(Notification.Style style) {
            mStyle = style;
        }
    }

    public static class BigPictureStyle extends Style {
        public BigPictureStyle() {
            super(new Notification.BigPictureStyle());
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            ((Notification.BigPictureStyle) mStyle).bigPicture(picture);
            return this;
        }

        public BigPictureStyle bigLargeIcon(Bitmap icon) {
            ((Notification.BigPictureStyle) mStyle).bigLargeIcon(icon);
            return this;
        }
    }
}
