/*
 * Shows a paged feed of dynamics for the current stock in a recycler view that loads more when
 * pulled up from the bottom. pageState holds the page number: a pull-up advances it and loads,
 * reload resets it to 1 and clears the rows, and runTask picks between a first load and a reload.
 * loadDynamics parses each reply. On page 1 with rows it adds a heading, merges the page into
 * dynamics and rebinds the adapter, with a one-row placeholder when nothing is left. An empty
 * reply, a parse error or a failed request moves the page back. Every callback schedules a message
 * that stops the refresh indicator.
 */
package com.jalrevo.moerfinance.preferencestock.article;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.preferencestock.StockTitleItem;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.dynamics.BaseDynamicAdapter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class StockDynamicsView extends BaseStockPage {

    private static final String TAG = "StockDynamics";

    private static final int DYNAMIC_REFRESH_WHAT = 2001;

    /**
     * Message code that handleMessage turns into onRefreshComplete.
     */
    private static final int REFRESH_END_WHAT = 2001;

    private PullToRefreshRecyclerView recyclerView;

    private DynamicsAdapter<PreferenceStockApi> adapter;

    /**
     * Rows gathered across pages; null until the first successful merge, which runTask uses to
     * tell a first load from a later reload.
     */
    private ArrayList<PreferenceStockApi> dynamics;


    /**
     * Current page number sent with each request; rollbackPage keeps it at 1 or above.
     */
    private ArticleDraft pageState = new PageCounter();

    private ResearchRepository listHelper;

    /**
     * Id given to the heading row added at the top of page 1.
     */
    public static final String DYNAMIC_TITLE_ID = "dynamic_title";

    public StockDynamicsView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The root view itself is cast to the pull-to-refresh recycler, so the layout from
        // getLayoutId must have one as its root element or the cast throws.
        recyclerView = (PullToRefreshRecyclerView) getRootView();
        adapter = new DynamicsAdapter<>(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The page is advanced before the request, and an empty result, a parse error or a
                // failure moves it back. Example: on page 2 a pull sets page 3, and an empty reply
                // returns it to 2.
                pageState.nextPage();
                loadDynamics();
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<ListItem>();
        tasks.add(new RequestTask(268566544, 0));
        return tasks;
    }

    @Override
    public void reload() {
        // Resets to page 1 and clears the old rows, so the next merge starts from an empty list.
        pageState.setPage(1);
        if (dynamics != null) {
            dynamics.clear();
        }
        loadDynamics();
    }

    @Override
    public void runTask(int what) {
        if (what == 268566544) {
            // The first run just loads the current page; later runs go through reload so that the
            // old rows and the page count are reset first.
            if (dynamics != null) {
                reload();
            } else {
                loadDynamics();
            }
        }
    }

    private void loadDynamics() {
        // Only the stock code and pageState are supplied; the other arguments are passed as null.
        PreferenceStockManager.getInstance().requestDynamics(getStockCode(), null, pageState, null, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess:" + response.data.toString());
                try {

                    ArrayList<PreferenceStockApi> pageDynamics = AttentionManager.getInstance().parseStocks(response.data.toString());
                    // The newest-dynamic heading is added only on page 1 and only when that page
                    // has rows, at index 0 so it comes first.
                    if (pageState.getPage() == 1) {
                        if (pageDynamics != null && !pageDynamics.isEmpty()) {
                            StockTitleItem dynamicTitleItem = new StockTitleItem();
                            dynamicTitleItem.setTitle(getContext().getString(R.string.newest_dynamic));
                            dynamicTitleItem.setId(DYNAMIC_TITLE_ID);
                            pageDynamics.add(0, dynamicTitleItem);
                        }
                    }
                    // Checked after the heading is added; on page 1 this rollback changes nothing,
                    // because rollbackPage never goes below 1.
                    rollbackPageIfEmpty(pageDynamics);
                    // The merged list returned here replaces dynamics, and refreshAdapter binds
                    // that list.
                    dynamics = AttentionManager.getInstance().mergeStockList(dynamics, pageDynamics, false);
                    refreshAdapter();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    // A reply that cannot be parsed is treated like an empty page: the handler
                    // reports it and the page moves back.
                    rollbackPage();
                }
                // Reached after both the success branch and the parse-error branch, so the
                // indicator is stopped in either case.
                finishRefreshLater();
            }

            @Override
            public void onFailure(HttpException error, String content) {
                Logger.exception(TAG, "onFailure:" + content, error);
                finishRefreshLater();
                // A failed request also undoes the page advance made by the pull-up.
                rollbackPage();
            }
        });
    }


    private void refreshAdapter() {
        // An empty or null list is replaced by a one-row placeholder, so the view shows an
        // empty-state row instead of nothing.
        if (dynamics != null && dynamics.size() != 0) {
            adapter.setItems(dynamics);
        } else {
            adapter.setItems(buildEmptyList());
        }
    }

    /**
     * The placeholder carries only objType "type_empty", which getItemViewType maps to view type
     * 11.
     */
    private ArrayList<PreferenceStockApi> buildEmptyList() {
        ArrayList<PreferenceStockApi> empty = new ArrayList<>();
        PreferenceStockApi emptyItem = new PreferenceStockApi();
        emptyItem.setObjType("type_empty");
        empty.add(emptyItem);
        return empty;
    }


    private void finishRefreshLater() {
        // The indicator stops after 800 ms; the message is handled in handleMessage.
        getHandler().sendEmptyMessageDelayed(REFRESH_END_WHAT, 800);
    }

    /**
     * Adapter that picks a row type from each item's objType and uses the stock code as its
     * keyword.
     */
    class DynamicsAdapter<T extends AttentionItem> extends BaseDynamicAdapter<T> {

        public DynamicsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Fixed mapping from objType string to view type; the values have gaps, e.g. "news"
            // gives 6 and "secretary_qa" gives 18.
            AttentionItem item = getItem(position);
            if ("article".equals(item.getObjType()))
                return 0;
            if ("dp".equals(item.getObjType()))
                return 1;
            if ("answer".equals(item.getObjType()))
                return 2;
            if ("group_msg".equals(item.getObjType()))
                return 3;
            if ("news".equals(item.getObjType()))
                return 6;
            if ("notice".equals(item.getObjType()))
                return 7;
            if ("report".equals(item.getObjType()))
                return 8;
            if ("title".equals(item.getObjType()))
                return 14;
            if ("secretary_qa".equals(item.getObjType()))
                return 18;
            if ("type_empty".equals(item.getObjType()))
                return 11;
            // Any other objType gives -1.
            return -1;
        }

        @Override
        protected String getKeyword() {
            return getStockCode();
        }
    }


    /**
     * Treats a null or empty page as nothing loaded and moves the page back.
     */
    private void rollbackPageIfEmpty(ArrayList<PreferenceStockApi> articles) {
        if (articles == null || articles.isEmpty()) {
            rollbackPage();
        }
    }


    private void rollbackPage() {
        // Never drops below page 1: page 3 becomes 2, and page 1 stays 1.
        if (pageState.getPage() > 1) {
            pageState.previousPage();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == REFRESH_END_WHAT) {
            recyclerView.onRefreshComplete();
        }
        // Returns true for every message, including codes other than REFRESH_END_WHAT.
        return true;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // The layout comes from a different R class than the string resource used in loadDynamics.
        return com.caibuluo.app.R.layout.empty_refresh_recycler_view;
    }
}
