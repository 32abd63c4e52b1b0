/*
 * No item limit holds here, whereas the library rejects a menu of more than five items with an
 * IllegalArgumentException; here any number of items becomes a row, and reselecting a checked item
 * calls the selected listener again.
 */
package com.google.android.material.bottomnavigation;

// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (Material Components
// library): a FrameLayout holding a BottomNavigationMenuView, one item view per item of the app:menu menu.
// Tapping an item asks the OnNavigationItemSelectedListener and, if it agrees, checks the item.

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

public class BottomNavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu mMenu;
    private final BottomNavigationMenuView mMenuView;
    private OnNavigationItemSelectedListener mListener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenu = new PopupMenu(context, this).getMenu();
        mMenuView = new BottomNavigationMenuView(context);
        addView(mMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (attrs != null) {
            int id = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
            if (id != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
                int menuRes = a.getResourceId(0, 0);
                a.recycle();
                if (menuRes != 0) inflateMenu(menuRes);
            }
        }
    }

    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, mMenu);
        if (mMenu.size() > 0) {
            boolean anyChecked = false;
            for (int i = 0; i < mMenu.size(); i++) anyChecked |= mMenu.getItem(i).isChecked();
            if (!anyChecked) mMenu.getItem(0).setChecked(true);
        }
        mMenuView.build(mMenu, this);
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }

    void performItemSelected(MenuItem item) {
        boolean select = mListener == null || mListener.onNavigationItemSelected(item);
        if (select) {
            for (int i = 0; i < mMenu.size(); i++) mMenu.getItem(i).setChecked(mMenu.getItem(i) == item);
            mMenuView.updateChecked();
        }
    }
}
