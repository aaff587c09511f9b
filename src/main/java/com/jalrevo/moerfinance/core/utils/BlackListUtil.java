package com.jalrevo.moerfinance.core.utils;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.i.user.UserInfo;

/**
 * Puts a user on the blacklist or takes them off (appUpdateBlackUser): the request asks for the
 * opposite of the state given, and the callback is told whether the server did it.
 */
public class BlackListUtil {

    public interface BlackListCallback {
        void onResult(boolean success);
    }

    /**
     * @param showError   whether a refused or failed request shows its message
     * @param blacklisted whether the user is on the blacklist now
     */
    public static void sendBlacklistRequest(Context context, final boolean showError, String userId, boolean blacklisted,
                                            final BlackListCallback callback) {
        UserManager.getInstance().changeBlackUser(userId, !blacklisted, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                boolean success;
                try {
                    success = UserManager.getInstance().parseBlackUserResult(response.result.toString());
                } catch (MoerException e) {
                    success = false;
                    if (showError) {
                        ToastUtils.showShort(e.getMessage());
                    }
                }
                callback.onResult(success);
            }

            @Override
            public void onFailure(HttpException e, String error) {
                if (showError) {
                    ToastUtils.showShort(error);
                }
                callback.onResult(false);
            }
        });
    }

    public static void blacklistUser(Context context, boolean showError, UserInfo user, BlackListCallback callback) {
        sendBlacklistRequest(context, showError, user.getId(), user.isBlacklisted(), callback);
    }
}
