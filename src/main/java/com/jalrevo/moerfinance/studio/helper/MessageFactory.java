/*
 * Builds outgoing messages for a room or user. Each public creator wraps its content in a body and
 * passes it to create, which stamps the shared fields: a fresh random id, the signed-in user as
 * sender, the room id as receiver, the current time, send direction, created status and read flag.
 * currentUserId supplies the sender and falls back to an empty string when no id can be read.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.studio.chat.message.CmdMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.ImageMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.MessageBody;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.chat.message.VoiceMessageBody;

import java.util.UUID;

/**
 * Builds messages the user sends (or local hint messages) to a room or user: sender is the
 * signed-in user, receiver the room/user id, a local message id and the current time.
 */
public class MessageFactory {

    public StudioMessage createTextMessage(String text, String roomId, int showType, StudioMessage.ChatType chatType) {
        return create(new TextMessageBody(text), roomId, showType, chatType);
    }

    /** A local hint shown in the room (e.g. show type 500). */
    public StudioMessage createMessage(String roomId, String text, int showType, StudioMessage.ChatType chatType) {
        // Only the argument order differs from createTextMessage, so a local hint is an ordinary
        // text message told apart by its show type alone.
        return createTextMessage(text, roomId, showType, chatType);
    }

    public StudioMessage createImageMessage(String imagePath, String roomId, int showType, StudioMessage.ChatType chatType) {
        ImageMessageBody body = new ImageMessageBody();
        // The body holds only the local file path.
        body.setLocalUrl(imagePath);
        return create(body, roomId, showType, chatType);
    }

    public StudioMessage createVoiceMessage(String voiceUri, int length, String roomId, int showType, StudioMessage.ChatType chatType) {
        VoiceMessageBody body = new VoiceMessageBody();
        body.setLocalUrl(voiceUri);
        // The length is stored as given, with no range check.
        body.setLength(length);
        return create(body, roomId, showType, chatType);
    }

    public StudioMessage createCmdMessage(String content, String roomId, int showType, StudioMessage.ChatType chatType) {
        return create(new CmdMessageBody(content), roomId, showType, chatType);
    }

    private StudioMessage create(MessageBody body, String roomId, int showType, StudioMessage.ChatType chatType) {
        StudioMessage message = new StudioMessage();
        message.setBody(body);
        // A new random UUID on every call gives two messages with identical content distinct ids.
        message.setMsgId(UUID.randomUUID().toString());
        message.setSender(currentUserId());
        message.setReceiver(roomId);
        message.setTimestamp(System.currentTimeMillis());
        message.setShowType(showType);
        message.setChatType(chatType);
        // A new message starts outgoing with status CREATE and is already marked read.
        message.setDirection(StudioMessage.Direct.SEND);
        message.setDeliveryStatus(StudioMessage.Status.CREATE);
        message.setRead(true);
        return message;
    }

    public static String currentUserId() {
        // A null id, a RemoteException or any runtime failure while reading preferences all yield
        // "", so the sender is never null.
        try {
            String id = SpManager.getInstance().getUserPreferences().getUserId();
            return id == null ? "" : id;
        } catch (RemoteException | RuntimeException e) {
            return "";
        }
    }
}
