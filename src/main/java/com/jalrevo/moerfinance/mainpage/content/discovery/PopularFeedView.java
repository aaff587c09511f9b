/*
 * Puts a pull-from-end ArticleListView inside the popular_view layout's content frame as the feed
 * page of the discovery pager. Its list's scroll view is exposed for header scrolling.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;

public class PopularFeedView extends BaseViewGroup implements ScrollableContainer {

    public static final String TAG = "PopularView";

    private ArticleListView feedList;
    private FrameLayout container;

    public PopularFeedView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        container = getRootView().findViewById(R.id.content);
        feedList = new ArticleListView(getContext());
        feedList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        feedList.setDataType(269680675);
        feedList.inflateRootView(null);
        feedList.onAttach();
        container.addView(feedList.getRootView());
    }

    @Override
    public View getScrollableView() {
        // Delegates to the inner list so the header scroll helper tracks the actual scrolling
        // view.
        return feedList.getScrollableView();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.popular_view;
    }

}
