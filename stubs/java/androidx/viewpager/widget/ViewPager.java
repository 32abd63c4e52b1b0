package androidx.viewpager.widget;

// Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager library), built on
// android.view.ViewGroup: keeps the current page and its neighbours instantiated, lays page i out at
// i * width and scrolls to the current one; a horizontal swipe or setCurrentItem changes the page.

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    /**
     * These states are never reported here because nothing calls onPageScrollStateChanged, while
     * AndroidX reports dragging, settling and idle.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private PageTransformer mPageTransformer;
    /**
     * Fixed at one page on each side, since this stub has no setOffscreenPageLimit to change it as
     * AndroidX does.
     */
    private int mOffscreenPageLimit = 1;
    private float mDownX, mLastX;
    private boolean mDragging;
    private final int mTouchSlop;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            for (ItemInfo ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mItems.clear();
            removeAllViews();
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the page jumps at once, whereas AndroidX animates the move when
     * it is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        scrollToCurrent();
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * reverseDrawingOrder is ignored here, whereas AndroidX uses it to choose the order in which
     * pages are drawn.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        transformPages();
    }

    private void dataSetChanged() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        for (ItemInfo ii : new ArrayList<>(mItems)) {
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_NONE || ii.position >= count) {
                mItems.remove(ii);
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else if (newPos >= 0) {
                ii.position = newPos;
            }
        }
        if (mCurItem >= count) mCurItem = Math.max(0, count - 1);
        populate();
        requestLayout();
    }

    /** Makes the pages within the offscreen limit of the current one and drops the others. */
    private void populate() {
        // Unlike AndroidX, this never calls startUpdate, finishUpdate or setPrimaryItem on the
        // adapter.
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (ItemInfo ii : new ArrayList<>(mItems)) {
            if (ii.position < start || ii.position > end) {
                mItems.remove(ii);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo(mCurItem * pageWidth(), 0);
        transformPages();
    }

    private void transformPages() {
        if (mPageTransformer == null || pageWidth() <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float transformPos = (float) (child.getLeft() - (getScrollX() + getPaddingLeft())) / pageWidth();
            mPageTransformer.transformPage(child, transformPos);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter != null ? infoForChild(child) : null;
            int pos = ii != null ? ii.position : 0;
            int left = getPaddingLeft() + pos * w;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollToCurrent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (mLastX - ev.getX());
                mLastX = ev.getX();
                int max = (mAdapter.getCount() - 1) * pageWidth();
                scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                transformPages();
                // onPageScrolled fires here only while dragging, whereas AndroidX also reports it
                // during the settle animation.
                if (pageWidth() > 0) {
                    int page = getScrollX() / pageWidth();
                    int off = getScrollX() - page * pageWidth();
                    for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                        l.onPageScrolled(page, off / (float) pageWidth(), off);
                    }
                }
                return true;
            // The page changes only when the finger has moved more than a third of the page width,
            // and fling velocity, which AndroidX also uses to pick the page, is not tracked.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = mDownX - ev.getX();
                int target = mCurItem;
                if (moved > pageWidth() / 3f) target++;
                else if (moved < -pageWidth() / 3f) target--;
                mDragging = false;
                if (target != mCurItem) setCurrentItem(target); else scrollToCurrent();
                return true;
            default:
                return true;
        }
    }
}
