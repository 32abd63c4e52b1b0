package androidx.lifecycle;

// Stand-in for androidx.lifecycle.ViewModel (AndroidX Lifecycle library).

public abstract class ViewModel {

    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
