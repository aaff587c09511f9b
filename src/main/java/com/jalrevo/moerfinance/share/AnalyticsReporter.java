/*
 * Uploads the push device token to the server through UserManager and logs the outcome.
 * reportDeviceToken sends the token it is given. reportLaunch first reads the saved token from
 * preferences. When that is empty, it falls back to the registration id from PushHelper, which
 * needs PushHelper.register to have run so that its push agent exists.
 */
package com.jalrevo.moerfinance.share;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;

public class AnalyticsReporter {
    private static final String TAG = AnalyticsReporter.class.getSimpleName();

    /**
     * 上报设备token
     */
    public static void reportDeviceToken(Context context, String deviceToken) {
        UserManager.getInstance().uploadDeviceToken(deviceToken, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Logs the response payload as text; the callback's type parameter is not used.
                Logger.info(TAG, response.data.toString());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    /**
     * 上报已保存的设备token，没有时使用推送的注册id
     *
     * @param context 上下文对象
     */
    public static void reportLaunch(Context context) {
        String deviceToken = null;
        try {
            // If reading the preferences throws RemoteException, the token stays null and the
            // fallback below runs.
            deviceToken = SpManager.getInstance().getDeviceTokenPreferences().getDeviceToken();
        } catch (RemoteException ignored) { }

        if (TextUtils.isEmpty(deviceToken)) {
            // Covers both null and an empty saved string, since TextUtils.isEmpty treats them
            // alike.
            deviceToken = PushHelper.getInstance().getDeviceToken(context);
        }

        UserManager.getInstance().uploadDeviceToken(deviceToken, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.data.toString());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }
}
