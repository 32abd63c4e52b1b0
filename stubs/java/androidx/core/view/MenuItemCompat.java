package androidx.core.view;

// Stand-in for androidx.core.view.MenuItemCompat (AndroidX Core library). a = getActionView (short name).

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

    protected MenuItemCompat() {
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    /** Short name of getActionView. */
    public static View a(MenuItem item) {
        return getActionView(item);
    }
}
