// Stands in for Play services' com.google.android.gms.tasks.TaskCompletionSource (not served here): the task it
// hands out is finished once with setResult/setException.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
