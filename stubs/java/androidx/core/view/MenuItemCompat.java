package androidx.core.view;

// Stand-in for androidx.core.view.MenuItemCompat (AndroidX Core library).

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

    protected MenuItemCompat() {
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
