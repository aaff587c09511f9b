/*
 * The stock's research-report tab: the loading in NewsTabView asks for kind "3", and the list uses
 * item type 8.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;

/**
 * The research reports on the stock.
 */
public class ReportFeedView extends NewsTabView {

    public ReportFeedView(Context context) {
        super(context);
    }

    @Override
    protected String getNewsType() {
        return "3";
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
