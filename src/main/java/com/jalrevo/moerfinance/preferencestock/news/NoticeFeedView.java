/*
 * The stock's notices tab: the loading in NewsTabView asks for kind "2", and the list uses item
 * type 7.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;

/**
 * The stock's announcements.
 */
public class NoticeFeedView extends NewsTabView {

    public NoticeFeedView(Context context) {
        super(context);
    }

    @Override
    protected String getNewsType() {
        return "2";
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
