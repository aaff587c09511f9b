package com.jalrevo.moerfinance.i.studio;

import com.jalrevo.moerfinance.core.chat.ChatSession;

/**
 * Told when a chat (room, group or user chat) has been loaded, or why it could not be.
 */
public interface ChatCallback {
    void onSuccess(ChatSession chat);

    void onFailure(String message, String chatId);
}
