// Stands in for the decompiled name of Picasso's com.squareup.picasso.Transformation: b = transform, a = key.
package c.i.b;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public interface e0 extends Transformation {

    Bitmap b(Bitmap source);

    String a();

    @Override
    default Bitmap transform(Bitmap source) {
        return b(source);
    }

    @Override
    default String key() {
        return a();
    }
}
