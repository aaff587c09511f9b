/*
 * Turns one server chat message object into a StudioMessage made by the injected factory. msg_type
 * decides the body kind; the id, sender, time, extp extras, direction, read flag and delivery
 * status are filled in afterwards. The one-argument form treats the message as a chat-room
 * message, while the three-argument form lets the caller give a default show type and the chat
 * type.
 */
package com.jalrevo.moerfinance.core.studio;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.studio.chat.message.ImageMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;
import com.jalrevo.moerfinance.studio.helper.MessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one chat message of the server: mid, send, recv, msg, msg_type (1 text, 2 image,
 * 3 voice, 5 command), show_type, send_time and the "extp" JSON (objects, original_id).
 */
public class MessageParser {

    private final MessageFactory factory;

    public MessageParser(MessageFactory factory) {
        this.factory = factory;
    }

    public StudioMessage parseMessage(JSONObject object) throws JSONException {
        // The show_type read here serves only as the fallback; the overload reads it again from
        // the object.
        return parseMessage(object, object.optInt("show_type"), StudioMessage.ChatType.ChatRoom);
    }

    public StudioMessage parseMessage(JSONObject object, int showType, StudioMessage.ChatType chatType) throws JSONException {
        if (object == null) {
            return null;
        }
        String recv = object.optString("recv");
        String text = object.optString("msg");
        // The object's show_type wins, and the showType argument is used only when the field is
        // missing or not a number. For example, no show_type with showType 4 gives 4.
        int type = object.optInt("show_type", showType);
        StudioMessage message;
        // A missing msg_type counts as "1", and any value not listed, such as "4", also becomes a
        // text message.
        switch (object.optString("msg_type", "1")) {
            case "2":
                // For an image, msg holds the URL, which serves both as the full image and as the
                // thumbnail.
                message = factory.createImageMessage(null, recv, type, chatType);
                ((ImageMessageBody) message.getBody()).setRemoteUrl(text);
                ((ImageMessageBody) message.getBody()).setThumbnailRemoteUrl(text);
                break;
            case "3":
                // The voice length comes from "length" and is 0 when absent; msg is the audio URL.
                message = factory.createVoiceMessage(null, object.optInt("length"), recv, type, chatType);
                ((VoiceMessageBody) message.getBody()).setRemoteUrl(text);
                break;
            case "5":
                // For a command, msg is passed on as the command content.
                message = factory.createCmdMessage(text, recv, type, chatType);
                break;
            default:
                message = factory.createTextMessage(text, recv, type, chatType);
                break;
        }
        message.setMsgId(object.optString("mid"));
        message.setSender(object.optString("send"));
        message.setTimestamp(object.optLong("send_time"));
        String extp = object.optString("extp");
        // extp is parsed only when it starts with "{"; other text is ignored, but a malformed
        // string starting with "{" throws JSONException to the caller.
        if (!StringUtils.isEmpty(extp) && extp.startsWith("{")) {
            JSONObject ext = new JSONObject(extp);
            if (ext.optJSONArray("objects") != null) {
                message.setExtObjects(ext.optJSONArray("objects"));
            }
            // An empty or missing original_id is skipped instead of being set.
            if (!StringUtils.isEmpty(ext.optString("original_id"))) {
                message.setOriginalId(ext.optString("original_id"));
            }
        }
        // SEND requires a non-empty current user id equal to the sender; with no user id, every
        // message counts as received.
        String me = MessageFactory.currentUserId();
        message.setDirection(!StringUtils.isEmpty(me) && me.equals(message.getSender())
                ? StudioMessage.Direct.SEND : StudioMessage.Direct.RECEIVE);
        // Messages the user sent are marked read, and received ones unread.
        message.setRead(message.getDirection() == StudioMessage.Direct.SEND);
        // Every parsed message gets SUCCESS, whatever its direction.
        message.setDeliveryStatus(StudioMessage.Status.SUCCESS);
        return message;
    }
}
