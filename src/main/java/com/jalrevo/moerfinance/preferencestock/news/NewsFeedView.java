/*
 * The stock's news tab: the loading in NewsTabView asks for kind "1", and the list uses item type
 * 6.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;

/**
 * The stock's news.
 */
public class NewsFeedView extends NewsTabView {

    public NewsFeedView(Context context) {
        super(context);
    }

    @Override
    protected String getNewsType() {
        return "1";
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
