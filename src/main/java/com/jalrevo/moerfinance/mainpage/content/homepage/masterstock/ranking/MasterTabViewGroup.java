/*
 * Manages four ranking pages in a ViewPager. Each page is a HotRankingViewGroup whose ranking
 * type, from "1" to "4", follows its position in tabTitles. onInit builds all four pages, attaches
 * them to the pager, sets up the indicator bar and jumps to the page chosen by tabType. Whenever a
 * page is selected, the group updates the description text, logs a tab event, records that page as
 * the current scrollable and notifies TabChangeListener.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.ranking;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class MasterTabViewGroup extends BaseViewGroup {
    private TextView titleView;
    /**
     * pages and scrollables hold the same objects in the same order, so one pager position indexes
     * both lists.
     */
    private final ArrayList<HotRankingViewGroup> pages = new ArrayList<>();
    private final ArrayList<ScrollableContainer> scrollables = new ArrayList<>();
    /**
     * This starts as the first page in onInit and then follows onPageSelected.
     */
    private ScrollableContainer currentScrollable;
    private ViewPager viewPager;
    private TabChangeListener tabListener;
    private String tabType;

    public MasterTabViewGroup(Context context, String tabType) {
        super(context);
        this.tabType = tabType;
    }

    public ScrollableContainer getCurrentScrollable() {
        return currentScrollable;
    }

    void setCurrentScrollable(ScrollableContainer currentScrollable) {
        this.currentScrollable = currentScrollable;
    }

    public void setTabChangeListener(TabChangeListener listener) {
        this.tabListener = listener;
    }

    /**
     * The order here fixes the page order. Index i carries ranking type i+1 and matches the
     * indices returned by indexOfTabType.
     */
    private final int[] tabTitles = {
            R.string.popularity_ranking,
            R.string.have_the_most_fans,
            R.string.weekly_income,
            R.string.month_income};

    @Override
    public void onInit() {
        titleView = (TextView) getRootView().findViewById(com.jalrevo.core.R.id.description);
        createPages();
        // The first page is recorded before the pager exists, so getCurrentScrollable never
        // returns null once onInit has run.
        setCurrentScrollable(scrollables.get(0));
        viewPager = (ViewPager) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        TopIndicatorBar indicatorBar = (TopIndicatorBar) getRootView().findViewById(com.caibuluo.app.R.id.top_indicator_bar);
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        indicatorBar.setPaddingLeftAndRight(0);
        indicatorBar.setPaddingTopAndBottom((int) getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_10));
        indicatorBar.setLineStrokeWidth(getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_2));
        indicatorBar.setTabs(tabTitles, viewPager);
        // The jump happens last, after the adapter and the page listener are in place. For
        // example, "tab_type_month" maps to index 3.
        viewPager.setCurrentItem(indexOfTabType(tabType));
    }


    private void createPages() {
        int size = tabTitles.length;
        // The loop starts at 1, so the page at index 0 gets type "1" and the page at index 3 gets
        // type "4".
        for (int i = 1; i <= size; i++) {
            HotRankingViewGroup rankingViewGroup = HotRankingViewGroup.newInstance(getContext(), String.valueOf(i));
            rankingViewGroup.onViewAttached(null);
            rankingViewGroup.onAttach();
            pages.add(rankingViewGroup);
            scrollables.add(rankingViewGroup);
        }
    }

    /**
     * For example, "tab_type_week" gives 2, which is the page with ranking type "3". null or any
     * unknown key gives 0.
     */
    private int indexOfTabType(String tabType) {
        int index = 0;
        if ("tab_type_fans".equals(tabType)) {
            index = 1;
        } else if ("tab_type_week".equals(tabType)) {
            index = 2;
        } else if ("tab_type_month".equals(tabType)) {
            index = 3;
        }
        return index;
    }

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        // All pages are created up front and kept in the lists. The pager only removes and re-adds
        // their root views and never rebuilds a page.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = pages.get(position).getRootView();
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned object is the root view itself, which is why isViewFromObject can
            // compare by identity.
            View view = pages.get(position).getRootView();
            container.addView(view);
            return view;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int state) {
            switch (state) {
                case 0:
                    titleView.setText(R.string.master_popularity_title);
                    EventTracker.trackEvent(getContext(), EventIds.MASTER_POPULARITY_TAB);
                    break;
                case 1:
                    titleView.setText(R.string.master_fans_title);
                    EventTracker.trackEvent(getContext(), EventIds.MASTER_FANS_TAB);
                    break;
                case 2:
                    titleView.setText(R.string.master_title);
                    EventTracker.trackEvent(getContext(), EventIds.MASTER_WEEKLY_TAB);
                    break;
                case 3:
                    titleView.setText(R.string.master_title);
                    EventTracker.trackEvent(getContext(), EventIds.MASTER_MONTHLY_TAB);
                    break;
            }
            setCurrentScrollable(scrollables.get(state));
            // tabListener stays null until setTabChangeListener is called, so earlier selections
            // are only recorded locally.
            if (tabListener != null) {
                tabListener.onTabSelected(scrollables.get(state));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        // The popularity tab event is logged on attach, whichever tab tabType later opens.
        EventTracker.trackEvent(getContext(), EventIds.MASTER_POPULARITY_TAB);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.master_and_stock_content;
    }

    public interface TabChangeListener {
        public void onTabSelected(ScrollableContainer scrollableContainer);

    }
}
