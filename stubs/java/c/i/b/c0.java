// Stands in for the decompiled name of Picasso's com.squareup.picasso.Target: a = onPrepareLoad,
// b = onBitmapFailed, c = onBitmapLoaded.
package c.i.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public interface c0 extends Target {

    void a(Drawable placeHolderDrawable);

    default void b(Drawable errorDrawable) {
    }

    void c(Bitmap bitmap, t.e_2 from);

    @Override
    default void onPrepareLoad(Drawable placeHolderDrawable) {
        a(placeHolderDrawable);
    }

    @Override
    default void onBitmapFailed(Drawable errorDrawable) {
        b(errorDrawable);
    }

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        c(bitmap, t.e_2.of(from));
    }
}
