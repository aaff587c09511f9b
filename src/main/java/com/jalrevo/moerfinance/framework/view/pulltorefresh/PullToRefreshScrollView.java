/*
 * Gives the pull-to-refresh base a ScrollView to wrap and reports when that view sits at either
 * end, so a pull down starts only at the top and a pull up only once the bottom of the content is
 * in view.
 */
package com.jalrevo.moerfinance.framework.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical pull-to-refresh around a ScrollView. Children added to it go into the scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshContainerBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(android.R.id.list);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = refreshableView.getChildAt(0);
        // With content 1500 pixels tall in a view 1000 tall, a pull up is ready from scrollY 500
        // onward; with no child a pull up is never ready.
        return child != null && refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
