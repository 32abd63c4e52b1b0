/*
 * Selection shows only as full against 0.6 opacity and, in shifting mode, a hidden label on
 * unchecked items, where the library tints icon and label from colour state lists and animates the
 * change.
 */
package com.google.android.material.bottomnavigation;

// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationItemView (Material Components
// library): one item of a BottomNavigationView, its icon over its title.

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationItemView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mLabel;
    private MenuItem mItemData;
    private boolean mShifting;

    public BottomNavigationItemView(Context context) {
        this(context, null);
    }

    public BottomNavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mIcon = new ImageView(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mIcon, new LayoutParams(size, size));
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void initialize(MenuItem item) {
        mItemData = item;
        setId(item.getItemId());
        mIcon.setImageDrawable(item.getIcon());
        mLabel.setText(item.getTitle());
        setContentDescription(item.getTitle());
        setEnabled(item.isEnabled());
        setVisibility(item.isVisible() ? VISIBLE : GONE);
        setChecked(item.isChecked());
    }

    public MenuItem getItemData() {
        return mItemData;
    }

    public void setShifting(boolean shifting) {
        mShifting = shifting;
        mLabel.setVisibility(mShifting && !isSelected() ? GONE : VISIBLE);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        setAlpha(checked ? 1f : 0.6f);
        mLabel.setVisibility(mShifting && !checked ? GONE : VISIBLE);
    }
}
