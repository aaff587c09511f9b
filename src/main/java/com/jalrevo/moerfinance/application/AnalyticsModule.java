package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import com.jalrevo.moerfinance.share.AnalyticsManager;

import java.util.List;

/**
 * Sets up analytics and the app statistics when the app is created.
 */
public class AnalyticsModule implements AppModule, AppLifecycle {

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
    public void onAppCreate(Application application) {
        AnalyticsManager.getInstance().init(application);
    }

    @Override
    public void onAppTerminate(Application application) {
    }
}
