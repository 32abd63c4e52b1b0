// Stands in for the decompiled name of Volley's com.android.volley.toolbox.JsonArrayRequest (i0 = setRetryPolicy).
package c.b.b.x;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class m extends JsonArrayRequest {

    public m(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public m(int method, String url, JSONArray body, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /** setRetryPolicy */
    public Request<?> i0(RetryPolicy retryPolicy) {
        return setRetryPolicy(retryPolicy);
    }
}
