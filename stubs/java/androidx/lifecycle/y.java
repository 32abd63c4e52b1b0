package androidx.lifecycle;

// Decompiled short name of androidx.lifecycle.ViewModelProviders (AndroidX Lifecycle): a = of.

public class y {

    /** Short name of ViewModelProviders.of. */
    public static ViewModelProvider a(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner);
    }
}
