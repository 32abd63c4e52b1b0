// Stands in for TextDrawable's com.amulyakhare.textdrawable.TextDrawable (not served here): a drawable painting a
// coloured round (or rect) shape with centred text.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final boolean round;
    private final int size;

    private TextDrawable(String text, int color, boolean round, int size) {
        this.text = text == null ? "" : text;
        this.round = round;
        this.size = size;
        shapePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (r.isEmpty()) {
            r = new Rect(0, 0, size, size);
        }
        if (round) {
            canvas.drawOval(new RectF(r), shapePaint);
        } else {
            canvas.drawRect(r, shapePaint);
        }
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        /**
         * size stays -1 because this stub builder has no way to set a width, height or font size,
         * unlike the library's config step, so getIntrinsicWidth and getIntrinsicHeight give -1.
         */
        private int size = -1;

        Builder() {
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, true, size);
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color, false, size);
        }
    }
}
