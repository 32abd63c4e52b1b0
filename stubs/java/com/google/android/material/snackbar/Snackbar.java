/*
 * The bar appears and vanishes at once, without the library's slide animation, and cannot be
 * swiped away inside a CoordinatorLayout; a newly shown Snackbar removes the current one
 * immediately rather than after an exit animation.
 */
package com.google.android.material.snackbar;

// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components library): a dark bar
// with the text (id snackbar_text) and an optional action button (id snackbar_action) that is added at the
// bottom of the nearest CoordinatorLayout or the window's content frame, and removed after its duration
// or when another Snackbar shows.

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static Snackbar sCurrent;

    private final ViewGroup mTargetParent;
    private final LinearLayout mView;
    private final TextView mMessageView;
    private final Button mActionView;
    private int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = this::dismiss;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mTargetParent = parent;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setBackgroundColor(0xFF323232);
        mView.setMinimumHeight((int) (48 * density));
        mView.setPadding((int) (16 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
        mView.setElevation(6 * density);
        mView.setClickable(true);
        mMessageView = new TextView(context);
        mMessageView.setId(appId(context, "snackbar_text"));
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setMaxLines(2);
        mMessageView.setText(text);
        mView.addView(mMessageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mActionView = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mActionView.setId(appId(context, "snackbar_action"));
        mActionView.setVisibility(View.GONE);
        TypedValue accent = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)) {
            mActionView.setTextColor(accent.data);
        }
        mView.addView(mActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDuration = duration;
    }

    /** The id the app's resources give the name (the library's own ids are merged into the app's R). */
    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) return (ViewGroup) view;
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) return (ViewGroup) view;
                fallback = (ViewGroup) view;
            }
            Object parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (text == null || text.length() == 0 || listener == null) {
            mActionView.setVisibility(View.GONE);
            mActionView.setOnClickListener(null);
        } else {
            mActionView.setVisibility(View.VISIBLE);
            mActionView.setText(text);
            mActionView.setOnClickListener(v -> {
                listener.onClick(v);
                dismiss();
            });
        }
        return this;
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(mView.getResources().getText(resId), listener);
    }

    public Snackbar setActionTextColor(int color) {
        mActionView.setTextColor(color);
        return this;
    }

    public View getView() {
        return mView;
    }

    public void show() {
        if (sCurrent != null && sCurrent != this) sCurrent.dismiss();
        sCurrent = this;
        if (mView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            if (mTargetParent instanceof FrameLayout) {
                mTargetParent.addView(mView, lp);
            } else {
                mTargetParent.addView(mView, new ViewGroup.LayoutParams(lp));
            }
        }
        mView.bringToFront();
        mHandler.removeCallbacks(mTimeout);
        if (mDuration != LENGTH_INDEFINITE) {
            mHandler.postDelayed(mTimeout, mDuration == LENGTH_SHORT ? 1500 : mDuration == LENGTH_LONG ? 2750 : mDuration);
        }
    }

    public void dismiss() {
        mHandler.removeCallbacks(mTimeout);
        if (mView.getParent() instanceof ViewGroup) ((ViewGroup) mView.getParent()).removeView(mView);
        if (sCurrent == this) sCurrent = null;
    }

}
