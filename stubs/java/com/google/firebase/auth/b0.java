// Stands in for the decompiled name of Firebase's PhoneAuthOptions; a(auth) = newBuilder, and on the builder (a_2):
// d = setPhoneNumber, e = setTimeout, b = setActivity, c = setCallbacks, a = build.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class b0 {

    final FirebaseAuth auth;
    final String phoneNumber;
    final long timeoutMillis;
    final Activity activity;
    final c0.b_2 callbacks;

    private b0(a_2 builder) {
        auth = builder.auth;
        phoneNumber = builder.phoneNumber;
        timeoutMillis = builder.timeoutMillis;
        activity = builder.activity;
        callbacks = builder.callbacks;
    }

    /** newBuilder */
    public static a_2 a(FirebaseAuth auth) {
        return new a_2(auth);
    }

    public static class a_2 {

        private final FirebaseAuth auth;
        private String phoneNumber;
        private long timeoutMillis;
        private Activity activity;
        private c0.b_2 callbacks;

        a_2(FirebaseAuth auth) {
            this.auth = auth;
        }

        /** setPhoneNumber */
        public a_2 d(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /** setTimeout */
        public a_2 e(Long timeout, TimeUnit unit) {
            this.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        /** setActivity */
        public a_2 b(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** setCallbacks */
        public a_2 c(c0.b_2 callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** build */
        public b0 a() {
            if (auth == null || phoneNumber == null || callbacks == null) {
                throw new NullPointerException("FirebaseAuth, phone number and callbacks are required");
            }
            return new b0(this);
        }
    }
}
