package com.jalrevo.moerfinance.studio.command;

import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;

import org.json.JSONObject;

/**
 * Applies a "studio" command (the room's name, topic or notice changed) to the kept session and
 * tells the listeners.
 */
public class StudioCommandHandler {

    public static void handle(String studioId, JSONObject cmd) {
        ChatSession chat = StudioManager.getInstance().findChat(studioId);
        if (chat == null || cmd == null) {
            return;
        }
        if (cmd.has("name")) {
            chat.setName(cmd.optString("name"));
        }
        if (cmd.has("topic")) {
            chat.setTopic(cmd.optString("topic"));
        }
        if (cmd.has("notice")) {
            chat.setNotice(cmd.optString("notice"));
        }
        StudioManager.getInstance().notifyStudioUpdated();
    }
}
