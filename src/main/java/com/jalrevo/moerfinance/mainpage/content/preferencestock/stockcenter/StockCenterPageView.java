/*
 * Assembles the stock center screen: three header panels for index data, market temperature and
 * the data center stacked above a StockCenterListView, all inside a pull-to-refresh
 * HeaderViewPager. Pulling down clears five cached lists in PreferenceStockManager, rebinds the
 * header panels, reruns the current list tab and closes the refresh indicator after 2000 ms. The
 * list view is given the inner HeaderViewPager before its root view is inflated and attached,
 * since its tab setup hands the current page to that pager.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.PullToRefreshHeaderViewPager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.PreferenceStockContentFragment;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.IndexPagerHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.MarketTemperatureHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.PreferenceContentHolder;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.util.EventIds;

public class StockCenterPageView extends PreferenceStockContentFragment {

    private static final int PAGE_REQUEST_CODE = 2001;

    private static final String KEY_POSITION = "position";

    private IndexPagerHolder indexHolder;
    private MarketTemperatureHolder increaseHolder;
    private PreferenceContentHolder dataCenterHolder;

    private StockCenterListView listPager;

    private FrameLayout tabLayout;

    private LinearLayout headerLayout;

    private boolean loaded;

    private int currentTab = 0;
    private PullToRefreshHeaderViewPager refreshPager;


    public StockCenterPageView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        headerLayout = (LinearLayout) getRootView().findViewById(R.id.header_view);
        tabLayout = (FrameLayout) getRootView().findViewById(R.id.tab_view);

        refreshPager = (PullToRefreshHeaderViewPager) getRootView().findViewById(R.id.header_view_pager);
        refreshPager.setOnRefreshListener(new PullToRefreshBase.RefreshListener<HeaderViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderViewPager> refreshView) {
                //下拉刷新
                PreferenceStockManager.getInstance().getGroupInfos().clear();
                // Emptying the shared caches means views that draw cached data first, such as the
                // monitor page, start empty until their new requests return.
                PreferenceStockManager.getInstance().getMainMonitorList().clear();
                PreferenceStockManager.getInstance().getStockUpList().clear();
                PreferenceStockManager.getInstance().getIncreaseList().clear();
                PreferenceStockManager.getInstance().getTableRows().clear();
                refreshHolders();
                // The indicator closes after a fixed 2000 ms rather than when the requests finish,
                // and the stock center event is logged at the same moment.
                refreshPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPager.onRefreshComplete();
                        EventTracker.onEvent(getContext(), EventIds.STOCK_CENTER);
                    }
                }, 2000);
                listPager.refreshCurrentTab();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderViewPager> refreshView) {
                //上拉加载

            }
        });
        //分组指数条目初始化
        indexHolder = new IndexPagerHolder(View.inflate(getContext(), R.layout.stock_center_index_item, null));
        //大盘温度条目初始化
        increaseHolder = new MarketTemperatureHolder(View.inflate(getContext(), R.layout.increase_view_item, null));
        //数据中心条目初始化
        dataCenterHolder = new PreferenceContentHolder(View.inflate(getContext(), R.layout.data_center, null));
        //设置三个条目
        headerLayout.addView(indexHolder.bindPager());
        // The order of these addView calls sets the top-to-bottom order of the header panels.
        headerLayout.addView(increaseHolder.bindContent());
        headerLayout.addView(dataCenterHolder.bindContent());

        listPager = new StockCenterListView(getContext());
        // Set before inflateRootView and onAttach, so the list has the pager when it sets up its
        // tabs.
        listPager.setHeaderPager(refreshPager.getRefreshableView());
        listPager.inflateRootView(null);
        listPager.onAttach();
        tabLayout.addView(listPager.getRootView());
    }


    public void refreshList() {
        // Scrolls the header back to the top and then switches the list to its first tab.
        refreshPager.getRefreshableView().scrollToTop();
        listPager.resetToFirstTab();
    }


    @Override
    public void runTask(int sourceType) {
        super.runTask(sourceType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_center;
    }


    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        EventTracker.onEvent(getContext(), EventIds.STOCK_CENTER);
    }

    /**
     * 刷新头部面板
     */
    public void refreshHolders() {
        // The views these calls return were already added in onInit; here the results are dropped
        // and only the rebinding matters.
        indexHolder.bindPager();
        increaseHolder.bindContent();
        dataCenterHolder.bindContent();
    }

}
