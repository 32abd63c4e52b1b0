// Stands in for the decompiled name of Volley's com.android.volley.NetworkError.
package c.b.b;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;

public class j_2 extends NetworkError {

    public j_2() {
        super();
    }

    public j_2(Throwable cause) {
        super(cause);
    }

    public j_2(NetworkResponse response) {
        super(response);
    }
}
