/*
 * Swaps the plain list of PullToRefreshListView for a SwipeListView and keeps the inherited pull
 * checks, scrolling and adapter methods.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jalrevo.moerfinance.framework.view.pulltohorizontal.SwipeListView;

/**
 * Pull-to-refresh around a {@link SwipeListView}, whose rows swipe sideways to show their actions.
 */
public class PullToRefreshSwipeListView extends PullToRefreshListView {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // No empty header row is added here, unlike the parent's list, so item click positions
        // start at the first item and do not count a refresh header row.
        SwipeListView listView = new SwipeListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }
}
