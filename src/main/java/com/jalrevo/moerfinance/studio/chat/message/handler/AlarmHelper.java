package com.jalrevo.moerfinance.studio.chat.message.handler;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the mentions ("@") in a chat message: its ext objects that name a user ("uid"). A mention
 * of this user is an alarm for the room; a mention of everyone (uid "0") is told without sound.
 */
public class AlarmHelper {

    public static void dispatch(StudioMessage message, String userId, AlarmListener listener) {
        JSONArray objects = message.getExtObjects();
        if (objects == null || userId == null) {
            return;
        }
        boolean everyone = false;
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.optJSONObject(i);
            if (object == null || !object.has("uid")) {
                continue;
            }
            String uid = object.optString("uid");
            if (uid.equals(userId)) {
                listener.onAlarm(message.getConversationId(), message);
                return;
            }
            if ("0".equals(uid)) {
                everyone = true;
            }
        }
        if (everyone) {
            listener.onSilent(message.getConversationId(), message);
        }
    }

    public interface AlarmListener {
        void onAlarm(String gid, StudioMessage message);

        void onSilent(String gid, StudioMessage message);
    }
}
