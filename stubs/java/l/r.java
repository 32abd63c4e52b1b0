// Stands in for the decompiled name of Retrofit's retrofit2.Response (served by retrofit 2.9.0; final there, so this
// wraps one): a = body.
package l;

import retrofit2.Response;

public class r<T> {

    private final Response<T> response;

    public r(Response<T> response) {
        this.response = response;
    }

    /** body */
    public T a() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }
}
