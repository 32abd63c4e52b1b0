package androidx.core.app;

// Stand-in for androidx.core.app.TaskStackBuilder (AndroidX Core library): the framework
// android.app.TaskStackBuilder.

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Not Iterable over its intents here, unlike the AndroidX TaskStackBuilder, which is.
 */
public class TaskStackBuilder {

    private final android.app.TaskStackBuilder mBuilder;

    protected TaskStackBuilder(Context context) {
        mBuilder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        mBuilder.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        mBuilder.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return mBuilder.getPendingIntent(requestCode, flags);
    }

}
