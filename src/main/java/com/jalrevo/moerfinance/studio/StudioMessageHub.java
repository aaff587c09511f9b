/*
 * Adapts its own MessageListener to StudioMessageCenter.Listener and keeps one adapter per
 * listener, so the same wrapper object can later be unregistered. Adding wraps the listener once
 * and registers the wrapper under the room; removing drops the wrapper and unregisters it from
 * that room. A received message arrives as onMessage, and a removed one as onMessageChanged.
 */
package com.jalrevo.moerfinance.studio;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The live messages of the rooms, for a page that shows one room: listeners are kept by room in
 * the {@link StudioMessageCenter}, which the chat service feeds.
 */
public class StudioMessageHub {

    private static final StudioMessageHub INSTANCE = new StudioMessageHub();

    /**
     * The map is keyed by the caller's listener, so there is one adapter per listener, not one per
     * room.
     */
    private final Map<MessageListener, StudioMessageCenter.Listener> adapters = new HashMap<>();

    public static StudioMessageHub getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(String roomId, final MessageListener listener) {
        StudioMessageCenter.Listener adapter = adapters.get(listener);
        // When the listener was added before, e.g. for another room, its adapter is reused, so the
        // center sees the same object in each room.
        if (adapter == null) {
            adapter = new StudioMessageCenter.Listener() {
                @Override
                public void onMessageReceived(StudioMessage message) {
                    listener.onMessage(message);
                }

                @Override
                public void onMessageRemoved(StudioMessage message) {
                    listener.onMessageChanged(message);
                }
            };
            adapters.put(listener, adapter);
        }
        StudioMessageCenter.getInstance().register(roomId, adapter);
    }

    public synchronized void removeListener(String roomId, MessageListener listener) {
        // Removing a listener that was never added finds no adapter and does nothing.
        StudioMessageCenter.Listener adapter = adapters.remove(listener);
        if (adapter != null) {
            StudioMessageCenter.getInstance().unregister(roomId, adapter);
        }
    }

    public interface MessageListener {
        void onMessage(StudioMessage message);

        void onMessageChanged(StudioMessage message);
    }
}
