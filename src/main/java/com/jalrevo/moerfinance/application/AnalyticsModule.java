package com.jalrevo.moerfinance.application;

import android.app.Application;

import com.jalrevo.moerfinance.share.AnalyticsManager;

/**
 * Sets up analytics and the app statistics when the app is created.
 */
public class AnalyticsModule extends AppLifecycleModule {

    @Override
    public void onAppCreate(Application application) {
        AnalyticsManager.getInstance().init(application);
    }
}
