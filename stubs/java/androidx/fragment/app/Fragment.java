package androidx.fragment.app;

// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library): a piece of a screen whose view
// comes from onCreateView and is put into its container by the stand-in FragmentManager, which creates
// it and its view as its host activity comes up and drops the view when it is removed.

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    View mView;
    ViewGroup mContainer;
    int mContainerId;
    String mTag;
    boolean mDetached;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final boolean isAdded() {
        return mHost != null;
    }

    public Context getContext() {
        return mHost;
    }

    private FragmentActivity host() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mHost;
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return mView;
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
