package androidx.core.app;

// Decompiled short name of androidx.core.app.ActivityCompat (AndroidX Core): o = requestPermissions,
// p = shouldShowRequestPermissionRationale.

import android.app.Activity;

public class a_2 extends ActivityCompat {

    /** Short name of requestPermissions. */
    public static void o(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    /** Short name of shouldShowRequestPermissionRationale. */
    public static boolean p(Activity activity, String permission) {
        return shouldShowRequestPermissionRationale(activity, permission);
    }
}
