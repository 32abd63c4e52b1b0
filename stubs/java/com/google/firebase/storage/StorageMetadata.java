// Stands in for Firebase's com.google.firebase.storage.StorageMetadata (not served here).
package com.google.firebase.storage;

public class StorageMetadata {

    private final String path;
    private final long size;

    StorageMetadata(String path, long size) {
        this.path = path;
        this.size = size;
    }

    /** The last part of the object's path. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public long getSizeBytes() {
        return size;
    }
}
