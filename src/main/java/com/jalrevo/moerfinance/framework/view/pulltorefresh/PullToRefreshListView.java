package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Vertical pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshListViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // the refresh header's row leads the list: item clicks count it, as the lists' click handlers expect
        listView.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return listView;
    }

    /** Jumps to the row at position (counting the list's header views). */
    public void scrollToPosition(int position) {
        refreshableView.setSelection(position);
    }

    /** Scrolls smoothly to the row at position. */
    public void scrollToItem(int position) {
        refreshableView.smoothScrollToPosition(position);
    }

    public void addHeaderView(View view) {
        refreshableView.addHeaderView(view);
    }
}
