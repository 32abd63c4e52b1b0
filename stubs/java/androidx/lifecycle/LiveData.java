/*
 * Holds a versioned value and delivers each new version to observers whose owner is STARTED or
 * later.
 */
package androidx.lifecycle;

// Stand-in for androidx.lifecycle.LiveData (AndroidX Lifecycle library): holds a value and hands each new
// value, on the main thread, to the observers whose owner is at least STARTED.

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private Object mData = NOT_SET;
    private int mVersion = -1;
    private final List<Wrapper> mObservers = new ArrayList<>();

    private class Wrapper implements Lifecycle.Observer {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int lastVersion = -1;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        boolean active() {
            return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.State state) {
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                considerNotify(this);
            }
        }
    }

    public LiveData() {
    }

    public LiveData(T value) {
        mData = value;
        mVersion = 0;
    }

    /**
     * There is no main-thread check here, and no IllegalArgumentException from the library when
     * one observer is reused with another owner.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        Wrapper w = new Wrapper(owner, observer);
        mObservers.add(w);
        owner.getLifecycle().addObserver(w);
        considerNotify(w);
    }

    public void removeObserver(Observer<? super T> observer) {
        for (Wrapper w : new ArrayList<>(mObservers)) {
            if (w.observer == observer) {
                mObservers.remove(w);
                if (w.owner != null) w.owner.getLifecycle().removeObserver(w);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(Wrapper w) {
        if (!w.active() || mVersion < 0 || w.lastVersion >= mVersion) return;
        w.lastVersion = mVersion;
        w.observer.onChanged((T) mData);
    }

    protected void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke setValue on a background thread");
        }
        mData = value;
        mVersion++;
        for (Wrapper w : new ArrayList<>(mObservers)) {
            if (mObservers.contains(w)) considerNotify(w);
        }
    }

    /**
     * Posts every value, while the library coalesces pending posts and delivers only the last one.
     */
    protected void postValue(T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return mData == NOT_SET ? null : (T) mData;
    }
}
