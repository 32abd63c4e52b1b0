package androidx.recyclerview.widget;

// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView library): a
// LinearLayoutManager whose rows the stand-in RecyclerView places spanCount to a line.

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

}
