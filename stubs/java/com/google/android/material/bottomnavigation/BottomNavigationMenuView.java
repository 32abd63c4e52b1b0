/*
 * Items share the row equally by layout weight, where the library measures item widths itself,
 * wider for the selected item in shifting mode.
 */
package com.google.android.material.bottomnavigation;

// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationMenuView (Material Components
// library): the row of item views inside a BottomNavigationView.

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.widget.LinearLayout;

public class BottomNavigationMenuView extends LinearLayout {

    public BottomNavigationMenuView(Context context) {
        this(context, null);
    }

    public BottomNavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void build(Menu menu, BottomNavigationView parent) {
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            BottomNavigationItemView item = new BottomNavigationItemView(getContext());
            item.initialize(menu.getItem(i));
            item.setOnClickListener(v -> parent.performItemSelected(((BottomNavigationItemView) v).getItemData()));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    void updateChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) getChildAt(i);
            item.setChecked(item.getItemData().isChecked());
        }
    }
}
