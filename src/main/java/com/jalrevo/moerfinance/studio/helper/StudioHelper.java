package com.jalrevo.moerfinance.studio.helper;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;

/**
 * Small rules on the messages of the studio rooms.
 */
public class StudioHelper {

    /**
     * Whether a message delivered for the open room is one the user has already seen: a room is
     * open and the message is not newer than the user's last activity there.
     */
    public static boolean isWithinWindow(String currentStudioId, long lastActivityTime, Long timestamp) {
        if (currentStudioId == null || currentStudioId.isEmpty() || timestamp == null) {
            return false;
        }
        return timestamp <= lastActivityTime;
    }

    /**
     * Drops the messages of the group kept on this device.
     *
     * @return false when the group is not kept here
     */
    public static boolean clearLocalMessages(String groupId) {
        ChatSession chat = StudioManager.getInstance().findChat(groupId);
        if (chat == null) {
            return false;
        }
        chat.getMessages().clear();
        return true;
    }
}
