package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.user.UserManager;
import com.jalrevo.moerfinance.i.user.UserInfo;

/**
 * Follows or unfollows a user: a followed user is unfollowed, any other user followed.
 */
public class AttentionUtil {

    /** Told whether the follow request succeeded. */
    public interface FollowCallback {
        void onResult(boolean success);
    }

    /**
     * @param showLoading whether a loading indicator shows while the request runs
     * @param userName    shown in the message after a change; may be null
     * @param followed    whether the user is followed now (the request does the opposite)
     */
    public static void sendFollowRequest(final Context context, final boolean showLoading, String userId,
                                         final String userName, final boolean followed, final FollowCallback callback) {
        if (showLoading) {
            LoadingUtils.show(context);
        }
        new UserManager().changeAttentionStatus(userId, !followed, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                if (showLoading) {
                    LoadingUtils.dismiss(context);
                }
                String who = TextUtils.isEmpty(userName) ? "" : " " + userName;
                ToastUtils.showShort((followed ? "已取消关注" : "已关注") + who);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                if (showLoading) {
                    LoadingUtils.dismiss(context);
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShort(message);
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /** For callers that pass a flag where the name goes: no name is shown. */
    public static void sendFollowRequest(Context context, boolean showLoading, String userId, boolean noName,
                                         boolean followed, FollowCallback callback) {
        sendFollowRequest(context, showLoading, userId, (String) null, followed, callback);
    }

    public static void followUser(Context context, boolean showLoading, UserInfo user, FollowCallback callback) {
        sendFollowRequest(context, showLoading, user.getId(), user.getNickName(), user.isFollowed(), callback);
    }

    /** Follows the user with this id. */
    public static void followUserById(Context context, boolean showLoading, String userId, FollowCallback callback) {
        sendFollowRequest(context, showLoading, userId, (String) null, false, callback);
    }

    /** Tells the user the new follow state. */
    public static void notifyFollowSetting(Context context, boolean followed) {
        ToastUtils.showShort(followed ? "已关注" : "已取消关注");
    }
}
