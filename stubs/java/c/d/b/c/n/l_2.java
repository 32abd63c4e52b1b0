// Stands in for the decompiled name of Play services' Task, and is the one Task implementation of these stand-ins:
// a task is finished once with setResult/setException; listeners are called on the main thread, later than the
// call that added them, as Play services does.
package c.d.b.c.n;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class l_2<TResult> extends Task<TResult> {

    private static Handler mainHandler;

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    /** A task already finished with this result. */
    public static <T> l_2<T> forResult(T result) {
        l_2<T> task = new l_2<>();
        task.setResult(result);
        return task;
    }

    /** A task already failed with this exception. */
    public static <T> l_2<T> forException(Exception e) {
        l_2<T> task = new l_2<>();
        task.setException(e);
        return task;
    }

    public void setResult(TResult value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) {
            post(r);
        }
    }

    private void whenDone(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        post(r);
    }

    private static void post(Runnable r) {
        synchronized (l_2.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public l_2<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenDone(() -> listener.onComplete(this));
        return this;
    }

    @Override
    public l_2<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        whenDone(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    @Override
    public l_2<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenDone(() -> {
            if (!isSuccessful()) {
                listener.onFailure(exception);
            }
        });
        return this;
    }
}
