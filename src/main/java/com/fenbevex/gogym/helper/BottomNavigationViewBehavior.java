/*
 * Slides a bottom navigation bar inside a CoordinatorLayout off screen while content scrolls down
 * and back up while it scrolls up, using the height captured at layout as the slide distance.
 */
package com.fenbevex.gogym.helper;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    private int viewHeight;

    private void hide(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(viewHeight).setDuration(200);
    }

    private void show(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(0).setDuration(200);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        // Captured on every layout pass, so hide() moves the bar by its current height; before the
        // first layout the value is 0.
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are followed; returning false here means onNestedScroll is
        // never called for horizontal ones.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Uses the scroll the target consumed, not the leftover. Positive dy (moving toward later
        // content) hides the bar, negative dy shows it, and zero leaves it as it is.
        if (dyConsumed > 0)
            hide(child);
        else if (dyConsumed < 0)
            show(child);
    }
}
