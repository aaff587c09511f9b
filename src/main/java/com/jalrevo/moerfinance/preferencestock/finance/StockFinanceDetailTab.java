/*
 * Loads and shows one finance statement as two side-by-side ListViews. The left list holds
 * indicator names from IndicatorUtils for the chosen type; the right list holds the value rows of
 * the stock info kept per report period by PreferenceStockManager. loadData uses cached info when
 * it has headers and otherwise sends a request whose result onDataReady picks up.
 * applyDataInBackground sets row levels on a worker thread, then posts MSG_SHOW_DATA so showData
 * fills both adapters and the header row on the handler's thread. ScrollSyncListener keeps both
 * lists on the same first row and offset.
 */
package com.jalrevo.moerfinance.preferencestock.finance;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.ResponseException;
import com.jalrevo.moerfinance.core.preferencestock.EmptyIndicator;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.i.dimen.Indicator;
import com.jalrevo.moerfinance.i.dimen.StockInfo2;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.ArrayList;
import java.util.List;

public class StockFinanceDetailTab extends BaseViewGroup {

    private static final String LOG_TAG = "StockFinanceDetail";
    
    private static final int MSG_SHOW_DATA = 2001;
    private static final int MSG_RELOAD2 = 2002;
    private static final int LIMIT = 200;

    private String stockCode;
    private String financeType;
    private LinearLayout titleContainer;
    private TextView titleView;
    private ListView leftListView;
    private ListView rightListView;
    
    /**
     * Period key set by the activity ("1", "3", "6", "9" or "12"); it selects both the cached
     * stock info and the request.
     */
    private String reportPeriod;
    /**
     * showData reads the rows and headers of this object, so it must be non-null with non-empty
     * headers before MSG_SHOW_DATA is sent.
     */
    private StockInfo2 financeData;
    
    private StockFinanceAdapter rightAdapter;
    private FinanceLeftAdapter leftAdapter;
    /**
     * The same Indicator objects get their levels set in the background and are then given to the
     * left adapter.
     */
    private ArrayList<Indicator> items;

    /**
     * Top offset in pixels of the first visible child, shared by both lists. When the other list
     * reports the same offset, the listener does not echo the change back.
     */
    private int scrollOffset;

    private ArrayList<ListView> syncedListViews = new ArrayList<>();

    public StockFinanceDetailTab(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        titleContainer = (LinearLayout) getRootView().findViewById(R.id.title_container);
        titleView = (TextView) getRootView().findViewById(androidx.room.R.id.title);
        leftListView = (ListView) getRootView().findViewById(R.id.listView);
        rightListView = (ListView) getRootView().findViewById(R.id.right_listView);
        // financeType "3" selects the taller rows on both sides, so setFinanceType must run before
        // onInit.
        leftAdapter = new FinanceLeftAdapter(getContext(), "3".equals(financeType));
        leftListView.setAdapter(leftAdapter);
        rightAdapter = new StockFinanceAdapter(getContext(),"3".equals(financeType));
        rightListView.setAdapter(rightAdapter);

        items = com.jalrevo.moerfinance.core.preferencestock.IndicatorUtils.getIndicatorsByType(getContext(), financeType);
        
        // Both lists share one listener and one scrollOffset, so whichever list the user moves
        // drives the other.
        syncedListViews.add(leftListView);
        syncedListViews.add(rightListView);
        ScrollSyncListener scrollSyncListener = new ScrollSyncListener();
        leftListView.setOnScrollListener(scrollSyncListener);
        rightListView.setOnScrollListener(scrollSyncListener);
    }

    @Override
    public List<ListItem> getTasks() {
        ArrayList<ListItem> listItems = new ArrayList<>();

        listItems.add(new RequestTask(268501005, 0));
        return listItems;
    }

    @Override
    public void runTask(int what) {
        // Only task id 268501005 triggers a load; onDataReady checks the same id, so both places
        // must change together.
        if (what == 268501005) {
            loadData();
        }
    }

    @Override
    public void onDataReady(int what) {
        if (what == 268501005) {
            // Re-reads the cache for the current period, which the success path of loadData filled
            // through updateStockInfo.
            financeData = PreferenceStockManager.getInstance().getStockInfo(reportPeriod);
            applyDataInBackground();
        }
    }

    public void loadData() {
        // The loading indicator is closed only by showData, by the empty branch of
        // applyDataInBackground, or by the two error paths below.
        com.jalrevo.moerfinance.core.utils.LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
        // A cache hit with non-empty headers skips the network; otherwise the response is cached
        // and onDataReady shows it.
        financeData = PreferenceStockManager.getInstance().getStockInfo(reportPeriod);
        if (financeData!=null && financeData.getHeaders()!=null && !financeData.getHeaders().isEmpty()) {
            applyDataInBackground();
        } else {
            PreferenceStockManager.getInstance().requestFinanceDetail(stockCode, financeType, reportPeriod, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(LOG_TAG, "onSuccess:" + response.data.toString());
                    try {
                        // The success path does not dismiss the loading indicator; it stays up
                        // until the data is shown.
                        PreferenceStockManager.getInstance().updateStockInfo(getContext(), response.data.toString(), reportPeriod, financeType);
                    } catch (MoerException e) {
                        LoadingUtils.dismiss(getContext());
                        ExceptionHandler.getInstance().handle(getContext(), (ResponseException) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    Logger.exception(LOG_TAG, "onFailure:" + msg, e);
                    LoadingUtils.dismiss(getContext());
                    ToastUtils.showToast(com.jalrevo.lib.R.string.exception_network);
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_SHOW_DATA does any work, but every message is reported as handled.
        if (msg.what == MSG_SHOW_DATA) {
            showData();
        }
        return true;
    }


    private void scrollListsToTop() {
        leftListView.post(new Runnable() {
            @Override
            public void run() {
                leftListView.setSelection(0);
            }
        });
        rightListView.post(new Runnable() {
            @Override
            public void run() {
                rightListView.setSelection(0);
            }
        });
    }

    /**
     * Runs on the handler's thread after the levels are set. The left list takes the indicator
     * list, and the right adapter takes the row groups of financeData.
     */
    private void showData() {
        leftAdapter.setItems(items);
        rightAdapter.setGroups(financeData.getRows());
        titleView.setText(com.jalrevo.pay.R.string.stock_finance_report_period);
        titleView.setBackgroundResource(com.jalrevo.lib.R.color.color11);
        buildHeaderRow();
        LoadingUtils.dismiss(getContext());
    }

    /**
     * Headers from an earlier period are removed first, and each header string becomes one
     * wrap-content cell. With a single header, the padding loop adds one blank cell, so the row
     * always has at least two cells.
     */
    private void buildHeaderRow() {
        ArrayList<String> headers = financeData.getHeaders();
        if (headers == null) {
            return;
        }
        titleContainer.removeAllViews();
        for(int i=0; i<headers.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.stock_finance_detail_item, null);
            item.setTextSize(12);
            item.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
            item.setText((CharSequence) financeData.getHeaders().get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(item, layoutParams);
        }
        // Pad the header row up to two columns
        if (headers.size()<2) {
            for (int i = 0; i < 2-headers.size(); i++) {
                TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.stock_finance_detail_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView(item, layoutParams);
            }
        }
    }

    private void applyDataInBackground() {
        // These checks protect showData, which dereferences financeData and its headers. If any
        // check fails, only the loading indicator is closed.
        if (items != null && financeData!=null && financeData.getHeaders()!=null && !financeData.getHeaders().isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Levels are marked off the main thread; views are touched only after the
                    // handler receives MSG_SHOW_DATA.
                    markItemLevels(items);
                    markNestedItemLevels(financeData.getRows());
                    getHandler().sendEmptyMessage(MSG_SHOW_DATA);
                }
            }).start();
        } else {
            LoadingUtils.dismiss(getContext());
        }
    }

    // Consecutive content rows alternate between level 0 and 1; title rows reset to 0
    private ArrayList<Indicator> markItemLevels(ArrayList<Indicator> items) {
        for(int i=0; i<items.size(); i++) {
            // Example: types content, content, content, title, content give levels 0, 1, 0, 0, 1.
            // The title resets to 0, and the next row flips to 1.
            if (i==0 || "0".equals(items.get(i).getViewType()) || items.get(i - 1).getLevel() == 1) {
                items.get(i).setLevel(0);
            } else {
                items.get(i).setLevel(1);
            }
        }
        return items;
    }

    /**
     * Same banding as markItemLevels, but only the first Indicator of each row group gets a level.
     */
    private ArrayList<ArrayList<Indicator>> markNestedItemLevels(ArrayList<ArrayList<Indicator>> items) {
        for(int i=0; i<items.size(); i++) {
            // A null or empty group gets a new EmptyIndicator from getFirstItemOf, so the level
            // set for it is not stored in the group.
            if (i==0 || "0".equals(getFirstItemOf(i, items).getViewType()) || getFirstItemOf(i - 1, items).getLevel() == 1) {
                getFirstItemOf(i, items).setLevel(0);
            } else {
                getFirstItemOf(i, items).setLevel(1);
            }
        }
        return items;
    }
    
    /**
     * Never returns null: a null or empty group yields a new EmptyIndicator instead of its first
     * element.
     */
    private Indicator getFirstItemOf(int position, ArrayList<ArrayList<Indicator>> items) {
        ArrayList<Indicator> indicators = items.get(position);
        if (indicators==null || 0==indicators.size()) {
            return new EmptyIndicator();
        } else {
            return indicators.get(0);
        }
    }
    
    private class ScrollSyncListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int state) {
            // When scrolling stops or a finger drag starts, every list, including the one that
            // moved, is snapped to that list's first visible position and first child's top.
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                View view = absListView.getChildAt(0);
                if (view == null) {
                    return;
                }
                int listTop = view.getTop();
                if (scrollOffset != listTop) {
                    scrollOffset = listTop;
                    int pos = absListView.getFirstVisiblePosition();
                    for (ListView listView : syncedListViews) {
                        listView.setSelectionFromTop(pos, scrollOffset);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Runs on each scroll step; an empty list has no first child and is skipped. Example:
            // row 12 shown 30 pixels above the top becomes setSelectionFromTop(12, -30) on both
            // lists.
            View view = listView.getChildAt(0);
            if (view == null) {
                return;
            }
            int listViewTop = view.getTop();
            if (scrollOffset != listViewTop) {
                scrollOffset = listViewTop;
                for (ListView syncedListView : syncedListViews) {
                    syncedListView.setSelectionFromTop(firstVisibleItem, listViewTop);
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_tab_finance_detail;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setFinanceType(String financeType) {
        this.financeType = financeType;
    }

    /**
     * Takes effect on the next loadData; the activity calls loadData right after changing it.
     */
    public void setReportPeriod(String reportPeriod) {
        this.reportPeriod = reportPeriod;
    }
}
