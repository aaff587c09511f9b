/*
 * Shows a paged, pull-to-refresh feed of dynamics for the followed stocks of one trade day. A date
 * first resolves to a string of stock codes through dataCallback. Those codes then drive a paged
 * request to PreferenceStockManager, whose results are merged into a per-date cache that
 * updateList renders, with a single placeholder row when the cache is empty. The cache maps are
 * keyed by trade date and shared by the date switch, the pull handlers and the network callbacks.
 * setDataCallback must be called before any load, and onInit before setCurrentDate.
 */
package com.jalrevo.moerfinance.stockhero.listdetail.trend;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.stockhero.StockHeroDataSource;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.dynamics.BaseDynamicAdapter;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.stockhero.listdetail.DynamicPage;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroDetailBaseView;
import com.jalrevo.moerfinance.stockhero.model.StockCodeInTradeDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 关注的股票的动态
 */
public class IndividualStockDynamicsFragment extends BaseViewGroup implements DynamicPage {
    private static final String TAG = "IndividualStockDynamics";
    /**
     * Message id posted by scheduleRefreshDone and matched in handleMessage.
     */
    private static final int MSG_STOP_REFRESH = 2001;

    /**
     * Page state sent with each dynamics request; reset to 0 on refresh or on a new code list, and
     * advanced on load-more.
     */
    private ArticleDraft dataLoader = new PageCounter();
    private DynamicAdapter<PreferenceStockApi> adapter;
    private PullToRefreshRecyclerView refreshList;
    /**
     * Merged dynamics per trade date; a missing or empty entry means that date still needs
     * loading.
     */
    private Map<String, ArrayList<PreferenceStockApi>> dayDataMap = new HashMap<>();
    /**
     * Stock codes per trade date, kept as the single string the dynamics request takes.
     */
    private Map<String, String> stockCodesMap = new HashMap<>();
    /**
     * Date whose list is shown; set by setCurrentDate, or taken from the response when codes were
     * requested without a date.
     */
    private String currentDate;
    private StockHeroDataSource dataCallback;
    private StockHeroDetailBaseView.OnDateChangedListener pageListener;

    public IndividualStockDynamicsFragment(Context context) {
        super(context);
    }


    @Override
    public void setCurrentDate(String date) {
        // An empty date requests codes with no date, and loadStockCodes then adopts the trade date
        // the response carries.
        if (TextUtils.isEmpty(date)) {
            loadStockCodes(null);
        } else {
            currentDate = date;
            ArrayList<PreferenceStockApi> list = dayDataMap.get(currentDate);
            // Registering an empty list means a later call for the same date finds it empty and
            // fetches again until data arrives.
            if (list == null) {
                list = new ArrayList<>();
                dayDataMap.put(currentDate, list);
            }
            if (list.isEmpty()) {
                String stockCodes = stockCodesMap.get(date);
                // Codes are fetched once per date; once they are cached, only the dynamics are
                // requested.
                if (TextUtils.isEmpty(stockCodes)) {
                    loadStockCodes(date);
                } else {
                    loadDynamics(date, stockCodes);
                }
            }
        }
        // Renders from the cache at once, so the placeholder row shows while a fetch is pending.
        updateList();
    }

    public void setDataCallback(StockHeroDataSource callback) {
        this.dataCallback = callback;
    }

    public void setPageListener(StockHeroDetailBaseView.OnDateChangedListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onInit() {
        // The layout's root view is itself the pull-to-refresh list.
        refreshList = (PullToRefreshRecyclerView) getRootView();
        adapter = new DynamicAdapter<>(getContext());
        refreshList.setAdapter(adapter);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        refreshList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MoerRecyclerView> moerRecyclerViewPullToRefreshBase) {
                // Dropping the cached list leaves loadDynamics with no since-id, so the request
                // starts again from page 0.
                dayDataMap.remove(currentDate);
                dataLoader.setPage(0);
                loadDynamics(currentDate, stockCodesMap.get(currentDate));
            }

            @Override
            public void onLoadMore(PullToRefreshBase<MoerRecyclerView> moerRecyclerViewPullToRefreshBase) {
                // Advances the page, but loadDynamics resets it to 0 whenever the cached list
                // supplies a since-id.
                dataLoader.nextPage();
                loadDynamics(currentDate, stockCodesMap.get(currentDate));
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> taskList = new ArrayList<>();
        // The same id is matched in runTask, which reloads the codes for currentDate.
        taskList.add(new RequestTask(269680654, 0));
        return taskList;
    }

    @Override
    public void runTask(int what) {
        if (what == 269680654) {
            loadStockCodes(currentDate);
        }
    }

    private void loadStockCodes(final String trdDate) {
        dataCallback.getStockCodesInTradeDay(trdDate).subscribe(new ResponseSubscriber<StockCodeInTradeDay>(null) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // refreshList is set only in onInit, so a load started earlier skips the scroll
                // and the spinner.
                if (refreshList != null) {
                    refreshList.getRefreshableView().smoothScrollToPosition(0);
                    refreshList.setRefreshing(true, PullToRefreshBase.Mode
                            .PULL_FROM_START);
                }
            }

            @Override
            public void onResult(StockCodeInTradeDay response) {
                // Only a request made without a date adopts the returned trade date and tells
                // pageListener, so the host's date follows the server.
                if (TextUtils.isEmpty(trdDate) && pageListener != null) {
                    pageListener.onDateChanged(response.getTradeDate());
                    currentDate = response.getTradeDate();
                }
                stockCodesMap.put(response.getTradeDate(), response.getStockCodes());
                // New codes make the cached items stale, so they are cleared and paging restarts
                // before the dynamics load.
                dayDataMap.remove(response.getTradeDate());
                dataLoader.setPage(0);
                loadDynamics(response.getTradeDate(), response.getStockCodes());
            }

            @Override
            public void onFailed(Throwable t) {
                ExceptionHandler.getInstance().handle(getContext(), t);
                // A failure still schedules the spinner stop, as success does through
                // loadDynamics.
                scheduleRefreshDone();
            }
        });
    }


    private void loadDynamics(final String trdDate, String codes) {
        // Without a date or codes there is nothing to request, but the spinner is still stopped.
        if (TextUtils.isEmpty(trdDate) || TextUtils.isEmpty(codes)) {
            scheduleRefreshDone();
            return;
        }

        ArrayList<PreferenceStockApi> savedList = dayDataMap.get(trdDate);
        String sinceId = null;
        // The timestamp of the last cached item becomes the since-id; with 20 cached items, the
        // 20th item's timestamp is sent.
        if (savedList != null && !savedList.isEmpty()) {
            int indexLast = savedList.size() - 1;
            sinceId = savedList.get(indexLast).getTimeStamp();
        }
        // With a since-id the page goes back to 0, so a load-more over cached items is positioned
        // by since-id, not by page.
        if (!TextUtils.isEmpty(sinceId)) {
            dataLoader.setPage(0);
        }

        PreferenceStockManager.getInstance().requestDynamics(codes, null, dataLoader, sinceId, new HttpCallback
                () {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.data.toString());
                try {
                    ArrayList<PreferenceStockApi> stockApis = AttentionManager.getInstance().parseStocks(response.data
                            .toString());
                    // The cache is read at response time, so the merge sees whatever a refresh or
                    // another response left for this date.
                    ArrayList<PreferenceStockApi> saved = dayDataMap.get(trdDate);
                    ArrayList<PreferenceStockApi> list = AttentionManager.getInstance().mergeStockList(saved, stockApis, false);
                    // Stored under the request's date; updateList still shows currentDate, so a
                    // response for a date the user has left is only cached.
                    dayDataMap.put(trdDate, list);
                    updateList();
                } catch (MoerException e) {
                    // A parse failure leaves the cache unchanged, and the spinner is still stopped
                    // below.
                    ExceptionHandler.getInstance().handleException(getContext(), e);
                }
                scheduleRefreshDone();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure:" + msg, error);
                scheduleRefreshDone();
            }
        });
    }


    private void updateList() {
        List<PreferenceStockApi> list = dayDataMap.get(currentDate);
        // A missing or empty list is replaced by one placeholder item whose type maps to view type
        // 11.
        if (list == null || list.size() == 0) {
            adapter.setItems(createEmptyList());
        } else {
            adapter.setItems(list);
        }
    }

    private ArrayList<PreferenceStockApi> createEmptyList() {
        ArrayList<PreferenceStockApi> list = new ArrayList<>();
        PreferenceStockApi api = new PreferenceStockApi();
        api.setObjType("type_empty");
        list.add(api);
        return list;
    }

    private void scheduleRefreshDone() {
        // Stops the spinner 800 ms later through handleMessage rather than at once.
        getHandler().sendEmptyMessageDelayed(MSG_STOP_REFRESH, 800);
    }

    private void checkEmptyList(ArrayList<PreferenceStockApi> list) {
        if (list == null || list.isEmpty()) {
            rollbackPage();
        }
    }

    private void rollbackPage() {
        if (dataLoader.getPage() > 1) {
            dataLoader.previousPage();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_STOP_REFRESH) {
            refreshList.onRefreshComplete();
        }
        // Returns true for every message, whatever its id.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_refresh_recycler_view;
    }

    /**
     * Feed adapter that maps each item's object type to a row view type; it has no keyword and
     * takes no type actions.
     */
    class DynamicAdapter<T extends AttentionItem> extends BaseDynamicAdapter<T> {
        public DynamicAdapter(Context context) {
            super(context);
        }

        @Override
        protected String getKeyword() {
            return null;
        }

        @Override
        protected void onTypeAction(int type) {
        }

        /**
         * Each known object type gets a fixed view type, while any other value, null included,
         * yields -1; the numbers 4, 5, 9 and 10 are never returned here.
         */
        @Override
        public int getItemViewType(int position) {
            T data = getItem(position);
            if ("article".equals(data.getObjType())) {
                return 0;
            } else if ("dp".equals(data.getObjType())) {
                return 1;
            } else if ("answer".equals(data.getObjType())) {
                return 2;
            } else if ("group_msg".equals(data.getObjType())) {
                return 3;
            } else if ("news".equals(data.getObjType())) {
                return 6;
            } else if ("notice".equals(data.getObjType())) {
                return 7;
            } else if ("report".equals(data.getObjType())) {
                return 8;
            } else if ("type_empty".equals(data.getObjType())) {
                return 11;
            } else {
                return -1;
            }
        }
    }
}
