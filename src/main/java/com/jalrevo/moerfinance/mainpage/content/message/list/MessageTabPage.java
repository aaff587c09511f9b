package com.jalrevo.moerfinance.mainpage.content.message.list;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseView;

/**
 * A page under one tab of the message top bar (studios, private messages, notifications): it
 * knows its tab and reports its unread count to that tab of the bar.
 */
public abstract class MessageTabPage extends BaseView {

    private SubscribeTopBar topBar;

    public MessageTabPage(Context context) {
        super(context);
    }

    /**
     * Which tab of the top bar this page is.
     */
    protected abstract int getTabType();

    public void setTopBar(SubscribeTopBar topBar) {
        this.topBar = topBar;
    }

    /**
     * Shows the unread count of this page on its tab of the top bar.
     */
    protected void reportCount(int count) {
        if (topBar != null) {
            topBar.setTabCount(getTabType(), count);
        }
    }
}
