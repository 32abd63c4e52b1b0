package androidx.fragment.app;

// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment library): replace operations
// run by the stand-in FragmentManager after commit, and undone when popped off the back stack.

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private static final class Op {
        final int containerId;
        final Fragment fragment;
        final List<Fragment> removed = new ArrayList<>();

        Op(int containerId, Fragment fragment) {
            this.containerId = containerId;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(containerViewId, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * Always returns 0, while the library returns the back stack entry id, or a negative number
     * without addToBackStack.
     */
    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        mManager.enqueue(this);
        return 0;
    }

    void run() {
        for (Op op : mOps) {
            for (Fragment f : new ArrayList<>(mManager.mAdded)) {
                if (f.mContainerId == op.containerId && f != op.fragment) {
                    op.removed.add(f);
                    mManager.removeFragment(f);
                }
            }
            mManager.addFragment(op.fragment, op.containerId, null, null);
        }
        if (mAddToBackStack) mManager.addToBackStack(this);
    }

    void reverse() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            mManager.removeFragment(op.fragment);
            for (Fragment f : op.removed) mManager.addFragment(f, op.containerId, null, f.mTag);
        }
    }
}
