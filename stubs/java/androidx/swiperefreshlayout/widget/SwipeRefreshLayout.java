package androidx.swiperefreshlayout.widget;

// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (AndroidX SwipeRefreshLayout
// library): a FrameLayout around one scrolling child. Pulling down while the child is at its top calls the
// OnRefreshListener; a spinner shows at the top while refreshing.

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private ProgressBar mSpinner;
    private float mDownY;
    private boolean mBeingDragged;
    private final int mTouchSlop;
    private final float mTriggerDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * The spinner appears only once refreshing starts and is hidden at once on false, whereas
     * AndroidX shows a circle that follows the finger during the pull and animates it in and out.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing && mSpinner == null) {
            mSpinner = new ProgressBar(getContext());
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            lp.topMargin = size / 2;
            addView(mSpinner, lp);
        }
        if (mSpinner != null) {
            mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            if (refreshing) mSpinner.bringToFront();
        }
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) colors[i] = getContext().getColor(colorResIds[i]);
        setColorSchemeColors(colors);
    }

    /**
     * Only the first colour is applied here, while AndroidX cycles the spinner through every
     * colour given.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            setRefreshing(mRefreshing);
            if (mSpinner != null) mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mSpinner) return getChildAt(i);
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) mBeingDragged = true;
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                boolean trigger = ev.getY() - mDownY > mTriggerDistance;
                mBeingDragged = false;
                if (trigger) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                return true;
            default:
                return true;
        }
    }
}
