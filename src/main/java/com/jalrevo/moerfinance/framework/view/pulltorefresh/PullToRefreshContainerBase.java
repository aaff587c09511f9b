package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical pull-to-refresh around a container view (a scroll view, a header view pager): children
 * added to it (as from a layout) go into the container once it exists.
 */
public abstract class PullToRefreshContainerBase<T extends ViewGroup> extends PullToRefreshBase<T> {

    public PullToRefreshContainerBase(Context context) {
        super(context);
    }

    public PullToRefreshContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView == null) {
            super.addView(child, index, params);
        } else {
            refreshableView.addView(child, index, params);
        }
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
