package com.jalrevo.moerfinance.core.chat;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the one-to-one chat with a user.
 */
public final class ChatHelper {

    /**
     * The one-to-one chat screen; its session is the other user's id.
     */
    private static final String CHAT_ACTIVITY = "com.jalrevo.moerfinance.group.OneToOneChatActivity";

    private ChatHelper() {
    }

    /**
     * Opens the chat with the extras made by {@link ChatParamsBuilder}; its "groupId" is the
     * user's id.
     */
    public static void openChat(Context context, android.os.Bundle params) {
        Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY);
        intent.putExtras(params);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openChat(Context context, String userId) {
        Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY);
        intent.putExtra("groupId", userId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the account-opening flow from a studio; the studio owner is passed along as the
     * "ownerId" query parameter of the open-account url.
     */
    public static void openAccount(Context context, String ownerId) {
        android.net.Uri.Builder builder = android.net.Uri.parse(
                com.jalrevo.moerfinance.utils.UrlConstants.OPEN_ACCOUNT_LIST_URL).buildUpon();
        if (ownerId != null) {
            builder.appendQueryParameter("ownerId", ownerId);
        }
        com.jalrevo.moerfinance.openaccount.OpenAccountHelper.getInstance().openAccount(context, builder.build().toString());
    }
}
