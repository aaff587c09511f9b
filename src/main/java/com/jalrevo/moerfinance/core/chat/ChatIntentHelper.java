package com.jalrevo.moerfinance.core.chat;

import android.content.Context;
import android.content.Intent;

/**
 * The intent of the one-to-one chat with a user, for callers that start it themselves (see
 * {@link ChatHelper#openChat}, which starts it at once).
 */
public final class ChatIntentHelper {

    private ChatIntentHelper() {
    }

    public static Intent getChatIntent(Context context, String userId) {
        return new Intent().setClassName(context, "com.jalrevo.moerfinance.group.OneToOneChatActivity")
                .putExtra("groupId", userId);
    }
}
