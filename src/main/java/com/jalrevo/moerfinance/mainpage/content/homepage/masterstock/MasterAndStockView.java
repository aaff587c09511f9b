/*
 * Holds the tab group and keeps the HeaderViewPager pointed at the list that should currently
 * scroll. On attach it builds a MasterTabViewGroup and adds it to tab_view. It registers itself as
 * that group's tab listener and gives the header pager the group's current scrollable. Each later
 * onTabSelected call swaps in the selected page's scrollable.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.mainpage.content.homepage.masterstock.ranking.MasterTabViewGroup;

public class MasterAndStockView extends BaseViewGroup implements
        MasterTabViewGroup.TabChangeListener {
    private static final String LOG_TAG = "MasterAndStock";

    /**
     * The header pager drives scrolling through whichever ScrollableContainer was set on it last.
     */
    private HeaderViewPager headerPager;
    private FrameLayout tabContainer;
    private String tabType;

    public MasterAndStockView(Context context, String tabType) {
        super(context);
        this.tabType = tabType;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The views are looked up after super.onAttach(), because getRootView() is used here to
        // find them.
        headerPager = (HeaderViewPager) getRootView().findViewById(R.id.header_view_pager);
        tabContainer = (FrameLayout) getRootView().findViewById(R.id.tab_view);
        // The tab key is passed on unchanged, so the group can open on the matching page.
        MasterTabViewGroup masterTabGroup = new MasterTabViewGroup(getContext(), tabType);
        masterTabGroup.onViewAttached(null);
        masterTabGroup.onAttach();
        masterTabGroup.setTabChangeListener(this);
        tabContainer.addView(masterTabGroup.getRootView());
        // This gives the header pager an initial target. The tab group sets its current scrollable
        // to its first page in onInit, and later tab switches replace it through onTabSelected.
        headerPager.setCurrentScrollableContainer(masterTabGroup.getCurrentScrollable());
    }

    @Override
    public void onTabSelected(ScrollableContainer scrollable) {
        // headerPager is assigned only in onAttach, so this callback relies on onAttach having run
        // first.
        headerPager.setCurrentScrollableContainer(scrollable);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        // A show event is logged each time a root view is attached to this group.
        EventTracker.trackEvent(getContext(), EventIds.MASTER_AND_STOCK_SHOW);
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_and_stock;
    }


}
