package androidx.fragment.app;

// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library), built on
// android.app.Activity: hosts the stand-in FragmentManager and is the lifecycle and ViewModel owner that
// LiveData and ViewModelProvider use.

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class FragmentActivity extends Activity implements LifecycleOwner, ViewModelStoreOwner {

    private final FragmentManager mFragments = new FragmentManager(this);
    private final Lifecycle mLifecycle = new Lifecycle(this);
    private ViewModelStore mViewModelStore;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // Kept only in this instance; ComponentActivity carries the store over to the activity
        // recreated after a configuration change.
        if (mViewModelStore == null) mViewModelStore = new ViewModelStore();
        return mViewModelStore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not saved or restored across recreation here, unlike AndroidX.
        super.onCreate(savedInstanceState);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.VIEW_CREATED);
        mFragments.executePendingTransactions();
        mFragments.dispatchState(Fragment.STARTED);
        mLifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.executePendingTransactions();
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.dispatchState(Fragment.STARTED);
        mLifecycle.setCurrentState(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatchState(Fragment.VIEW_CREATED);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchState(Fragment.INITIALIZING);
        mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        if (mViewModelStore != null && !isChangingConfigurations()) mViewModelStore.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mFragments.popBackStackImmediate()) return;
        super.onBackPressed();
    }
}
