// Stands in for Firebase's com.google.firebase.storage.OnProgressListener (not served here).
package com.google.firebase.storage;

public interface OnProgressListener<TProgress> {
    void onProgress(TProgress snapshot);
}
