/*
 * Helpers for sharing content into a chat room. shareToStudioWithType validates its arguments,
 * asks StudioManager to post the share, parses the server reply into a StudioMessage and adds it
 * through ConversationManager, reporting each outcome through the two null-safe notify methods.
 * openStudioContacts opens the contact picker with just the share type and content id.
 */
package com.jalrevo.moerfinance.socialshare;

import android.content.Context;
import android.content.Intent;

import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.share.ShareListener;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.contacts.StudioContactsActivity;
import com.jalrevo.pay.R;

public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * 分享资讯到聊天室
     */
    public static void shareToStudio(final Context context, String shareType, String studioId, String url, String contentId, final ShareListener listener) {
        // Uses message format "1" for the plain chat-room share.
        shareToStudioWithType(context, shareType, studioId, url, contentId, String.valueOf(1), listener);
    }

    /**
     * 分享資訊
     *
     * @param context    上下文
     * @param shareType  分享类型
     * @param studioId   分享文章所在聊天室
     * @param shareUrl   分享URL
     * @param contentId  文章ID
     * @param formatType 分享消息类型
     * @param listener   结果回调
     */
    public static void shareToStudioWithType(final Context context, String shareType, String studioId, String shareUrl,
                                             String contentId, String formatType, final ShareListener listener) {
        // A null context ends the call without notifying the listener, since the failure texts
        // need the context to load their string.
        if (null == context) {
            return;
        }
        // Share type, studio id and content id are checked in that order, and the first null one
        // fails with its own reason; shareUrl and formatType are passed on unchecked.
        if (null == shareType) {
            ShareUtils.notifyShareFailed(listener, context.getString(R.string.share_failed) + "：分享类型错误.");
            return;
        }
        if (null == studioId) {
            ShareUtils.notifyShareFailed(listener, context.getString(R.string.share_failed) + "：分享到的聊天室错误.");
            return;
        }
        if (null == contentId) {
            ShareUtils.notifyShareFailed(listener, context.getString(R.string.share_failed) + "：分享的内容错误.");
            return;
        }
        StudioManager.getInstance().shareContent(shareType, contentId, shareUrl, studioId, formatType, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.result.toString());
                try {
                    // The result is turned back into a string before parsing; a null message
                    // counts as a failure, and only a parsed message is added to the conversation
                    // before success is reported.
                    StudioMessage message = StudioManager.getInstance().parseStudioMessage(response.result.toString());
                    if (null != message) {
                        ConversationManager.getInstance().addMessage(message);
                        notifyShareSucceeded(listener);
                    } else {
                        notifyShareFailed(listener, context.getString(R.string.share_failed));
                    }
                } catch (MoerException e) {
                    // The exception goes to the shared handler and its message is appended to the
                    // failure text.
                    ExceptionHandler.getInstance().handle(context, e);
                    notifyShareFailed(listener, context.getString(R.string.share_failed)
                            + ":" + e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.debug(TAG, "onFailure: " + error.getMessage(), error);
                // Server failures report a fixed reason; the error detail goes only to the debug
                // log.
                notifyShareFailed(listener, context.getString(R.string.share_failed) + ": 请求服务器失败");
            }
        });
    }

    public static void openStudioContacts(Context context, String shareType, String contentId) {
        // Does nothing unless the context is non-null and both strings are non-empty; no article
        // or code extras are added, unlike the dialog's picker launch.
        if (context != null && !StringUtils.isEmpty(shareType) && !StringUtils.isEmpty(contentId)) {
            Intent intent = new Intent(context, StudioContactsActivity.class);
            intent.putExtra("moerShare", shareType);
            intent.putExtra("moerContentId", contentId);
            context.startActivity(intent);
        }
    }

    public static void notifyShareSucceeded(ShareListener listener) {
        if (listener != null) {
            // Success always reports index 0, the same value ShareDialog uses for its chat-room
            // entry.
            listener.onShareSuccess(0);
        }
    }

    public static void notifyShareFailed(ShareListener listener, String error) {
        // A null listener silently drops the error text.
        if (listener != null) {
            listener.onShareFailed(error);
        }
    }
}
