// Stands in for the decompiled name of Firebase's UploadTask (not served here): A = addOnSuccessListener,
// x = addOnFailureListener, z = addOnProgressListener. The upload is done by the time the task is handed out;
// listeners are called on the main thread.
package com.google.firebase.storage;

import c.d.b.c.n.l_2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class b0 extends f0 {

    private final l_2<f0.b_2> task = new l_2<>();
    private f0.b_2 snapshot;

    b0() {
    }

    void succeed(f0.b_2 done) {
        snapshot = done;
        task.setResult(done);
    }

    void fail(Exception e) {
        task.setException(e);
    }

    /** addOnSuccessListener */
    public b0 A(OnSuccessListener<? super f0.b_2> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    /** addOnFailureListener */
    public b0 x(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    /** addOnProgressListener: told once, with the whole upload. */
    public b0 z(final x<? super f0.b_2> listener) {
        task.addOnSuccessListener(done -> listener.a(snapshot));
        return this;
    }
}
