package com.jalrevo.moerfinance.core.chat;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.List;

/**
 * The messages of a chat, as one piece that can be handed from one session of the chat to a newer
 * one (the session keeps the list).
 */
public class ChatData {

    private final ChatSession session;

    public ChatData(ChatSession session) {
        this.session = session;
    }

    public List<StudioMessage> getMessages() {
        return session.getMessages();
    }

    public void setMessages(List<StudioMessage> messages) {
        List<StudioMessage> kept = session.getMessages();
        if (messages == kept) {
            return;
        }
        kept.clear();
        if (messages != null) {
            kept.addAll(messages);
        }
    }
}
