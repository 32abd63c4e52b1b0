package com.google.android.material.appbar;

// Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components library), the usual
// parent of a CollapsingToolbarLayout in layouts: a vertical LinearLayout.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
