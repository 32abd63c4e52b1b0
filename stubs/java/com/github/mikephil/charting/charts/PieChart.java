// Stands in for MPAndroidChart 3.0's com.github.mikephil.charting.charts.PieChart (not served here): it keeps its
// data and settings and draws a plain pie (slices in the set's colours, the hole, the centre text and a legend).
// A tap on a slice selects it and tells the listener, as the library does. animateY draws it at once here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSizeDp = 12f;
    private int selected = -1;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is kept but never drawn by this stub, while the library draws an enabled
     * description on the chart.
     */
    public Description getDescription() {
        return description;
    }

    /**
     * Only stored: this stub never turns the pie on a drag, so the flag changes nothing.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /**
     * Only stored: no translucent ring is drawn around the hole here, unlike the library.
     */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSizeDp = sizeDp;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    /** The chart is drawn in its final state at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** As the library measures a chart: 50dp unless the layout gives it a size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    private float total() {
        return data == null ? 0f : data.getYValueSum();
    }

    private void layoutOval() {
        float legendWidth = legend.isEnabled() && data != null ? getWidth() * 0.25f : 0f;
        float left = legend.getPosition().name().startsWith("LEFT") ? legendWidth : 0f;
        float w = getWidth() - legendWidth;
        float size = Math.min(w, getHeight()) * 0.9f;
        float cx = left + w / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float sum = total();
        if (data == null || sum <= 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        layoutOval();
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getValues();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            // The gaps between slices are imitated by stroking each slice's edges in white,
            // sliceSpace dp wide.
            if (set.getSliceSpace() > 0 && entries.size() > 1) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getSliceSpace() * density);
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            // Here the flag toggles the rounded slice values. In the library it toggles the
            // entries' label text, and values are drawn separately.
            if (drawEntryLabels) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = oval.width() / 2f * (1f + holeRadius / 100f) / 2f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(11 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(Math.round(entries.get(i).getValue())),
                        oval.centerX() + (float) Math.cos(mid) * r, oval.centerY() + (float) Math.sin(mid) * r, paint);
            }
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width() / 2f * holeRadius / 100f, paint);
        if (!TextUtils.isEmpty(centerText)) {
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSizeDp * density);
            paint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = oval.centerY() - lineHeight * (lines.length - 1) / 2f + lineHeight / 3f;
            for (String line : lines) {
                canvas.drawText(line, oval.centerX(), y, paint);
                y += lineHeight;
            }
        }
        // Only one legend entry is drawn, the first colour with the set's label, where the library
        // lists one entry for each slice.
        if (legend.isEnabled()) {
            float y = 16 * density;
            float x = legend.getPosition().name().startsWith("LEFT") ? 8 * density : getWidth() - getWidth() * 0.25f;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(11 * density);
            paint.setColor(set.getColor(0));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + 4 * density, y - 4 * density, 4 * density, paint);
            } else {
                canvas.drawRect(x, y - 8 * density, x + 8 * density, y, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), x + 12 * density, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return data != null;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || total() <= 0) {
            return super.onTouchEvent(event);
        }
        layoutOval();
        float dx = event.getX() - oval.centerX();
        float dy = event.getY() - oval.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        int hit = -1;
        if (distance <= oval.width() / 2f && distance >= oval.width() / 2f * holeRadius / 100f) {
            float touchAngle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - 270f + 720f) % 360f);
            float start = 0f;
            List<PieEntry> entries = data.getDataSet().getValues();
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / total() * 360f;
                if (touchAngle >= start && touchAngle < start + sweep) {
                    hit = i;
                    break;
                }
                start += sweep;
            }
        }
        if (hit < 0 || hit == selected) {
            selected = -1;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            // The chosen slice is only recorded. It is not drawn pushed out by the selection shift
            // as in the library.
            selected = hit;
            PieEntry entry = data.getDataSet().getValues().get(hit);
            if (listener != null) {
                listener.onValueSelected(entry, new Highlight(hit, entry.getValue(), 0));
            }
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
