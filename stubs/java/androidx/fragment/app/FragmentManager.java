package androidx.fragment.app;

// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library): runs transactions
// (add/replace/remove, with a back stack), puts each fragment's view into its container and moves the
// fragments through their lifecycle as the host activity moves through its own.

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final FragmentActivity mHost;
    final List<Fragment> mAdded = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private final List<FragmentTransaction> mBackStack = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurState = Fragment.INITIALIZING;
    private boolean mExecuting;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Only fragments currently added are searched here; AndroidX also finds active fragments, such
     * as ones removed onto the back stack.
     */
    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        return null;
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (mBackStack.isEmpty()) return false;
        mBackStack.remove(mBackStack.size() - 1).reverse();
        return true;
    }

    public boolean executePendingTransactions() {
        // Reentrant calls just return false here; AndroidX throws IllegalStateException.
        if (mExecuting) return false;
        mExecuting = true;
        boolean any = false;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction t = mPending.remove(0);
                t.run();
                any = true;
            }
        } finally {
            mExecuting = false;
        }
        return any;
    }

    void enqueue(FragmentTransaction t) {
        mPending.add(t);
        mHandler.post(this::executePendingTransactions);
    }

    void addToBackStack(FragmentTransaction t) {
        mBackStack.add(t);
    }

    // ---- operations used by transactions and the pager adapter ----

    void addFragment(Fragment f, int containerId, ViewGroup container, String tag) {
        f.mFragmentManager = this;
        f.mContainerId = containerId;
        f.mContainer = container;
        if (tag != null) f.mTag = tag;
        f.mDetached = false;
        // Adding an already added fragment is ignored here; AndroidX throws IllegalStateException.
        if (!mAdded.contains(f)) mAdded.add(f);
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        // Always tears down to INITIALIZING; AndroidX keeps a fragment removed in a back-stack
        // transaction in CREATED.
        moveToState(f, Fragment.INITIALIZING);
        mAdded.remove(f);
    }

    void detachFragment(Fragment f) {
        f.mDetached = true;
        if (f.mState > Fragment.CREATED) moveToState(f, Fragment.CREATED);
    }

    void attachFragment(Fragment f, ViewGroup container) {
        f.mDetached = false;
        if (container != null) f.mContainer = container;
        moveToState(f, mCurState);
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainer != null) return f.mContainer;
        if (f.mContainerId == 0) return null;
        View v = mHost.findViewById(f.mContainerId);
        if (v == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                + " for fragment " + f);
        return (ViewGroup) v;
    }

    void moveToState(Fragment f, int target) {
        if (f.mDetached && target > Fragment.CREATED) target = Fragment.CREATED;
        // Only onCreate and onCreateView are called; AndroidX also calls onAttach, onViewCreated,
        // onStart, onResume, onPause, onStop, onDestroyView, onDestroy and onDetach.
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    ViewGroup container = findContainer(f);
                    f.mContainer = container;
                    f.mView = f.onCreateView(LayoutInflater.from(mHost), container, null);
                    if (f.mView != null && container != null) container.addView(f.mView);
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.mState = Fragment.RESUMED;
                    break;
                default:
                    return;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    f.mHost = null;
                    f.mState = Fragment.INITIALIZING;
                    break;
                default:
                    return;
            }
        }
    }

    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) moveToState(f, state);
    }
}
