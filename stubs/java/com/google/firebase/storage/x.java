// Stands in for the decompiled name of Firebase's OnProgressListener (not served here): a = onProgress.
package com.google.firebase.storage;

public interface x<TProgress> {
    void a(TProgress snapshot);
}
