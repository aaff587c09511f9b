package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh around a {@link HeaderViewPager}: a pull down refreshes once the header is fully
 * shown and the current page is at its top. Children added to it (as from a layout) go into the
 * header view pager.
 */
public class PullToRefreshHeaderViewPager extends PullToRefreshBase<HeaderViewPager> {

    public PullToRefreshHeaderViewPager(Context context) {
        super(context);
    }

    public PullToRefreshHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderViewPager(context);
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

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0
                && refreshableView.isPageTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }
}
