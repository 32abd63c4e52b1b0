// Stands in for Play services' com.google.android.gms.tasks.Tasks (not served here): tasks already finished.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /** A task already finished with this result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.setResult(result);
        return task;
    }

    /** A task already failed with this exception. */
    public static <TResult> Task<TResult> forException(Exception e) {
        Task<TResult> task = new Task<>();
        task.setException(e);
        return task;
    }
}
