// Stands in for Firebase's com.google.firebase.storage.FirebaseStorage (not served here): one in-memory bucket for
// the process. Uploaded bytes are kept by path; a download URL is a file:// copy under the app's cache folder.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** path -> bytes */
    final Map<String, byte[]> objects = new HashMap<>();

    FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** gs://bucket/path or a download URL made by this stand-in. */
    public StorageReference getReferenceFromUrl(String url) {
        String path;
        if (url.startsWith("gs://")) {
            String rest = url.substring("gs://".length());
            int slash = rest.indexOf('/');
            path = slash < 0 ? "" : rest.substring(slash + 1);
        } else {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return new StorageReference(this, path);
    }
}
