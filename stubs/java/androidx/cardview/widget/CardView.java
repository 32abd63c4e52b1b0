/*
 * With no cardBackgroundColor this stub uses white, while AndroidX picks a light or dark default
 * from the theme's colorBackground. Only the single contentPadding attribute is read, not its
 * per-side forms, cardUseCompatPadding or cardPreventCornerOverlap.
 */
package androidx.cardview.widget;

// Stand-in for androidx.cardview.widget.CardView (AndroidX CardView library): a FrameLayout with a rounded
// background, elevation and inner padding, read from the app:card* attributes.

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable mBackground = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ColorStateList color = ColorStateList.valueOf(Color.WHITE);
        float radius = 2 * density, elevation = 2 * density;
        int padding = -1;
        if (attrs != null) {
            TypedArray a = appAttr(context, attrs, "cardBackgroundColor");
            if (a != null) {
                if (a.hasValue(0)) color = a.getColorStateList(0);
                a.recycle();
            }
            a = appAttr(context, attrs, "cardCornerRadius");
            if (a != null) {
                radius = a.getDimension(0, radius);
                a.recycle();
            }
            a = appAttr(context, attrs, "cardElevation");
            if (a != null) {
                elevation = a.getDimension(0, elevation);
                a.recycle();
            }
            a = appAttr(context, attrs, "contentPadding");
            if (a != null) {
                padding = a.getDimensionPixelSize(0, -1);
                a.recycle();
            }
        }
        mBackground.setColor(color);
        mBackground.setCornerRadius(radius);
        setBackground(mBackground);
        setElevation(elevation);
        setClipToOutline(true);
        if (padding >= 0) setPadding(padding, padding, padding, padding);
    }

    /** Reads one attribute of the app's namespace (app:name), or null when the app declares no such attr. */
    private static TypedArray appAttr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

}
