package com.fenbevex.gogym.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutPagerManager extends LinearLayoutManager {

    private float pagesVisible;
    private boolean scrollEnabled = true;

    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, float pagesVisible) {
        super(context, orientation, reverseLayout);
        this.pagesVisible = pagesVisible;
    }

    /**
     * Divides by pagesVisible and rounds to whole pixels; with 1080 and pagesVisible 2.5 each item
     * gets 432. pagesVisible must be above 0.
     */
    private int computePageSize() {
        if (r2() == HORIZONTAL) {
            return Math.round(o0() / pagesVisible);
        } else {
            return Math.round(W() / pagesVisible);
        }
    }

    /**
     * Height is set for VERTICAL and width otherwise, so each item spans 1/pagesVisible of the
     * list along its axis.
     */
    private RecyclerView.p applyPageSize(RecyclerView.p layoutParams) {
        int pageSize = computePageSize();
        if (r2() == VERTICAL) {
            layoutParams.height = pageSize;
        } else {
            layoutParams.width = pageSize;
        }
        return layoutParams;
    }

    @Override
    public RecyclerView.p D() {
        return applyPageSize(super.D());
    }

    @Override
    public RecyclerView.p F(ViewGroup.LayoutParams layoutParams) {
        RecyclerView.p params = super.F(layoutParams);
        return applyPageSize(params);
    }

    @Override
    public boolean k() {
        // While scrollEnabled is false this always returns false.
        return (scrollEnabled && super.k());
    }

    @Override
    public boolean l() {
        return (scrollEnabled && super.l());
    }

    @Override
    public boolean m(RecyclerView.p lp) {
        // Params count as valid only when their width already equals the computed page size.
        return super.m(lp) && lp.width == computePageSize();
    }
}
