package com.jalrevo.moerfinance.core.studio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.chat.ChatMessage;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.SecretaryChat;
import com.jalrevo.moerfinance.core.chat.StudioSystemChat;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ObjectUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.ImageMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudioDatabaseHelper {
    public static final Uri STUDIO_URI = Uri.parse("content://com.caibuluo.app.provider/studio");
    public static final Uri MESSAGE_URI = Uri.parse("content://com.caibuluo.app.provider/message");
    private static final String TAG = "StudioOperationHelper";

    /**
     * 语音是否被播放过
     *
     * @return true播放过   false未播放
     */
    public static boolean isMessageListened(Context context, String messageId) {
        // Returns false when no row exists for the id, so unseen messages read as unplayed.
        try (Cursor cursor = context.getContentResolver().query(MESSAGE_URI, null, "messageId= ?", new String[]{messageId}, null)) {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getShort(cursor.getColumnIndex("isListened")) != 0;
            }
        }
        return false;
    }

    /**
     * 标记一条消息已听
     */
    public static void markMessageListened(Context context, String messageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("messageId", messageId);
        contentValues.put("isListened", 1);
        context.getContentResolver().insert(MESSAGE_URI, contentValues);
    }


    public static HashMap<String, ChatSession> loadStudios(Context context, Map<String, ChatSession> cache) {
        Logger.log(TAG, "queryStudios() called with: context = [" + context + "], Thread = [" + Thread.currentThread() + "]");
        HashMap<String, ChatSession> map = new HashMap<>();
        // The subscribe flag is matched against the string "true", which is the form
        // String.valueOf(boolean) produces. Values stored in another form do not match.
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, null, "subscribe= ?", new String[]{String.valueOf(true)}, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studioId = cursor.getString(cursor.getColumnIndex("studioId"));
                    ChatSession chatSession = buildStudio(cursor, cache.get(studioId));
                    if (chatSession != null) {
                        map.put(studioId, chatSession);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Managers (role "1") come first, in name-descending order, followed by all other subscribed
     * studios, also by name. A studio is never listed twice.
     */
    public static ArrayList<String> getSubscribedStudioIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(getManagerStudioIds(context));
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "name"}, "role<>? and subscribe= ?", new String[]{"1", String.valueOf(true)}, "name DESC ")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndex("studioId")));
                }
            }
        }
        return ids;
    }

    public static ArrayList<String> getManagerStudioIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "name"}, "role= ? and subscribe= ? ", new String[]{"1", String.valueOf(true)}, "name DESC ")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndex("studioId")));
                }
            }
        }
        return ids;
    }

    /**
     * Pinned studios (top == 1) come before the rest. Within each group, the newest last-message
     * time comes first.
     */
    public static ArrayList<String> getTopSortedStudioIds(Context context) {
        ArrayList<String> normalIds = new ArrayList<>();
        ArrayList<String> topIds = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "top"}, "subscribe= ?", new String[]{String.valueOf(true)}, "lastmessageTime DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (1 == cursor.getInt(cursor.getColumnIndex("top"))) {
                        topIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    } else {
                        normalIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    }
                }
            }
        }
        topIds.addAll(normalIds);
        return topIds;
    }

    public static ArrayList<String> getSortedChatRoomIds(Context context) {
        ArrayList<String> normalIds = new ArrayList<>();
        ArrayList<String> topIds = new ArrayList<>();
        // Same ordering as getTopSortedStudioIds, limited to chatType "1".
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "top"}, "subscribe = ? and chatType = ?", new String[]{String.valueOf(true), "1"}, "lastmessageTime DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (1 == cursor.getInt(cursor.getColumnIndex("top"))) {
                        topIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    } else {
                        normalIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    }
                }
            }
        }
        topIds.addAll(normalIds);
        return topIds;
    }

    public static ArrayList<String> getSortedGroupChatIds(Context context) {
        ArrayList<String> normalIds = new ArrayList<>();
        ArrayList<String> topIds = new ArrayList<>();
        // Same ordering, limited to chatType "2".
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "top"}, "subscribe = ? and chatType = ?", new String[]{String.valueOf(true), "2"}, "lastmessageTime DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (1 == cursor.getInt(cursor.getColumnIndex("top"))) {
                        topIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    } else {
                        normalIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    }
                }
            }
        }
        topIds.addAll(normalIds);
        return topIds;
    }

    /**
     * Refreshes the given session from its row, matched on studioId against b(). If no row exists,
     * the session is returned unchanged. The argument must be non-null.
     */
    public static ChatSession loadStudio(Context context, ChatSession cache) {
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, null, "studioId = ?", new String[]{cache.b()}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return buildStudio(cursor, cache);
                }
            }
        }
        return cache;
    }

    /**
     * Inserts or updates under a class-wide lock, so two callers cannot both see the row as
     * missing and insert it twice. Returns the number of updated rows, or 0 after an insert.
     */
    public static int saveStudio(Context context, ChatSession chatSession) {
        synchronized (StudioDatabaseHelper.class) {
            ContentValues values = toContentValues(chatSession);
            if (hasStudio(context, chatSession.b())) {
                return updateStudio(context, values, chatSession.b());
            } else {
                context.getContentResolver().insert(STUDIO_URI, values);
            }
            return 0;
        }
    }

    public static void setUnreadCount(Context context, ChatSession chatSession) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", chatSession.m());
        updateStudio(context, values, chatSession.b());
    }

    /**
     * All rows go through one bulkInsert under the same lock as saveStudio. The return is the
     * provider's inserted-row count. An empty list sends an empty array.
     */
    public static int saveStudios(Context context, ArrayList<ChatSession> studios) {
        synchronized (StudioDatabaseHelper.class) {
            ContentValues[] values = new ContentValues[studios.size()];
            for (int i = 0, length = values.length; i < length; i++) {
                values[i] = toContentValues(studios.get(i));
            }
            return context.getContentResolver().bulkInsert(STUDIO_URI, values);
        }
    }

    private static int updateStudio(Context context, ContentValues values, String studioId) {
        return context.getContentResolver().update(STUDIO_URI, values, "studioId = ?", new String[]{studioId});
    }

    /**
     * Builds a full row. Config and host columns are left out when their objects are null. The
     * RoomChatSession user type is put after the host's, so it wins for that class.
     */
    private static ContentValues toContentValues(ChatSession chatSession) {
        ContentValues values = new ContentValues();
        values.put("studioId", chatSession.b());
        values.put("studioShortId", chatSession.c());
        values.put("name", chatSession.e());
        values.put("portraitUrl", chatSession.d());
        values.put("description", chatSession.f());
        values.put("topic", chatSession.g());
        values.put("announcement", chatSession.h());
        values.put("recommendedKind", chatSession.x());
        values.put("recommendedTitle", chatSession.w());
        //region chatroom
        {
            ChatConfig chatConfig = chatSession.q();
            putChatConfig(chatConfig, values);
        }
        {
            StudioUser user = chatSession.j();
            if (user != null) {
                values.put("hostId", user.getId());
                values.put("hostName", user.getNickName());
                values.put("hostPortrait", user.getPortraitUrl());
                values.put("userType", user.p());
            }
        }
        //endregion
        putLastMessage(chatSession, chatSession.o(), values);
        values.put("unreadCount", chatSession.m());
        values.put("draft", chatSession.i());
        values.put("freeType", chatSession.k());
        values.put("chatType", chatSession.a());
        if (chatSession instanceof RoomChatSession) {
            values.put("userType", ((RoomChatSession) chatSession).E());
        }
        return values;
    }


    /**
     * Turns one studio row into a session. A cached session is refilled in place unless it is null
     * or its a() equals "chat_type"; then a new subclass is picked from chatType. Returns null for
     * "601" and for unknown chat types.
     */
    private static ChatSession buildStudio(Cursor cursor, ChatSession cache) {
        String chatType = cursor.getString(cursor.getColumnIndex("chatType"));
        // Sessions of type "5", "6" and "601" give their last message the Chat type. Every other
        // type keeps ChatRoom.
        StudioMessage.ChatType type = StudioMessage.ChatType.ChatRoom;
        // Only here can the session's class change. A cached session keeps its class even if the
        // row's chatType now says otherwise.
        if (cache == null || "chat_type".equals(cache.a())) {
            if ("2".equals(chatType)) {
                cache = new GroupInfo();
            } else if ("1".equals(chatType)) {
                cache = new StockGroup();
            } else if ("5".equals(chatType)) {
                cache = new RoomChatSession();
                type = StudioMessage.ChatType.Chat;
            } else if ("6".equals(chatType)) {
                cache = new StudioSystemChat();
                type = StudioMessage.ChatType.Chat;
            } else if ("7".equals(chatType)) {
                cache = new ChatMessage();
            } else if ("601".equals(chatType)) {
                cache = new SecretaryChat();
                type = StudioMessage.ChatType.Chat;
                return null;
            } else {
                // An unknown chatType is reported with the user token and row id. The matching
                // cached chat is then removed, so callers such as loadStudios just drop the row.
                EventTracker.track(AppContextHolder.getInstance().getContext(),
                        "聊天室列表数据库存储chatType错误。UID：" + UserDataManager.getInstance().getToken()
                                + "。chatType：" + chatType + "。GroupID：" + cursor.getString(cursor.getColumnIndex("studioId")));
                ChatSession chatSession = new ChatSession();
                chatSession.a(cursor.getString(cursor.getColumnIndex("studioId")));
                StudioManager.getInstance().removeChatCache(chatSession);
                return null;
            }
        }

        //region  basic
        cache.a(cursor.getString(cursor.getColumnIndex("studioId")));
        cache.b(cursor.getString(cursor.getColumnIndex("studioShortId")));
        cache.d(cursor.getString(cursor.getColumnIndex("name")));
        cache.c(cursor.getString(cursor.getColumnIndex("portraitUrl")));
        cache.e(cursor.getString(cursor.getColumnIndex("description")));
        cache.f(cursor.getString(cursor.getColumnIndex("topic")));
        cache.g(cursor.getString(cursor.getColumnIndex("announcement")));
        cache.h(cursor.getString(cursor.getColumnIndex("draft")));
        cache.o(cursor.getString(cursor.getColumnIndex("recommendedKind")));
        cache.n(cursor.getString(cursor.getColumnIndex("recommendedTitle")));
        //endregion
        {
            StudioUser user = new StudioUser();
            user.setId(cursor.getString(cursor.getColumnIndex("hostId")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("hostName")));
            user.m(cursor.getString(cursor.getColumnIndex("userType")));
            user.setPortraitUrl(cursor.getString(cursor.getColumnIndex("hostPortrait")));
            user.b(user.getId());
            user.c(user.getNickName());
            user.f("1");
            // The host title depends only on chatType: "2" gets the group-owner label and every
            // other type gets the broadcaster label.
            user.g("2".equals(chatType) ? "群主" : "播主");
            cache.a(user);
        }
        //region chatroom
        {
            ChatConfig chatConfig = new ChatConfig();
            chatConfig.b(cursor.getString(cursor.getColumnIndex("subscribe")));
            chatConfig.d(cursor.getString(cursor.getColumnIndex("expire")));
            chatConfig.e(cursor.getString(cursor.getColumnIndex("expireTime")));
            chatConfig.f(cursor.getString(cursor.getColumnIndex("mute")));
            chatConfig.g(cursor.getString(cursor.getColumnIndex("muteTime")));
            chatConfig.c(cursor.getString(cursor.getColumnIndex("notDisturb")));
            chatConfig.h(cursor.getString(cursor.getColumnIndex("role")));
            chatConfig.a(cursor.getInt(cursor.getColumnIndex("show")));
            chatConfig.b(cursor.getInt(cursor.getColumnIndex("top")));
            chatConfig.a(cursor.getString(cursor.getColumnIndex("isAt")));
            chatConfig.a(cursor.getInt(cursor.getColumnIndex("isReply")) == 1);
            chatConfig.b(cursor.getInt(cursor.getColumnIndex("isPresenter")) == 1);
            chatConfig.c(cursor.getInt(cursor.getColumnIndex("isGuest")) == 1);
            // An empty or null showBarrage column sets the boolean flag to true and skips the
            // string setter. Only a non-empty value is copied through.
            String showBarrage = cursor.getString(cursor.getColumnIndex("showBarrage"));
            if (StringUtils.isEmpty(showBarrage)) {
                chatConfig.d(true);
            } else {
                chatConfig.i(showBarrage);
            }
            chatConfig.j(cursor.getString(cursor.getColumnIndex("privateStudio")));
            chatConfig.e(1 == cursor.getInt(cursor.getColumnIndex("sendPrivateStudioFlag")));
            chatConfig.f(1 == cursor.getInt(cursor.getColumnIndex("sendPrivateCommunicationFlag")));
            chatConfig.c(cursor.getInt(cursor.getColumnIndex("privateMessageCount")));
            chatConfig.a(cursor.getLong(cursor.getColumnIndex("sendPrivateTime")));
            cache.a(chatConfig);
        }
        //last message with type
        {
            // A null lastMessageType leaves the last message null. A non-null type that matches
            // none of the branches also leaves it null. The null is still written onto the session
            // below, so an old cached last message is cleared.
            String lastMessageType = cursor.getString(cursor.getColumnIndex("lastMessageType"));
            StudioMessage lastMessage = null;
            if (lastMessageType != null) {
                if ("2".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    // The image branch sets the same three fields as the shared block below. These
                    // calls repeat that work.
                    lastMessage.d(1);
                    lastMessage.a(type);
                    lastMessage.c(cache.b());
                    ImageMessageBody imageMessageBody = new ImageMessageBody();
                    imageMessageBody.b(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    imageMessageBody.f(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.a(imageMessageBody);
                } else if ("3".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    VoiceMessageBody voiceMessageBody = new VoiceMessageBody();
                    String lastMessageContent = cursor.getString(cursor.getColumnIndex("lastmessageContent"));
                    voiceMessageBody.b(lastMessageContent);
                    voiceMessageBody.c(lastMessageContent);
                    // Only the content string is stored for voice, so the restored body has 0 for
                    // the number passed to a().
                    voiceMessageBody.a(0);
                    lastMessage.a(voiceMessageBody);
                } else if ("1".equals(lastMessageType) || "4".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    TextMessageBody messageBody = new TextMessageBody();
                    messageBody.a(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.a(messageBody);
                } else if ("5".equals(lastMessageType)) {
                    // cmd messages
                    lastMessage = new StudioMessage();
                    CmdMessageBody cmdBody = new CmdMessageBody();
                    //cmd 协议字段
                    cmdBody.a(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.a(cmdBody);
                } else if ("unknowntype".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    TextMessageBody messageBody = new TextMessageBody();
                    messageBody.a(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.a(messageBody);
                }
                if (lastMessage != null) {
                    lastMessage.d(1);
                    lastMessage.a(type);
                    lastMessage.c(cache.b());
                    // The stored time is also turned into the message's string value, via u(). For
                    // example, a time of 1700000000000 gives "1700000000000".
                    lastMessage.a(Long.valueOf(cursor.getLong(cursor.getColumnIndex("lastmessageTime"))));
                    lastMessage.a(String.valueOf(lastMessage.u()));
                    String statusString = cursor.getString(cursor.getColumnIndex("lastmessageStatus"));
                    // Rows saved with no status count as SUCCESS. Any other text must match a
                    // StudioMessage.Status constant name exactly, or valueOf throws
                    // IllegalArgumentException.
                    if (TextUtils.isEmpty(statusString)) {
                        statusString = "SUCCESS";
                    }
                    lastMessage.a(StudioMessage.Status.valueOf(statusString));
                }
                //endregion
            }
            cache.a(lastMessage);
        }
        cache.a(cursor.getInt(cursor.getColumnIndex("unreadCount")));
        cache.i(cursor.getString(cursor.getColumnIndex("freeType")));
        cache.a(cursor.getLong(cursor.getColumnIndex("lastEnterTime")));
        if (cache instanceof RoomChatSession) {
            ((RoomChatSession) cache).q(cursor.getString(cursor.getColumnIndex("userType")));
        }
        return cache;
    }

    /**
     * Writes the last-message columns. Nothing is added when the message or its H() type is null,
     * so an update keeps the old stored values.
     */
    private static ContentValues putLastMessage(ChatSession chatRoom, StudioMessage lastMessage, ContentValues values) {
        if (lastMessage != null && lastMessage.H() != null) {
            // When I() is 8 and the config's w() is false, the real content is replaced by a fixed
            // VIP text stored as type "1". The status and time are still written.
            if (lastMessage.I() == 8 && chatRoom.q() != null && !chatRoom.q().w()) {
                values.put("lastMessageType", "1");
                values.put("lastmessageContent", "一条VIP消息");
            } else {
                if (lastMessage.H() == StudioMessage.Type.IMAGE) {
                    values.put("lastMessageType", "2");
                    // These casts assume the body returned by s() matches the type from H(). A
                    // mismatch throws ClassCastException.
                    values.put("lastmessageContent", ((ImageMessageBody) lastMessage.s()).c());
                } else if (lastMessage.H() == StudioMessage.Type.TXT) {
                    values.put("lastMessageType", "1");
                    values.put("lastmessageContent", ((TextMessageBody) lastMessage.s()).a(lastMessage.J()));
                } else if (lastMessage.H() == StudioMessage.Type.VOICE) {
                    values.put("lastMessageType", "3");
                    values.put("lastmessageContent", ((VoiceMessageBody) lastMessage.s()).c());
                } else if (lastMessage.H() == StudioMessage.Type.CMD) {
                    values.put("lastMessageType", "5");
                    values.put("lastmessageContent", ((CmdMessageBody) lastMessage.s()).b());
                } else {
                    values.put("lastMessageType", "unknowntype");
                    values.put("lastmessageContent", "unknowntype");
                }
            }
            // The status is stored as the enum's string form, so buildStudio can read it back with
            // valueOf.
            values.put("lastmessageStatus", String.valueOf(lastMessage.C()));
            values.put("lastmessageTime", lastMessage.u());
        }

        return values;
    }

    private static ContentValues putChatConfig(ChatConfig chatConfig, ContentValues values) {
        if (chatConfig != null) {
            values.put("subscribe", chatConfig.f());
            values.put("expire", chatConfig.j());
            values.put("expireTime", chatConfig.l());
            values.put("mute", chatConfig.m());
            values.put("muteTime", chatConfig.n());
            values.put("notDisturb", chatConfig.h());
            values.put("role", chatConfig.o());
            values.put("show", chatConfig.r());
            values.put("isAt", chatConfig.a());
            values.put("isReply", chatConfig.c() ? 1 : 0);
            values.put("isPresenter", chatConfig.d() ? 1 : 0);
            values.put("isGuest", chatConfig.e() ? 1 : 0);
            values.put("top", chatConfig.s());
            values.put("showBarrage", chatConfig.u());
            values.put("privateStudio", chatConfig.v());
            values.put("privateMessageCount", chatConfig.z());
            values.put("sendPrivateStudioFlag", chatConfig.x() ? 1 : 0);
            values.put("sendPrivateCommunicationFlag", chatConfig.y() ? 1 : 0);
            values.put("sendPrivateTime", chatConfig.A());
        }
        return values;
    }

    /**
     * True if at least one row matches the id.
     */
    public static boolean hasStudio(Context context, String studioId) {
        boolean hasData = false;
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, null, "studioId = ?", new String[]{studioId}, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    hasData = true;
                }
            }
        }
        return hasData;
    }


    /**
     * Writes only the columns whose network value differs from the cached one. Nothing is written
     * when both sessions are null or no field changed. Both q() configs must be non-null.
     */
    public static void updateChangedFields(Context context, ChatSession cache, ChatSession net) {
        if (net == null || cache == null) {
            return;
        }
        ContentValues values = new ContentValues();
        if (!ObjectUtils.isEqual(net.q().m(), cache.q().m())) {
            values.put("mute", net.q().m());
        }
        if (!ObjectUtils.isEqual(net.q().n(), cache.q().n())) {
            values.put("muteTime", net.q().n());
        }
        if (!ObjectUtils.isEqual(net.q().j(), cache.q().j())) {
            values.put("expire", net.q().j());
        }
        if (!ObjectUtils.isEqual(net.q().l(), cache.q().l())) {
            values.put("expireTime", net.q().l());
        }
        if (!ObjectUtils.isEqual(net.q().h(), cache.q().h())) {
            values.put("notDisturb", net.q().h());
        }
        if (!ObjectUtils.isEqual(net.q().o(), cache.q().o())) {
            values.put("role", net.q().o());
        }
        if (!ObjectUtils.isEqual(net.q().v(), cache.q().v())) {
            values.put("privateStudio", net.q().v());
        }
        if (!ObjectUtils.isEqual(net.q().d(), cache.q().d())) {
            values.put("isPresenter", net.q().d());
        }
        if (!ObjectUtils.isEqual(net.q().e(), cache.q().e())) {
            values.put("isGuest", net.q().e());
        }
        // The unread count only goes up here. A lower network count never overwrites the stored
        // one.
        if (net.m() > cache.m()) {
            values.put("unreadCount", net.m());
        }
        if (!ObjectUtils.isEqual(net.x(), cache.x())) {
            values.put("recommendedKind", net.x());
        }
        if (!ObjectUtils.isEqual(net.w(), cache.w())) {
            values.put("recommendedTitle", net.w());
        }
        // The last message is replaced only when the cache has none, or the network message is
        // newer by u(). An older or equal one is ignored.
        if (cache.o() == null || (net.o() != null && net.o().u() > cache.o().u())) {
            putLastMessage(net, net.o(), values);
        }
        // The user type is taken only when both users exist and the network value is non-empty and
        // different.
        if (cache.j() != null && net.j() != null && !TextUtils.isEmpty(net.j().p()) && !net.j().p().equals(cache.j().p())) {
            values.put("userType", net.j().p());
        }
        // Skipping the empty update avoids a provider call with no columns.
        if (values.size() > 0) {
            updateStudio(context, values, net.b());
        }
    }

    public static void updateStudioInfoAsync(Context context, ChatSession groupInfo) {
        Single.just(groupInfo)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(item -> {
                    updateStudioInfo(context, item);
                })
                .subscribe();
    }

    /**
     * If the last message or its type is null, only unread count and show are written.
     */
    private static void updateStudioInfo(Context context, ChatSession groupInfo) throws Exception {
        ContentValues contentValues = new ContentValues();
        putLastMessage(groupInfo, groupInfo.o(), contentValues);
        contentValues.put("unreadCount", groupInfo.m());
        // Every call resets show to 0 along with the last message and unread count.
        contentValues.put("show", 0);
        updateStudio(context, contentValues, groupInfo.b());
    }

    public static void updateTopic(Context context, ChatSession roomChatSession) {
        ContentValues values = new ContentValues();
        values.put("topic", roomChatSession.g());
        updateStudio(context, values, roomChatSession.b());
    }

    public static void updateDescription(Context context, ChatSession roomChatSession) {
        ContentValues values = new ContentValues();
        values.put("description", roomChatSession.f());
        updateStudio(context, values, roomChatSession.b());
    }

    public static void updateAnnouncement(Context context, ChatSession roomChatSession) {
        ContentValues values = new ContentValues();
        values.put("announcement", roomChatSession.h());
        updateStudio(context, values, roomChatSession.b());
    }

    public static void updateAtAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateAt(context, item);
        }).subscribe();
    }

    private static void updateAt(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("isAt", chatRoom.q().a());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateAtAndReply(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("isAt", chatRoom.q().a());
        values.put("isReply", chatRoom.q().c() ? 1 : 0);
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateReplyAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateReply(context, item);
        }).subscribe();
    }

    private static void updateReply(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("isReply", chatRoom.q().c() ? 1 : 0);
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateShowBarrage(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("showBarrage", chatRoom.q().u());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateMuteAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateMute(context, item);
        }).subscribe();
    }

    private static void updateMute(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("mute", chatRoom.q().m());
        values.put("muteTime", chatRoom.q().n());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateRoleAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateRole(context, item);
        }).subscribe();
    }

    private static void updateRole(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("role", chatRoom.q().o());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateExpireAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateExpire(context, item);
        }).subscribe();
    }

    private static void updateExpire(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("expire", chatRoom.q().j());
        values.put("expireTime", chatRoom.q().l());
        updateStudio(context, values, chatRoom.b());
    }


    public static void updateUnreadAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateUnread(context, item);
        }).subscribe();
    }

    private static void updateUnread(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("unreadCount", chatRoom.m());
        updateStudio(context, values, chatRoom.b());
    }

    /**
     * A null config leaves the values empty, so the provider gets an update with no columns.
     */
    public static void updateSettings(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        putChatConfig(chatRoom.q(), values);
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateDraft(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("draft", chatRoom.i());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateSubscribe(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("subscribe", chatRoom.q().f());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updatePrivateStudioAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updatePrivateStudio(context, item);
        }).subscribe();
    }

    private static void updatePrivateStudio(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("privateStudio", chatRoom.q().v());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateLastEnterTime(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("lastEnterTime", chatRoom.n());
        updateStudio(context, values, chatRoom.b());
    }


    public static void updateTop(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("top", chatRoom.q().s());
        updateStudio(context, values, chatRoom.b());
    }


    public static void updatePortraitUrl(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("portraitUrl", chatRoom.d());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateName(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("name", chatRoom.e());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updatePrivateCounts(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("privateMessageCount", chatRoom.q().z());
        values.put("sendPrivateTime", chatRoom.q().A());
        updateStudio(context, values, chatRoom.b());
    }

    public static void updateSendPrivateFlags(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("sendPrivateStudioFlag", chatRoom.q().x() ? 1 : 0);
        values.put("sendPrivateCommunicationFlag", chatRoom.q().y() ? 1 : 0);
        updateStudio(context, values, chatRoom.b());
    }


    public static void deleteStudioAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess((ChatSession item) -> deleteStudio(context, item)).subscribe();
    }

    private static void deleteStudio(Context context, ChatSession chatRoom) throws Exception {
        context.getContentResolver().delete(STUDIO_URI, "studioId = ?", new String[]{chatRoom.b()});
    }

    public static void deleteStudios(Context context, ArrayList<ChatSession> items) {
        for (ChatSession chatRoom : items) {
            context.getContentResolver().delete(STUDIO_URI, "studioId = ?", new String[]{chatRoom.b()});
        }
    }
}
