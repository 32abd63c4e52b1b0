// Stands in for the decompiled name of Firebase's PhoneAuthProvider (not served here; no SMS service on this
// machine). b(options) = verifyPhoneNumber: a well-formed number gets a six-digit code "sent" (kept in memory,
// where lastSmsCode reads it the way the phone's inbox would) and the callbacks' onCodeSent (b) is called on the
// main thread; a malformed number gets onVerificationFailed (d). a(id, code) = getCredential.
// b_2 = OnVerificationStateChangedCallbacks, a_2 = ForceResendingToken.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.j_2;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class c0 {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> SENT = new HashMap<>();   // verification id -> {phone, code}
    private static final Map<String, String> INBOX = new HashMap<>();    // phone -> last code
    private static int nextId = 1;

    /** verifyPhoneNumber */
    public static void b(b0 options) {
        final c0.b_2 callbacks = options.callbacks;
        final String phone = options.phoneNumber;
        Handler main = new Handler(Looper.getMainLooper());
        if (!phone.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> callbacks.d(new j_2("The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId;
        synchronized (SENT) {
            verificationId = "verification-" + (nextId++);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SENT.put(verificationId, new String[]{phone, code});
            INBOX.put(phone, code);
        }
        main.post(() -> callbacks.b(verificationId, new a_2()));
    }

    /** getCredential */
    public static a0 a(String verificationId, String smsCode) {
        return new a0(verificationId, smsCode);
    }

    /** The last code sent to this phone number, or null: what the SMS would have shown. */
    public static String lastSmsCode(String phoneNumber) {
        synchronized (SENT) {
            return INBOX.get(phoneNumber);
        }
    }

    /** The phone number the credential proves, or null when its code is not the one sent. */
    static String phoneFor(a0 credential) {
        synchronized (SENT) {
            String[] sent = SENT.get(credential.verificationId);
            if (sent == null || !sent[1].equals(credential.K1())) {
                return null;
            }
            return sent[0];
        }
    }

    /** ForceResendingToken */
    public static class a_2 {
        a_2() {
        }
    }

    /** OnVerificationStateChangedCallbacks: b = onCodeSent, c = onVerificationCompleted, d = onVerificationFailed. */
    public abstract static class b_2 {

        public void b(String verificationId, a_2 token) {
        }

        public abstract void c(a0 credential);

        public abstract void d(j_2 e);
    }
}
