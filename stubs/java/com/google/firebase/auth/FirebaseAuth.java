// Stands in for Firebase's com.google.firebase.auth.FirebaseAuth (not served here; no sign-in service on this
// machine). j = signInWithCredential: it succeeds when the code matches the one the phone-auth stand-in (c0) sent
// for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.j_2;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private String currentPhoneNumber;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** signInWithCredential */
    public Task<AuthResult> j(a0 credential) {
        String phone = c0.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new j_2("The sms verification code used to create the phone auth credential is invalid."));
        }
        currentPhoneNumber = phone;
        return Tasks.forResult(new AuthResult(phone));
    }

    public void signOut() {
        currentPhoneNumber = null;
    }

    /** The phone number signed in last, or null. */
    public String getCurrentPhoneNumber() {
        return currentPhoneNumber;
    }
}
