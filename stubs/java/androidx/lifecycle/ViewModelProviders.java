package androidx.lifecycle;

// Stand-in for androidx.lifecycle.ViewModelProviders (AndroidX Lifecycle library): the activity's
// ViewModelProvider.

import androidx.fragment.app.FragmentActivity;

public class ViewModelProviders {

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(activity);
    }
}
