package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a sticky-header list that tells a listener each time the view scrolls (the
 * pull moves the whole view, so the listener can move a floating header along).
 */
public abstract class PullToRefreshAdapterStickyViewBase extends PullToRefreshListViewBase<StickyListHeadersListView> {

    private ScrollChangeListener scrollChangeListener;

    public PullToRefreshAdapterStickyViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterStickyViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public interface ScrollChangeListener {
        void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
