/*
 * Builds the discovery screen: a BannerView header above a DiscoveryContent tab area, both inside
 * a pull-to-refresh header view pager. A pull-down posts an IntValue event whose key depends on
 * the selected tab, and the list views subscribed to it reload. The EmptyValue event they post
 * when loading ends completes the pager's refresh here. The tab listener keeps currentTab and the
 * pager's scrollable container in step with the selected tab.
 */
package com.jalrevo.moerfinance.mainpage.content.discovery2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.PullToRefreshHeaderViewPager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.mainpage.content.discovery.BannerView;
import com.jalrevo.moerfinance.mainpage.content.discovery.DiscoveryContent;
import com.jalrevo.moerfinance.values.ValueHolders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现
 */
public class DiscoveryPage extends BaseViewGroup {

    private BannerView bannerView;

    private DiscoveryContent discoveryContent;

    private FrameLayout headerView, tabView;

    /**
     * Index of the selected tab, updated by scrollListener. It starts at 0, which matches the
     * container set at the end of onInit.
     */
    private int currentTab;

    private PullToRefreshHeaderViewPager pullRefreshView;
    private TopIndicatorBar.PagerScrollListener scrollListener = new TopIndicatorBar.PagerScrollListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            // Header scrolling now follows the list of the newly selected tab.
            pullRefreshView.getRefreshableView().setCurrentScrollableContainer(discoveryContent.getPageItem(position));
        }
    };

    public DiscoveryPage(Context context) {
        super(context);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // HomeFeedManager's home data is reset each time this page is attached.
        HomeFeedManager.getInstance().resetHomeData();
    }

    @Override
    public void onInit() {
        pullRefreshView = (PullToRefreshHeaderViewPager) getRootView().findViewById(R.id.header_view_pager);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderViewPager> refreshView) {
                // 当前标签页对应的列表数据类型
                int key;
                // Tab 0 maps to key 269680673, tab 1 to 1, tab 2 to 269680675, and any other tab
                // to 0.
                if (currentTab == 0) {
                    key = 269680673;
                } else if (currentTab == 1) {
                    key = 1;
                } else if (currentTab == 2) {
                    key = 269680675;
                } else {
                    key = 0;
                }
                EventBus.getDefault().post(new ValueHolders.IntValue(key));
                // Without a logged-in user, tabs 1 and 2 close the indicator here after 500 ms
                // instead of waiting for an EmptyValue event.
                if (!UserManager.getInstance().isUserLoggedIn() && (currentTab == 1 || currentTab == 2)) {
                    pullRefreshView.postDelayed(this::stopRefreshing, 500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderViewPager> refreshView) {

            }

            private void stopRefreshing() {
                pullRefreshView.onRefreshComplete();
            }
        });
        headerView = (FrameLayout) getRootView().findViewById(R.id.header_view);
        tabView = (FrameLayout) getRootView().findViewById(R.id.tab_view);

        bannerView = new BannerView(getContext());
        // The banner and the tab content are each attached and started before their root views are
        // added to the header and tab containers.
        bannerView.onViewAttached(null);
        bannerView.onAttach();
        headerView.addView(bannerView.getRootView());

        discoveryContent = new DiscoveryContent(getContext());
        discoveryContent.setClickListener(getClickListener());
        discoveryContent.onViewAttached(getRootView());
        discoveryContent.onAttach();
        discoveryContent.setIndicatorScrollListener(scrollListener);
        tabView.addView(discoveryContent.getRootView());

        pullRefreshView.getRefreshableView().setCurrentScrollableContainer(discoveryContent.getPageItem(0));
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // Registered only while attached, so EmptyValue events complete the refresh only during
        // that time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the lists as a pull-down does.
     */
    public void refresh() {
        pullRefreshView.setRefreshing();
    }

    /**
     * Any EmptyValue posted on the default bus, such as the one from
     * ArticleListView.finishLoading, completes the pager refresh on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ValueHolders.EmptyValue value) {
        pullRefreshView.onRefreshComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.discovery_page;
    }
}
