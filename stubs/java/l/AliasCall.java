// Part of the stand-in for Retrofit's decompiled Call name (l.b_2): a retrofit2.Call handed on as a b_2, its
// callbacks run on the given executor.
package l;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

final class AliasCall<T> implements b_2<T> {

    private final Call<T> delegate;
    private final Executor executor;

    AliasCall(Call<T> delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor != null ? executor : Runnable::run;
    }

    static <T> b_2<T> of(Call<T> call) {
        return call instanceof b_2 ? (b_2<T>) call : new AliasCall<>(call, null);
    }

    @Override
    public Response<T> execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                executor.execute(() -> callback.onResponse(AliasCall.this, response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                executor.execute(() -> callback.onFailure(AliasCall.this, t));
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new AliasCall<>(delegate.clone(), executor);
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }
}
