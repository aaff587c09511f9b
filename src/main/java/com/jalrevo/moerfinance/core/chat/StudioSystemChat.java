package com.jalrevo.moerfinance.core.chat;

/**
 * The studio system notice chat (chat type "6").
 */
public class StudioSystemChat extends ChatSession {


    @Override
    public String getChatType() {
        return "6";
    }

}
