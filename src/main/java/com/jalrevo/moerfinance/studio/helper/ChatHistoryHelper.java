package com.jalrevo.moerfinance.studio.helper;

/**
 * The message history of a chat kept on this device.
 */
public class ChatHistoryHelper {

    /**
     * Drops the chat's messages kept here.
     *
     * @return false when the chat is not kept here
     */
    public static boolean clear(String chatId) {
        return StudioHelper.clearLocalMessages(chatId);
    }
}
