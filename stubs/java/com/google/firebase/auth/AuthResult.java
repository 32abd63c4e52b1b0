// Stands in for Firebase's com.google.firebase.auth.AuthResult (not served here): the signed-in phone number.
package com.google.firebase.auth;

public class AuthResult {

    private final String phoneNumber;

    AuthResult(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
