// Stands in for Firebase's com.google.firebase.auth.PhoneAuthProvider (not served here; no SMS service on this
// machine). verifyPhoneNumber: a well-formed number gets a six-digit code "sent" (kept in memory, where
// lastSmsCode reads it the way the phone's inbox would) and the callbacks' onCodeSent is called on the main
// thread; a malformed number gets onVerificationFailed.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PhoneAuthProvider {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> SENT = new HashMap<>();   // verification id -> {phone, code}
    private static final Map<String, String> INBOX = new HashMap<>();    // phone -> last code
    private static int nextId = 1;

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String phone = options.phoneNumber;
        Handler main = new Handler(Looper.getMainLooper());
        if (!phone.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId;
        synchronized (SENT) {
            verificationId = "verification-" + (nextId++);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SENT.put(verificationId, new String[]{phone, code});
            INBOX.put(phone, code);
        }
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code sent to this phone number, or null: what the SMS would have shown. */
    public static String lastSmsCode(String phoneNumber) {
        synchronized (SENT) {
            return INBOX.get(phoneNumber);
        }
    }

    /** The phone number the credential proves, or null when its code is not the one sent. */
    static String phoneFor(PhoneAuthCredential credential) {
        synchronized (SENT) {
            String[] sent = SENT.get(credential.verificationId);
            if (sent == null || !sent[1].equals(credential.getSmsCode())) {
                return null;
            }
            return sent[0];
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
