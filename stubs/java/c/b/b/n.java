// Stands in for the decompiled name of Volley's com.android.volley.Request (served by com.mcxiaoke.volley):
// a thin alias whose short members map onto the real ones.
package c.b.b;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Map;

public abstract class n<T> extends Request<T> {

    public n(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /** setRetryPolicy */
    public Request<?> i0(RetryPolicy retryPolicy) {
        return setRetryPolicy(retryPolicy);
    }

    /** getParams: the decompiled callers override L(). */
    protected Map<String, String> L() throws a_2 {
        return null;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return L();
    }
}
