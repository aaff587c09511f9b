/*
 * Stores conversation rows through a content provider, one row per userId. Saving turns a
 * ChatSession into ContentValues (identity, user flags, a flattened last message and the unread
 * count), then updates the existing row or inserts a new one. Loading walks the rows and rebuilds
 * ChatMessage objects. It reuses instances from a caller's map and recreates each last message
 * through MessageFactory from its stored type code and content. Updates and deletes all match on
 * "userId = ?", and only saveSession holds the class lock.
 */
package com.jalrevo.moerfinance.core.chat.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.chat.ChatMessage;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;
import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.ImageMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaveMessageDao {

    public static final Uri LEAVE_MESSAGE_URI = Uri
            .parse("content://com.caibuluo.app.provider/leaveMessage");

    /**
     * Builds a fresh map keyed by userId from every row. When old already holds a session for that
     * id, that object is updated in place and put in the result, so callers holding it see the new
     * values. old must not be null. A null cursor gives an empty map, and if two rows share a
     * userId the later one wins.
     */
    public static HashMap<String, ChatMessage> loadSessionMap(Context context, HashMap<String, ChatMessage> old) {

        HashMap<String, ChatMessage> result = new HashMap<>();
        try (Cursor cursor = context.getContentResolver()
                .query(LEAVE_MESSAGE_URI, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    ChatMessage session = buildChatMessage(cursor, old.get(userId));
                    result.put(userId, session);
                }

            }
        }
        return result;
    }

    /**
     * Returns only the ids, newest last message first, by the sort order passed to the provider; a
     * null or empty cursor gives an empty list.
     */
    public static ArrayList<String> loadUserIds(Context context) {
        ArrayList<String> userIds = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(LEAVE_MESSAGE_URI, new String[]{"userId"}, null, null,
                "lastmessageTime DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("userId"));
                    userIds.add(id);
                }
            }
        }
        return userIds;
    }

    /**
     * Changes only the unreadCount column of the matching row; when no row matches, nothing is
     * written and nothing is inserted.
     */
    public static void updateUnreadCount(Context context, String userId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", unreadCount);
        updateByUserId(context, values, userId);
    }

    /**
     * Rewrites the last-message columns and the unread count but leaves identity and user flags
     * alone. With no last message, or one with no type, only unreadCount is written.
     */
    public static void updateSession(Context context, ChatSession session) {
        ContentValues values = new ContentValues();
        putLastMessageFields(session.getLastMessage(), values);
        values.put("unreadCount", session.getUnreadCount());
        updateByUserId(context, values, session.getUserId());
    }

    /**
     * Returns the number of rows the provider reports as updated.
     */
    private static int updateByUserId(Context context, ContentValues values, String userId) {
        return context
                .getContentResolver()
                .update(LEAVE_MESSAGE_URI, values, "userId = ?", new String[]{userId});
    }


    /**
     * The existence check and the write happen under the class lock, so two concurrent calls to
     * this method for the same userId cannot both insert. The result is the updated row count, or
     * 0 after an insert, so 0 does not tell an insert apart from an update that matched nothing.
     */
    public static int saveSession(Context context, ChatSession session) {
        synchronized (LeaveMessageDao.class) {
            ContentValues values = buildValues(session);
            if (hasSession(context, session.getUserId())) {
                return updateByUserId(context, values, session.getUserId());
            } else {
                context
                        .getContentResolver()
                        .insert(LEAVE_MESSAGE_URI, values);
            }
            return 0;
        }
    }

    /**
     * Only updates add to the sum. Example: three sessions, two already stored with one row each,
     * give 2.
     */
    public static int saveSessions(Context context, ArrayList<ChatSession> sessions) {
        int sum = 0;
        for (ChatSession session : sessions) {
            sum += saveSession(context, session);
        }
        return sum;
    }

    /**
     * Makes one provider call per session with no transaction, so an exception part way through
     * leaves the earlier rows deleted.
     */
    public static void deleteSessions(Context context, ArrayList<ChatSession> sessions) {
        for (ChatSession session : sessions) {
            context.getContentResolver().delete(LEAVE_MESSAGE_URI, "userId = ?", new String[]{session.getUserId()});
        }
    }

    public static void deleteSession(Context context, ChatSession session) {
        context.getContentResolver().delete(LEAVE_MESSAGE_URI, "userId = ?", new String[]{session.getUserId()});
    }


    private static ContentValues buildValues(ChatSession session) {
        ContentValues values = new ContentValues();
        values.put("userId", session.getUserId());
        values.put("name", session.getName());
        values.put("portraitUrl", session.getPortraitUrl());
        // An empty description is stored as a single space instead of null or "".
        values.put("description", StringUtils.isEmpty(session.getDescription()) ? " " : session.getDescription());
        putUserFields(session, values);
        putLastMessageFields(session.getLastMessage(), values);
        values.put("unreadCount", session.getUnreadCount());
        return values;
    }

    /**
     * Which flags are written depends on the session's runtime class. Room sessions and single
     * chats write their black and follow flags plus user type. Any other session writes its
     * config's mute flag into isBlack and its message-enabled flag into followHim. notDisturb
     * always comes from the config's follow flag, with "N" when empty, and buildChatMessage reads
     * it back into the follow flag, where "N" makes isNotDisturb false.
     */
    private static ContentValues putUserFields(ChatSession session, ContentValues values) {
        if (session != null) {
            if (session instanceof RoomChatSession) {
                RoomChatSession roomChatSession = (RoomChatSession) session;
                values.put("isBlack", roomChatSession.isInBlack());
                values.put("followMe", roomChatSession.isFollowed());
                values.put("followHim", roomChatSession.isFollow());
                values.put("userType", roomChatSession.getUserType());
            } else if (session instanceof ChatMessage) {
                ChatMessage singleSession = (ChatMessage) session;
                values.put("isBlack", singleSession.isBlack());
                values.put("followMe", singleSession.isFollowMe());
                values.put("followHim", singleSession.isFollowHim());
                values.put("userType", singleSession.getUserType());
            } else {
                values.put("isBlack", session.getConfig().getMuteFlag());
                values.put("followHim", session.getConfig().isMessageEnabled());
            }
        }
        String followFlag = session.getConfig().getFollowFlag();
        values.put("notDisturb", StringUtils.isEmpty(followFlag) ? "N" : followFlag);
        return values;
    }

    /**
     * Each known type stores its code with its content. Image and voice keep the remote URL, text
     * keeps the text rendered with the message's ext objects, and a command keeps its content. Any
     * other type stores "unknowntype" in both columns. A null message or type writes none of these
     * columns, so an update leaves the stored values as they were.
     */
    private static ContentValues putLastMessageFields(StudioMessage lastMessage, ContentValues values) {
        if (lastMessage != null && lastMessage.getMessageType() != null) {
            if (lastMessage.getMessageType() == StudioMessage.Type.IMAGE) {
                values.put("lastMessageType", "2");
                values.put("lastmessageContent", ((ImageMessageBody) lastMessage.getBody()).getRemoteUrl());
            } else if (lastMessage.getMessageType() == StudioMessage.Type.TXT) {
                values.put("lastMessageType", "1");
                values.put("lastmessageContent",
                        ((TextMessageBody) lastMessage.getBody()).getText(lastMessage.getExtObjects()));
            } else if (lastMessage.getMessageType() == StudioMessage.Type.VOICE) {
                values.put("lastMessageType", "3");
                values.put("lastmessageContent", ((VoiceMessageBody) lastMessage.getBody()).getRemoteUrl());
            } else if (lastMessage.getMessageType() == StudioMessage.Type.CMD) {
                values.put("lastMessageType", "5");
                values.put("lastmessageContent", ((CmdMessageBody) lastMessage.getBody()).getContent());
            } else {
                values.put("lastMessageType", "unknowntype");
                values.put("lastmessageContent", "unknowntype");
            }
            // The status is stored as text, which buildChatMessage turns back into a Status with
            // Status.valueOf.
            values.put("lastmessageStatus", String.valueOf(lastMessage.getDeliveryStatus()));
            values.put("lastmessageTime", lastMessage.getTimestamp());
        }
        return values;
    }

    /**
     * True when at least one row matches the userId; a null cursor counts as no match.
     */
    public static boolean hasSession(Context context, String userId) {
        try (Cursor localCursor = context
                .getContentResolver().query(LEAVE_MESSAGE_URI, null,
                        "userId = ?", new String[]{userId}, null)) {
            if (localCursor != null) {
                if (localCursor.moveToFirst()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The config is always replaced by a new one holding only the follow flag from notDisturb, so
     * other settings on a reused session's config are lost after a load.
     */
    private static ChatMessage buildChatMessage(Cursor cursor, ChatMessage session) {
        if (session == null) session = new ChatMessage();
        session.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        session.setName(cursor.getString(cursor.getColumnIndex("name")));
        session.setImage(cursor.getString(cursor.getColumnIndex("portraitUrl")));
        session.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        session.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
        // The flags come back through getString, and parseBoolean accepts both "1" and "true", so
        // a flag stored either as a number or as text reads back as true.
        session.setBlack(parseBoolean(cursor.getString(cursor.getColumnIndex("isBlack")), false));
        session.setFollowHim(parseBoolean(cursor.getString(cursor.getColumnIndex("followHim")), false));
        session.setFollowMe(parseBoolean(cursor.getString(cursor.getColumnIndex("followMe")), false));
        ChatConfig chatConfig = new ChatConfig();
        chatConfig.setFollowFlag(cursor.getString(cursor.getColumnIndex("notDisturb")));
        session.setConfig(chatConfig);

        String type = cursor.getString(cursor.getColumnIndex("lastMessageType"));
        MessageFactory messageFactory = new MessageFactory();
        StudioMessage lastMessage = null;
        // The code "4" is also read back as a text message, and "unknowntype" becomes a text
        // message whose content is that same word. A null type or any other code leaves the
        // session with no last message.
        if (type != null) {
            if ("2".equals(type)) {
                // The image message is made with no local file; both its remote and thumbnail URLs
                // are set to the stored content.
                lastMessage = messageFactory.createImageMessage(null, session.getUserId(), 1, StudioMessage.ChatType.Chat);
                if (lastMessage != null) {
                    ImageMessageBody body = (ImageMessageBody) lastMessage.getBody();
                    body.setRemoteUrl(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                    body.setThumbnailRemoteUrl(cursor.getString(cursor.getColumnIndex("lastmessageContent")));
                }
            } else if ("3".equals(type)) {
                String lastmessageContent = cursor.getString(cursor.getColumnIndex("lastmessageContent"));
                lastMessage = messageFactory.createVoiceMessage(lastmessageContent, 0, session.getUserId(), 1, StudioMessage.ChatType.Chat);
                if (lastMessage != null) {
                    VoiceMessageBody voiceMessageBody = (VoiceMessageBody) lastMessage.getBody();
                    voiceMessageBody.setLocalUrl(lastmessageContent);
                    voiceMessageBody.setRemoteUrl(lastmessageContent);
                }
            } else if ("1".equals(type) || "4".equals(type)) {
                lastMessage = messageFactory.createTextMessage(cursor.getString(cursor.getColumnIndex("lastmessageContent")), session.getUserId(), 1, StudioMessage.ChatType.Chat);
            } else if ("5".equals(type)) {
                lastMessage = messageFactory.createCmdMessage(cursor.getString(cursor.getColumnIndex("lastmessageContent")), session.getUserId(), 2, StudioMessage.ChatType.Chat);
            } else if ("unknowntype".equals(type)) {
                lastMessage = messageFactory.createTextMessage(cursor.getString(cursor.getColumnIndex("lastmessageContent")), session.getUserId(), 1, StudioMessage.ChatType.Chat);
            }
            if (lastMessage != null) {
                // 时间
                lastMessage.setTimestamp(Long.valueOf(cursor.getLong(cursor.getColumnIndex("lastmessageTime"))));
                // 信息状态
                String status = cursor.getString(cursor.getColumnIndex("lastmessageStatus"));
                // An empty status falls back to SUCCESS. Status.valueOf throws
                // IllegalArgumentException for text that names no constant, and nothing here
                // catches it.
                lastMessage.setDeliveryStatus(StudioMessage.Status.valueOf(StringUtils.isEmpty(status) ? "SUCCESS" : status));
            }
        }
        session.setLastMessage(lastMessage);
        session.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
        session.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
        return session;
    }

    /**
     * Null or empty gives the default; "1" or "true", ignoring case, gives true, and any other
     * text gives false.
     */
    private static boolean parseBoolean(String result, boolean defaultValue) {
        if (StringUtils.isEmpty(result)) {
            return defaultValue;
        } else {
            return "1".equals(result) || Boolean.valueOf(result);
        }
    }


}
