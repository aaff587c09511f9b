/*
 * Keeps private-letter chats in a map keyed by the other user's id and writes each added chat
 * through LeaveMessageDao to local storage. createChat turns a RoomChatSession into the
 * ChatMessage that addChat then stores.
 */
package com.jalrevo.moerfinance.core.chat.cache;

import com.jalrevo.moerfinance.core.chat.ChatMessage;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.conversation.RoomChatSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The private letters (one-to-one chats) kept on this device: in memory by the other user's id and
 * in the leave-message table.
 */
public class ChatDataManager {

    private static final ChatDataManager INSTANCE = new ChatDataManager();

    /**
     * Only addChat writes it, under its lock; a chat added again with the same key replaces the
     * earlier one in memory.
     */
    private final Map<String, ChatMessage> chats = new HashMap<>();

    public static ChatDataManager getInstance() {
        return INSTANCE;
    }

    /** The private letter of a one-to-one chat, with its messages. */
    public ChatMessage createChat(RoomChatSession session) {
        ChatMessage chat = new ChatMessage();
        chat.setId(session.getId());
        // Id and user id both take the session id, since for a one-to-one chat the session is the
        // other user's id.
        chat.setUserId(session.getId());
        chat.setName(session.getName());
        chat.setNickName(session.getNickName());
        chat.setImage(session.getImage());
        chat.setPrivateFlag(session.getPrivateFlag());
        chat.setConfig(session.getConfig());
        chat.setUnreadCount(session.getUnreadCount());
        chat.setUserType(session.getUserType());
        chat.setBlack(session.isInBlack());
        chat.setFollowMe(session.isFollowed());
        chat.setFollowHim(session.isFollow());
        // Copies the session's messages into the chat's own list, whereas the config set above is
        // the same object, not a copy.
        chat.setChatData(session.getChatData());
        return chat;
    }

    public synchronized void addChat(ChatMessage chat) {
        String key = chat.getUserId() != null ? chat.getUserId() : chat.getId();
        // With neither id set the chat is skipped: nothing is kept in memory or saved.
        if (key == null) {
            return;
        }
        chats.put(key, chat);
        LeaveMessageDao.saveSession(AppContextHolder.getInstance().getContext(), chat);
    }
}
