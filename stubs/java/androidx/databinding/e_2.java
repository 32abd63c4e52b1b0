package androidx.databinding;

// Decompiled short name of androidx.databinding.DataBindingUtil (AndroidX Data Binding): d = setContentView.

import android.app.Activity;

public class e_2 extends DataBindingUtil {

    /** Short name of setContentView. */
    public static <T extends ViewDataBinding> T d(Activity activity, int layoutId) {
        return setContentView(activity, layoutId);
    }
}
