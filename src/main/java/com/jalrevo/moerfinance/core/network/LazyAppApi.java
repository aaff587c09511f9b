package com.jalrevo.moerfinance.core.network;

/**
 * One Retrofit service of the app server (app API), made on first use: with JSON converters
 * that log each body, or with the plain ones that don't. For classes that already extend
 * another class; the others extend {@link AppApiDataSource}.
 *
 * @param <A> the Retrofit service interface
 */
public final class LazyAppApi<A> {

    private final Class<A> apiClass;

    private final boolean logBodies;

    private A api;

    /**
     * @param logBodies true for {@link JsonConverters#onDataLoaded()}, false for
     *                  {@link JsonConverters#create()}
     */
    public LazyAppApi(Class<A> apiClass, boolean logBodies) {
        this.apiClass = apiClass;
        this.logBodies = logBodies;
    }

    public synchronized A get() {
        if (api == null) {
            api = RetrofitFactory.newAppApiBuilder()
                    .addConverterFactory(logBodies ? JsonConverters.onDataLoaded() : JsonConverters.create())
                    .build()
                    .create(apiClass);
        }
        return api;
    }
}
