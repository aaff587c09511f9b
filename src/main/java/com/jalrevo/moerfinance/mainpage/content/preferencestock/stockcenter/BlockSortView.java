/*
 * Shows one page-by-page ranking of sector blocks, either industry or concept as picked by
 * sortType, in a pull-to-refresh list. onInit wires the list, adapter and refresh listener, then
 * calls reload for page 1. Each pull-up asks requestStocks for the next page of 10. Its callback
 * hands the old list and the new page to ListUtils, stores the merged result and, from the count
 * of new rows, either keeps load-more or turns it off and shows the adapter footer. pageIndex is
 * shared between the listener and the callbacks. setSortType must run before onInit, because the
 * adapter receives sortType only when it is constructed.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderPagerItemView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter.BlockSortAdapter;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.StockUpEntity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块排行
 *
 */
public class BlockSortView extends HeaderPagerItemView {

    /**
     * The two sortType values. Any other value still requests the "GN" code in requestStocks, and
     * showSortHint then records no event.
     */
    public static int TYPE_INDUSTRY = 1;
    public static int TYPE_CONCEPT = 2;

    private TitleBar titleBar;
    private PullToRefreshRecyclerView stockListView;
    private int sortType;
    private BlockSortAdapter adapter;
    private List<StockUpEntity.ResultBean>  stockList=new ArrayList<>();
    /**
     * 1-based number of the last page requested. The refresh listener and the failure callback
     * both change it.
     */
    private int pageIndex=1;

    public BlockSortView(Context context) {
        super(context);
    }

    private static final String TAG = "BlockSortActivity";

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void onInit() {
        showSortHint();

        stockListView = ((PullToRefreshRecyclerView)getRootView().findViewById(R.id.stock_list));
        stockListView.getRefreshableView().setHasFixedSize(true);
        stockListView.setLoadingBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));

        // Only pull-up from the end starts out enabled. requestStocks switches the mode to
        // DISABLED once a page brings no new rows.
        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The adapter receives sortType here only, so a later setSortType does not reach it.
        adapter=new BlockSortAdapter(sortType);

        stockListView.setAdapter(adapter);

        stockListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // A pull-down starts over from the first page.
                BlockSortView.this.pageIndex=1;
                requestStocks(pageIndex);
                // Records the tracker event for the current type on every refresh, as onInit also
                // does.
                showSortHint();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The page is advanced before the request and is rolled back if that request
                // fails, so a failed load-more retries the same page next time.
                BlockSortView.this.pageIndex++;
                requestStocks(pageIndex);
                showSortHint();
            }
        });
        reload();
    }

    private void showSortHint() {
        if (sortType == TYPE_INDUSTRY) {
            EventTracker.onEvent(getContext(), EventIds.INDUSTRY_SORT);
        } else if (sortType == TYPE_CONCEPT) {
            EventTracker.onEvent(getContext(), EventIds.CONCEPT_SORT);
        }
    }

    @Override
    public void loadData() {
        // Does nothing once the adapter holds rows. Otherwise it rebinds the rows already fetched,
        // or, if there are none, runs task 0, which requests page 1.
        if(!adapter.isDataEmpty()){
            return;
        }
        if (!stockList.isEmpty()) {
            adapter.setData(stockList);
        }else {
            runTask(0);
        }
    }

    protected void reload() {
        String typeText = "";
        if (sortType == TYPE_INDUSTRY) {
            typeText = getContext().getResources().getString(com.jalrevo.pay.R.string.industry_up);
        } else if (sortType == TYPE_CONCEPT) {
            typeText = getContext().getResources().getString(com.jalrevo.pay.R.string.GN);
        }
        // Resets paging so the request replaces the list instead of extending it.
        pageIndex=1;
        requestStocks(pageIndex);
    }

    /**
     * Every run of the task resets paging to the first page.
     */
    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
        pageIndex=1;
        requestStocks(pageIndex);
    }

    /**
     * The parameter shadows the field and is captured by the callback, so each response knows
     * which page it asked for. Pages are fixed at 10 rows.
     */
    private void requestStocks(final int  pageIndex) {
        PreferenceStockManager.getInstance().requestStockUp((sortType == TYPE_INDUSTRY ? "HY" : "GN")
                , pageIndex, 10, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
               stockListView.onRefreshComplete();
                Logger.debug(TAG, "#" + 16843240 + "#" + response.data.toString());

                try {
                    List<StockUpEntity.ResultBean> list =PreferenceStockManager.getInstance().parseStockUp(response.data.toString());

                    // Computed from the old list and this page before stockList is replaced. A
                    // value of at least 1 keeps pull-up enabled. For example, if page 4 comes back
                    // empty and this yields 0, the mode becomes DISABLED and the footer is shown.
                    int listSize = ListUtils.getNewSize(pageIndex > 1, stockList, list);

                    // The flag is false for page 1, so ListUtils is told whether this page
                    // continues the earlier ones.
                    stockList= ListUtils.mergeList(pageIndex > 1, stockList, list);

                    if (listSize >= 1) {
                        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        adapter.setShowFooter(false);
                    } else {
                        stockListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        adapter.setShowFooter(true);
                    }

                    adapter.setData(stockList);
                } catch (MoerException exception) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception("GlobalStockIndexGroup", "onFailure: " + msg, error);
                // Rolls back only a failed later page, and only if no other request has moved the
                // field since. For example, if page 3 fails while the field is still 3, it becomes
                // 2 and the next pull-up asks for page 3 again. If a pull-down has already reset
                // the field to 1, it stays 1.
                if (pageIndex > 1 && BlockSortView.this.pageIndex == pageIndex) {
                    BlockSortView.this.pageIndex = pageIndex - 1;
                }
                // Ends the refresh indicator on failure, as onSuccess does on success.
                stockListView.onRefreshComplete();
            }
        });
    }

    public void scrollToTopAndRefresh() {
        stockListView.getRefreshableView().scrollToPosition(0);
        // Scrolls to the top, then starts a refresh in start mode, whatever mode the list is in
        // now.
        stockListView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }
    @Override
    public View getContentView() {
        // Exposes the inner recycler view rather than the pull-to-refresh wrapper.
        return stockListView.getRefreshableView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.block_sort;
    }
}
