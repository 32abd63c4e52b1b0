// Stands in for the decompiled name of Play services' OnFailureListener: d = onFailure.
package c.d.b.c.n;

import com.google.android.gms.tasks.OnFailureListener;

public interface g_2 extends OnFailureListener {

    void d(Exception e);

    @Override
    default void onFailure(Exception e) {
        d(e);
    }
}
