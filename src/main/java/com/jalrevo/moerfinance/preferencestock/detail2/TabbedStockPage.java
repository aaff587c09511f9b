/*
 * Base class for tabbed stock pages: it holds the ViewPager, a TopIndicatorBar and the pages list,
 * and serves each page's root view through pagerAdapter. onInit only creates and styles the
 * indicator; subclasses assign viewPager, fill pages, set the adapter and set up the tabs.
 * Indicator page events pass through indicatorPageListener to an optional outside listener set
 * with setIndicatorListener. The stock code, name and market are stored for subclasses to read
 * when they build their pages.
 */
package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;

import java.util.ArrayList;

public class TabbedStockPage extends BaseViewGroup {
    protected ViewPager viewPager;
    protected TopIndicatorBar tabIndicator;

    protected String stockCode;
    protected String stockName;
    protected String market;
    private TopIndicatorBar.PagerScrollListener indicatorListener;
    /**
     * A page's position in this list is its pager position, and the adapter reads the list on
     * every call, so its size is the page count.
     */
    protected ArrayList<BaseStockPage> pages = new ArrayList<>();

    public TabScrollListener scrollListener = null;

    public TabbedStockPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        tabIndicator = new TopIndicatorBar(getContext());
        tabIndicator.setGravity(Gravity.CENTER_VERTICAL);
        // Uses the gap_15 dimension, in pixels, as the left and right padding.
        tabIndicator.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(R.dimen.gap_15));
        tabIndicator.setIndicatorBarPagerScrollListener(indicatorPageListener);
    }

    /**
     * Forwards each event only when setIndicatorListener has supplied a listener; with none set,
     * the events are dropped.
     */
    protected TopIndicatorBar.PagerScrollListener indicatorPageListener = new TopIndicatorBar.PagerScrollListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (indicatorListener != null) {
                indicatorListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (indicatorListener != null) {
                indicatorListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }


        @Override
        public void onPageSelected(int position) {
            if (indicatorListener != null) {
                indicatorListener.onPageSelected(position);
            }
        }
    };

    /**
     * The page keys are the root views themselves, which lets isViewFromObject compare by
     * identity.
     */
    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root view of the page at that position, the same view that
            // instantiateItem added.
            container.removeView(pages.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position).getRootView());
            return pages.get(position).getRootView();
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to PagerAdapter's default, which reports every item as unchanged, so
            // notifyDataSetChanged does not recreate existing pages.
            return super.getItemPosition(object);
        }

    };

    public ArrayList<BaseStockPage> getPages() {
        return pages;
    }

    public void setIndicatorListener(TopIndicatorBar.PagerScrollListener l) {
        this.indicatorListener = l;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockInfo(String stockCode, String stockName, String market) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.market = market;
    }


    /**
     * Refers to index 1 of the pages list. tabIndicator exists only after onInit, so this and
     * showSecondTabProgress need onInit to have run.
     */
    public void selectSecondTab() {
        this.tabIndicator.selectTab(1);
    }

    public void showSecondTabProgress() {
        this.tabIndicator.showTabProgress(1);
    }

    public void setScrollListener(TabScrollListener l) {
        this.scrollListener = l;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onHeaderScrolled(int scrollY, int pagerOverTopY) {
    }

    public interface TabScrollListener {
        void onScrollChanged(View view, int l, int t, int oldl, int oldt);
    }

    /**
     * Empty here; StockDetailPage overrides it.
     */
    public void onRefresh() {

    }


    /**
     * viewPager is assigned in a subclass's onInit, so this needs that method to have run first.
     */
    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }
}
