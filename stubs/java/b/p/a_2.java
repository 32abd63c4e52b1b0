package b.p;

// Decompiled short name of androidx.multidex.MultiDex (AndroidX MultiDex library). l = install; on the
// JVM (and on Android 5+) all classes are already loaded from one class path, so there is nothing to do.

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** Short name of MultiDex.install. */
    public static void l(Context context) {
    }
}
