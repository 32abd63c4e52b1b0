// Stands in for the decompiled name of Volley's com.android.volley.VolleyError. Errors Volley raises are wrapped
// into a u (keeping networkResponse, message and cause) before they reach the decompiled listeners.
package c.b.b;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class u extends VolleyError {

    private final VolleyError source;

    public u() {
        super();
        source = null;
    }

    public u(String message) {
        super(message);
        source = null;
    }

    public u(String message, Throwable cause) {
        super(message, cause);
        source = null;
    }

    public u(Throwable cause) {
        super(cause);
        source = null;
    }

    public u(NetworkResponse response) {
        super(response);
        source = null;
    }

    private u(VolleyError source) {
        super(source.networkResponse);
        this.source = source;
        initCause(source.getCause() != null ? source.getCause() : source);
    }

    /** The same error as a u. */
    static u a(VolleyError error) {
        if (error == null || error instanceof u) {
            return (u) error;
        }
        return new u(error);
    }

    @Override
    public String getMessage() {
        return source != null ? source.getMessage() : super.getMessage();
    }

    @Override
    public long getNetworkTimeMs() {
        return source != null ? source.getNetworkTimeMs() : super.getNetworkTimeMs();
    }
}
