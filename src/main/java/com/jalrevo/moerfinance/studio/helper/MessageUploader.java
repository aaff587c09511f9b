package com.jalrevo.moerfinance.studio.helper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Keeps the running sends of StudioMessageSender (upload and send of one message) by the message's
 * client id, so a send still in progress can be cancelled, e.g. when its chat is closed.
 */
public class MessageUploader {

    private static final MessageUploader INSTANCE = new MessageUploader();

    private final Map<String, Disposable> running = new HashMap<>();

    public static MessageUploader getInstance() {
        return INSTANCE;
    }

    synchronized void track(String messageId, Disposable disposable) {
        if (messageId != null && disposable != null) {
            running.put(messageId, disposable);
        }
    }

    synchronized void untrack(String messageId) {
        if (messageId != null) {
            running.remove(messageId);
        }
    }

    /** Stops the upload/send of the message if it is still running. */
    public synchronized void cancel(String messageId) {
        Disposable disposable = running.remove(messageId);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
