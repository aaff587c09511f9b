/*
 * Shows a paged list of monitored stocks for one stock class and monitor type, both read from the
 * launching intent and defaulting to 1. loadData sets the title and asks for page 1. Pulling down
 * asks for page 1 again, and pulling up asks for the next page; each request takes 20 rows. Page 1
 * replaces the shared list while later pages are appended, and the adapter is then told to redraw.
 * A failed later page rolls pageIndex back so the same page is asked for again.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter.SmallStockMonitorAdapter;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.SmallStockMonitorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stocks with huge or big orders (monitor types 1 and 2) of one stock class, with the numbers
 * of buy and sell orders seen, page by page.
 */
public class SmallStockMonitorActivity extends BaseActivity {

    private static final String TAG = "SmallStockMonitorActivity";

    /**
     * Defaults used when the intent has no extras or lacks a key; loadData also uses both to build
     * the title.
     */
    private int stockClass = 1;
    private int monitorType = 1;
    /**
     * The page last asked for: pull-down resets it to 1, pull-up adds 1 before the request, and a
     * failed later page takes it back.
     */
    private int pageIndex = 1;
    private TitleBar topBar;
    private PullToRefreshRecyclerView stockListView;
    private TextView timeView;
    private SmallStockMonitorAdapter adapter;
    /** Shared with the adapter, so it is only cleared or added to in place. */
    private final List<SmallStockMonitorEntity.ResultBean.StockListBean> stockList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.index_details_view;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        topBar = new TitleBar(this);
        topBar.setRootView(this.getWindow().findViewById(com.jalrevo.pay.R.id.top_bar));
        topBar.setOnTitleClickListener((StatusListener) getClickListener());
        topBar.initialize();
        // The title is empty for now; loadData replaces it with the class and monitor-type names.
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(com.jalrevo.pay.R.string.small_stock_title), "", 0);
        setTopBar(topBar.getRootView());
    }

    @Override
    protected void initViews() {
        Bundle info = getIntent().getExtras();
        if (info != null) {
            stockClass = info.getInt(MainMonitorPageView.KEY_STOCK_CLASS, stockClass);
            monitorType = info.getInt(MainMonitorPageView.KEY_MONITOR_TYPE, monitorType);
        }
        timeView = findViewById(com.jalrevo.lib.R.id.time);
        stockListView = findViewById(R.id.stock_list);
        stockListView.setMode(PullToRefreshBase.Mode.BOTH);
        stockListView.setAdapter(adapter = new SmallStockMonitorAdapter(stockList));
        stockListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDown(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageIndex = 1;
                requestStockList(pageIndex);
            }

            @Override
            public void onPullUp(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageIndex += 1;
                requestStockList(pageIndex);
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData() {
        // The two names are joined with no separator between them.
        String title = MainMonitorPageView.stockClassName(stockClass) + MainMonitorPageView.monitorTypeName(monitorType);
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, title, "", 0);
        pageIndex = 1;
        requestStockList(pageIndex);
    }

    /**
     * Asks for one page (20 rows) of the stocks of the class and monitor type.
     */
    private void requestStockList(final int page) {
        // The answer may come after further pulls, so page is captured and each answer is judged
        // by the page it asked for, not by the current pageIndex.
        PreferenceStockManager.getInstance().requestSmallStockMonitor(String.valueOf(stockClass), monitorType, page, 0, 20, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // The pull indicator is released before parsing, so it stops even when parsing
                // throws.
                stockListView.onRefreshComplete();
                try {
                    SmallStockMonitorEntity.ResultBean result = PreferenceStockManager.getInstance().parseSmallStockMonitor(response.result.toString());
                    // The list is cleared only when page 1 arrives, so old rows stay on screen
                    // until the new first page is in; a first page with no stock list leaves the
                    // list empty.
                    if (page == 1) {
                        stockList.clear();
                    }
                    if (result != null && result.getStockList() != null) {
                        stockList.addAll(result.getStockList());
                        timeView.setText(String.format(getResources().getString(com.jalrevo.pay.R.string.time_up_data), result.getUpdateTime()));
                    }
                    adapter.notifyDataSetChanged();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String tag) {
                // Only a later page that is still the latest one asked for is rolled back. If page
                // 3 fails while pageIndex is 3, pageIndex becomes 2 and the next pull-up asks for
                // 3 again; a pull-down in between sets pageIndex to 1, which no longer matches, so
                // it is left alone.
                if (page > 1 && pageIndex == page) {
                    pageIndex = page - 1;
                }
                stockListView.onRefreshComplete();
                Logger.exception(TAG, "onFailure: " + tag, e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }
}
