package com.jalrevo.moerfinance.core.network;

import com.google.gson.Gson;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Base of the data sources that call one Retrofit service of the app server: getApi() makes the
 * service on first use (app API, JSON converters that log each body unless asked not to; see
 * {@link LazyAppApi}), and read() turns a raw answer into the envelope's payload read by Gson,
 * answering on the main thread; a failed answer or a missing payload ends in onError.
 *
 * @param <A> the Retrofit service interface
 */
public abstract class AppApiDataSource<A> {

    private static final Gson GSON = new Gson();

    private final LazyAppApi<A> api;

    protected AppApiDataSource(Class<A> apiClass) {
        this(apiClass, true);
    }

    /**
     * @param logBodies false for the plain JSON converters that don't log the bodies
     */
    protected AppApiDataSource(Class<A> apiClass, boolean logBodies) {
        this.api = new LazyAppApi<>(apiClass, logBodies);
    }

    protected A getApi() {
        return api.get();
    }

    protected static <T> Observable<T> read(Observable<String> source, final Type type) {
        return RetrofitFactory.applySchedulers(source.map(new Function<String, T>() {
            @Override
            public T apply(String response) throws Exception {
                String data = new NetworkParser().extractData(response);
                T value = data == null ? null : GSON.<T>fromJson(data, type);
                if (value == null) {
                    throw new MoerException(response, ErrorCodes.DATA_ERROR);
                }
                return value;
            }
        }));
    }
}
