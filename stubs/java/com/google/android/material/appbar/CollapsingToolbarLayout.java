/*
 * Only the first Toolbar nested anywhere inside, found depth-first when setTitle runs, gets the
 * title; nothing collapses on scroll as in the library.
 */
package com.google.android.material.appbar;

// Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout (Material Components library):
// a FrameLayout whose title is shown by the Toolbar inside it.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {

    private CharSequence mTitle;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        Toolbar toolbar = findToolbar(this);
        if (toolbar != null) toolbar.setTitle(title);
    }

    private static Toolbar findToolbar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Toolbar) return (Toolbar) child;
            if (child instanceof ViewGroup) {
                Toolbar t = findToolbar((ViewGroup) child);
                if (t != null) return t;
            }
        }
        return null;
    }
}
