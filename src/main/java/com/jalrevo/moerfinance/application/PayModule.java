package com.jalrevo.moerfinance.application;

import android.app.Application;

import com.jalrevo.moerfinance.pay2.PayAgency;

/**
 * Registers the pay API with the pay bridge when the app is created.
 */
public class PayModule extends AppLifecycleModule {

    @Override
    public void onAppCreate(Application application) {
        PayAgency.getInstance().init(application);
    }
}
