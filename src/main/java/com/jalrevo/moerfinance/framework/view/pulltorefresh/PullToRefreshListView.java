package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Vertical pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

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
        return listView;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(refreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(refreshableView);
    }

    static boolean isFirstItemVisible(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (listView.getFirstVisiblePosition() <= 1) {
            View first = listView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= listView.getPaddingTop();
            }
        }
        return false;
    }

    static boolean isLastItemVisible(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        int lastIndex = listView.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        if (lastVisible >= lastIndex - 1) {
            View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= listView.getHeight();
            }
        }
        return false;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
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

    /**
     * Shows the view in place of the list while the list has no items.
     */
    public final void setEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        getRefreshableViewWrapper().addView(emptyView);
        refreshableView.setEmptyView(emptyView);
    }
}
