// Stands in for the decompiled name of Firebase's FirebaseStorage: f = getInstance, k = getReference.
package com.google.firebase.storage;

public class t extends FirebaseStorage {

    t() {
    }

    /** getInstance */
    public static t f() {
        return (t) getInstance();
    }

    /** getReference */
    public a0 k() {
        return getReference();
    }
}
