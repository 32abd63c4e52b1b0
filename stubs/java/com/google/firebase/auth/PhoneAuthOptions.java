// Stands in for Firebase's com.google.firebase.auth.PhoneAuthOptions (not served here).
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final FirebaseAuth auth;
    final String phoneNumber;
    final long timeoutMillis;
    final Activity activity;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        auth = builder.auth;
        phoneNumber = builder.phoneNumber;
        timeoutMillis = builder.timeoutMillis;
        activity = builder.activity;
        callbacks = builder.callbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(auth);
    }

    public static class Builder {

        private final FirebaseAuth auth;
        private String phoneNumber;
        private long timeoutMillis;
        private Activity activity;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        Builder(FirebaseAuth auth) {
            this.auth = auth;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * There is no range check here, whereas Firebase rejects timeouts outside 0 to 120
         * seconds.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            this.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            // A timeout and an activity are not required here; Firebase's build also insists that
            // a timeout was set.
            if (auth == null || phoneNumber == null || callbacks == null) {
                throw new NullPointerException("FirebaseAuth, phone number and callbacks are required");
            }
            return new PhoneAuthOptions(this);
        }
    }
}
