// Stand-in for Alipay's payment SDK class com.alipay.sdk.app.PayTask (no registry serves the SDK).
// Payment answers unpaid: pay() returns a result whose resultStatus is 4000 (order payment failed),
// never the 9000 of a paid order.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String VERSION = "stand-in";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not available in this build};result={}";
    }

    public String getVersion() {
        return VERSION;
    }
}
