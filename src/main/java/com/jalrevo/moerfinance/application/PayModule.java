package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import com.jalrevo.moerfinance.pay2.PayAgency;

import java.util.List;

/**
 * Registers the pay API with the pay bridge when the app is created.
 */
public class PayModule implements AppModule, AppLifecycle {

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
        PayAgency.getInstance().init(application);
    }

    @Override
    public void onAppTerminate(Application application) {
    }
}
