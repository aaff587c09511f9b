package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.content.Context;

import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

/**
 * Picks the chat row for a message: the "latest news" divider, a system notification row
 * (commands and ban notices), or a sent or received message row. In the alternate layout every
 * message row is laid out as a received one.
 */
public class ChatRowFactory {

    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVE = 1;
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_DIVIDER = 3;

    public static int getViewType(StudioMessage message, boolean alternate) {
        if ("DividerMessage".equals(message.getMessageKind())) {
            return TYPE_DIVIDER;
        }
        if ("BannedMessage".equals(message.getMessageKind()) || message.getMessageType() == StudioMessage.Type.CMD) {
            return TYPE_NOTIFICATION;
        }
        if (!alternate && message.getDirection() == StudioMessage.Direct.SEND) {
            return TYPE_SEND;
        }
        return TYPE_RECEIVE;
    }

    public static MoerAbstractChatRow createChatRow(Context context, StudioMessage message, StudioMessage preMessage, boolean alternate) {
        switch (getViewType(message, alternate)) {
            case TYPE_DIVIDER:
                return new ChatRowDivider(context, message, preMessage);
            case TYPE_NOTIFICATION:
                return new ChatRowNotificationMessage(context, message, preMessage);
            case TYPE_SEND:
                return new ChatRowSendMessage(context, message, preMessage);
            default:
                return new ChatRowReceiveMessage(context, message, preMessage);
        }
    }
}
