package b.h.m;

// Decompiled short name of androidx.core.view.MenuItemCompat (AndroidX Core): a = getActionView
// (inherited).

import androidx.core.view.MenuItemCompat;

public class h_2 extends MenuItemCompat {
}
