package androidx.core.app;

// Decompiled short name of androidx.core.app.NotificationCompat (AndroidX Core); e_2 = its Builder.

import android.content.Context;

public class i_2 extends NotificationCompat {

    public static class e_2 extends NotificationCompat.Builder {

        public e_2(Context context, String channelId) {
            super(context, channelId);
        }

        @Deprecated
        public e_2(Context context) {
            super(context);
        }
    }
}
