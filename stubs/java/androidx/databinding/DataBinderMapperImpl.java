package androidx.databinding;

// Stand-in for the data binding mapper that the Android build generates into the app (androidx.databinding
// .DataBinderMapperImpl): which binding class belongs to which layout. Only the layouts the code binds
// through DataBindingUtil are listed.

import android.view.View;

import java.lang.reflect.Constructor;

final class DataBinderMapperImpl {

    private static final String[][] LAYOUT_BINDINGS = {
            {"a_manage_notice", "com.fenbevex.gogym.databinding.ManageNoticeBindingImpl"},
            {"a_user_log_history", "com.fenbevex.gogym.databinding.UserListBindingImpl"},
    };

    private DataBinderMapperImpl() {
    }

    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        for (String[] entry : LAYOUT_BINDINGS) {
            if (!entry[0].equals(name)) continue;
            try {
                Constructor<?> c = Class.forName(entry[1]).getConstructor(DataBindingComponent.class, View.class);
                return (ViewDataBinding) c.newInstance(component, root);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create the binding for layout " + name, e);
            }
        }
        throw new IllegalArgumentException("No binding class for layout " + name);
    }
}
