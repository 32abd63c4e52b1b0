package androidx.core.app;

// Decompiled short name of androidx.core.app.TaskStackBuilder (AndroidX Core): i = create,
// h = addParentStack, b = addNextIntent, j = getPendingIntent.

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class n extends TaskStackBuilder {

    private n(Context context) {
        super(context);
    }

    /** Short name of create. */
    public static n i(Context context) {
        return new n(context);
    }

    /** Short name of addParentStack. */
    public n h(Class<?> sourceActivityClass) {
        addParentStack(sourceActivityClass);
        return this;
    }

    /** Short name of addNextIntent. */
    public n b(Intent nextIntent) {
        addNextIntent(nextIntent);
        return this;
    }

    /** Short name of getPendingIntent. */
    public PendingIntent j(int requestCode, int flags) {
        return getPendingIntent(requestCode, flags);
    }
}
