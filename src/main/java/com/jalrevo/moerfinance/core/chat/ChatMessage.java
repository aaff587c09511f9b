package com.jalrevo.moerfinance.core.chat;

/**
 * A chat of chat type "7" (other messages).
 */
public class ChatMessage extends ChatSession {


    @Override
    public String getChatType() {
        return "7";
    }

}
