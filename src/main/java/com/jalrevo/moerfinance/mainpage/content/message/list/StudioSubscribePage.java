package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;

import com.jalrevo.moerfinance.mainpage.content.studio.subscribe.LiveSubscribeContent;

/**
 * The studios tab of the message page: the list of subscribed studio chats, the same page as the
 * subscription page of the live channel.
 */
public class StudioSubscribePage extends LiveSubscribeContent {

    public StudioSubscribePage(Context context) {
        super(context);
    }
}
