// Stands in for Play services' com.google.android.gms.tasks.Task (not served here). The decompiled short names sit
// beside the real ones: q = isSuccessful, m = getResult, c = addOnCompleteListener, g = addOnSuccessListener,
// e = addOnFailureListener. The one implementation is c.d.b.c.n.l_2; listeners run on the main thread.
package com.google.android.gms.tasks;

import c.d.b.c.n.f_2;
import c.d.b.c.n.g_2;
import c.d.b.c.n.h_2;
import c.d.b.c.n.l_2;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract l_2<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract l_2<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract l_2<TResult> addOnFailureListener(OnFailureListener listener);

    /** isSuccessful */
    public boolean q() {
        return isSuccessful();
    }

    /** getResult */
    public TResult m() {
        return getResult();
    }

    /** addOnCompleteListener */
    @SuppressWarnings("unchecked")
    public l_2<TResult> c(f_2<? super TResult> listener) {
        return addOnCompleteListener((OnCompleteListener<TResult>) (OnCompleteListener<?>) listener);
    }

    /** addOnSuccessListener */
    public l_2<TResult> g(h_2<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    /** addOnFailureListener */
    public l_2<TResult> e(g_2 listener) {
        return addOnFailureListener(listener);
    }
}
