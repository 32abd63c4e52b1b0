// Stands in for the decompiled name of Play services' OnCompleteListener: a = onComplete.
package c.d.b.c.n;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public interface f_2<TResult> extends OnCompleteListener<TResult> {

    void a(l_2<TResult> task);

    @Override
    default void onComplete(Task<TResult> task) {
        a((l_2<TResult>) task);
    }
}
