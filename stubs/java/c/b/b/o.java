// Stands in for the decompiled name of Volley's com.android.volley.RequestQueue: a thin alias, a(req) = add(req).
package c.b.b;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class o extends RequestQueue {

    public o(Cache cache, Network network) {
        super(cache, network);
    }

    /** add */
    public <T> Request<T> a(Request<T> request) {
        return add(request);
    }
}
