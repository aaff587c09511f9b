/*
 * Holds one shared list of screen listeners. For each changed message it first hands the message
 * to the StudioMessageDispatcher, then queues one pass over the listeners on the main looper.
 */
package com.jalrevo.moerfinance.studio.chat;

import android.os.Handler;
import android.os.Looper;

import com.jalrevo.moerfinance.studio.StudioMessageDispatcher;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open chat screens that a message they show has changed (sent, failed, updated). The
 * listeners, and the room's StudioMessageDispatcher listener, are called on the main thread.
 */
public class MessageNotifier {

    public interface Listener {
        void onMessage(StudioMessage message);

        void onSendFailed(StudioMessage message, int errorCode, String errorMessage);

        void onSendProgress(StudioMessage message, int errorCode, String errorMessage);
    }

    private static final MessageNotifier INSTANCE = new MessageNotifier();

    /**
     * Copy-on-write, so the posted loop walks a snapshot and a listener may add or remove
     * listeners from inside its callback.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        // Null and an already added listener are skipped, so a listener is not called twice for
        // one change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyMessageChanged(final StudioMessage message) {
        // The dispatcher is called at once on the calling thread, before the listener pass is
        // queued.
        StudioMessageDispatcher.getInstance().dispatch(message, true);
        // The status is read when the posted task runs, not when this method is called. A FAIL
        // status goes to onSendFailed with code 0 and no text; any other status goes to onMessage.
        handler.post(() -> {
            for (Listener listener : listeners) {
                if (message.getDeliveryStatus() == StudioMessage.Status.FAIL) {
                    listener.onSendFailed(message, 0, null);
                } else {
                    listener.onMessage(message);
                }
            }
        });
    }
}
