package com.jalrevo.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a module API: register(api, impl) names the class, getApi(api)
 * returns its one instance, made on first use (null when nothing is registered for api).
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    private final Map<Class<?>, Class<?>> implementations = new HashMap<>();

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> api, Class<? extends T> implementation) {
        implementations.put(api, implementation);
        instances.remove(api);
    }

    public synchronized <T> T getApi(Class<T> api) {
        Object instance = instances.get(api);
        if (instance == null) {
            Class<?> implementation = implementations.get(api);
            if (implementation == null) {
                return null;
            }
            try {
                instance = implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + implementation.getName(), e);
            }
            instances.put(api, instance);
        }
        return api.cast(instance);
    }
}
