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
        // push is turned on at each start (the app's exit turns it off): this installs the custom message handler
        PushHelper.getInstance().setPushEnabled(application, true);
    }
}
