/*
 * Builds a tabbed list area: a horizontally scrolling indicator bar above a ViewPager whose nine
 * pages are ScrollableViewGroup objects all created up front. onInit builds every page, hands them
 * to TabPagerAdapter and tells the HeaderViewPager which page scrolls with the header; each tab
 * selection repeats that hand-off and calls loadData on the new page. setHeaderPager must be
 * called before onInit, since onInit uses headerPager without a null check. refreshCurrentTab and
 * resetToFirstTab act on the page last selected and on the pager position.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.ScrollableViewGroup;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class StockCenterListView extends BaseViewGroup {

    private ViewPager viewPager;

    private HorizontalScrollView indicatorScroll;

    private TopIndicatorBar indicatorBar;

    private TabPagerAdapter pagerAdapter;

    /**
     * Field initializers run after super(context), so getContext() is available here; the titles
     * must stay in the same order as the containers list, since a tab index is used directly as a
     * list index.
     */
    private final String[] tabTitles = {getContext().getString(R.string.hot_stock), getContext().getString(R.string.hot_debate),
            getContext().getString(R.string.industry_up), getContext().getString(R.string.GN),
            getContext().getString(R.string.increase), getContext().getString(R.string.down),
            getContext().getString(R.string.new_stock), getContext().getString(R.string.min5),
            getContext().getString(R.string.turnover_ratio)};

    /**
     * Holds the pages in tab order; indexed by the position the indicator reports.
     */
    private List<ScrollableViewGroup> containers = new ArrayList<>();

    private HeaderViewPager headerPager;

    /**
     * The page last selected; refreshCurrentTab reruns its task.
     */
    private ScrollableViewGroup currentContainer;

    public StockCenterListView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        viewPager = (ViewPager) getRootView().findViewById(com.caibuluo.app.R.id.viewpager);
        indicatorScroll = (HorizontalScrollView) getRootView().findViewById(com.caibuluo.app.R.id.top_indicator_bar);

        // The indicator bar is built in code, bound to the pager and titles, and only then placed
        // inside the scroll view from the layout.
        indicatorBar = new TopIndicatorBar(getContext());
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        indicatorBar.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(R.dimen.gap_12));
        indicatorBar.setLastPaddingRight(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_30));
        indicatorBar.setTextSelectedColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_2576A5));
        indicatorBar.setTextColor(getContext().getResources().getColor(R.color.color5));
        indicatorBar.setIndicatorBarPagerScrollListener(indicatorListener);
        indicatorBar.setShowLine(false);
        indicatorBar.bindViewPager(tabTitles, viewPager, indicatorScroll);
        indicatorScroll.addView(indicatorBar);

        // Clearing first means a repeated onInit rebuilds nine pages instead of adding nine more.
        containers.clear();
        containers.add(createHotStockTab());
        // Containers follow the tabTitles order.
        containers.add(createHotDebateTab());
        containers.add(createIndustryTab());
        containers.add(createConceptTab());
        containers.add(createRiseTab());
        containers.add(createFallTab());
        containers.add(createNewStockTab());
        containers.add(createMin5RiseTab());
        containers.add(createTurnoverTab());


        pagerAdapter = new TabPagerAdapter();
        pagerAdapter.setContainers(containers);
        viewPager.setAdapter(pagerAdapter);

        // The list always holds nine pages here, so the first branch is the one taken.
        if (containers.size() > 0) {
            headerPager.setCurrentScrollableContainer(containers.get(0));
        } else {
            headerPager.setCurrentScrollableContainer(null);
        }
        currentContainer = containers.get(0);
        // The first page is loaded directly here; later pages load when selected in
        // indicatorListener.
        currentContainer.loadData();
    }

    /**
     * 热门股票
     */
    private ScrollableViewGroup createHotStockTab() {
        // The two hot-stock tabs start their task as soon as they are created, while the other
        // tabs only load once selected.
        HotStockView hotPager = new HotStockView(getContext());
        hotPager.inflateRootView(null);
        hotPager.onAttach();
        // Type 1 and type 2 are the only difference between the hot stock tab and the hot debate
        // tab.
        hotPager.setStockType(1);
        hotPager.startTask(0);
        return hotPager;
    }

    private ScrollableViewGroup createHotDebateTab() {
        HotStockView hotDebateView = new HotStockView(getContext());
        hotDebateView.inflateRootView(null);
        hotDebateView.onAttach();
        hotDebateView.setStockType(2);
        hotDebateView.startTask(0);
        return hotDebateView;
    }

    /**
     * 行业板块
     */
    private ScrollableViewGroup createIndustryTab() {
        BlockSortView blockSortView = new BlockSortView(getContext());
        // The sort type is set before the root view is inflated here, matching the other factory
        // methods.
        blockSortView.setSortType(BlockSortView.TYPE_INDUSTRY);
        blockSortView.inflateRootView(null);
        blockSortView.onAttach();
        return blockSortView;
    }

    /**
     * 概念板块
     */
    private ScrollableViewGroup createConceptTab() {
        BlockSortView blockSortView = new BlockSortView(getContext());
        blockSortView.setSortType(BlockSortView.TYPE_CONCEPT);
        blockSortView.inflateRootView(null);
        blockSortView.onAttach();
        return blockSortView;
    }

    /**
     * 涨幅榜
     */
    private ScrollableViewGroup createRiseTab() {
        StockSortPage stockSortPage = new StockSortPage(getContext());
        // Every StockSortPage tab is built the same way and differs only in the sort constant set
        // here.
        stockSortPage.setSortType(StockSortPage.SORT_CHANGE_RATE);
        stockSortPage.inflateRootView((ViewGroup) null);
        stockSortPage.onAttach();
        return stockSortPage;
    }

    /**
     * 跌幅榜
     */
    private ScrollableViewGroup createFallTab() {
        StockSortPage stockSortPage = new StockSortPage(getContext());
        stockSortPage.setSortType(StockSortPage.SORT_CHANGE_RATE_DOWN);
        stockSortPage.inflateRootView((ViewGroup) null);
        stockSortPage.onAttach();
        return stockSortPage;
    }

    /**
     * 5分钟涨幅
     */
    private ScrollableViewGroup createMin5RiseTab() {
        StockSortPage stockSortPage = new StockSortPage(getContext());
        stockSortPage.setSortType(StockSortPage.SORT_MIN5_CHANGE_RATE);
        stockSortPage.inflateRootView((ViewGroup) null);
        stockSortPage.onAttach();
        return stockSortPage;
    }

    /**
     * 换手率
     */
    private ScrollableViewGroup createTurnoverTab() {
        StockSortPage stockSortPage = new StockSortPage(getContext());
        stockSortPage.setSortType(StockSortPage.SORT_TURNOVER_RATIO);
        stockSortPage.inflateRootView((ViewGroup) null);
        stockSortPage.onAttach();
        return stockSortPage;
    }

    /**
     * 新股
     */
    private ScrollableViewGroup createNewStockTab() {
        StockSortPage stockSortPage = new StockSortPage(getContext());
        stockSortPage.setSortType(StockSortPage.SORT_SUB_NEW_STOCK);
        stockSortPage.inflateRootView((ViewGroup) null);
        stockSortPage.onAttach();
        return stockSortPage;
    }

    /**
     * Must be called before onInit, which hands the first page to this pager.
     */
    public void setHeaderPager(HeaderViewPager headerPager) {
        this.headerPager = headerPager;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_center_list_pager;
    }

    private TopIndicatorBar.PagerScrollListener indicatorListener = new TopIndicatorBar.PagerScrollListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position indexes containers directly, so the tab titles and the pages must keep
            // the same order.
            headerPager.setCurrentScrollableContainer(containers.get(position));
            currentContainer = containers.get(position);
            currentContainer.loadData();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    };

    /**
     * Keeps its own list, filled from the one passed to setContainers.
     */
    class TabPagerAdapter extends PagerAdapter {

        private List<ScrollableViewGroup> containers = new ArrayList<>();

        public void setContainers(List<ScrollableViewGroup> containers) {
            // Null or empty input is ignored and the pages already held are kept.
            if (containers != null && !containers.isEmpty()) {
                this.containers.clear();
                this.containers.addAll(containers);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return containers.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page object stays in the list, so instantiateItem can
            // attach the same view again with its loaded data.
            container.removeView(containers.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ViewGroup contentView = containers.get(position).getRootView();

            // A view may have only one parent, so it is detached from any previous parent before
            // being added; removeAllViews clears every child of that parent, not just this view.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeAllViews();
            }
            container.addView(contentView);
            // Returning the root view itself is what lets isViewFromObject match by identity.
            return containers.get(position).getRootView();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged never
            // recreates existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void refreshCurrentTab() {
        // Source type 0 reruns the selected page's task.
        currentContainer.runTask(0);
    }

    public void resetToFirstTab(){
        viewPager.setCurrentItem(0);
    }
}
