/*
 * Hosts the stock-hero detail screen with two switchable pages, individual stocks and sales
 * departments, shown one at a time in a child container. onInit builds both pages up front,
 * sharing one StockHeroDetailData and one StockHeroDataSource. showInitialPage then picks the
 * visible tab and indicator from indicatorIndex and loads both pages for the stored date. Its
 * request task fetches trade dates into TradeDateCache, which the pages' date pickers read.
 */
package com.jalrevo.moerfinance.stockhero.listdetail;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.stockhero.StockHeroDataSource;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.stockhero.cache.TradeDateCache;
import com.jalrevo.moerfinance.stockhero.listdetail.department.StockDetailDepartmentFragment;
import com.jalrevo.moerfinance.stockhero.listdetail.trend.StockDynamicsPagerFragment;
import com.jalrevo.moerfinance.stockhero.model.StockHeroDetailData;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class StockHeroDetailView extends BaseViewGroup {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.individual_stock:
                    showIndividualStock();
                    break;
                case R.id.sales_department:
                    showSalesDepartment();
                    break;
            }
        }
    };
    private static final String TAG = "StockHeroDetail";

    private RelativeLayout individualStockView;
    private RelativeLayout salesDepartmentView;
    private FrameLayout childContainer;

    private StockDynamicsPagerFragment individualStockPage;
    private StockDetailDepartmentFragment salesDepartmentPage;
    private StockHeroDetailBaseView currentPage;
    private String date;
    private int indicatorIndex = 0;
    private StockHeroDataSource dataSource = new StockHeroDataSource();

    public StockHeroDetailView(Context context) {
        super(context);
    }

    /**
     * Read only by showInitialPage during onInit, so a later call does not change the page already
     * shown.
     */
    public void setIndicatorIndex(int index) {
        indicatorIndex = index;
    }


    /**
     * Likewise read only when onInit loads the pages, and a null date is passed to both pages as
     * it is.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Switches the selection highlight, then swaps the container content. Both pages stay alive,
     * so switching back shows a page as it was left.
     */
    private void showSalesDepartment() {
        individualStockView.setSelected(false);
        salesDepartmentView.setSelected(true);
        currentPage = salesDepartmentPage;
        refreshChildContent();
    }

    private void showIndividualStock() {
        individualStockView.setSelected(true);
        salesDepartmentView.setSelected(false);
        currentPage = individualStockPage;
        refreshChildContent();
    }

    /**
     * The container is cleared before adding, because a view can have only one parent and the
     * previous page's root must be detached first.
     */
    private void refreshChildContent() {
        childContainer.removeAllViews();
        childContainer.addView(currentPage.getRootView());
    }

    @Override
    public void onInit() {
        super.onInit();
        LinearLayout indicatorLayout = getRootView().findViewById(com.jalrevo.lib.R.id.indicator_bar);
        individualStockView = (RelativeLayout) getRootView().findViewById(R.id.individual_stock);
        TextView individualStockText = (TextView) getRootView().findViewById(R.id.individual_stock_text);
        salesDepartmentView = (RelativeLayout) getRootView().findViewById(R.id.sales_department);
        TextView salesDepartmentText = (TextView) getRootView().findViewById(R.id.sales_department_text);
        childContainer = (FrameLayout) getRootView().findViewById(R.id.children_content);

        individualStockView.setOnClickListener(clickListener);
        salesDepartmentView.setOnClickListener(clickListener);

        // Both pages share this data object and the data source. Each page is inflated and set up
        // here, before it is ever shown.
        StockHeroDetailData data = new StockHeroDetailData();
        individualStockPage = new StockDynamicsPagerFragment(getContext(), data);
        individualStockPage.setDataSource(dataSource);
        individualStockPage.inflateRootView(null);
        individualStockPage.setup();
        salesDepartmentPage = new StockDetailDepartmentFragment(getContext(), data);
        salesDepartmentPage.setDataSource(dataSource);
        salesDepartmentPage.inflateRootView(null);
        salesDepartmentPage.setup();

        showInitialPage();
    }


    /**
     * One number encodes both tab and indicator. Values 0–3 select the individual-stock tab with
     * that indicator, and 20–22 select the sales-department tab with indicatorIndex minus 20; for
     * example, 21 shows sales departments with indicator 1. Any other value falls back to
     * individual stocks with indicator 0.
     */
    private void showInitialPage() {
        switch (indicatorIndex) {
            case 0:case 1:case 2:case 3:
                showIndividualStock();
                updatePages(indicatorIndex - 0);
                break;
            case 20:case 21:case 22:
                showSalesDepartment();
                updatePages(indicatorIndex - 20);
                break;
            default:
                showIndividualStock();
                updatePages(0);
        }
    }

    /**
     * Both pages load for the same date. The visible page gets index and the other gets indicator
     * 0, which depends on the show method having set currentPage just before.
     */
    private void updatePages(int index) {
        individualStockPage.selectIndexAndDate((currentPage == individualStockPage) ? index : 0, date);
        salesDepartmentPage.selectIndexAndDate((currentPage == salesDepartmentPage) ? index : 0, date);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(269680654, 0));
        return list;
    }

    @Override
    public void runTask(int key) {
        if (key == 269680654) {
            // Errors are replaced with an empty stream, so a failed request ends quietly without
            // calling onSuccess and the cache keeps its previous dates.
            dataSource.getTradeDates().onErrorResumeNext(Observable.empty()).subscribe(new ResponseSubscriber<List<String>>(null) {
                @Override
                public void onSuccess(List<String> strings) {
                    TradeDateCache.getInstance().setTradeDates(strings);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hero_detail;
    }
}
