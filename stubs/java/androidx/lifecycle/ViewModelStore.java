/*
 * Replacing or clearing a stored ViewModel calls its clear.
 */
package androidx.lifecycle;

// Stand-in for androidx.lifecycle.ViewModelStore (AndroidX Lifecycle library).

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {

    private final Map<String, ViewModel> mMap = new HashMap<>();

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    final void put(String key, ViewModel viewModel) {
        ViewModel old = mMap.put(key, viewModel);
        if (old != null) old.clear();
    }

    public final void clear() {
        for (ViewModel vm : mMap.values()) vm.clear();
        mMap.clear();
    }
}
