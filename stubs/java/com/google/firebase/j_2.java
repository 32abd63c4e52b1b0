// Stands in for the decompiled name of Firebase's com.google.firebase.FirebaseException (not served here).
package com.google.firebase;

public class j_2 extends Exception {

    public j_2(String message) {
        super(message);
    }
}
