/*
 * Gates sending a studio room message, using StudioManager for the room's chat session, the
 * current user's cached room entry and the last send time or text. Each check returns false when
 * it refuses. It then either shows a toast or posts a local banned notice into the room
 * conversation, and the notice calls the caller's Callback. The checks can be called separately.
 * checkNotSameMessage also stores the accepted text, so calling it before a check that then
 * refuses stores text that was never sent.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;
import com.jalrevo.moerfinance.studio.chat.conversation.ConversationManager;
import com.jalrevo.moerfinance.studio.chat.conversation.StudioConversation;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.pay.R;

import java.util.Map;

/**
 * 功能描述:直播室，发送消息管理
 *
 */
 
public class SendMessageChecker {
    private static final String  TAG   = "SendMessageChecker";

    /**
     * Called only after a banned notice has been added to the conversation; toast refusals and a
     * null reason never reach it.
     */
    public static interface Callback {
        void onDone();
    }

    /**
     * Checks run in a fixed order and the first failure wins: missing chat or member info, overdue
     * membership in rooms whose type is not "1", restricted show types for non-admins, any ban
     * type other than "0", then mute. time is used only as the notice timestamp.
     */
    public static boolean checkCanSend(Context context, int showType, String roomId,long time, Callback callback) {
        ChatSession chat = StudioManager.getInstance().findChat(roomId);
        if (chat == null) {
            // Falls back to getOrLoadChat only when findChat finds nothing, so the cached
            // session is always preferred.
            chat = StudioManager.getInstance().getOrLoadChat(roomId);
        }
        if (chat == null || chat.getMemberInfo() == null) {
            ToastUtils.showToast(R.string.studio_is_null);
            return false;
        } else if (!"1".equals(chat.getRoomType()) && chat.getMemberInfo().isOverdue()) {
            // Rooms of type "1" skip the overdue check, so an overdue member there can still pass.
            ToastUtils.showToast(R.string.can_not_send_message_with_overdue);
            return false;
        } else if ((showType == 1 || showType == 8) && !isAdmin(roomId)) {
            // message types 1 and 8 may only be sent by the room owner or managers
            ToastUtils.showShort("很抱歉，没有权限发送消息");
            return false;
        } else if (!"0".equals(chat.getMemberInfo().getBanType())) {
            // A ban type with no mapped reason, such as "6", gives a null reason, so no notice is
            // posted and the callback is not called, yet the send is still refused.
            sendBannedNotice(roomId, getBanReason(context, chat),time, callback);
            return false;
        } else if (isMuted(roomId)) {
            sendBannedNotice(roomId, context.getString(R.string.free_user_is_muted),time, callback);
            return false;
        }
        Logger.debug(TAG, "checkIfCanSend() called with: true");
        return true;
    }
    
    /**
     * A user missing from the room cache is refused, while an empty or "0" interval lets the
     * message through; a non-numeric interval is swallowed by the catch and also passes.
     */
    public static boolean checkSpeechInterval(Context context,String roomId,long time,Callback callback){
        final Map<String, StudioUser> users = StudioManager.getInstance().getRoomCache(roomId);
        StudioUser user = users.get(UserDataManager.getInstance().getUserData().getUserId());
        if (user == null){
            return false;
        }
        if (!TextUtils.isEmpty(user.getSpeechInterval()) && !"0".equals(user.getSpeechInterval())){
            try {
                long speechInterval = Long.parseLong(user.getSpeechInterval());
                final long now = System.currentTimeMillis();
                long lastSendTime = StudioManager.getInstance().getLastSendTime(roomId);
                // Both sides are System.currentTimeMillis values, so the interval is in
                // milliseconds: with "5000" and a last send 3000 ms ago, 3000 < 5000 refuses; 6000
                // ms ago passes.
                if (now - lastSendTime < speechInterval) {
                    sendBannedNotice(roomId, context.getString(R.string.speech_interval_too_short),time, callback);
                    return false;
                }
            }catch (NumberFormatException e){}
        }
        return true;
    }

    /**
     * Only free users are blocked from repeating their last text; paid users found in the cache
     * always pass, and the text is stored whenever the check passes. Example: a free user sending
     * "hi" twice is refused the second time and "hi" stays stored.
     */
    public static boolean checkNotSameMessage(String roomId, String message) {
        final Map<String, StudioUser> users = StudioManager.getInstance().getRoomCache(roomId);
        StudioUser user = users.get(UserDataManager.getInstance().getUserData().getUserId());
        if (user == null){
            return false;
        }
        // The last sent message, written back below.
        String last = StudioManager.getInstance().getLastSentText(roomId);
        boolean same = last.equals(message);
        final boolean freeUser = !user.isPaidUser();
        if (freeUser && same) {
            ToastUtils.showToast(R.string.message_is_same);
            return false;
        }
        StudioManager.getInstance().setLastSentText(roomId, message);
        return true;
    }

    /**
     * The return value reflects only hasRoomInfo. A non-text type shows the notice but still
     * returns true when the room info is available.
     */
    public static boolean checkMessageType(StudioMessage.Type type, String roomId) {
        boolean enabled = StudioManager.getInstance().hasRoomInfo(roomId);
        if (enabled && type != StudioMessage.Type.TXT) {
            ToastUtils.showShort("暂不支持");
        }
        return enabled;
    }

    /**
     * isMuted and isVip look up the current user id in the room's cached users and treat a user
     * missing from the cache as neither muted nor paid.
     */
    public static boolean isMuted(String roomId) {
        StudioUser user = StudioManager.getInstance().getRoomCache(roomId).get(UserDataManager.getInstance().getUserData().getUserId());
        return user != null && user.isMuted();
    }

    public static boolean isVip(String roomId) {
        StudioUser user = StudioManager.getInstance().getRoomCache(roomId).get(UserDataManager.getInstance().getUserData().getUserId());
        return user != null && user.isPaidUser();
    }

    /**
     * Uses findChat only, with no getOrLoadChat fallback. Owner id match, studio role code "2",
     * manager or assistant each grant admin.
     */
    public static boolean isAdmin(String roomId) {
        ChatSession chat = StudioManager.getInstance().findChat(roomId);
        return chat != null && chat.getMemberInfo() != null && chat.getOwner() != null && (UserDataManager.getInstance().getUserData().getUserId().equals(chat.getOwner().getId()) || "2".equals(chat.getMemberInfo().getStudioRoleCode()) || chat.getMemberInfo().isManager() || chat.getMemberInfo().isAssistant());
    }

    /**
     * Maps ban types "1" to "5" to reason strings; "3" reads as a blacklist ban for a
     * RoomChatSession and as a permanent ban otherwise, and any other type returns null. Chat and
     * member info must be non-null, as checkCanSend ensures.
     */
    public static String getBanReason(Context context, ChatSession chat) {
        String banReason = null;
        if ("1".equals(chat.getMemberInfo().getBanType())) {
            banReason = context.getResources().getString(R.string.banned_by_the_administrator_for_24_hours);
        } else if ("2".equals(chat.getMemberInfo().getBanType())) {
            banReason = context.getResources().getString(R.string.banned_by_the_administrator_for_7_days);
        } else if ("3".equals(chat.getMemberInfo().getBanType())) {
            int reasonId = R.string.banned_by_the_administrator_forever;
            if (chat instanceof RoomChatSession) {
                reasonId = R.string.banned_by_blacklist;
            }
            banReason = context.getResources().getString(reasonId);
        } else if ("4".equals(chat.getMemberInfo().getBanType()) || "5".equals(chat.getMemberInfo().getBanType()))
            banReason = context.getResources().getString(R.string.banned_by_the_administrator);
        return banReason;
    }

    /**
     * The fixed id "BannedMessage" lets the previous notice be removed before the new one is added
     * under the same id.
     */
    private static void sendBannedNotice(String roomId, String reason,long serverTime, Callback callback) {
        if (TextUtils.isEmpty(reason)) return;
        StudioConversation conversation = ConversationManager.getInstance().getConversation(roomId);
        conversation.removeMessage("BannedMessage");
        // The show type is 2 when getMessageCount is zero, otherwise 4.
        int showType = StudioManager.getInstance().getMessageCount(roomId) == 0 ? 2 : 4;
        StudioMessage message = new MessageFactory().createMessage(roomId, reason, showType, StudioMessage.ChatType.ChatRoom);
        if (message != null) {
            message.setMsgId("BannedMessage");
            message.setSender(UserManager.getInstance().getUserProfile().getId());
            message.setReceiver(roomId);
            message.setUnread(false);
            message.setTimestamp(serverTime);
        }
        conversation.addMessage(message, false, false);
        if (callback != null){
            callback.onDone();
        }
    }
    
}
