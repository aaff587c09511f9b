package com.jalrevo.moerfinance.application;

import android.app.Application;

import com.jalrevo.moerfinance.share.AnalyticsManager;
import com.jalrevo.moerfinance.share.PushHelper;

/**
 * Sets up analytics, the app statistics and push when the app is created.
 */
public class AnalyticsModule extends AppLifecycleModule {

    @Override
    public void onAppCreate(Application application) {
        AnalyticsManager.getInstance().init(application);
        PushHelper.getInstance().register(application);
    }
}
