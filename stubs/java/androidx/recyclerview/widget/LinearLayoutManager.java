package androidx.recyclerview.widget;

// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView library): a light
// object that tells the stand-in RecyclerView which way its rows run and answers the visible-position
// queries.

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    private int mOrientation;
    private boolean mReverseLayout;
    private boolean mStackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Stores any orientation as given, while the library's constructor goes through
     * setOrientation, which throws IllegalArgumentException for a value other than HORIZONTAL or
     * VERTICAL.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) lp);
        return new RecyclerView.LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp != null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mOrientation == VERTICAL || mRecyclerView == null) return 0;
        return mRecyclerView.offsetContent(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mOrientation == HORIZONTAL || mRecyclerView == null) return 0;
        return mRecyclerView.offsetContent(dy);
    }

    private int findVisible(boolean first, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int end = vertical ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int count = rv.mHolders.size();
        for (int n = 0; n < count; n++) {
            int position = first ? n : count - 1 - n;
            View child = rv.mHolders.get(position).itemView;
            int cs = vertical ? getDecoratedTop(child) : getDecoratedLeft(child);
            int ce = vertical ? getDecoratedBottom(child) : getDecoratedRight(child);
            boolean visible = completely ? cs >= start && ce <= end && ce > cs : ce > start && cs < end;
            if (visible) return position;
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }
}
