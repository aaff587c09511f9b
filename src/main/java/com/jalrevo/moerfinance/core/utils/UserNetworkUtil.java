package com.jalrevo.moerfinance.core.utils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.MoerException;

/**
 * User requests that run in the background.
 */
public final class UserNetworkUtil {

    private static final String TAG = "UserNetworkUtil";

    private UserNetworkUtil() {
    }

    /**
     * Asks the server for the user's unread messages and notices; the answer updates the user's
     * message counter, which shows or hides the unread marks.
     */
    public static void refreshPersonInfoFlag() {
        UserManager.getInstance().requestUnreadMessages(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    UserManager.getInstance().parseUnreadMessages(String.valueOf(response.result));
                } catch (MoerException e) {
                    Logger.error(TAG, "unread flags: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.error(TAG, "unread flags request failed: " + message);
            }
        });
    }
}
