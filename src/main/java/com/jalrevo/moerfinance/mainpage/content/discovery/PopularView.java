/*
 * Puts a pull-from-end ArticleListView inside the popular_view layout's content frame as the first
 * discovery page. The scroll view of that list is exposed for header scrolling.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;

public class PopularView extends BaseViewGroup implements ScrollableContainer {

    public static final String TAG = "PopularView";

    private ArticleListView popularList;
    private FrameLayout container;

    public PopularView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        container = getRootView().findViewById(R.id.content);
        popularList = new ArticleListView(getContext());
        popularList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        popularList.setDataType(269680673);
        popularList.inflateRootView(null);
        popularList.onAttach();
        container.addView(popularList.getRootView());
    }

    @Override
    public View getScrollableView() {
        // Delegates to the inner list so the header scroll helper follows the view that actually
        // scrolls.
        return popularList.getScrollableView();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.popular_view;
    }
}
