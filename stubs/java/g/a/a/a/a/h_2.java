// Stands in for the decompiled name of overscroll-decor's OverScrollDecoratorHelper (not served here):
// a(recyclerView, orientation) = setUpOverScroll. The list keeps its own scrolling; the bounce effect is left out
// and the platform glow is turned off, as the library does.
package g.a.a.a.a;

import android.view.View;

public class h_2 {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /** setUpOverScroll */
    public static void a(View recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
