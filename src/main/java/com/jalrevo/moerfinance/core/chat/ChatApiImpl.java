package com.jalrevo.moerfinance.core.chat;

import android.content.Context;

import com.jalrevo.moerfinance.api.IChatApi;

/**
 * The chat module's {@link IChatApi}, opening chats through {@link ChatHelper}.
 */
public class ChatApiImpl implements IChatApi {

    @Override
    public void startOneToOneChat(Context context, String userId) {
        ChatHelper.openChat(context, userId);
    }
}
