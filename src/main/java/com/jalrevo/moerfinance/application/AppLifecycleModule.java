package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * A module that is only its own application callbacks: it adds itself to the app lifecycles, has
 * no activity callbacks and nothing to do in initModules. Subclasses set their part of the app up
 * in onAppCreate, and take it down in onAppTerminate if it needs that.
 */
public abstract class AppLifecycleModule implements AppModule, AppLifecycle {

    @Override
    public void injectAppLifecycles(Context context, List<AppLifecycle> lifecycles) {
        lifecycles.add(this);
    }

    @Override
    public void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
    }

    @Override
    public void initModules(Context context) {
    }

    @Override
    public void onAppTerminate(Application application) {
    }
}
