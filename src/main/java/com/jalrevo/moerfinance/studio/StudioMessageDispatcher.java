package com.jalrevo.moerfinance.studio;

import android.os.Handler;
import android.os.Looper;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the messages of a studio room to the one listener registered for that room (a later
 * registration replaces the earlier one), on the main thread.
 */
public class StudioMessageDispatcher {

    public interface MessageListener {
        void onNewMessage(StudioMessage msg);

        void onMessageUpdated(StudioMessage msg);
    }

    private static final StudioMessageDispatcher INSTANCE = new StudioMessageDispatcher();

    private final Map<String, MessageListener> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static StudioMessageDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String roomId, MessageListener listener) {
        if (listener == null) {
            listeners.remove(roomId);
        } else {
            listeners.put(roomId, listener);
        }
    }

    /**
     * Passes a message to its room's listener: as new, or as an update of one already shown.
     */
    public void dispatch(final StudioMessage msg, final boolean updated) {
        final MessageListener listener;
        synchronized (this) {
            listener = listeners.get(msg.getConversationId());
        }
        if (listener == null) {
            return;
        }
        handler.post(() -> {
            if (updated) {
                listener.onMessageUpdated(msg);
            } else {
                listener.onNewMessage(msg);
            }
        });
    }
}
