/*
 * Picasso transformation that crops an image to a square the size of its shorter side and paints
 * that square as a circle onto a new bitmap of the same size.
 */
package com.fenbevex.gogym.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // For example, a 300x200 source gives size 200, x 50 and y 0, while a 200x300 source gives
        // x 0 and y 16.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 6;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso includes this in its cache key, so circled and plain copies of the same image
        // are cached separately.
        return "circle";
    }
}
