/*
 * Shows a paged, pull-to-refresh ranking list of stocks and picks its data source from sortType:
 * the sub-new-stock type requests by stockCode, and every other type requests by sortKey. sortType
 * must be set before initView runs, because setup, loading, titles and tracking all call
 * sortType.equals. pageIndex, sortOrder, sortField and the two accumulated lists are shared by the
 * header click handlers, the refresh listener and the asynchronous callbacks. A reload from page 1
 * replaces the list, and each later page is merged onto it. The two header columns flip one shared
 * sort direction.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.ScrollablePage;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter.FooterAdapter;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IncreaseEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.NewStockEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.StockSortHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.SubNewStockSortHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名页
 */
public class StockSortPage extends ScrollablePage implements View.OnClickListener {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SUB_NEW = 2  ;//新股申购
    private final static String TAG = "StockSortActivity";
    public static final int TYPE_THIRD = 3;
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = 1;
    public static final String DEFAULT_STOCK_CODE = "003501.XBHS";
    /**
     * These keys are matched against sortType to choose the request, the title, the header label
     * and the tracking event. SORT_CHANGE_RATE_DOWN is rewritten to SORT_CHANGE_RATE with
     * sortOrder 0 before any request is sent.
     */
    public static String SORT_CHANGE_RATE_DOWN = "changeRateDown";//涨跌幅跌幅
    public static String SORT_CHANGE_RATE = "changeRate";//涨跌幅涨幅
    public static String SORT_MIN5_CHANGE_RATE = "min5ChangeRate";//5分钟涨跌幅
    public static String SORT_TURNOVER_RATIO = "turnoverRatio";//换手率
    public static String SORT_SUB_NEW_STOCK = "subNewStock";//新股申购
    public static String SORT_CLASS_KEY = "SortClass";
    /**
     * The key sent to requestIncrease. initSortState overwrites this default with sortType.
     */
    private String sortKey = SORT_CHANGE_RATE;
    /**
     * Rows gathered across pages. A page-1 load replaces them, and pages above 1 are merged onto
     * them by ListUtils.mergeList.
     */
    private List<IncreaseEntity.ResultBean> increaseList = new ArrayList<>();
    private List<NewStockEntity.ResultBean> newStockList = new ArrayList<>();
    /**
     * Null until getTitle or setTitle fills it. For the sub-new type, a non-null value changes
     * which tracking event is sent.
     */
    private String sortTitle;
    private PullToRefreshRecyclerView stockListView;
    /**
     * resetAndLoad sets this to 1; otherwise it is written only after a page's response has
     * parsed.
     */
    private int pageIndex;
    private int pageSize = 10;
    /**
     * 排序方向，为 0 时箭头朝下
     */
    private int sortOrder = ORDER_ASC;
    /**
     * Sent with sortOrder in both requests. onClick sets it to 3 for the turnover-ratio column, 2
     * for the price column and ORDER_DESC otherwise.
     */
    private int sortField = ORDER_DESC;
    private String sortType;
    private StockSortPage.IncreaseAdapter changeRateAdapter;
    private StockSortPage.NewStockAdapter subNewStockAdapter;
    private String stockCode = DEFAULT_STOCK_CODE;
    private View sortPriceView;
    private View sortAreaView;
    private ImageView arrowPriceView;
    /**
     * Rotation in degrees; -180 turns an arrow to point down, and 0 restores it.
     */
    private static final int ARROW_ROTATION_DOWN = -180;
    private TitleBar titleBar;
    private ImageView arrowView;
    /**
     * Read only by reportSortStat, which compares it with BlockSortView.TYPE_INDUSTRY and
     * TYPE_CONCEPT.
     */
    private int subNewStockType = 0;

    public StockSortPage(Context context) {
        super(context);
    }


    /**
     * Must be called with a non-null value before initView, since initHeaderViews and
     * initSortState dereference it.
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
    @Override
    public void initView() {
        initHeaderViews();
        stockListView = getRootView().findViewById(R.id.stock_list);
        stockListView.getRefreshableView().setHasFixedSize(true);
        stockListView.setLoadingBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        // BOTH allows pull-down refresh and pull-up paging. The load callbacks drop to
        // PULL_FROM_START once a page brings nothing new.
        stockListView.setMode(PullToRefreshBase.Mode.BOTH);
        stockListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Pull-down restarts from page 1, so the merged list is replaced rather than
                // extended.
                resetAndLoad();

                reportSortStat();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The next page is requested, and the counter only moves forward once that page
                // loads; a failed load leaves it as it was, so the next pull asks again.
                loadPage(pageIndex + 1);

                reportSortStat();
            }
        });
        // Runs last because it may rotate arrowView, change the list mode and start the first
        // load, so the views and the listener must already exist.
        initSortState();
    }

    private void initHeaderViews() {
        arrowView = getRootView().findViewById(R.id.arrow);
        arrowPriceView = getRootView().findViewById(R.id.arrow_price);
        sortPriceView = getRootView().findViewById(R.id.sort_price);
        sortAreaView = getRootView().findViewById(R.id.sort_area);
        sortPriceView.setOnClickListener(this);
        sortAreaView.setOnClickListener(this);
        arrowPriceView.setVisibility(View.INVISIBLE);
        // Only the turnover-ratio ranking changes the header's column label.
        if (sortType.equals(SORT_TURNOVER_RATIO)){
            TextView sortTitleTextView = getRootView().findViewById(R.id.sort_title);
            sortTitleTextView.setText(com.jalrevo.pay.R.string.turnover_ratio_1);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.stock_sort;
    }

    @Override
    public void onTabSelected(int position){
        super.onTabSelected(position);
        // Each tab selection refetches from page 1 instead of reusing the rows already held.
        resetAndLoad();
    }

    public void resetAndLoad() {
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public void loadPage(int pageIndex) {
        // The matching adapter is created and attached on the first load only. Later loads reuse
        // it, so setData replaces its rows in place.
        if (sortType.equals(SORT_SUB_NEW_STOCK)) {
            if (subNewStockAdapter == null) {
                subNewStockAdapter = new NewStockAdapter();
                stockListView.setAdapter(subNewStockAdapter);
            }
            loadNewStockList(pageIndex);
        } else {
            if (changeRateAdapter == null) {
                changeRateAdapter = new IncreaseAdapter();
                stockListView.setAdapter(changeRateAdapter);
            }
            loadIncreaseList(pageIndex);
        }
    }
    @Override
    public void refreshAdapter() {
        if (sortType.equals(SORT_SUB_NEW_STOCK)) {
            bindList(subNewStockAdapter,newStockList);
        } else {
            bindList(changeRateAdapter,increaseList);
        }
    }

    private <T>void bindList(FooterAdapter<T> adapter,List<T> list){
        // Does nothing while the adapter reports no data. When rows are cached, it rebinds them;
        // when the cached list is empty, it falls back to a full reload through onTabSelected.
        if (adapter.isDataEmpty()){
            return;
        }
        if (!list.isEmpty()){
            adapter.setData(list);
        }else {//列表为空时重新加载
            onTabSelected(0);
        }
    }

    private void initSortState() {
        sortKey = sortType;
        // A falling ranking uses the same change-rate request with sortOrder 0, and its arrow
        // starts rotated down.
        if (sortKey.equals(SORT_CHANGE_RATE_DOWN)) {
            sortKey = SORT_CHANGE_RATE;
            sortOrder = 0;
            arrowView.setRotation(ARROW_ROTATION_DOWN);
        } else if (sortType.equals(SORT_SUB_NEW_STOCK)) {
            // The sub-new list starts with pull-up paging off.
            stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        resetAndLoad();
    }

    /**
     * 获取当前 tab 的 list
     */
    private void loadIncreaseList(int pageIndex) {
        PreferenceStockManager.getInstance().requestIncrease(sortKey, sortOrder, sortField, pageIndex, pageSize, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "#16843240#" + response.data.toString());
                // Stops the refresh indicator before parsing, so it stops even when parsing
                // throws.
                stockListView.onRefreshComplete();
                try {
                    List<IncreaseEntity.ResultBean> responseList = PreferenceStockManager.getInstance().parseIncrease(response.data.toString());
                    // The count comes from ListUtils before the merge. A result of 1 or more keeps
                    // both pull directions and hides the footer; 0 or less leaves only pull-down
                    // and shows the footer.
                    int size = ListUtils.getNewSize(pageIndex > 1, increaseList, responseList);
                    increaseList = ListUtils.mergeList(pageIndex > 1, increaseList, responseList);
                    // Written only after a successful parse. A MoerException from parseIncrease
                    // skips this line, and the old page number stays.
                    StockSortPage.this.pageIndex = pageIndex;
                    if (size >= 1) {
                        stockListView.setMode(PullToRefreshBase.Mode.BOTH);
                        changeRateAdapter.setShowFooter(false);
                    } else {
                        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        changeRateAdapter.setShowFooter(true);
                    }
                    changeRateAdapter.setData(increaseList);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }


            @Override
            public void onFailure(HttpException error, String content) {
                // A failed request only logs the error and stops the indicator; the rows and the
                // page counter are left unchanged.
                Logger.exception("MainMonitorPageView", "onFailure: " + content, error);
                stockListView.onRefreshComplete();

            }
        });
    }

    /**
     * 获取当前 tab 的 list
     */
    private void loadNewStockList(int pageIndex) {
        // Pull-up is turned off while the request is in flight. Only a successful page with new
        // rows restores BOTH.
        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The footer is shown unless the page is hosted in StockSortActivity; the same rule is
        // reapplied when a page brings nothing new.
        subNewStockAdapter.setShowFooter(!(getContext() instanceof StockSortActivity));
        // This request is keyed by stockCode, not by sortKey.
        PreferenceStockManager.getInstance().requestSubNewStock(stockCode, sortOrder, sortField, pageIndex, pageSize, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                stockListView.onRefreshComplete();
                Logger.debug(TAG, "#16843240#" + response.data.toString());
                try {
                    List<NewStockEntity.ResultBean> responseList = PreferenceStockManager.getInstance().parseNewStocks(response.data.toString(), 0);
                    int size = ListUtils.getNewSize(pageIndex > 1, newStockList, responseList);
                    newStockList = ListUtils.mergeList(pageIndex > 1, newStockList, responseList);
                    StockSortPage.this.pageIndex = pageIndex;
                    if (size >= 1) {
                        stockListView.setMode(PullToRefreshBase.Mode.BOTH);
                        subNewStockAdapter.setShowFooter(false);
                    } else {
                        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        subNewStockAdapter.setShowFooter(getContext() instanceof StockSortActivity?false:true);
                    }
                    subNewStockAdapter.setData(newStockList);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }


            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception("MainMonitorPageView", "onFailure: " + content, error);
                stockListView.onRefreshComplete();

            }
        });
    }


    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        // Sends one event per ranking type on attach. The sub-new type sends its event only while
        // no title has been stored.
        if (sortType.equals(SORT_CHANGE_RATE)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_CHANGE_RATE);
        } else if (sortType.equals(SORT_MIN5_CHANGE_RATE)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_MIN5_CHANGE_RATE);
        } else if (sortType.equals(SORT_TURNOVER_RATIO)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_TURNOVER_RATIO);
        } else if (sortType.equals(SORT_CHANGE_RATE_DOWN)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_CHANGE_RATE_DOWN);
        } else if (sortType.equals(SORT_SUB_NEW_STOCK)) {
            if (sortTitle == null){
                EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_SUB_NEW_STOCK);
            }
        }
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_area:
                // Flips between 0 and 1. From the default of 1, the first tap gives 0 and a -180
                // rotation (arrow down); the next tap gives 1 and rotation 0.
                sortOrder = sortOrder == 0 ? 1 : 0;
                arrowView.setRotation(sortOrder != 0 ? 0 : ARROW_ROTATION_DOWN);
                arrowView.setVisibility(View.VISIBLE);
                // Only one arrow stays visible, marking which column the current direction belongs
                // to.
                arrowPriceView.setVisibility(View.INVISIBLE);
                sortField = SORT_TURNOVER_RATIO.equals(sortKey) ? 3 : ORDER_DESC;
                // The reload runs asynchronously, so the title below changes before the new rows
                // arrive.
                resetAndLoad();
                if (SORT_CHANGE_RATE.equals(sortKey) && titleBar != null) {
                    // sortOrder 0 shows the down title, and 1 shows the increase title.
                    String text = getContext().getString(sortOrder == 0 ? com.jalrevo.pay.R.string.down : com.jalrevo.pay.R.string.increase);
                    titleBar.setTitleText(text);
                }
                break;
            case R.id.sort_price:
                // This toggle shares sortOrder with the other column, so switching columns
                // continues from the current direction. For example, an area tap that left 0
                // becomes 1 here.
                sortOrder = sortOrder == 0 ? 1 : 0;
                arrowPriceView.setRotation(sortOrder != 0 ? 0 : ARROW_ROTATION_DOWN);
                arrowPriceView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.INVISIBLE);
                sortField = 2;
                resetAndLoad();
                break;
        }
    }

    public void setSubNewStockType(int subNewStockType) {
        this.subNewStockType = subNewStockType;
    }

    /**
     * Sends the same events as onViewAttached. For the sub-new type with a stored title,
     * subNewStockType selects the industry or concept event, and any other value sends nothing.
     */
    public void reportSortStat() {
        if (SORT_CHANGE_RATE.equals(sortType)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_CHANGE_RATE);
        } else if (SORT_MIN5_CHANGE_RATE.equals(sortType)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_MIN5_CHANGE_RATE);
        } else if (SORT_TURNOVER_RATIO.equals(sortType)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_TURNOVER_RATIO);
        } else if (SORT_CHANGE_RATE_DOWN.equals(sortType)) {
            EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_CHANGE_RATE_DOWN);
        } else if (SORT_SUB_NEW_STOCK.equals(sortType)) {
            if (sortTitle == null) {
                EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_SUB_NEW_STOCK);
            } else {
                if (subNewStockType == BlockSortView.TYPE_INDUSTRY){
                    EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_INDUSTRY);
                }else if (subNewStockType == BlockSortView.TYPE_CONCEPT){
                    EventTracker.onEvent(getContext(), EventIds.STOCK_SORT_CONCEPT);
                }
            }
        }
    }

    public void scrollToTop() {
        // Jumps to the first row, then puts the list into the pull-from-start refreshing state.
        stockListView.getRefreshableView().scrollToPosition(0);
        stockListView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public View getScrollableView() {
        return stockListView.getRefreshableView();
    }

    /**
     * Recomputes the title from resources on each call for the fixed types. For the sub-new type,
     * a title set through setTitle is kept, and the default string is used only when none is
     * stored. Because this fills sortTitle, a later onViewAttached no longer sends
     * STOCK_SORT_SUB_NEW_STOCK, and reportSortStat takes its industry or concept branch.
     */
    public String getTitle() {
        if (sortType.equals(SORT_CHANGE_RATE)) {
            sortTitle = getContext().getResources().getString(com.jalrevo.pay.R.string.increase);
        } else if (sortType.equals(SORT_MIN5_CHANGE_RATE)) {
            sortTitle = getContext().getString(com.jalrevo.pay.R.string.min5);
        } else if (sortType.equals(SORT_TURNOVER_RATIO)) {
            sortTitle = getContext().getString(com.jalrevo.pay.R.string.turnover_ratio);
        } else if (sortType.equals(SORT_CHANGE_RATE_DOWN)) {
            sortTitle = getContext().getString(com.jalrevo.pay.R.string.down);
        } else if (sortType.equals(SORT_SUB_NEW_STOCK)) {
            if (sortTitle == null)
                sortTitle = getContext().getString(com.jalrevo.pay.R.string.sub_new_stock);
        }

        return sortTitle;
    }

    public void setTitle(String title) {
        this.sortTitle = title;
    }

    /**
     * Each row gets sortType, so a row can change its display by ranking.
     */
    private class IncreaseAdapter extends FooterAdapter<IncreaseEntity.ResultBean> {


        @Override
        public BaseViewHolder createItemHolder(ViewGroup parent) {
            return new StockSortHolder(View.inflate(getContext(), R.layout.stock_center_change_rate_item, null),sortType);
        }
    }

    /**
     * Reuses the change-rate row layout but binds it with SubNewStockSortHolder.
     */
    private class NewStockAdapter extends FooterAdapter<NewStockEntity.ResultBean> {

        @Override
        public BaseViewHolder createItemHolder(ViewGroup parent) {
            return new SubNewStockSortHolder(View.inflate(getContext(), R.layout.stock_center_change_rate_item, null));
        }
    }
}
