// Stands in for the decompiled name of Play services' OnSuccessListener: a = onSuccess.
package c.d.b.c.n;

import com.google.android.gms.tasks.OnSuccessListener;

public interface h_2<TResult> extends OnSuccessListener<TResult> {

    void a(TResult result);

    @Override
    default void onSuccess(TResult result) {
        a(result);
    }
}
