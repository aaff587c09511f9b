package com.jalrevo.moerfinance.studio.chat;

/**
 * Whether a page of the app is bound to the chat service (the chat is in the foreground).
 */
public class ChatStateManager {

    private static final ChatStateManager INSTANCE = new ChatStateManager();

    private volatile boolean foreground;

    public static ChatStateManager getInstance() {
        return INSTANCE;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
