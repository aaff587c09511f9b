/*
 * Routes each received chat message to the listeners registered under its conversation id, then to
 * StudioMessageDispatcher. Registration and lookup share one monitor. Delivery happens outside
 * that monitor on a copy of the list, so a listener may register or unregister during its own
 * callback without breaking the loop. Delivery runs on the caller's thread; only the dispatcher
 * hands the message on to the main thread.
 */
package com.jalrevo.moerfinance.studio;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the messages the chat service received to the pages open on their chats (listeners and
 * the room page's StudioMessageDispatcher listener).
 */
public class StudioMessageCenter {

    private static final StudioMessageCenter INSTANCE = new StudioMessageCenter();

    /**
     * Maps each chat id to its listeners in registration order; a list emptied by unregister stays
     * in the map.
     */
    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public static StudioMessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String chatId, Listener listener) {
        List<Listener> list = listeners.get(chatId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(chatId, list);
        }
        // Registering the same listener twice for one chat keeps a single entry, so it is called
        // once per message.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String chatId, Listener listener) {
        List<Listener> list = listeners.get(chatId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void onMessageReceived(StudioMessage message) {
        List<Listener> list;
        synchronized (this) {
            List<Listener> kept = listeners.get(message.getConversationId());
            // A chat with no listeners yields an empty copy, so the loop is skipped but the
            // dispatcher still runs.
            list = kept == null ? new ArrayList<Listener>() : new ArrayList<>(kept);
        }
        for (Listener listener : list) {
            listener.onMessageReceived(message);
        }
        // The open room's page shows it too.
        StudioMessageDispatcher.getInstance().dispatch(message, false);
    }

    /**
     * Messages are delivered one by one in list order, each with the same steps as a single
     * message.
     */
    public void onMessagesReceived(List<StudioMessage> messages) {
        for (StudioMessage message : messages) {
            onMessageReceived(message);
        }
    }

    public interface Listener {
        void onMessageReceived(StudioMessage message);

        void onMessageRemoved(StudioMessage message);
    }
}
