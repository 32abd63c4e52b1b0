// Stands in for overscroll-decor's me.everything.android.ui.overscroll.OverScrollDecoratorHelper (not served here).
// The list keeps its own scrolling; the bounce effect is left out and the platform glow is turned off, as the
// library does.
package me.everything.android.ui.overscroll;

import android.view.View;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUpOverScroll(View recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
