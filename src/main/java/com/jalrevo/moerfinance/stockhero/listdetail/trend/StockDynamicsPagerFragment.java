/*
 * Hosts four tabbed pages of a stock-hero detail screen: the all, institution and hot-money stock
 * lists, plus the followed-stocks dynamics feed. onInit builds and attaches all four pages up
 * front, and each one shares the parent's dataSource and dateListener. loadData passes the date to
 * the chosen page and then swaps that page's view into listContainer.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.trend;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.stockhero.listdetail.DynamicPage;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroDetailBaseView;
import com.jalrevo.moerfinance.stockhero.model.StockHeroDetailData;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

/**
 * 动向的三个股票榜单
 */
public class StockDynamicsPagerFragment extends StockHeroDetailBaseView {
    /**
     * Tab indices, in the same order as getIndicatorTexts.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_INSTITUTION = 1;
    public static final int TAB_HOT_MONEY = 2;
    public static final int TAB_ATTENTION = 3;

    private IndividualStockListFragment allDynamicFragment;
    private IndividualStockListFragment institutionFragment;
    private IndividualStockListFragment hotMoneyFragment;
    private IndividualStockDynamicsFragment attentionFragment;

    public StockDynamicsPagerFragment(Context context, StockHeroDetailData data) {
        super(context, data);
    }

    @Override
    protected int[] getIndicatorTexts() {
        int[] indicatorIds = new int[]{
                R.string.all_dynamic,
                R.string.institution,
                R.string.hot_money,
                R.string.attention_to_dynamic
        };
        return indicatorIds;
    }

    @Override
    public void onInit() {
        super.onInit();
        allDynamicFragment = new AllDynamicFragment(getContext());
        institutionFragment = new InstitutionFragment(getContext());
        hotMoneyFragment = new HotMoneyFragment(getContext());
        attentionFragment = new IndividualStockDynamicsFragment(getContext());
        // Each page gets the shared source before it is attached and the shared dateListener
        // after, so a page that resolves an empty date reports it back to the parent.
        allDynamicFragment.setDataCallback(dataSource);
        allDynamicFragment.onViewAttached(null);
        allDynamicFragment.onAttach();
        institutionFragment.setDataCallback(dataSource);
        institutionFragment.onViewAttached(null);
        institutionFragment.onAttach();
        hotMoneyFragment.setDataCallback(dataSource);
        hotMoneyFragment.onViewAttached(null);
        hotMoneyFragment.onAttach();
        attentionFragment.setDataCallback(dataSource);
        attentionFragment.onViewAttached(null);
        attentionFragment.onAttach();
        allDynamicFragment.setPageListener(dateListener);
        institutionFragment.setPageListener(dateListener);
        hotMoneyFragment.setPageListener(dateListener);
        attentionFragment.setPageListener(dateListener);
    }

    @Override
    public void loadData(int index, String date) {
        DynamicPage page = null;
        // An index outside 0–3 leaves page null and the container unchanged; only the first three
        // tabs record the dynamics event.
        switch (index) {
            case TAB_ALL:
                page = allDynamicFragment;
                trackEvent(EventIds.STOCK_HERO_DYNAMICS);
                break;
            case TAB_INSTITUTION:
                page = institutionFragment;
                trackEvent(EventIds.STOCK_HERO_DYNAMICS);
                break;
            case TAB_HOT_MONEY:
                page = hotMoneyFragment;
                trackEvent(EventIds.STOCK_HERO_DYNAMICS);
                break;
            case TAB_ATTENTION:
                page = attentionFragment;
                break;
        }
        if (page == null) {
            return;
        }
        // The date reaches the page before its view is shown, so the page either starts loading or
        // renders its cache at once.
        page.setCurrentDate(date);
        listContainer.removeAllViews();
        listContainer.addView(page.getPageView());
    }

    private void trackEvent(String event) {
        // Tab switches are logged only while the root view is attached to a window, whereas
        // onViewAttached logs the same event every time.
        if (getRootView().isAttachedToWindow()) {
            EventTracker.onEvent(getContext(), event);
        }
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        EventTracker.onEvent(getContext(), EventIds.STOCK_HERO_DYNAMICS);
    }
}
