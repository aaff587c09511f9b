package com.jalrevo.moerfinance.api;

import android.content.Context;

/**
 * What the chat module offers the other modules through ApiManager.
 */
public interface IChatApi {

    /**
     * Opens the one-to-one chat with the user.
     */
    void startOneToOneChat(Context context, String userId);
}
