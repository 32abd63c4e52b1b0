package androidx.databinding;

// Stand-in for androidx.databinding.DataBindingUtil (AndroidX Data Binding runtime): inflates the layout
// and creates its binding class.

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    protected DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) DataBinderMapperImpl.getDataBinder(null, root, layoutId);
    }

}
