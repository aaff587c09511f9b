/*
 * One shared instance, created when the class loads, routes to the bind-phone page. The page is
 * started for a result, so the caller receives requestCode back with the outcome.
 */
package com.jalrevo.moerfinance.agency;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the bind-phone page ("/phone/UserBindPhone") for a result.
 */
public class PhoneBindAgency {

    private static final PhoneBindAgency INSTANCE = new PhoneBindAgency();

    public static PhoneBindAgency getInstance() {
        return INSTANCE;
    }

    public void openBindPhone(Activity activity, int requestCode) {
        // The bind_phone extra carries a fixed value for the target page to read.
        ARouter.getInstance().build("/phone/UserBindPhone").withString("bind_phone", "bind_phone_activity")
                .navigation(activity, requestCode);
    }
}
