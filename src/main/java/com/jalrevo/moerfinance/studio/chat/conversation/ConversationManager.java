package com.jalrevo.moerfinance.studio.chat.conversation;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations held in memory, one per chat id (room, group or private letter); a
 * conversation is created the first time it is asked for.
 */
public class ConversationManager {

    private static final ConversationManager INSTANCE = new ConversationManager();

    private final Map<String, StudioConversation> conversations = new HashMap<>();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public synchronized StudioConversation getConversation(String conversationId) {
        StudioConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new StudioConversation(conversationId);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    /** Adds a received or sent message to its conversation. */
    public void addMessage(StudioMessage message) {
        if (message != null) {
            getConversation(message.getConversationId()).addMessage(message);
        }
    }

    public void addMessages(List<StudioMessage> messages) {
        if (messages != null) {
            for (StudioMessage message : messages) {
                addMessage(message);
            }
        }
    }

    /** Replaces the stored copy of a message (after a send finished or failed). */
    public void updateMessage(StudioMessage message) {
        if (message != null) {
            getConversation(message.getConversationId()).upsertMessage(message);
        }
    }
}
