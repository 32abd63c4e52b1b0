/*
 * LinearLayoutManager that sizes each child to a fraction of the RecyclerView along the scroll
 * axis, so a set number of pages fit on screen, and allows scrolling only while a flag is set.
 */
package com.fenbevex.gogym.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutPagerManager extends LinearLayoutManager {

    /**
     * May be fractional; for example, 1.5 shows one full page and half of the next.
     */
    private float pagesVisible;
    private boolean scrollEnabled = true;

    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, float pagesVisible) {
        super(context, orientation, reverseLayout);
        this.pagesVisible = pagesVisible;
    }

    private int computePageSize() {
        if (getOrientation() == HORIZONTAL) {
            // Rounded share of the recycler's size. For example, a width of 1080 with 2.5 pages
            // visible gives 432 px per child; before layout the width is 0, which gives 0.
            return Math.round(getWidth() / pagesVisible);
        } else {
            return Math.round(getHeight() / pagesVisible);
        }
    }

    private RecyclerView.LayoutParams applyPageSize(RecyclerView.LayoutParams layoutParams) {
        int pageSize = computePageSize();
        // Only the size along the scroll axis is overwritten; the cross-axis size from the
        // incoming params is kept.
        if (getOrientation() == VERTICAL) {
            layoutParams.height = pageSize;
        } else {
            layoutParams.width = pageSize;
        }
        return layoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyPageSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        RecyclerView.LayoutParams params = super.generateLayoutParams(layoutParams);
        return applyPageSize(params);
    }

    @Override
    public boolean canScrollHorizontally() {
        return (scrollEnabled && super.canScrollHorizontally());
    }

    @Override
    public boolean canScrollVertically() {
        return (scrollEnabled && super.canScrollVertically());
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Params whose width differs from the current page size are rejected, and RecyclerView
        // then passes them through generateLayoutParams, which applies the page size again.
        return super.checkLayoutParams(lp) && lp.width == computePageSize();
    }
}
