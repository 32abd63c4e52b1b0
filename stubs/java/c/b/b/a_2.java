// Stands in for the decompiled name of Volley's com.android.volley.AuthFailureError.
package c.b.b;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;

public class a_2 extends AuthFailureError {

    public a_2() {
        super();
    }

    public a_2(String message) {
        super(message);
    }

    public a_2(NetworkResponse response) {
        super(response);
    }
}
