// Stands in for Firebase's com.google.firebase.firestore.SetOptions (not served here).
package com.google.firebase.firestore;

public final class SetOptions {

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
