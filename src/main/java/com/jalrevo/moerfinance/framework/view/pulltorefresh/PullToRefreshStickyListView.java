/*
 * Gives the sticky-header pull-to-refresh base a StickyListHeadersListView to wrap, with the
 * platform's standard list id, and passes divider heights through to that list.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical pull-to-refresh around a {@link StickyListHeadersListView}.
 */
public class PullToRefreshStickyListView extends PullToRefreshAdapterStickyViewBase {

    public PullToRefreshStickyListView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        StickyListHeadersListView listView = new StickyListHeadersListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * Section headers and footers sit inside the same row as their item, so the divider set here
     * falls between rows and never between a header and its item.
     */
    public void setDividerHeight(int height) {
        refreshableView.setDividerHeight(height);
    }
}
