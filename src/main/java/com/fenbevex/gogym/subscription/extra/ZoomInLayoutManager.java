/*
 * Lays out a list and, when horizontal, scales each visible child down as its centre moves away
 * from the middle, so the centred item appears full size.
 */
package com.fenbevex.gogym.subscription.extra;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ZoomInLayoutManager extends LinearLayoutManager {

    public ZoomInLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-distance scroll after each layout applies the scaling to freshly placed children
        // before any user scroll.
        scrollHorizontallyBy(0, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // When getOrientation() is nonzero, this returns 0 without calling super and leaves the children's
        // scale unchanged.
        if (getOrientation() == 0) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float d0 = .8f * midpoint;
            float d1 = 0.0f;

            // Shrink each child the further its centre is from the middle
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
                float d = Math.min(d0, Math.abs(midpoint - childMidpoint));
                // Scale falls linearly from 1 at the centre to about 0.8 at d0: with width 1000,
                // the midpoint is 500 and d0 is 400, so a child centred at 700 has d 200 and scale
                // 0.9, and one at 950 is capped at d 400 and scale about 0.8.
                float scale = 1f + (-0.19999999f * (d - d1) / (d0 - d1));
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }

    }
}
