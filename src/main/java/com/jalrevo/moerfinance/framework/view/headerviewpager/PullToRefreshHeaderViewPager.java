package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshContainerBase;

/**
 * Pull-to-refresh around a {@link HeaderViewPager}: a pull down refreshes once the header is fully
 * shown and the current page is at its top. Children added to it (as from a layout) go into the
 * header view pager.
 */
public class PullToRefreshHeaderViewPager extends PullToRefreshContainerBase<HeaderViewPager> {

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
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0
                && refreshableView.isPageTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }
}
