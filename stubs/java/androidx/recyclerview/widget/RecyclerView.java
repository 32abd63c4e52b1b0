/*
 * Rows are built eagerly. A notify, a new adapter or a new manager marks the rows dirty, and
 * ensureRows then rebinds each position. onMeasure measures all the rows and sums their lines into
 * mContentMain, and onLayout asks the LayoutManager, whose default calls layoutRows. Scrolling
 * then only shifts the laid-out children by mScrollOffset through offsetContent, clamped to
 * mContentMain minus the viewport.
 */
package androidx.recyclerview.widget;

// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView library), built on
// android.view.ViewGroup. It creates one ViewHolder per adapter position (reusing holders of the same
// view type on refresh), binds every row, lays the rows out as a list or grid as its LayoutManager says,
// and scrolls by dragging or scrollToPosition.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    final List<ViewHolder> mHolders = new ArrayList<>();
    private final SparseArray<List<ViewHolder>> mPool = new SparseArray<>();
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mDirty;
    private boolean mRefreshing;
    private boolean mInLayout;
    private boolean mRefreshPosted;
    int mScrollOffset;
    int mLayoutWidth, mLayoutHeight;
    private int mContentMain;
    private int mPendingScrollPosition = NO_POSITION;
    private int mLastFirstVisible = NO_POSITION - 1, mLastLastVisible = NO_POSITION - 1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastTouch, mDownTouch;
    private final int mTouchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setNestedScrollingEnabled(true);
        // app:layoutManager in a layout names the LayoutManager class to create, as in the library.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("layoutManager".equals(attrs.getAttributeName(i))) {
                try {
                    // Needs a fully qualified class name with a public (Context) constructor, and
                    // matches the attribute in any namespace. The library also accepts names
                    // relative to the package and looks for a (Context, AttributeSet, int, int) or
                    // a no-argument constructor.
                    setLayoutManager((LayoutManager) Class.forName(attrs.getAttributeValue(i)).getConstructor(Context.class).newInstance(context));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Unable to create LayoutManager " + attrs.getAttributeValue(i), e);
                }
            }
        }
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerViews.remove(this);
        clearRows();
        mPool.clear();
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerViews.add(this);
        mScrollOffset = 0;
        dataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        mScrollOffset = 0;
        dataChanged();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * The flag is ignored here; the library stores it and reports it through hasFixedSize.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Stored but never run, so changes appear without the library's item animations.
     */
    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    // ---- rows ----

    /** Called on a new adapter or layout manager: rebuilds the rows now, or right after a running layout. */
    void dataChanged() {
        dataChanged(false);
    }

    /** later: the adapter's notify methods, whose rebind runs on a later pass (posted), as in the library. */
    void dataChanged(boolean later) {
        mDirty = true;
        if (later || mRefreshing || mInLayout) {
            if (!mRefreshPosted) {
                mRefreshPosted = true;
                mHandler.post(() -> {
                    mRefreshPosted = false;
                    ensureRows();
                });
            }
        } else {
            ensureRows();
        }
        requestLayout();
        invalidate();
    }

    private void ensureRows() {
        while (mDirty && !mRefreshing) {
            mDirty = false;
            refreshRows();
        }
    }

    private void clearRows() {
        for (ViewHolder holder : mHolders) {
            holder.mPosition = NO_POSITION;
            List<ViewHolder> list = mPool.get(holder.mItemViewType);
            if (list == null) mPool.put(holder.mItemViewType, list = new ArrayList<>());
            list.add(holder);
        }
        mHolders.clear();
        if (mInLayout) removeAllViewsInLayout(); else removeAllViews();
    }

    /**
     * Binds every adapter position and keeps every row attached, while the library binds and
     * attaches only the rows it lays out in view and recycles the rest.
     */
    private void refreshRows() {
        mRefreshing = true;
        try {
            clearRows();
            if (mAdapter == null || mLayout == null) return;
            int count = mAdapter.getItemCount();
            mState.mItemCount = count;
            for (int position = 0; position < count; position++) {
                int type = mAdapter.getItemViewType(position);
                List<ViewHolder> pooled = mPool.get(type);
                ViewHolder holder = pooled != null && !pooled.isEmpty() ? pooled.remove(0) : null;
                if (holder == null) {
                    holder = mAdapter.onCreateViewHolder(this, type);
                    holder.mItemViewType = type;
                }
                holder.mPosition = position;
                holder.mOwner = this;
                mAdapter.onBindViewHolder(holder, position);
                mHolders.add(holder);
                View view = holder.itemView;
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                LayoutParams rvLp = lp == null ? mLayout.generateDefaultLayoutParams()
                        : lp instanceof LayoutParams ? (LayoutParams) lp : mLayout.generateLayoutParams(lp);
                rvLp.mViewHolder = holder;
                if (mInLayout) addViewInLayout(view, -1, rvLp, true); else addView(view, -1, rvLp);
            }
        } finally {
            mRefreshing = false;
        }
    }

    // ---- scrolling ----

    public void scrollToPosition(int position) {
        // Brings the row's start edge to the padding edge, clamped at the end of the content. The
        // library's LinearLayoutManager scrolls only the least amount that makes the row visible.
        mPendingScrollPosition = position;
        if (!isLayoutRequested() && (getWidth() > 0 || getHeight() > 0)) {
            // Done here (rows moved and redrawn, or nothing to move): no new layout, which would call
            // layout listeners that scroll again.
            applyPendingScroll();
            if (mPendingScrollPosition == NO_POSITION) return;
        }
        requestLayout();
    }

    /**
     * Jumps at once, while the library animates the scroll through the LayoutManager.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) return;
        if (mLayout.canScrollHorizontally() && x != 0) {
            int done = mLayout.scrollHorizontallyBy(x, mRecycler, mState);
            if (done != 0) dispatchOnScrolled(done, 0);
        }
        if (mLayout.canScrollVertically() && y != 0) {
            int done = mLayout.scrollVerticallyBy(y, mRecycler, mState);
            if (done != 0) dispatchOnScrolled(0, done);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Like the library, absolute scrolling is not supported; offsets are relative.
    }

    /** Moves all rows by up to delta along the main axis; returns the distance moved. */
    int offsetContent(int delta) {
        int viewport = isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int max = Math.max(0, mContentMain - viewport);
        int target = Math.max(0, Math.min(max, mScrollOffset + delta));
        int moved = target - mScrollOffset;
        if (moved == 0) return 0;
        mScrollOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVertical()) getChildAt(i).offsetTopAndBottom(-moved); else getChildAt(i).offsetLeftAndRight(-moved);
        }
        invalidate();
        return moved;
    }

    private void applyPendingScroll() {
        if (mPendingScrollPosition == NO_POSITION) return;
        int position = mPendingScrollPosition;
        if (position < 0 || position >= mHolders.size()) {
            mPendingScrollPosition = NO_POSITION;
            return;
        }
        View child = mHolders.get(position).itemView;
        if (getWidth() == 0 && getHeight() == 0) return;
        mPendingScrollPosition = NO_POSITION;
        int start = isVertical() ? child.getTop() - getPaddingTop() : child.getLeft() - getPaddingLeft();
        int moved = offsetContent(start);
        if (moved != 0) dispatchOnScrolled(isVertical() ? 0 : moved, isVertical() ? moved : 0);
    }

    void dispatchOnScrolled(int dx, int dy) {
        if (mScrollListener != null) mScrollListener.onScrolled(this, dx, dy);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, dx, dy);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(this, state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    private boolean canScrollMain() {
        return mLayout != null && (isVertical() ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!canScrollMain()) return false;
        float pos = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = mLastTouch = pos;
                return false;
            case MotionEvent.ACTION_MOVE:
                int direction = pos < mDownTouch ? 1 : -1;
                boolean canMove = isVertical() ? canScrollVertically(direction) : canScrollHorizontally(direction);
                if (canMove && Math.abs(pos - mDownTouch) > mTouchSlop) {
                    mLastTouch = pos;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canScrollMain()) return false;
        float pos = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = mLastTouch = pos;
                startNestedScroll(isVertical() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                return true;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (mLastTouch - pos);
                if (delta != 0) {
                    if (mScrollState != SCROLL_STATE_DRAGGING) {
                        startNestedScroll(isVertical() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastTouch = pos;
                    int before = mScrollOffset;
                    if (isVertical()) scrollBy(0, delta); else scrollBy(delta, 0);
                    int consumed = mScrollOffset - before;
                    if (isVertical()) dispatchNestedScroll(0, consumed, 0, delta - consumed, null);
                    else dispatchNestedScroll(consumed, 0, delta - consumed, 0, null);
                }
                return true;
            // There is no fling: lifting the finger stops at once and goes straight to IDLE, never
            // to the SETTLING state the library enters after a fling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !mLayout.canScrollVertically() || !isVertical()) return false;
        int max = mContentMain - (getHeight() - getPaddingTop() - getPaddingBottom());
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < max;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLayout == null || !mLayout.canScrollHorizontally() || isVertical()) return false;
        int max = mContentMain - (getWidth() - getPaddingLeft() - getPaddingRight());
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < max;
    }

    // ---- measuring and layout ----

    boolean isVertical() {
        return !(mLayout instanceof LinearLayoutManager) || ((LinearLayoutManager) mLayout).getOrientation() == VERTICAL;
    }

    /**
     * Each row takes one span; per-item span sizes, as the library allows, are not consulted.
     */
    private int spanCount() {
        return mLayout instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) mLayout).getSpanCount()) : 1;
    }

    private static int childSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        if (canScroll) {
            if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        if (parentMode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(size, parentMode);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private Rect decorInsets(View child) {
        Rect out = new Rect();
        Rect tmp = new Rect();
        for (ItemDecoration d : mDecorations) {
            tmp.setEmpty();
            d.getItemOffsets(tmp, child, this, mState);
            out.left += tmp.left;
            out.top += tmp.top;
            out.right += tmp.right;
            out.bottom += tmp.bottom;
        }
        return out;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        ensureRows();
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = isVertical();
        int spans = spanCount();
        int wMode = MeasureSpec.getMode(widthSpec), hMode = MeasureSpec.getMode(heightSpec);
        int wSize = MeasureSpec.getSize(widthSpec), hSize = MeasureSpec.getSize(heightSpec);
        // As in the library, the layout manager sees the size being measured for, and may then
        // replace the rows' layout params (checkLayoutParams / generateLayoutParams).
        mLayoutWidth = wMode == MeasureSpec.UNSPECIFIED ? 0 : wSize;
        mLayoutHeight = hMode == MeasureSpec.UNSPECIFIED ? 0 : hSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!mLayout.checkLayoutParams(lp)) {
                LayoutParams fixed = mLayout.generateLayoutParams(lp);
                fixed.mViewHolder = lp.mViewHolder;
                child.setLayoutParams(fixed);
            }
        }
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int crossAvail = vertical ? wSize - padW : hSize - padH;
        int crossMode = vertical ? wMode : hMode;
        int cell = crossMode == MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, crossAvail) / spans;
        int main = 0, cross = 0, line = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.mDecorInsets.set(decorInsets(child));
            Rect in = lp.mDecorInsets;
            int extraW = lp.leftMargin + lp.rightMargin + in.left + in.right;
            int extraH = lp.topMargin + lp.bottomMargin + in.top + in.bottom;
            int cws, chs;
            if (vertical) {
                cws = childSpec(spans > 1 ? cell : wSize - padW, wMode, extraW, lp.width, mLayout.canScrollHorizontally());
                chs = childSpec(hSize, hMode, padH + extraH, lp.height, mLayout.canScrollVertically());
            } else {
                cws = childSpec(wSize, wMode, padW + extraW, lp.width, mLayout.canScrollHorizontally());
                chs = childSpec(spans > 1 ? cell : hSize - padH, hMode, extraH, lp.height, mLayout.canScrollVertically());
            }
            child.measure(cws, chs);
            int cm = vertical ? child.getMeasuredHeight() + extraH : child.getMeasuredWidth() + extraW;
            int cc = vertical ? child.getMeasuredWidth() + extraW : child.getMeasuredHeight() + extraH;
            line = Math.max(line, cm);
            cross = Math.max(cross, spans > 1 ? cc * spans : cc);
            if ((i % spans) == spans - 1 || i == count - 1) {
                main += line;
                line = 0;
            }
        }
        mContentMain = main;
        int w, h;
        if (vertical) {
            w = resolveSize(Math.max(cross + padW, getSuggestedMinimumWidth()), widthSpec);
            h = resolveSize(Math.max(main + padH, getSuggestedMinimumHeight()), heightSpec);
        } else {
            w = resolveSize(Math.max(main + padW, getSuggestedMinimumWidth()), widthSpec);
            h = resolveSize(Math.max(cross + padH, getSuggestedMinimumHeight()), heightSpec);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureRows();
        mLayoutWidth = r - l;
        mLayoutHeight = b - t;
        if (mLayout == null) return;
        mInLayout = true;
        try {
            mState.mItemCount = mAdapter == null ? 0 : mAdapter.getItemCount();
            mLayout.onLayoutChildren(mRecycler, mState);
        } finally {
            mInLayout = false;
        }
        applyPendingScroll();
        int first = mLayout instanceof LinearLayoutManager ? ((LinearLayoutManager) mLayout).findFirstVisibleItemPosition() : 0;
        int last = mLayout instanceof LinearLayoutManager ? ((LinearLayoutManager) mLayout).findLastVisibleItemPosition() : 0;
        if (first != mLastFirstVisible || last != mLastLastVisible) {
            mLastFirstVisible = first;
            mLastLastVisible = last;
            dispatchOnScrolled(0, 0);
        }
    }

    /** Places the rows one after another (or in grid lines), shifted by the scroll offset. */
    void layoutRows() {
        boolean vertical = isVertical();
        int spans = spanCount();
        // Reverse order here puts the last row at the top or left edge, where scrolling starts;
        // the library anchors position 0 at the bottom or right edge instead.
        boolean reverse = mLayout instanceof LinearLayoutManager && ((LinearLayoutManager) mLayout).getReverseLayout();
        int crossSize = vertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        int cell = crossSize / spans;
        int viewport = vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, Math.max(0, mContentMain - viewport)));
        int pos = -mScrollOffset;
        int line = 0;
        int count = getChildCount();
        for (int n = 0; n < count; n++) {
            int i = reverse ? count - 1 - n : n;
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect in = lp.mDecorInsets;
            int span = n % spans;
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            int left, top;
            if (vertical) {
                left = getPaddingLeft() + span * cell + lp.leftMargin + in.left;
                top = getPaddingTop() + pos + lp.topMargin + in.top;
                line = Math.max(line, ch + lp.topMargin + lp.bottomMargin + in.top + in.bottom);
            } else {
                left = getPaddingLeft() + pos + lp.leftMargin + in.left;
                top = getPaddingTop() + span * cell + lp.topMargin + in.top;
                line = Math.max(line, cw + lp.leftMargin + lp.rightMargin + in.left + in.right);
            }
            child.layout(left, top, left + cw, top + ch);
            if (span == spans - 1 || n == count - 1) {
                pos += line;
                line = 0;
            }
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mDecorations) d.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : mDecorations) d.onDrawOver(c, this, mState);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return mLayout != null ? mLayout.generateLayoutParams(lp) : new LayoutParams(lp);
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        private void changed() {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.dataChanged(true);
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        /**
         * Both arguments are ignored. Like every notify method here, it rebinds all rows on a
         * later pass, where the library updates only the given range.
         */
        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemInserted(int position) {
            changed();
        }

        public final void notifyItemRemoved(int position) {
            changed();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Returns the position from the last bind even while a notify is pending; after
         * notifyDataSetChanged the library returns NO_POSITION until the next layout.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
        }

    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
    }

    /**
     * Holds and caches nothing; unused holders are pooled by view type in the RecyclerView's own
     * mPool.
     */
    public static final class Recycler {
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /**
     * Positions the rows. The layout work itself is done by the RecyclerView; the manager says which
     * way rows run and may adjust the layout params and the scrolling.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
            return new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /**
         * Lays out the rows by default, while the library's default lays out nothing and logs an
         * error, so managers must override it.
         */
        public void onLayoutChildren(Recycler recycler, State state) {
            if (mRecyclerView != null) mRecyclerView.layoutRows();
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        /**
         * Forwards to the RecyclerView, while the library's default does nothing.
         */
        public void scrollToPosition(int position) {
            if (mRecyclerView != null) mRecyclerView.scrollToPosition(position);
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public int getWidth() {
            return mRecyclerView != null ? mRecyclerView.mLayoutWidth : 0;
        }

        public int getHeight() {
            return mRecyclerView != null ? mRecyclerView.mLayoutHeight : 0;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        /**
         * Ignored; no prefetching happens here.
         */
        public void setItemPrefetchEnabled(boolean enabled) {
        }

        public void requestLayout() {
            if (mRecyclerView != null) mRecyclerView.requestLayout();
        }
    }
}
