package androidx.multidex;

// Stand-in for androidx.multidex.MultiDex (AndroidX MultiDex library). On the JVM (and on Android 5+) all
// classes are already loaded from one class path, so install has nothing to do.

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
