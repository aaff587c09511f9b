/*
 * Chat row that only supplies the new-notification divider layout, inheriting all construction and
 * binding from MoerAbstractChatRow.
 */
package com.jalrevo.moerfinance.studio.studioroom.view.chatrow;

import android.content.Context;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

public class ChatRowDivider extends MoerAbstractChatRow {
    public ChatRowDivider(Context context, StudioMessage message, StudioMessage preMessage) {
        super(context, message, preMessage);
    }

    @Override
    public int getMessageContentViewResId() {
        return R.layout.chat_new_notification_divider;
    }
}
