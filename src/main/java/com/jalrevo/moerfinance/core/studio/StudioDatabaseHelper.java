/*
 * Stores chat sessions, and a played flag for each voice message, through a content provider. Each
 * ChatSession becomes one row of the studio table, keyed by studioId, and is rebuilt from that
 * row. Writes go through toContentValues, putChatConfig and putLastMessage, and reads come back
 * through buildStudio, so a column added on one side needs the matching read or write on the
 * other. The list queries keep only rows whose subscribe column holds the text "true", and they
 * return ids ordered by name or by pinned flag, then last message time. The single-field updaters
 * all go through updateStudio, which changes an existing row and never inserts one, so a session
 * must first be stored with saveStudio or saveStudios; the Async variants run the same write on
 * the RxJava io scheduler.
 */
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
    /**
     * Provider table holding one row per session, keyed by the studioId column; every session
     * query, update and delete in this class targets it.
     */
    public static final Uri STUDIO_URI = Uri.parse("content://com.caibuluo.app.provider/studio");
    /**
     * Provider table used here only for the per-message isListened flag, looked up by messageId.
     */
    public static final Uri MESSAGE_URI = Uri.parse("content://com.caibuluo.app.provider/message");
    private static final String TAG = "StudioOperationHelper";

    /**
     * 语音是否被播放过
     *
     * @return true播放过   false未播放
     */
    public static boolean isMessageListened(Context context, String messageId) {
        // Only the first matching row is read; no row, or a null cursor, gives false, so a message
        // that was never marked counts as not played.
        try (Cursor cursor = context.getContentResolver().query(MESSAGE_URI, null, "messageId= ?", new String[]{messageId}, null)) {
            if (cursor != null && cursor.moveToNext()) {
                // Any non-zero isListened value counts as played; markMessageListened writes 1.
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
        // This goes through insert, not update, so a repeat call for the same messageId is handled
        // as the provider handles inserts; isMessageListened reads only the first match either
        // way.
        context.getContentResolver().insert(MESSAGE_URI, contentValues);
    }


    /**
     * Returns subscribed sessions keyed by studioId, reusing the instance from cache for each id,
     * so callers holding that instance see the refreshed fields. Rows for which buildStudio
     * returns null, such as chatType "601" or an unhandled chatType, are left out of the map. An
     * empty table or a null cursor gives an empty map; cache must not be null.
     */
    public static HashMap<String, ChatSession> loadStudios(Context context, Map<String, ChatSession> cache) {
        Logger.debug(TAG, "queryStudios() called with: context = [" + context + "], Thread = [" + Thread.currentThread() + "]");
        HashMap<String, ChatSession> map = new HashMap<>();
        // String.valueOf(true) is "true", so only rows whose subscribe column holds that text
        // match; putChatConfig fills that column from ChatConfig.getBlackFlag.
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, null, "subscribe= ?", new String[]{String.valueOf(true)}, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String studioId = cursor.getString(cursor.getColumnIndex("studioId"));
                    // cache.get returns null for an id not cached yet, and buildStudio then
                    // creates a new instance of the class chosen by chatType.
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
     * Puts manager sessions (role "1") first, then every other subscribed session, each part
     * sorted by name descending. Example: managers named Z and A plus others named M and B give
     * the ids of Z, A, M, B in that order.
     */
    public static ArrayList<String> getSubscribedStudioIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(getManagerStudioIds(context));
        // The role<>? filter keeps this second query from repeating the ids already added from
        // getManagerStudioIds.
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "name"}, "role<>? and subscribe= ?", new String[]{"1", String.valueOf(true)}, "name DESC ")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndex("studioId")));
                }
            }
        }
        return ids;
    }

    /**
     * Ids of subscribed sessions whose role column is "1", the column putChatConfig fills from
     * getStudioRoleCode, ordered by name descending.
     */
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
     * Returns every subscribed session id with pinned rows (top equal to 1) ahead of the rest,
     * each group keeping the query's lastmessageTime descending order. Example: A (top 0, time
     * 30), B (top 1, time 20) and C (top 0, time 10) come out as [B, A, C].
     */
    public static ArrayList<String> getTopSortedStudioIds(Context context) {
        ArrayList<String> normalIds = new ArrayList<>();
        ArrayList<String> topIds = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, new String[]{"studioId", "top"}, "subscribe= ?", new String[]{String.valueOf(true)}, "lastmessageTime DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Only exactly 1 counts as pinned; any other top value goes to the unpinned
                    // list.
                    if (1 == cursor.getInt(cursor.getColumnIndex("top"))) {
                        topIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    } else {
                        normalIds.add(cursor.getString(cursor.getColumnIndex("studioId")));
                    }
                }
            }
        }
        // Appending the unpinned ids after the pinned ones is what puts pinned sessions first
        // while keeping time order within each group.
        topIds.addAll(normalIds);
        return topIds;
    }

    /**
     * Same pinned-first ordering as getTopSortedStudioIds, limited to chatType "1", the rows
     * buildStudio turns into StockGroup.
     */
    public static ArrayList<String> getSortedChatRoomIds(Context context) {
        ArrayList<String> normalIds = new ArrayList<>();
        ArrayList<String> topIds = new ArrayList<>();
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

    /**
     * Same pinned-first ordering, limited to chatType "2", the rows buildStudio turns into
     * GroupInfo.
     */
    public static ArrayList<String> getSortedGroupChatIds(Context context) {
        ArrayList<String> normalIds = new ArrayList<>();
        ArrayList<String> topIds = new ArrayList<>();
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
     * Refreshes one session from its row; cache supplies the id, must not be null, and is updated
     * in place. With no row the same cache comes back untouched, while a row that buildStudio
     * rejects gives null.
     */
    public static ChatSession loadStudio(Context context, ChatSession cache) {
        try (Cursor cursor = context.getContentResolver().query(STUDIO_URI, null, "studioId = ?", new String[]{cache.getId()}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    return buildStudio(cursor, cache);
                }
            }
        }
        return cache;
    }

    /**
     * Inserts or updates the row for the session's id. It returns the provider's updated-row count
     * when the row already existed and 0 after an insert, so a 0 result does not mean nothing was
     * written.
     */
    public static int saveStudio(Context context, ChatSession chatSession) {
        // The class lock keeps the hasStudio check and the insert or update that follows from
        // interleaving with another saveStudio or saveStudios call; the single-field updaters do
        // not take this lock.
        synchronized (StudioDatabaseHelper.class) {
            ContentValues values = toContentValues(chatSession);
            // Updating with the full value set overwrites every column toContentValues fills,
            // while columns it leaves out, such as lastEnterTime, keep their stored values.
            if (hasStudio(context, chatSession.getId())) {
                return updateStudio(context, values, chatSession.getId());
            } else {
                context.getContentResolver().insert(STUDIO_URI, values);
            }
            return 0;
        }
    }

    /**
     * Runs on the caller's thread, unlike updateUnreadAsync, which writes the same column on the
     * io scheduler.
     */
    public static void setUnreadCount(Context context, ChatSession chatSession) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", chatSession.getUnreadCount());
        updateStudio(context, values, chatSession.getId());
    }

    /**
     * Converts every session and hands the rows to bulkInsert in list order, returning the
     * provider's count. No hasStudio check is made here, so an id already in the table is handled
     * however the provider handles inserts; an empty list passes a zero-length array.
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

    /**
     * Shared by every updater: it changes only the row whose studioId matches and returns how many
     * rows changed, 0 when the id was never saved; it creates no row.
     */
    private static int updateStudio(Context context, ContentValues values, String studioId) {
        return context.getContentResolver().update(STUDIO_URI, values, "studioId = ?", new String[]{studioId});
    }

    /**
     * Maps a session to a full row, and buildStudio reads the same columns back, so the two must
     * change together. Config columns are present only when the config is non-null, and
     * last-message columns only when putLastMessage accepts the message.
     */
    private static ContentValues toContentValues(ChatSession chatSession) {
        ContentValues values = new ContentValues();
        values.put("studioId", chatSession.getId());
        values.put("studioShortId", chatSession.getShortGid());
        values.put("name", chatSession.getName());
        values.put("portraitUrl", chatSession.getImage());
        values.put("description", chatSession.getDescription());
        values.put("topic", chatSession.getTopic());
        values.put("announcement", chatSession.getNotice());
        values.put("recommendedKind", chatSession.getRecommendType());
        values.put("recommendedTitle", chatSession.getRecommendText());
        //region chatroom
        {
            ChatConfig chatConfig = chatSession.getConfig();
            // Fills the subscribe, role, top and other settings columns that the list queries
            // filter and sort on.
            putChatConfig(chatConfig, values);
        }
        {
            StudioUser user = chatSession.getOwner();
            if (user != null) {
                values.put("hostId", user.getId());
                values.put("hostName", user.getNickName());
                values.put("hostPortrait", user.getPortraitUrl());
                // userType is written here from the owner and may be replaced below for a
                // RoomChatSession.
                values.put("userType", user.getUserType());
            }
        }
        //endregion
        putLastMessage(chatSession, chatSession.getLastMessage(), values);
        values.put("unreadCount", chatSession.getUnreadCount());
        values.put("draft", chatSession.getDraft());
        values.put("freeType", chatSession.getType());
        values.put("chatType", chatSession.getChatType());
        // ContentValues.put replaces an existing key, so for a RoomChatSession its own userType
        // wins over the owner's; this step must stay after the owner block.
        if (chatSession instanceof RoomChatSession) {
            values.put("userType", ((RoomChatSession) chatSession).getUserType());
        }
        return values;
    }


    /**
     * Fills a ChatSession from the cursor's current row, reusing cache when one is given so the
     * caller's instance is updated in place. A new instance is made only when cache is null or its
     * chat type is the literal "chat_type"; otherwise the existing class is kept, whatever
     * chatType the row has. Returns null for chatType "601" and for values with no branch.
     */
    private static ChatSession buildStudio(Cursor cursor, ChatSession cache) {
        String chatType = cursor.getString(cursor.getColumnIndex("chatType"));
        // Rows with chatType "5", "6" or "601" tag their last message as a one-to-one Chat; every
        // other value, null included, tags it as ChatRoom.
        StudioMessage.ChatType type = ("5".equals(chatType) || "6".equals(chatType) || "601".equals(chatType))
                ? StudioMessage.ChatType.Chat : StudioMessage.ChatType.ChatRoom;
        // The class follows chatType: "2" gives GroupInfo, "1" StockGroup, "5" RoomChatSession,
        // "6" StudioSystemChat and "7" ChatMessage.
        if (cache == null || "chat_type".equals(cache.getChatType())) {
            if ("2".equals(chatType)) {
                cache = new GroupInfo();
            } else if ("1".equals(chatType)) {
                cache = new StockGroup();
            } else if ("5".equals(chatType)) {
                cache = new RoomChatSession();
            } else if ("6".equals(chatType)) {
                cache = new StudioSystemChat();
            } else if ("7".equals(chatType)) {
                cache = new ChatMessage();
            } else if ("601".equals(chatType)) {
                cache = new SecretaryChat();
                return null;
            } else {
                // An unknown chatType is reported with the user id and row id. The matching
                // cached chat is then removed, so callers such as loadStudios just drop the row.
                EventTracker.onEvent(AppContextHolder.getInstance().getContext(),
                        "聊天室列表数据库存储chatType错误。UID：" + UserDataManager.getInstance().getUserData().getId()
                                + "。chatType：" + chatType + "。GroupID：" + cursor.getString(cursor.getColumnIndex("studioId")));
                ChatSession chatSession = new ChatSession();
                chatSession.setId(cursor.getString(cursor.getColumnIndex("studioId")));
                StudioManager.getInstance().removeChatCache(chatSession);
                return null;
            }
        }

        //region  basic
        cache.setId(cursor.getString(cursor.getColumnIndex("studioId")));
        // Basic fields are copied as stored, so a null column clears the matching field on a
        // reused cache.
        cache.setShortGid(cursor.getString(cursor.getColumnIndex("studioShortId")));
        cache.setName(cursor.getString(cursor.getColumnIndex("name")));
        cache.setImage(cursor.getString(cursor.getColumnIndex("portraitUrl")));
        cache.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        cache.setTopic(cursor.getString(cursor.getColumnIndex("topic")));
        cache.setNotice(cursor.getString(cursor.getColumnIndex("announcement")));
        cache.setDraft(cursor.getString(cursor.getColumnIndex("draft")));
        cache.setRecommendType(cursor.getString(cursor.getColumnIndex("recommendedKind")));
        cache.setRecommendText(cursor.getString(cursor.getColumnIndex("recommendedTitle")));
        //endregion
        {
            // The owner is rebuilt from the host columns on every read and replaces any owner
            // already on the cache; unique id and display name copy id and nickname, and the role
            // flag is fixed at "1".
            StudioUser user = new StudioUser();
            user.setId(cursor.getString(cursor.getColumnIndex("hostId")));
            user.setNickName(cursor.getString(cursor.getColumnIndex("hostName")));
            user.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
            user.setPortraitUrl(cursor.getString(cursor.getColumnIndex("hostPortrait")));
            user.setUniqueId(user.getId());
            user.setDisplayName(user.getNickName());
            user.setRoleFlag("1");
            // chatType "2" gets one owner title and every other chat type gets the other.
            user.setRoleTitle("2".equals(chatType) ? "群主" : "播主");
            cache.setOwner(user);
        }
        //region chatroom
        {
            // Each setter reads the column that putChatConfig writes from the paired getter, for
            // example subscribe back through setBlackFlag and expire through setChatType, so a
            // change on one side needs the same change on the other.
            ChatConfig chatConfig = new ChatConfig();
            chatConfig.setBlackFlag(cursor.getString(cursor.getColumnIndex("subscribe")));
            chatConfig.setChatType(cursor.getString(cursor.getColumnIndex("expire")));
            chatConfig.setRoomName(cursor.getString(cursor.getColumnIndex("expireTime")));
            chatConfig.setMuteFlag(cursor.getString(cursor.getColumnIndex("mute")));
            chatConfig.setNotice(cursor.getString(cursor.getColumnIndex("muteTime")));
            chatConfig.setFollowFlag(cursor.getString(cursor.getColumnIndex("notDisturb")));
            chatConfig.setStudioRole(cursor.getString(cursor.getColumnIndex("role")));
            chatConfig.setShow(cursor.getInt(cursor.getColumnIndex("show")));
            chatConfig.setTopFlag(cursor.getInt(cursor.getColumnIndex("top")));
            chatConfig.setIsAt(cursor.getString(cursor.getColumnIndex("isAt")));
            // These flag columns hold 1 or 0, and only exactly 1 reads back as true.
            chatConfig.setReply(cursor.getInt(cursor.getColumnIndex("isReply")) == 1);
            chatConfig.setShieldMessage(cursor.getInt(cursor.getColumnIndex("isPresenter")) == 1);
            chatConfig.setTop(cursor.getInt(cursor.getColumnIndex("isGuest")) == 1);
            String showBarrage = cursor.getString(cursor.getColumnIndex("showBarrage"));
            // An empty or missing showBarrage value turns barrage display on instead of storing an
            // empty string.
            if (StringUtils.isEmpty(showBarrage)) {
                chatConfig.setBarrageShown(true);
            } else {
                chatConfig.setShowBarrage(showBarrage);
            }
            chatConfig.setPrivateStudio(cursor.getString(cursor.getColumnIndex("privateStudio")));
            chatConfig.setSendPrivateStudioFlag(1 == cursor.getInt(cursor.getColumnIndex("sendPrivateStudioFlag")));
            chatConfig.setSendPrivateCommunicationFlag(1 == cursor.getInt(cursor.getColumnIndex("sendPrivateCommunicationFlag")));
            chatConfig.setPrivateMessageCount(cursor.getInt(cursor.getColumnIndex("privateMessageCount")));
            chatConfig.setSendPrivateTime(cursor.getLong(cursor.getColumnIndex("sendPrivateTime")));
            cache.setConfig(chatConfig);
        }
        //last message with type
        {
            // A null lastMessageType clears any last message on a reused cache, and a non-null
            // value that matches none of the branches below does the same.
            String lastMessageType = cursor.getString(cursor.getColumnIndex("lastMessageType"));
            StudioMessage lastMessage = null;
            if (lastMessageType != null) {
                // Type "2" is an image whose stored content is its remote URL, reused here as the
                // thumbnail URL.
                if ("2".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    lastMessage.setShowType(1);
                    lastMessage.setChatType(type);
                    lastMessage.setReceiver(cache.getId());
                    ImageMessageBody imageMessageBody = new ImageMessageBody();
                    imageMessageBody.setRemoteUrl(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    imageMessageBody.setThumbnailRemoteUrl(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.setBody(imageMessageBody);
                } else if ("3".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    VoiceMessageBody voiceMessageBody = new VoiceMessageBody();
                    String lastMessageContent = cursor.getString(cursor.getColumnIndex("lastmessageContent"));
                    voiceMessageBody.setLocalUrl(lastMessageContent);
                    voiceMessageBody.setRemoteUrl(lastMessageContent);
                    voiceMessageBody.setLength(0);
                    lastMessage.setBody(voiceMessageBody);
                } else if ("1".equals(lastMessageType) || "4".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    TextMessageBody messageBody = new TextMessageBody();
                    messageBody.setText(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.setBody(messageBody);
                } else if ("5".equals(lastMessageType)) {
                    // cmd messages
                    lastMessage = new StudioMessage();
                    CmdMessageBody cmdBody = new CmdMessageBody();
                    //cmd 协议字段
                    cmdBody.setContent(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.setBody(cmdBody);
                } else if ("unknowntype".equals(lastMessageType)) {
                    lastMessage = new StudioMessage();
                    TextMessageBody messageBody = new TextMessageBody();
                    messageBody.setText(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    lastMessage.setBody(messageBody);
                }
                // Fields shared by every branch; the message id is the timestamp as text, so a
                // lastmessageTime of 12345 gives msgId "12345".
                if (lastMessage != null) {
                    lastMessage.setShowType(1);
                    lastMessage.setChatType(type);
                    lastMessage.setReceiver(cache.getId());
                    lastMessage.setTimestamp(Long.valueOf(cursor.getLong(cursor.getColumnIndex("lastmessageTime"))));
                    lastMessage.setMsgId(String.valueOf(lastMessage.getTimestamp()));
                    String statusString = cursor.getString(cursor.getColumnIndex("lastmessageStatus"));
                    // Rows saved without a status fall back to SUCCESS, and a non-empty value must
                    // match a StudioMessage.Status constant name or Enum.valueOf throws
                    // IllegalArgumentException.
                    if (TextUtils.isEmpty(statusString)) {
                        statusString = "SUCCESS";
                    }
                    lastMessage.setDeliveryStatus(StudioMessage.Status.valueOf(statusString));
                }
                //endregion
            }
            cache.setLastMessage(lastMessage);
        }
        // lastEnterTime is read here but is written only by updateLastEnterTime, never by
        // toContentValues.
        cache.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
        cache.setType(cursor.getString(cursor.getColumnIndex("freeType")));
        cache.setLastEnterTime(cursor.getLong(cursor.getColumnIndex("lastEnterTime")));
        // A RoomChatSession also takes its own userType from the same column the owner was filled
        // from.
        if (cache instanceof RoomChatSession) {
            ((RoomChatSession) cache).setUserType(cursor.getString(cursor.getColumnIndex("userType")));
        }
        return cache;
    }

    /**
     * Writes the last message's type code, preview content, status and timestamp into values and
     * returns that same object. Nothing is written when the message or its type is null, so on an
     * update the stored last message stays as it was. Each body is cast to the class that matches
     * its type, so a body of another class throws ClassCastException.
     */
    private static ContentValues putLastMessage(ChatSession chatRoom, StudioMessage lastMessage, ContentValues values) {
        if (lastMessage != null && lastMessage.getMessageType() != null) {
            // A show-type-8 message, when the session has a config whose isUserTypeOne is false,
            // is stored as type "1" text with a fixed placeholder instead of its content; its
            // status and time are still saved below.
            if (lastMessage.getShowType() == 8 && chatRoom.getConfig() != null && !chatRoom.getConfig().isUserTypeOne()) {
                values.put("lastMessageType", "1");
                values.put("lastmessageContent", "一条VIP消息");
            } else {
                if (lastMessage.getMessageType() == StudioMessage.Type.IMAGE) {
                    values.put("lastMessageType", "2");
                    values.put("lastmessageContent", ((ImageMessageBody) lastMessage.getBody()).getRemoteUrl());
                } else if (lastMessage.getMessageType() == StudioMessage.Type.TXT) {
                    values.put("lastMessageType", "1");
                    // Text is rendered with the message's ext objects, so the stored preview is
                    // the rendered text.
                    values.put("lastmessageContent", ((TextMessageBody) lastMessage.getBody()).getText(lastMessage.getExtObjects()));
                } else if (lastMessage.getMessageType() == StudioMessage.Type.VOICE) {
                    values.put("lastMessageType", "3");
                    values.put("lastmessageContent", ((VoiceMessageBody) lastMessage.getBody()).getRemoteUrl());
                } else if (lastMessage.getMessageType() == StudioMessage.Type.CMD) {
                    values.put("lastMessageType", "5");
                    values.put("lastmessageContent", ((CmdMessageBody) lastMessage.getBody()).getContent());
                } else {
                    // Any other type puts the marker in both columns; buildStudio reads it back as
                    // a text message that shows the marker.
                    values.put("lastMessageType", "unknowntype");
                    values.put("lastmessageContent", "unknowntype");
                }
            }
            // String.valueOf stores the status's string form, which buildStudio parses back with
            // Status.valueOf.
            values.put("lastmessageStatus", String.valueOf(lastMessage.getDeliveryStatus()));
            values.put("lastmessageTime", lastMessage.getTimestamp());
        }

        return values;
    }

    /**
     * Writes every settings column from the config, or nothing when the config is null; booleans
     * become 1 or 0, and buildStudio reads each column back through its paired setter.
     */
    private static ContentValues putChatConfig(ChatConfig chatConfig, ContentValues values) {
        if (chatConfig != null) {
            values.put("subscribe", chatConfig.getBlackFlag());
            values.put("expire", chatConfig.getChatType());
            values.put("expireTime", chatConfig.getRoomName());
            values.put("mute", chatConfig.getMuteFlag());
            values.put("muteTime", chatConfig.getNotice());
            values.put("notDisturb", chatConfig.getFollowFlag());
            // role holds the role code that getManagerStudioIds and getSubscribedStudioIds compare
            // with "1".
            values.put("role", chatConfig.getStudioRoleCode());
            values.put("show", chatConfig.getShow());
            values.put("isAt", chatConfig.getIsAt());
            values.put("isReply", chatConfig.isReply() ? 1 : 0);
            values.put("isPresenter", chatConfig.isShieldMessage() ? 1 : 0);
            values.put("isGuest", chatConfig.isTop() ? 1 : 0);
            // top holds the pin flag that the sorted id queries compare with 1.
            values.put("top", chatConfig.getTopFlag());
            values.put("showBarrage", chatConfig.getShowBarrage());
            values.put("privateStudio", chatConfig.getPrivateStudio());
            values.put("privateMessageCount", chatConfig.getPrivateMessageCount());
            values.put("sendPrivateStudioFlag", chatConfig.isSendPrivateStudioFlag() ? 1 : 0);
            values.put("sendPrivateCommunicationFlag", chatConfig.isSendPrivateCommunicationFlag() ? 1 : 0);
            values.put("sendPrivateTime", chatConfig.getSendPrivateTime());
        }
        return values;
    }

    /**
     * True when at least one row has this studioId; a null cursor counts as no row.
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
     * Writes, in a single update, only the fields where the server copy net differs from the
     * stored copy cache, and does nothing when either one is null. Both sessions must have a
     * non-null config, because every comparison calls getConfig() on each of them.
     */
    public static void updateChangedFields(Context context, ChatSession cache, ChatSession net) {
        if (net == null || cache == null) {
            return;
        }
        ContentValues values = new ContentValues();
        if (!ObjectUtils.isEqual(net.getConfig().getMuteFlag(), cache.getConfig().getMuteFlag())) {
            values.put("mute", net.getConfig().getMuteFlag());
        }
        if (!ObjectUtils.isEqual(net.getConfig().getNotice(), cache.getConfig().getNotice())) {
            values.put("muteTime", net.getConfig().getNotice());
        }
        if (!ObjectUtils.isEqual(net.getConfig().getChatType(), cache.getConfig().getChatType())) {
            values.put("expire", net.getConfig().getChatType());
        }
        if (!ObjectUtils.isEqual(net.getConfig().getRoomName(), cache.getConfig().getRoomName())) {
            values.put("expireTime", net.getConfig().getRoomName());
        }
        if (!ObjectUtils.isEqual(net.getConfig().getFollowFlag(), cache.getConfig().getFollowFlag())) {
            values.put("notDisturb", net.getConfig().getFollowFlag());
        }
        if (!ObjectUtils.isEqual(net.getConfig().getStudioRoleCode(), cache.getConfig().getStudioRoleCode())) {
            values.put("role", net.getConfig().getStudioRoleCode());
        }
        if (!ObjectUtils.isEqual(net.getConfig().getPrivateStudio(), cache.getConfig().getPrivateStudio())) {
            values.put("privateStudio", net.getConfig().getPrivateStudio());
        }
        if (!ObjectUtils.isEqual(net.getConfig().isShieldMessage(), cache.getConfig().isShieldMessage())) {
            values.put("isPresenter", net.getConfig().isShieldMessage());
        }
        if (!ObjectUtils.isEqual(net.getConfig().isTop(), cache.getConfig().isTop())) {
            values.put("isGuest", net.getConfig().isTop());
        }
        // The unread count only rises: net 5 against cache 3 writes 5, while net 2 against cache 3
        // leaves 3 stored.
        if (net.getUnreadCount() > cache.getUnreadCount()) {
            values.put("unreadCount", net.getUnreadCount());
        }
        if (!ObjectUtils.isEqual(net.getRecommendType(), cache.getRecommendType())) {
            values.put("recommendedKind", net.getRecommendType());
        }
        if (!ObjectUtils.isEqual(net.getRecommendText(), cache.getRecommendText())) {
            values.put("recommendedTitle", net.getRecommendText());
        }
        // The last message is written when the cache has none or net's timestamp is later; when
        // both are missing, putLastMessage adds nothing. Example: cache time 100 and net time 150
        // write net's message, while equal times write nothing.
        if (cache.getLastMessage() == null || (net.getLastMessage() != null && net.getLastMessage().getTimestamp() > cache.getLastMessage().getTimestamp())) {
            putLastMessage(net, net.getLastMessage(), values);
        }
        // userType changes only when both owners exist and net's value is non-empty, so a server
        // copy without a userType never clears the stored one.
        if (cache.getOwner() != null && net.getOwner() != null && !TextUtils.isEmpty(net.getOwner().getUserType()) && !net.getOwner().getUserType().equals(cache.getOwner().getUserType())) {
            values.put("userType", net.getOwner().getUserType());
        }
        // When nothing differs, no provider update is made at all.
        if (values.size() > 0) {
            updateStudio(context, values, net.getId());
        }
    }

    /**
     * Returns at once and runs updateStudioInfo later on the io scheduler, reading the session's
     * fields at that time, so changes made after this call may be the ones stored.
     */
    public static void updateStudioInfoAsync(Context context, ChatSession groupInfo) {
        Single.just(groupInfo)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(item -> {
                    updateStudioInfo(context, item);
                })
                .subscribe();
    }

    /**
     * Stores the last message (only if putLastMessage accepts it) and the unread count, and sets
     * show to 0, all in one update.
     */
    private static void updateStudioInfo(Context context, ChatSession groupInfo) throws Exception {
        ContentValues contentValues = new ContentValues();
        putLastMessage(groupInfo, groupInfo.getLastMessage(), contentValues);
        contentValues.put("unreadCount", groupInfo.getUnreadCount());
        contentValues.put("show", 0);
        updateStudio(context, contentValues, groupInfo.getId());
    }

    /**
     * This and the other single-field updaters below write one field or a fixed pair to the
     * existing row and leave every other column alone; none of them creates a missing row.
     */
    public static void updateTopic(Context context, ChatSession roomChatSession) {
        ContentValues values = new ContentValues();
        values.put("topic", roomChatSession.getTopic());
        updateStudio(context, values, roomChatSession.getId());
    }

    public static void updateDescription(Context context, ChatSession roomChatSession) {
        ContentValues values = new ContentValues();
        values.put("description", roomChatSession.getDescription());
        updateStudio(context, values, roomChatSession.getId());
    }

    public static void updateAnnouncement(Context context, ChatSession roomChatSession) {
        ContentValues values = new ContentValues();
        values.put("announcement", roomChatSession.getNotice());
        updateStudio(context, values, roomChatSession.getId());
    }

    /**
     * Writes isAt on the io scheduler and returns before the write; updateAtAndReply writes the
     * same column on the caller's thread together with isReply.
     */
    public static void updateAtAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateAt(context, item);
        }).subscribe();
    }

    private static void updateAt(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("isAt", chatRoom.getConfig().getIsAt());
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * Writes both flags in one update on the caller's thread, with isReply stored as 1 or 0 as
     * putChatConfig does.
     */
    public static void updateAtAndReply(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("isAt", chatRoom.getConfig().getIsAt());
        values.put("isReply", chatRoom.getConfig().isReply() ? 1 : 0);
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * Writes isReply as 1 or 0 on the io scheduler and returns before the write.
     */
    public static void updateReplyAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateReply(context, item);
        }).subscribe();
    }

    private static void updateReply(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("isReply", chatRoom.getConfig().isReply() ? 1 : 0);
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * Stores the raw showBarrage text; buildStudio turns an empty value into barrage shown.
     */
    public static void updateShowBarrage(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("showBarrage", chatRoom.getConfig().getShowBarrage());
        updateStudio(context, values, chatRoom.getId());
    }

    public static void updateMuteAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateMute(context, item);
        }).subscribe();
    }

    /**
     * mute and muteTime are filled from getMuteFlag and getNotice, the same pairing that
     * putChatConfig and buildStudio use.
     */
    private static void updateMute(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("mute", chatRoom.getConfig().getMuteFlag());
        values.put("muteTime", chatRoom.getConfig().getNotice());
        updateStudio(context, values, chatRoom.getId());
    }

    public static void updateRoleAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateRole(context, item);
        }).subscribe();
    }

    /**
     * Updating role can move the session between the manager and other parts of
     * getSubscribedStudioIds.
     */
    private static void updateRole(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("role", chatRoom.getConfig().getStudioRoleCode());
        updateStudio(context, values, chatRoom.getId());
    }

    public static void updateExpireAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateExpire(context, item);
        }).subscribe();
    }

    /**
     * expire and expireTime come from getChatType and getRoomName, the pairing used in
     * putChatConfig.
     */
    private static void updateExpire(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("expire", chatRoom.getConfig().getChatType());
        values.put("expireTime", chatRoom.getConfig().getRoomName());
        updateStudio(context, values, chatRoom.getId());
    }


    /**
     * Writes the unread count on the io scheduler; setUnreadCount is the synchronous form.
     */
    public static void updateUnreadAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updateUnread(context, item);
        }).subscribe();
    }

    private static void updateUnread(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("unreadCount", chatRoom.getUnreadCount());
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * Rewrites all settings columns through putChatConfig; a null config leaves values empty
     * before the update call.
     */
    public static void updateSettings(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        putChatConfig(chatRoom.getConfig(), values);
        updateStudio(context, values, chatRoom.getId());
    }

    public static void updateDraft(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("draft", chatRoom.getDraft());
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * subscribe comes from getBlackFlag, and the list queries return only rows whose subscribe
     * text is "true", so this decides whether the session is listed.
     */
    public static void updateSubscribe(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("subscribe", chatRoom.getConfig().getBlackFlag());
        updateStudio(context, values, chatRoom.getId());
    }

    public static void updatePrivateStudioAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess(item -> {
            updatePrivateStudio(context, item);
        }).subscribe();
    }

    private static void updatePrivateStudio(Context context, ChatSession chatRoom) throws Exception {
        ContentValues values = new ContentValues();
        values.put("privateStudio", chatRoom.getConfig().getPrivateStudio());
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * lastEnterTime is written only here; saveStudio and saveStudios leave it out.
     */
    public static void updateLastEnterTime(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("lastEnterTime", chatRoom.getLastEnterTime());
        updateStudio(context, values, chatRoom.getId());
    }


    /**
     * Changing top moves the session between the pinned and unpinned parts of the sorted id lists.
     */
    public static void updateTop(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("top", chatRoom.getConfig().getTopFlag());
        updateStudio(context, values, chatRoom.getId());
    }


    public static void updatePortraitUrl(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("portraitUrl", chatRoom.getImage());
        updateStudio(context, values, chatRoom.getId());
    }

    public static void updateName(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("name", chatRoom.getName());
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * privateMessageCount and sendPrivateTime are always written together, from the same config.
     */
    public static void updatePrivateCounts(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("privateMessageCount", chatRoom.getConfig().getPrivateMessageCount());
        values.put("sendPrivateTime", chatRoom.getConfig().getSendPrivateTime());
        updateStudio(context, values, chatRoom.getId());
    }

    /**
     * Both send-private flags are stored as 1 or 0 and read back as true only when exactly 1.
     */
    public static void updateSendPrivateFlags(Context context, ChatSession chatRoom) {
        ContentValues values = new ContentValues();
        values.put("sendPrivateStudioFlag", chatRoom.getConfig().isSendPrivateStudioFlag() ? 1 : 0);
        values.put("sendPrivateCommunicationFlag", chatRoom.getConfig().isSendPrivateCommunicationFlag() ? 1 : 0);
        updateStudio(context, values, chatRoom.getId());
    }


    /**
     * Deletes the row on the io scheduler; the call returns before the row is gone.
     */
    public static void deleteStudioAsync(Context context, ChatSession chatRoom) {
        Single.just(chatRoom).subscribeOn(Schedulers.io()).doOnSuccess((ChatSession item) -> deleteStudio(context, item)).subscribe();
    }

    private static void deleteStudio(Context context, ChatSession chatRoom) throws Exception {
        context.getContentResolver().delete(STUDIO_URI, "studioId = ?", new String[]{chatRoom.getId()});
    }

    /**
     * Deletes each session's row with its own delete call on the caller's thread; an empty list
     * does nothing.
     */
    public static void deleteStudios(Context context, ArrayList<ChatSession> items) {
        for (ChatSession chatRoom : items) {
            context.getContentResolver().delete(STUDIO_URI, "studioId = ?", new String[]{chatRoom.getId()});
        }
    }
}
