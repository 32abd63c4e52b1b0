package androidx.lifecycle;

// Stand-in for androidx.lifecycle.Observer (AndroidX Lifecycle library).

public interface Observer<T> {
    void onChanged(T t);
}
