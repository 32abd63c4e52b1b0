/*
 * show and hide switch visibility at once, without the library's scale animation; when the theme
 * lacks colorAccent the circle gets this stub's own fixed colour.
 */
package com.google.android.material.floatingactionbutton;

// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material Components
// library): a round ImageButton in the theme's accent colour (or app:backgroundTint) showing app:srcCompat
// or android:src; show/hide make it visible/gone.

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        TypedValue accent = new TypedValue();
        circle.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFFFF4081);
        if (attrs != null) {
            TypedArray a = appAttr(context, attrs, "backgroundTint");
            if (a != null) {
                ColorStateList tint = a.getColorStateList(0);
                if (tint != null) circle.setColor(tint);
                a.recycle();
            }
            a = appAttr(context, attrs, "srcCompat");
            if (a != null) {
                int res = a.getResourceId(0, 0);
                if (res != 0) setImageResource(res);
                a.recycle();
            }
        }
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        setElevation(6 * density);
        setMinimumWidth((int) (56 * density));
        setMinimumHeight((int) (56 * density));
    }

    /** Reads one attribute of the app's namespace (app:name), or null when the app declares no such attr. */
    private static TypedArray appAttr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
