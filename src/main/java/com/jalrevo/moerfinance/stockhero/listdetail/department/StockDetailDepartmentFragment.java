/*
 * Hosts three tabbed pages of department data that share one data source and one date listener,
 * and shows the chosen page's view in listContainer. onInit builds the pages. loadData maps a tab
 * index to a page, gives it the date, which may start a fetch, and swaps the container's content.
 * Each load and each attach records a tracking event.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.department;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.stockhero.listdetail.DynamicPage;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroDetailBaseView;
import com.jalrevo.moerfinance.stockhero.model.StockHeroDetailData;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

public class StockDetailDepartmentFragment extends StockHeroDetailBaseView {
    public static final int TAB_ALL_DYNAMIC = 0;
    public static final int TAB_SAME_CITY = 1;
    public static final int TAB_DO_T = 2;
    private AllSalesDepartmentFragment allSalesFragment;
    private SameCityDepartmentFragment sameCityFragment;
    private DoTDepartmentFragment doTFragment;

    public StockDetailDepartmentFragment(Context context, StockHeroDetailData data) {
        super(context, data);
    }

    @Override
    protected int[] getIndicatorTexts() {
        return new int[]{R.string.all_dynamic, R.string.same_city, R.string.do_t};
    }

    @Override
    public void onInit() {
        super.onInit();
        allSalesFragment = new AllSalesDepartmentFragment(getContext());
        sameCityFragment = new SameCityDepartmentFragment(getContext());
        doTFragment = new DoTDepartmentFragment(getContext());
        // The shared source must be set before the page's onInit runs, since
        // AllSalesDepartmentFragment.onInit makes its own StockHeroManager only when none is set.
        allSalesFragment.setDataManager(dataSource);
        allSalesFragment.onViewAttached(null);
        allSalesFragment.onAttach();
        sameCityFragment.setDataManager(dataSource);
        sameCityFragment.onViewAttached(null);
        sameCityFragment.onAttach();
        doTFragment.setDataManager(dataSource);
        doTFragment.onViewAttached(null);
        doTFragment.onAttach();
        // AllSalesDepartmentFragment calls this listener only when a reply arrives while it has no
        // date yet.
        allSalesFragment.setCallback(dateListener);
        sameCityFragment.setCallback(dateListener);
        doTFragment.setCallback(dateListener);
    }

    private void trackEvent(String eventID) {
        // Skipped while the root is not in a window; onViewAttached tracks without this check.
        if (getRootView().isAttachedToWindow()) {
            EventTracker.trackEvent(getContext(), eventID);
        }
    }

    @Override
    public void loadData(int type, String date) {
        trackEvent(EventIds.STOCK_HERO_DEPARTMENT);
        DynamicPage page = null;
        switch (type) {
            case TAB_ALL_DYNAMIC:
                page = allSalesFragment;
                break;
            case TAB_SAME_CITY:
                page = sameCityFragment;
                break;
            case TAB_DO_T:
                page = doTFragment;
                break;
        }
        // An unknown tab index leaves the container as it is, though the event has already been
        // recorded.
        if (page == null) {
            return;
        }

        // The date is set before the views are swapped, so the page already holds its cached rows
        // or an empty list when shown.
        page.setCurrentDate(date);

        listContainer.removeAllViews();
        listContainer.addView(page.getPageView());
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        EventTracker.trackEvent(getContext(), EventIds.STOCK_HERO_DEPARTMENT);
    }
}
