// Stands in for Firebase's com.google.firebase.auth.FirebaseAuth (not served here; no sign-in service on this
// machine). j = signInWithCredential: it succeeds when the code matches the one the phone-auth stand-in (c0) sent
// for that verification id.
package com.google.firebase.auth;

import c.d.b.c.n.l_2;

import com.google.firebase.j_2;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private String currentPhoneNumber;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** signInWithCredential */
    public l_2<AuthResult> j(a0 credential) {
        String phone = c0.phoneFor(credential);
        if (phone == null) {
            return l_2.forException(new j_2("The sms verification code used to create the phone auth credential is invalid."));
        }
        currentPhoneNumber = phone;
        return l_2.forResult(new AuthResult(phone));
    }

    public void signOut() {
        currentPhoneNumber = null;
    }

    /** The phone number signed in last, or null. */
    public String getCurrentPhoneNumber() {
        return currentPhoneNumber;
    }
}
