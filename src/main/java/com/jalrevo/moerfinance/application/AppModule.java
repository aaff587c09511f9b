package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * A module of the app: it adds its application callbacks and its activity callbacks to the lists
 * that {@link ApplicationDelegate} runs.
 */
public interface AppModule {

    void injectAppLifecycles(Context context, List<AppLifecycle> lifecycles);

    void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);
}
