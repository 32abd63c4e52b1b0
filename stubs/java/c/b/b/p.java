// Stands in for the decompiled name of Volley's com.android.volley.Response, which holds the two listener types:
// b_2 = Response.Listener (a = onResponse), a_2 = Response.ErrorListener (b = onErrorResponse).
package c.b.b;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class p {

    private p() {
    }

    public interface b_2<T> extends Response.Listener<T> {
        /** onResponse */
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    public interface a_2 extends Response.ErrorListener {
        /** onErrorResponse */
        void b(u error);

        @Override
        default void onErrorResponse(VolleyError error) {
            b(u.a(error));
        }
    }
}
