// Stands in for the decompiled name of Volley's com.android.volley.RetryPolicy:
// b = getCurrentTimeout, c = getCurrentRetryCount, a = retry.
package c.b.b;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public interface r extends RetryPolicy {

    int b();

    int c();

    void a(u error) throws u;

    @Override
    default int getCurrentTimeout() {
        return b();
    }

    @Override
    default int getCurrentRetryCount() {
        return c();
    }

    @Override
    default void retry(VolleyError error) throws VolleyError {
        u wrapped = u.a(error);
        try {
            a(wrapped);
        } catch (u thrown) {
            // Give Volley back the original error when the policy rethrows what it was given.
            throw thrown == wrapped ? error : thrown;
        }
    }
}
