package androidx.recyclerview.widget;

// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView library): a light
// object that tells the stand-in RecyclerView which way its rows run and answers the visible-position
// queries. Decompiled short names are kept beside the real ones (r2 = getOrientation, D/F/m = the layout
// params hooks, k/l = canScrollHorizontally/Vertically, w1 = scrollHorizontallyBy, b2/e2/W1 = find*Visible*).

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

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return r2();
    }

    /** Short name of getOrientation. */
    public int r2() {
        return mOrientation;
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return D();
    }

    /** Short name of generateDefaultLayoutParams. */
    public RecyclerView.p D() {
        return new RecyclerView.p(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return F(lp);
    }

    /** Short name of generateLayoutParams(ViewGroup.LayoutParams). */
    public RecyclerView.p F(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new RecyclerView.p((ViewGroup.MarginLayoutParams) lp);
        return new RecyclerView.p(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof RecyclerView.p && m((RecyclerView.p) lp);
    }

    /** Short name of checkLayoutParams. */
    public boolean m(RecyclerView.p lp) {
        return lp != null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return k();
    }

    /** Short name of canScrollHorizontally. */
    public boolean k() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return l();
    }

    /** Short name of canScrollVertically. */
    public boolean l() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return w1(dx, recycler, state);
    }

    /** Short name of scrollHorizontallyBy. */
    public int w1(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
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

    /** Short name of findFirstVisibleItemPosition. */
    public int b2() {
        return findFirstVisibleItemPosition();
    }

    /** Short name of findLastVisibleItemPosition. */
    public int e2() {
        return findLastVisibleItemPosition();
    }

    /** Short name of findFirstCompletelyVisibleItemPosition. */
    public int W1() {
        return findFirstCompletelyVisibleItemPosition();
    }
}
