/*
 * Abstract base for a stock page that lists news in a pull-to-refresh RecyclerView. Subclasses set
 * type, fetch data in requestNews and return the results from getNewsList. Pulling up sets the
 * data loader's offset to the number of items shown, and pulling down resets it to 0. Both pulls
 * go through runTask, which acts only when the task id equals type. onDataReady wraps each
 * StockItem as a StockNewsItem for the adapter. scheduleRefreshDone posts a delayed message whose
 * handler ends the refresh animation.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.preferencestock.StockNewsItem;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockItem;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.dynamics.BaseDynamicAdapter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public abstract class StockNewsBaseView extends BaseStockPage implements PullToRefreshBase.RefreshListener<MoerRecyclerView> {

    /**
     * 消息集合
     */
    class StockNewsAdapter<T extends AttentionItem> extends BaseDynamicAdapter<T> {

        public StockNewsAdapter(Context context) {
            super(context);
        }

        @Override
        protected String getKeyword() {
            return StockNewsBaseView.this.getKeyword();
        }

        @Override
        public int getItemViewType(int position) {
            T item = getItem(position);
            return item.getStockTabData() != null ? StockNewsBaseView.this.getItemType() : -1;
        }
    }

    /**
     * Serves as the task id for the single task this page issues and for the callbacks it accepts.
     */
    protected int type;

    private StockNewsAdapter<StockNewsItem> adapter;

    private PullToRefreshRecyclerView listView;

    private static final int NEWS_REFRESH_MSG = 2001;

    protected ArticleDraft dataLoader = new PageCounter();

    protected boolean loadingMore = false;

    public StockNewsBaseView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        adapter = new StockNewsAdapter<>(getContext());
        listView = getRootView().findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void bindListView() {
        onViewDetached(listView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
        loadingMore = true;
        // The offset is the number of items already shown, so with 20 items the next request
        // starts at offset 20.
        dataLoader.setOffset(adapter.getItemCount());
        runTask(type);
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
        loadingMore = false;
        dataLoader.setOffset(0);
        runTask(type);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> task = new ArrayList<>();
        // Exactly one task is declared, keyed by type.
        task.add(new RequestTask(type, 0));
        return task;
    }

    public StockNewsAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getContentView() {
        return listView;
    }

    public abstract void requestNews();

    @Override
    public void runTask(int taskId) {
        // Other task ids are ignored, so this page reacts only to its own task.
        if (taskId == type) {
            requestNews();
        }
    }

    @Override
    public void onDataReady(int taskId) {
        if (taskId == type) {
            // For this one fixed task id the list is filled from AttentionManager's cached stocks;
            // every other type goes through getNewsList.
            if (268501003 == taskId) {
                adapter.setItems((List) AttentionManager.getInstance().getCachedStocks());
            } else {
                showNewsList(getNewsList());
            }
        }
    }

    public abstract List<StockItem> getNewsList();

    public void showNewsList(List<StockItem> list) {
        // A null list leaves the adapter unchanged, while an empty list is passed on as an empty
        // set of items.
        if (list == null) {
            return;
        }
        List<StockNewsItem> newsList = new ArrayList<>();
        for (StockItem g : list) {
            StockNewsItem newsItem = new StockNewsItem();
            newsItem.setObjId(g.getId());
            // Every wrapped item gets the same user name from getUserName, and the source
            // StockItem is kept as its stock tab data.
            newsItem.setUserName(getUserName());
            newsItem.setStockTabData(g);
            newsItem.setTagInfo(g.getTagInfo());
            newsList.add(newsItem);
        }
        adapter.setItems(newsList);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_detail_tab_news_list;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    protected void scheduleRefreshDone() {
        // The refresh indicator is cleared 1000 ms later, when handleMessage receives this
        // message.
        getHandler().sendEmptyMessageDelayed(NEWS_REFRESH_MSG, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == NEWS_REFRESH_MSG) {
            listView.onRefreshComplete();
        }
        // Every message is reported as handled, whatever its what value.
        return true;
    }

    public abstract int getItemType();
}
