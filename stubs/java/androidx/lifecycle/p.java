package androidx.lifecycle;

// Decompiled short name of androidx.lifecycle.MutableLiveData (AndroidX Lifecycle): l = postValue.

public class p<T> extends MutableLiveData<T> {

    /** Short name of postValue. */
    public void l(T value) {
        postValue(value);
    }
}
