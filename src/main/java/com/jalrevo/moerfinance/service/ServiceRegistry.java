package com.jalrevo.moerfinance.service;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the app's manager singletons, each registered under its tag when it is
 * built; init, run when the user context is bound anew at logout, tells each of them.
 */
public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final Map<String, CouponCardService> services = new ConcurrentHashMap<>();

    private volatile Context context;

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the registry to a new user context, as the logout does: each registered manager drops
     * what belonged to the user who logged out.
     */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        for (CouponCardService service : services.values()) {
            service.onLogout();
        }
    }

    public void register(String tag, CouponCardService service) {
        services.put(tag, service);
    }

    /**
     * What a manager implements to be registered.
     */
    public interface CouponCardService {

        /** The user logged out: drop what belonged to the user. */
        default void onLogout() {
        }
    }
}
