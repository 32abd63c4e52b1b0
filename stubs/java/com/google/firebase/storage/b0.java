// Stands in for the decompiled name of Firebase's UploadTask (not served here): A = addOnSuccessListener,
// x = addOnFailureListener, z = addOnProgressListener. The upload is done by the time the task is handed out;
// listeners are called on the main thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class b0 extends f0 {

    private final TaskCompletionSource<f0.b_2> task = new TaskCompletionSource<>();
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
        task.getTask().addOnSuccessListener(listener);
        return this;
    }

    /** addOnFailureListener */
    public b0 x(OnFailureListener listener) {
        task.getTask().addOnFailureListener(listener);
        return this;
    }

    /** addOnProgressListener: told once, with the whole upload. */
    public b0 z(final x<? super f0.b_2> listener) {
        task.getTask().addOnSuccessListener(done -> listener.a(snapshot));
        return this;
    }
}
