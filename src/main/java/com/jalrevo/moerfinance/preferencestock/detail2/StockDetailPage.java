/*
 * Assembles the stock detail screen's seven tabs on top of TabbedStockPage and wires up the tab
 * strip and page switching. onInit first lets the parent create the tab indicator. It then builds
 * each page with the stock code, plus the market or name where the page takes one, inflates it
 * without a parent and attaches it. The order in which pages are added to the pages list fixes the
 * tab positions. Tab-strip scrolling is passed on to the parent's scrollListener, selecting the
 * PanKouTabView tab notifies a PankouPageListener, and host pause and resume reach that page
 * before the parent.
 */
package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.CustomHorizontalScrollView;
import com.jalrevo.moerfinance.preferencestock.article.StockDynamicsView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTabView;
import com.jalrevo.moerfinance.preferencestock.finance.StockFinanceTab;
import com.jalrevo.moerfinance.preferencestock.news.NewsFeedView;
import com.jalrevo.moerfinance.preferencestock.news.NewsTabView;
import com.jalrevo.moerfinance.preferencestock.news.NoticeFeedView;
import com.jalrevo.moerfinance.preferencestock.news.ReportFeedView;
import com.jalrevo.moerfinance.preferencestock.pankou.PanKouTabView;

public class StockDetailPage extends TabbedStockPage {

    /**
     * Holds seven entries, one for each page added in onInit.
     */
    private final String[] tabTitles = new String[]{"", "",  "", "", "", "", ""};

    /**
     * Set through setPankouPageListener; it may be null, and the selection callback checks for
     * that.
     */
    private PankouPageListener pageListener;
    /**
     * Kept as a field because pause, resume and refresh all reach this page directly.
     */
    private PanKouTabView pankouPage;
    public StockDetailPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Must come first, because the parent creates tabIndicator, which setupTabs below relies
        // on.
        super.onInit();
        CustomHorizontalScrollView indicatorScrollView = (CustomHorizontalScrollView) getRootView().findViewById(R.id.tab_strip);
        viewPager = (ViewPager) getRootView().findViewById(R.id.viewpager);

        StockDynamicsView stockDescription = new StockDynamicsView(getContext());
        // stockCode, stockName and market are read during onInit, so setStockInfo or the setters
        // must be called before it runs.
        stockDescription.setStockCode(this.stockCode);
        stockDescription.inflateRootView(null);

        stockDescription.onAttach();
        pankouPage = new PanKouTabView(getContext());
        pankouPage.setStockCode(stockCode);
        pankouPage.inflateRootView(null);
        pankouPage.onAttach();

        NewsTabView firstMono=new NewsFeedView(getContext());
        firstMono.setMarket(market);
        firstMono.setStockCode(stockCode);
        firstMono.inflateRootView(null);
        firstMono.onAttach();

        NewsTabView secondMoney=new NoticeFeedView(getContext());
        secondMoney.setStockCode(stockCode);
        secondMoney.setMarket(market);
        secondMoney.inflateRootView(null);
        secondMoney.onAttach();

        BriefingTabView briefingTabView = new BriefingTabView(getContext());
        briefingTabView.setStockCode(stockCode);
        briefingTabView.setStockName(stockName);
        briefingTabView.inflateRootView(null);
        briefingTabView.onAttach();

        NewsTabView normal = new ReportFeedView(getContext());
        normal.setStockCode(stockCode);
        normal.setMarket(market);
        normal.inflateRootView(null);
        normal.onAttach();

        StockFinanceTab stockFinanceTab = new StockFinanceTab(getContext());
        stockFinanceTab.setStockCode(stockCode);
        stockFinanceTab.inflateRootView(null);
        stockFinanceTab.onAttach();

        // The order of adding, not of creating, sets the tab positions: PanKouTabView is at index
        // 1, StockFinanceTab at 5 and ReportFeedView at 6, even though the report page was built
        // before the finance tab.
        pages.add(stockDescription);
        pages.add(pankouPage);
        pages.add(firstMono);
        pages.add(secondMoney);

        pages.add(briefingTabView);
        pages.add(stockFinanceTab);
        pages.add(normal);

        viewPager.setAdapter(pagerAdapter);

        // The indicator is set up first and then placed inside the horizontal scroll view so that
        // a wide strip can scroll.
        tabIndicator.setupTabs(tabTitles, viewPager, indicatorScrollView, true);
        indicatorScrollView.addView(tabIndicator);
        indicatorScrollView.setOnTabScrollChangeListener(new CustomHorizontalScrollView.OnTabScrollChangeListener() {
            @Override
            public void onTabScrollChanged(int l, int t, int oldl, int oldt) {
                if (scrollListener != null) {
                    // Only the scroll offsets are forwarded; the view argument is passed as null.
                    scrollListener.onScrollChanged(null, l, t, oldl, oldt);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Finds the page through the pager's current item rather than the position
                // argument, and fires only when a listener has been set.
                if (pages.get(viewPager.getCurrentItem()) instanceof PanKouTabView && pageListener != null) {
                    pageListener.onPankouSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_a_share;
    }

    @Override
    public void onHostPause() {
        // The PanKouTabView page is paused before the parent and, in onHostResume, resumed before
        // it.
        pankouPage.onHostPause();
        super.onHostPause();
    }

    @Override
    public void onRefresh() {
        // The viewPager check covers calls made before onInit has set it. Events of the
        // PanKouTabView page are unregistered only while that tab is current.
        if(pages!=null&&viewPager!=null&&pages.get(viewPager.getCurrentItem()) instanceof PanKouTabView){
            pankouPage.unregisterEvents();
        }
    }

    @Override
    public void onHostResume() {
        pankouPage.onHostResume();
        super.onHostResume();
    }

    public void setPankouPageListener(PankouPageListener listener) {
        pageListener=listener;
    }

    public interface PankouPageListener{
        void onPankouSelected();
    }
}
