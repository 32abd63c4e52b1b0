package androidx.lifecycle;

// Stand-in for androidx.lifecycle.LifecycleOwner (AndroidX Lifecycle library).

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
