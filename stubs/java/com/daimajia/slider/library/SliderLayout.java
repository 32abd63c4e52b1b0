// Stands in for AndroidImageSlider's com.daimajia.slider.library.SliderLayout (not served here): shows its slides
// one at a time, moving to the next every `duration` ms while it is on screen, with dots for the slides.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Default, Accordion, Background2Foreground, CubeIn, DepthPage, Fade, FlipHorizontal, FlipPage, Foreground2Background,
        RotateDown, RotateUp, Stack, Tablet, ZoomIn, ZoomOutSlide, ZoomOut
    }

    public enum PresetIndicators {
        Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
    }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final List<View> slideViews = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseAnimationInterface animation;
    private long duration = 4000;
    private int current;
    private boolean attached;
    private Transformer transformer = Transformer.Default;
    private PresetIndicators indicator = PresetIndicators.Center_Bottom;

    /**
     * Slides advance only on this timer: unlike the library, this stub has no swiping between
     * slides.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slideViews.isEmpty()) {
                show((current + 1) % slideViews.size());
            }
            schedule();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public <T extends BaseSliderView> void addSlider(T slide) {
        View view = slide.getView();
        slides.add(slide);
        slideViews.add(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(slideViews.size() == 1 ? 0 : current);
    }

    /**
     * Only stored: this stub switches slides at once by visibility and applies no page transition,
     * while the library pages through a ViewPager with the chosen transformer.
     */
    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        this.indicator = presetIndicator;
        invalidate();
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        schedule();
    }

    public int getCurrentPosition() {
        return current;
    }

    public BaseSliderView getCurrentSlider() {
        return slides.isEmpty() ? null : slides.get(current);
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < slideViews.size(); i++) {
            slideViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        if (animation != null && !slideViews.isEmpty()) {
            animation.onCurrentItemShown(slideViews.get(position));
        }
        invalidate();
    }

    private void schedule() {
        removeCallbacks(next);
        if (attached && duration > 0) {
            postDelayed(next, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = slideViews.size();
        if (count < 2) {
            return;
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        float gap = radius * 3;
        float width = gap * (count - 1);
        float y = indicator.name().endsWith("Top") ? radius * 3 : getHeight() - radius * 3;
        float x0 = indicator.name().startsWith("Left") ? radius * 3
                : indicator.name().startsWith("Right") ? getWidth() - radius * 3 - width : (getWidth() - width) / 2f;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x0 + i * gap, y, radius, dotPaint);
        }
    }
}
