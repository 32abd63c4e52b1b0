// Stands in for the decompiled name of Picasso's com.squareup.picasso.Callback: a = onError, b = onSuccess.
package c.i.b;

import com.squareup.picasso.Callback;

public interface e_2 extends Callback {

    void a();

    void b();

    @Override
    default void onError() {
        a();
    }

    @Override
    default void onSuccess() {
        b();
    }
}
