package com.jalrevo.moerfinance.studio.chat.message.cmd;

import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a command message (msg_type 5). Its content is a JSON object whose "type" names the
 * command ("refresh", "studio", "delete", "recall", "top", "mute", "kick", "notice", "close");
 * a command aimed at one user ("uid") is only for that user. Content that is no command is an
 * ordinary notice line and is handed back to be shown.
 */
public class CmdMessageParser {

    /** @return true when the message was a command meant for this user */
    public static boolean parse(StudioMessage message, String userId, CmdCallback callback) {
        String content = message.getBody() instanceof CmdMessageBody ? ((CmdMessageBody) message.getBody()).getContent() : null;
        JSONObject cmd = null;
        if (content != null && content.trim().startsWith("{")) {
            try {
                cmd = new JSONObject(content);
            } catch (JSONException e) {
                cmd = null;
            }
        }
        String type = cmd == null ? "" : cmd.optString("type");
        if (type.isEmpty()) {
            callback.onMessageReady(message);
            return false;
        }
        String uid = cmd.optString("uid");
        if (!uid.isEmpty() && !uid.equals(userId)) {
            callback.onMessageIgnored(message);
            return false;
        }
        switch (type) {
            case "refresh":
                callback.onRefreshCommand(cmd, message);
                break;
            case "studio":
                callback.onStudioCommand(cmd, message);
                break;
            case "delete":
                callback.onDeleteCommand(cmd, message);
                break;
            case "recall":
                callback.onRecallCommand(cmd, message);
                break;
            case "top":
                callback.onTopCommand(cmd, message);
                break;
            case "mute":
                callback.onMuteCommand(cmd, message);
                break;
            case "kick":
                callback.onKickCommand(cmd, message);
                break;
            case "notice":
                callback.onNoticeCommand(cmd, message);
                break;
            case "close":
                callback.onCloseCommand(cmd, message);
                break;
            default:
                callback.onMessageIgnored(message);
                return false;
        }
        return true;
    }

    public interface CmdCallback {
        void onRefreshCommand(JSONObject cmd, StudioMessage message);

        void onStudioCommand(JSONObject cmd, StudioMessage message);

        void onMessageReady(StudioMessage message);

        void onMessageIgnored(StudioMessage message);

        void onDeleteCommand(JSONObject cmd, StudioMessage message);

        void onRecallCommand(JSONObject cmd, StudioMessage message);

        void onTopCommand(JSONObject cmd, StudioMessage message);

        void onMuteCommand(JSONObject cmd, StudioMessage message);

        void onKickCommand(JSONObject cmd, StudioMessage message);

        void onNoticeCommand(JSONObject cmd, StudioMessage message);

        void onCloseCommand(JSONObject cmd, StudioMessage message);
    }
}
