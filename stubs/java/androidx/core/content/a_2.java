package androidx.core.content;

// Decompiled short name of androidx.core.content.ContextCompat (AndroidX Core): a = checkSelfPermission,
// d = getColor.

import android.content.Context;

public class a_2 extends ContextCompat {

    /** Short name of checkSelfPermission. */
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /** Short name of getColor. */
    public static int d(Context context, int id) {
        return getColor(context, id);
    }
}
