// Stands in for the decompiled name of Retrofit's retrofit2.Call (served by retrofit 2.9.0): v0 = enqueue.
// A service method may return b_2<T> once its Retrofit has b_2.adapterFactory() among its call adapters; the
// callbacks then run on Retrofit's callback executor (the main thread on Android), like a plain Call's.
package l;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface b_2<T> extends Call<T> {

    /** enqueue */
    default void v0(d_2<T> callback) {
        enqueue(callback);
    }

    /** The call adapter that lets a service method return b_2. */
    public static CallAdapter.Factory adapterFactory() {
        return new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                if (getRawType(returnType) != b_2.class) {
                    return null;
                }
                if (!(returnType instanceof ParameterizedType)) {
                    throw new IllegalStateException("b_2 return type must be parameterized as b_2<Foo>");
                }
                final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
                return new CallAdapter<Object, b_2<?>>() {
                    @Override
                    public Type responseType() {
                        return responseType;
                    }

                    @Override
                    public b_2<?> adapt(Call<Object> call) {
                        return new AliasCall<>(call, retrofit.callbackExecutor());
                    }
                };
            }
        };
    }
}
