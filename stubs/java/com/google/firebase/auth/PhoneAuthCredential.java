// Stands in for Firebase's com.google.firebase.auth.PhoneAuthCredential (not served here).
package com.google.firebase.auth;

/**
 * Unlike Firebase's PhoneAuthCredential, this does not extend AuthCredential.
 */
public class PhoneAuthCredential {

    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
