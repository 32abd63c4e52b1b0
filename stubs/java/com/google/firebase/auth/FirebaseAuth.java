// Stands in for Firebase's com.google.firebase.auth.FirebaseAuth (not served here; no sign-in service on this
// machine). signInWithCredential succeeds when the code matches the one the PhoneAuthProvider stand-in sent for
// that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private String currentPhoneNumber;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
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
