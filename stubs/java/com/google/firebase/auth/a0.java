// Stands in for the decompiled name of Firebase's PhoneAuthCredential: K1 = getSmsCode.
package com.google.firebase.auth;

public class a0 {

    final String verificationId;
    private final String smsCode;

    a0(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    /** getSmsCode */
    public String K1() {
        return smsCode;
    }
}
