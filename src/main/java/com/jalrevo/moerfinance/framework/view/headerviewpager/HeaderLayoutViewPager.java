package com.jalrevo.moerfinance.framework.view.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link HeaderViewPager} that reports its scroll with the distance still left before the pager
 * reaches the top.
 */
public class HeaderLayoutViewPager extends HeaderViewPager {

    public interface OnScrollListener {
        void onScroll(int scrollY, int pagerOverTopY);
    }

    public HeaderLayoutViewPager(Context context) {
        super(context);
    }

    public HeaderLayoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScrolled(int currentY, int maxY) {
                listener.onScroll(currentY, maxY - currentY);
            }
        });
    }
}
