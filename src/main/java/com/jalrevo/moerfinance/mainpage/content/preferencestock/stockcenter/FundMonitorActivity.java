/*
 * Shows a pull-to-refresh list of fund-monitor rows for the stock class and monitor type passed in
 * the launching intent, and lets the user reorder loaded rows by tapping column headers. initViews
 * reads the extras, sets up the header arrows and hands the shared stockList to
 * FundMonitorAdapter; loadData sets the title and asks for page 1. requestStockList clears
 * stockList on a page-1 reply and appends parsed rows. Header clicks go through onClick to
 * toggleSortArrow and sortStockList, which sort that same list in place. Each change to stockList
 * is followed by notifyDataSetChanged so the adapter redraws it.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter.FundMonitorAdapter;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.FundMonitorEntity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FundMonitorActivity extends BaseActivity {
    /**
     * Both default to 1 but are overwritten by readMonitorExtras. stockClass goes to the request
     * as a string, and together with monitorType it builds the title in loadData; monitorType 4
     * also changes the starting state of the fourth header.
     */
    private int stockClass = 1;
    private int monitorType = 1;
    private TitleBar topBar;

    private PullToRefreshRecyclerView stockListView;
    /**
     * Page last requested: reset to 1 by pull-down and loadData, raised by one on each pull-up.
     */
    private int pageIndex = 1;
    private FundMonitorAdapter fundAdapter;
    private TextView timeView;
    /**
     * Row list passed to FundMonitorAdapter in initViews; this class only changes it in place
     * (clear, addAll, sort) and then calls notifyDataSetChanged.
     */
    private List<FundMonitorEntity.ResultBean.StockListBean> stockList = new ArrayList<>();
    /**
     * Parallel to headItemIds: arrowIds[i] is the arrow inside header i, and arrowViews is filled
     * in the same order, so index i selects the same column in all three.
     */
    private int[] arrowIds = {R.id.arrows1, R.id.arrows2, R.id.arrows3, R.id.arrows4};
    private int[] headItemIds = {R.id.head_item1, R.id.head_item2, R.id.head_item3, R.id.head_item4};
    private List<ImageView> arrowViews;
    /**
     * Sort states handed to sortStockList; its comparators test only for STATE_ASCENDING, so any
     * other value sorts high to low.
     */
    private static final int STATE_DEFAULT = 1;
    private static final int STATE_ASCENDING = 2;
    private static final int STATE_DESCENDING = 3;
    private static final int STATE_CLOSED = 4;
    /**
     * Column indexes into arrowViews and selectors in sortStockList: 1 is head_item2, sorted by
     * current price; 2 is head_item3, by change rate; 3 is head_item4, by fund value. Index 0, the
     * first header, has no sort.
     */
    private int sortNone = 0;
    private int sortByPrice = 1;
    private int sortByChangeRate = 2;
    private int sortByFund = 3;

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
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(com.jalrevo.pay.R.string.small_stock_title), "", 0);
        setTopBar(topBar.getRootView());
    }

    /**
     * Tags each header with an is_click flag and registers this activity as its click listener;
     * the flag decides which direction the next click sorts in toggleSortArrow. Only the fourth
     * header shows its arrow at start. With monitorType 4 its flag is false and the arrow is
     * rotated -180, so the first tap sorts high to low and turns it to 0. For other types the flag
     * is true with the arrow at 0, so the first tap sorts low to high and turns it to -180.
     */
    private void initArrowViews() {
        arrowViews = new ArrayList<>();
        for (int i = 0; i < headItemIds.length; i++) {
            View headView = findViewById(headItemIds[i]);
            Boolean isClick = false;
            headView.setTag(com.jalrevo.lib.R.id.is_click, isClick);
            headView.setOnClickListener(this);
            if (i == 3) {
                headView.findViewById(arrowIds[i]).setVisibility(View.VISIBLE);
                if (monitorType == 4) {
                    headView.setTag(com.jalrevo.lib.R.id.is_click, isClick);
                    headView.findViewById(arrowIds[i]).setRotation(-180);
                } else {
                    headView.setTag(com.jalrevo.lib.R.id.is_click, true);
                }
            }
            arrowViews.add(headView.findViewById(arrowIds[i]));
        }
    }

    @Override
    protected void initViews() {
        // Must come before initArrowViews, which reads monitorType to set the fourth header's
        // starting state.
        readMonitorExtras();
        initArrowViews();
        timeView = findViewById(com.jalrevo.lib.R.id.time);
        stockListView = findViewById(R.id.stock_list);
        stockListView.getRefreshableView().setHasFixedSize(true);
        stockListView.setLoadingBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        stockListView.setAdapter(fundAdapter = new FundMonitorAdapter(stockList));

        stockListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDown(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // A page-1 reply clears stockList before appending, so pull-down replaces the rows
                // rather than adding to them.
                pageIndex = 1;
                requestStockList(pageIndex);
                EventTracker.onEvent(getContext(), EventIds.FUND_MONITOR_PAGE);
            }

            @Override
            public void onPullUp(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The next page's rows are appended to the end of stockList; a header sort applied
                // earlier is not reapplied to them.
                pageIndex += 1;
                requestStockList(pageIndex);
                EventTracker.onEvent(getContext(), EventIds.FUND_MONITOR_PAGE);
            }
        });
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(com.jalrevo.pay.R.string.fund_description);
        ((TextView) findViewById(R.id.title1)).setText(com.jalrevo.pay.R.string.price);
        ((TextView) findViewById(R.id.title2)).setText(com.jalrevo.pay.R.string.stock_ranking_rise);
        ((TextView) findViewById(R.id.title3)).setText(com.jalrevo.pay.R.string.income_w);
    }

    /**
     * Reads both values from the intent extras; a missing key gives 0 from Bundle.getInt, and the
     * launching intent must carry an extras bundle.
     */
    private void readMonitorExtras() {
        Bundle info = getIntent().getExtras();
        stockClass = info.getInt("stockClass");
        monitorType = info.getInt("monitorType");
    }

    /**
     * Requests one page for the current stockClass and monitorType. The callback uses the captured
     * page argument, not pageIndex, so the clear-on-first-page check matches the request that
     * produced the reply.
     */
    private void requestStockList(int page) {
        PreferenceStockManager.getInstance().requestFundMonitor(String.valueOf(stockClass), monitorType, page, 1, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug("ContentValues", "#16843240#" + response.result.toString());
                stockListView.onRefreshComplete();
                // The clear happens when the reply arrives, so old rows stay on screen during the
                // request. It also runs before parsing, so a page-1 reply that fails to parse
                // leaves the list empty.
                if (page == 1) {
                    stockList.clear();
                    fundAdapter.notifyDataSetChanged();
                }
                try {
                    FundMonitorEntity.ResultBean  resultBean = PreferenceStockManager.getInstance().parseFundMonitor(response.result.toString());
                    // A reply without a stock list leaves the rows and the update-time text as
                    // they were.
                    if (resultBean.getStockList() != null) {
                        stockList.addAll(resultBean.getStockList());
                        fundAdapter.notifyDataSetChanged();
                        // Fills the time_up_data format string with the server's update time.
                        timeView.setText(String.format(getResources().getString(com.jalrevo.pay.R.string.time_up_data), resultBean.getUpdateTime()));
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException e, String tag) {
                Logger.exception("GlobalStockIndexGroup", "onFailure: " + tag, e);
                // On network failure the list is kept as it was; only the spinner is stopped.
                stockListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Replaces the placeholder title from initTopBar with the class name followed by the type
     * name, then loads page 1; it needs topBar from initTopBar.
     */
    @Override
    protected void loadData() {
        String className = MainMonitorPageView.stockClassName(stockClass);
        String typeName = MainMonitorPageView.monitorTypeName(monitorType);
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, className+typeName, "", 0);
        pageIndex = 1;
        requestStockList(pageIndex);
    }

    @Override
    protected void onMessage(int messageId) {

    }

    @Override
    public void onClick(View view) {
        // The back button carries no is_click tag, so the tag is read only for other views; each
        // header got its tag in initArrowViews.
        boolean isClick = false;
        if (view.getId() != R.id.left) {
            isClick = (boolean) view.getTag(com.jalrevo.lib.R.id.is_click);
        }
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            // The first header has no sort, so its clicks are ignored.
            case R.id.head_item1:
                break;
            case R.id.head_item2:
                toggleSortArrow(view, arrowViews.get(sortByPrice), isClick, sortByPrice);
                break;
            case R.id.head_item3:
                toggleSortArrow(view, arrowViews.get(sortByChangeRate), isClick, sortByChangeRate);
                break;
            case R.id.head_item4:
                toggleSortArrow(view, arrowViews.get(sortByFund), isClick, sortByFund);
                break;
        }
    }

    /**
     * Hides all four arrows, shows only the tapped column's, then flips that header's flag. A true
     * flag sorts low to high and rotates the arrow to -180; a false flag sorts high to low
     * (STATE_DEFAULT) with rotation 0. Example: two taps on the price header, starting from a true
     * flag, give ascending and then descending order. Other headers keep their own flags, so
     * switching columns does not reset them.
     */
    private void toggleSortArrow(View view, ImageView imageView, boolean isClick, int which) {
        for (int i = 0; i < headItemIds.length; i++) {
            arrowViews.get(i).setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        if (isClick) {
            view.setTag(com.jalrevo.lib.R.id.is_click, false);
            sortStockList(which, STATE_ASCENDING);
            imageView.setRotation(-180);
        } else {
            view.setTag(com.jalrevo.lib.R.id.is_click, true);
            imageView.setRotation(0);
            sortStockList(which, STATE_DEFAULT);
        }
    }

    /**
     * Sorts stockList in place by the chosen column and redraws; an index that matches no column
     * leaves the order unchanged but still notifies the adapter. Values are compared as Double,
     * and Collections.sort is stable, so equal values keep their previous order.
     */
    private void sortStockList(int i, int state) {
        if (i == sortByFund) {
            Collections.sort(stockList, new Comparator<FundMonitorEntity.ResultBean.StockListBean>() {
                @Override
                public int compare(FundMonitorEntity.ResultBean.StockListBean o1, FundMonitorEntity.ResultBean.StockListBean o2) {
                    if (state == STATE_ASCENDING) {
                        return Double.valueOf(o1.getFund()).compareTo(Double.valueOf(o2.getFund()));
                    }
                    return Double.valueOf(o2.getFund()).compareTo(Double.valueOf(o1.getFund()));
                }
            });
        } else if (i == sortByChangeRate) {
            Collections.sort(stockList, new Comparator<FundMonitorEntity.ResultBean.StockListBean>() {
                @Override
                public int compare(FundMonitorEntity.ResultBean.StockListBean o1, FundMonitorEntity.ResultBean.StockListBean o2) {
                    // Change-rate text such as "+3.25%" loses its percent and plus signs to become
                    // 3.25, and "-1.2%" becomes -1.2, before comparison.
                    Double d1 = Double.valueOf((String.valueOf(o1.getChangeRate()).contains("%") ? String.valueOf(o1.getChangeRate()).replace("%", "") : String.valueOf(o1.getChangeRate())).replace("+", ""));
                    Double d2 = Double.valueOf((String.valueOf(o2.getChangeRate()).contains("%") ? String.valueOf(o2.getChangeRate()).replace("%", "") : String.valueOf(o2.getChangeRate())).replace("+", ""));
                    if (state == STATE_ASCENDING) {
                        return d1.compareTo(d2);
                    }
                    return d2.compareTo(d1);
                }
            });
        } else if (i == sortByPrice) {
            Collections.sort(stockList, new Comparator<FundMonitorEntity.ResultBean.StockListBean>() {
                @Override
                public int compare(FundMonitorEntity.ResultBean.StockListBean o1, FundMonitorEntity.ResultBean.StockListBean o2) {
                    if (state == STATE_ASCENDING) {
                        return Double.valueOf(o1.getCurrentPrice()).compareTo(Double.valueOf(o2.getCurrentPrice()));
                    }
                    return Double.valueOf(o2.getCurrentPrice()).compareTo(Double.valueOf(o1.getCurrentPrice()));
                }
            });
        }
        fundAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the page-view event once per creation, after the base class has set up the
        // activity.
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getContext(), EventIds.FUND_MONITOR_PAGE);
    }
}
