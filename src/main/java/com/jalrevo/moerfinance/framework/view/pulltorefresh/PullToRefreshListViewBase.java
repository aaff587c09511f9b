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
 * Vertical pull-to-refresh around a ListView of any kind (the plain list and the sticky-header
 * list): a pull down starts once the first row is shown at the top, a pull up once the last row is
 * shown at the bottom; the list's adapter, listeners and empty view are set through it.
 */
public abstract class PullToRefreshListViewBase<T extends ListView> extends PullToRefreshBase<T> {

    public PullToRefreshListViewBase(Context context) {
        super(context);
    }

    public PullToRefreshListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            View first = refreshableView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= refreshableView.getPaddingTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        int lastIndex = refreshableView.getCount() - 1;
        int lastVisible = refreshableView.getLastVisiblePosition();
        if (lastVisible >= lastIndex - 1) {
            View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= refreshableView.getHeight();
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

    private AbsListView.OnScrollListener scrollListener;

    /**
     * The listener is called when the list scrolls, not at once when it is set (a ListView calls
     * its own scroll listener as soon as it is set): the list's own listener forwards to it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (scrollListener == null) {
            refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (scrollListener != null) {
                        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }
        scrollListener = listener;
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
