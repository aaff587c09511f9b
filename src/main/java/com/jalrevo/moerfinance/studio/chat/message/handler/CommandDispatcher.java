package com.jalrevo.moerfinance.studio.chat.message.handler;

import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sorts a command message (msg_type 5) of the chat connection. Its content is a JSON object whose
 * "type" names the command, the rest of the object being the command's data; a command aimed at one
 * user ("uid") is only for that user. Content that is no JSON command is a notice line.
 */
public class CommandDispatcher {

    /**
     * @return true when the command was meant for this user and handed to the listener
     */
    public static boolean dispatch(StudioMessage message, String userId, CommandListener listener) {
        String content = message.getBody() instanceof CmdMessageBody ? ((CmdMessageBody) message.getBody()).getContent() : null;
        JSONObject data = null;
        if (content != null && content.trim().startsWith("{")) {
            try {
                data = new JSONObject(content);
            } catch (JSONException e) {
                data = null;
            }
        }
        if (data == null) {
            listener.onNotice(new JSONObject(), message);
            return true;
        }
        String uid = data.optString("uid");
        if (!uid.isEmpty() && !uid.equals(userId)) {
            listener.onIgnored(data, message);
            return false;
        }
        switch (data.optString("type")) {
            case "mute":
                listener.onMuteFlag(data, message);
                break;
            case "expire":
                listener.onExpire(data, message);
                break;
            case "admin":
                listener.onAdminChange(data, message);
                break;
            case "group":
                listener.onGroupFlag(data, message);
                break;
            case "deliver":
                listener.onDeliver(data, message);
                break;
            case "remove":
                listener.onGroupRemoved(data, message);
                break;
            case "prefetch":
                listener.onPrefetch(message);
                break;
            case "system":
                listener.onSystem(data, message);
                break;
            case "notice":
                listener.onNotice(data, message);
                break;
            case "forward":
                listener.onForward(message);
                break;
            default:
                listener.onIgnored(data, message);
                return false;
        }
        return true;
    }

    public interface CommandListener {
        void onMuteFlag(JSONObject data, StudioMessage message);

        void onExpire(JSONObject data, StudioMessage message);

        void onAdminChange(JSONObject data, StudioMessage message);

        void onGroupFlag(JSONObject data, StudioMessage message);

        void onDeliver(JSONObject data, StudioMessage message);

        void onGroupRemoved(JSONObject data, StudioMessage message);

        void onPrefetch(StudioMessage message);

        void onSystem(JSONObject data, StudioMessage message);

        void onNotice(JSONObject data, StudioMessage message);

        void onForward(StudioMessage message);

        void onIgnored(JSONObject data, StudioMessage message);
    }
}
