package androidx.lifecycle;

// Stand-in for androidx.lifecycle.ViewModelProvider (AndroidX Lifecycle library): gives the owner's one
// instance of a ViewModel class, made with its no-argument constructor.

public class ViewModelProvider {

    private final ViewModelStore mStore;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        mStore = owner.getViewModelStore();
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ViewModel vm = mStore.get(key);
        if (modelClass.isInstance(vm)) return (T) vm;
        try {
            java.lang.reflect.Constructor<T> c = modelClass.getDeclaredConstructor();
            c.setAccessible(true);
            T created = c.newInstance();
            mStore.put(key, created);
            return created;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
