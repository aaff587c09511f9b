package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

/**
 * Application-wide callbacks that a module hands to {@link ApplicationDelegate}.
 */
public interface AppLifecycle {

    void initModules(Context context);

    void onAppCreate(Application application);

    void onAppTerminate(Application application);
}
