// Stands in for the decompiled name of Retrofit's retrofit2.Callback (served by retrofit 2.9.0):
// a = onFailure, b = onResponse.
package l;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface d_2<T> extends Callback<T> {

    /** onFailure */
    void a(b_2<T> call, Throwable t);

    /** onResponse */
    void b(b_2<T> call, r<T> response);

    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        b(AliasCall.of(call), new r<>(response));
    }

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        a(AliasCall.of(call), t);
    }
}
