package androidx.lifecycle;

// Stand-in for androidx.lifecycle.ViewModelStoreOwner (AndroidX Lifecycle library).

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
