/*
 * Unlike the library, which scrolls horizontally, this layout never scrolls, so every tab is
 * squeezed into an equal share of its width; the indicator jumps to the selected tab instead of
 * sliding.
 */
package com.google.android.material.tabs;

// Stand-in for com.google.android.material.tabs.TabLayout (Material Components library): a horizontal
// LinearLayout of equal tab views (icon over text) with a line under the selected one. Tied to a ViewPager
// by setupWithViewPager: one tab per page titled by getPageTitle, kept in step both ways.

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private TabLayout mParent;
        private final LinearLayout mView;
        private final ImageView mIconView;
        private final TextView mTextView;
        private int mPosition = -1;

        Tab(TabLayout parent) {
            mParent = parent;
            Context context = parent.getContext();
            mView = new LinearLayout(context);
            mView.setOrientation(VERTICAL);
            mView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            mView.setPadding(pad, pad / 2, pad, pad / 2);
            mView.setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
            mIconView = new ImageView(context);
            mIconView.setVisibility(GONE);
            mView.addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setAllCaps(true);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextView.setMaxLines(2);
            mTextView.setVisibility(GONE);
            mView.addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mView.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            mTextView.setText(text);
            mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            mView.setContentDescription(text);
            return this;
        }

        public Tab setIcon(Drawable icon) {
            mIconView.setImageDrawable(icon);
            mIconView.setVisibility(icon == null ? GONE : VISIBLE);
            return this;
        }

        public Tab setIcon(int resId) {
            return setIcon(mView.getContext().getDrawable(resId));
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            if (mParent != null) mParent.selectTab(this);
        }

    }

    private final List<Tab> mTabs = new ArrayList<>();
    /**
     * The same listener can be added more than once and is then called once per addition, where
     * the library keeps only one copy.
     */
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelected;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerObserver;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        TypedValue accent = new TypedValue();
        mIndicatorPaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFFFF4081);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.mParent = this;
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) selectTab(tab);
        else updateTabViews();
    }

    /**
     * Removed tabs keep their parent and position here, so calling select on one still selects it
     * in this layout, while the library resets a removed tab.
     */
    public void removeAllTabs() {
        mTabs.clear();
        removeAllViews();
        mSelected = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelected != null ? mSelected.mPosition : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    void selectTab(Tab tab) {
        Tab previous = mSelected;
        if (previous == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(tab);
            return;
        }
        // The selection changes before onTabUnselected runs, so a listener asking for the selected
        // position there already sees the new tab, unlike the library, which reports the unselect
        // first; selectTab(null) with nothing selected reports a reselect of null.
        mSelected = tab;
        updateTabViews();
        if (previous != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabUnselected(previous);
        }
        if (tab != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabSelected(tab);
        }
    }

    private void updateTabViews() {
        for (Tab t : mTabs) {
            boolean selected = t == mSelected;
            t.mView.setSelected(selected);
            t.mView.setAlpha(selected ? 1f : 0.7f);
        }
        invalidate();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null && mPagerAdapter != null && mPagerObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (viewPager == null) {
            removeAllTabs();
            return;
        }
        // Only a finished page change moves the selection: the indicator does not follow a swipe
        // in progress, and an adapter set on the pager later is not picked up, as it is by the
        // library.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager == viewPager && position != getSelectedTabPosition()) selectTab(getTabAt(position));
            }
        });
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (mViewPager == viewPager && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        if (mPagerAdapter != null) {
            mPagerObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPagerAdapter();
                }
            };
            mPagerAdapter.registerDataSetObserver(mPagerObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter == null) return;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && getTabCount() > 0) selectTab(getTabAt(mViewPager.getCurrentItem()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected != null && mSelected.mView.getParent() == this) {
            View v = mSelected.mView;
            canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
