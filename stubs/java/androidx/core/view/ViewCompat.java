package androidx.core.view;

// Stand-in for androidx.core.view.ViewCompat (AndroidX Core library): the constants the code uses.

import android.view.View;

public class ViewCompat {

    public static final int SCROLL_AXIS_NONE = View.SCROLL_AXIS_NONE;
    public static final int SCROLL_AXIS_HORIZONTAL = View.SCROLL_AXIS_HORIZONTAL;
    public static final int SCROLL_AXIS_VERTICAL = View.SCROLL_AXIS_VERTICAL;

    protected ViewCompat() {
    }
}
