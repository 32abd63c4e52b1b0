/*
 * AndroidX's CoordinatorLayout extends ViewGroup and handles anchors, insets and dependent views.
 * This stub lays children out as a FrameLayout and passes only layout, nested-scroll start and
 * nested-scroll events to Behaviors, whose class here has no pre-scroll, fling or stop callbacks.
 */
package androidx.coordinatorlayout.widget;

// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX CoordinatorLayout library):
// a FrameLayout whose children may carry a Behavior (app:layout_behavior, a class name). Behaviors are
// told of each layout of their child and of the nested scrolls of the other children.

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The FrameLayout pass places each child before its Behavior hears of it, and the
        // Behavior's return value is ignored; in AndroidX a Behavior returning true lays out its
        // child in place of the parent.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Behavior b = behaviorOf(child);
            if (b != null) b.onLayoutChild(this, child, getLayoutDirection());
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Behavior behaviorOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mBehavior : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean handled = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior b = behaviorOf(view);
            LayoutParams lp = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams() : null;
            if (b == null || lp == null) continue;
            lp.mNestedScrollAccepted = b.onStartNestedScroll(this, view, child, target, nestedScrollAxes, 0);
            handled |= lp.mNestedScrollAccepted;
        }
        return handled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior b = behaviorOf(view);
            if (b != null && ((LayoutParams) view.getLayoutParams()).mNestedScrollAccepted) {
                b.onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof LayoutParams) ((LayoutParams) lp).mNestedScrollAccepted = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        return new LayoutParams(lp);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior<?> mBehavior;
        boolean mNestedScrollAccepted;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs == null) return;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (!"layout_behavior".equals(attrs.getAttributeName(i))) continue;
                int res = attrs.getAttributeResourceValue(i, 0);
                String name = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                mBehavior = parseBehavior(context, attrs, name);
            }
        }

        /**
         * AndroidX requires the (Context, AttributeSet) constructor, throws a RuntimeException
         * when inflation fails, and prefixes a dotless name with its own package. This stub falls
         * back to a no-arg constructor, logs and returns null, and expands only names starting
         * with a dot.
         */
        private static Behavior<?> parseBehavior(Context context, AttributeSet attrs, String name) {
            if (name == null || name.isEmpty()) return null;
            if (name.startsWith(".")) name = context.getPackageName() + name;
            try {
                Class<?> cls = Class.forName(name, false, context.getClassLoader());
                try {
                    Constructor<?> c = cls.getConstructor(Context.class, AttributeSet.class);
                    return (Behavior<?>) c.newInstance(context, attrs);
                } catch (NoSuchMethodException e) {
                    Constructor<?> c = cls.getDeclaredConstructor();
                    c.setAccessible(true);
                    return (Behavior<?>) c.newInstance();
                }
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w("CoordinatorLayout", "Could not inflate Behavior subclass " + name, e);
                return null;
            }
        }
    }

    public abstract static class Behavior<V extends View> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                           View target, int axes, int type) {
            return false;
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        }
    }
}
