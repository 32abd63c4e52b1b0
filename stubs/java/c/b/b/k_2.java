// Stands in for the decompiled name of Volley's com.android.volley.NetworkResponse: b = data.
package c.b.b;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class k_2 extends NetworkResponse {

    /** data */
    public final byte[] b;

    public k_2(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        super(statusCode, data, headers, notModified, networkTimeMs);
        b = data;
    }

    public k_2(NetworkResponse response) {
        this(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }
}
