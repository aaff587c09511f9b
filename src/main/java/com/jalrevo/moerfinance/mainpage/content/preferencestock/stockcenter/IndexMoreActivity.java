/*
 * Shows index data in a pull-to-refresh list and keeps it current by polling while the screen is
 * in the foreground. Every load, whether from loadData, either pull gesture or the timer, calls
 * requestIndexMore, replaces indexData wholesale and hands it to the adapter through
 * refreshAdapter. onResume starts the timer with MSG_REFRESH, and handleMessage reloads and
 * reschedules it. onPause removes pending messages so polling stops while the screen is not in the
 * foreground.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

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
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter.IndexMoreAdapter;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

public class IndexMoreActivity extends BaseActivity {
    private PullToRefreshRecyclerView recyclerView;
    private IndexMoreAdapter indexAdapter;
    /**
     * Starts as an empty ResultBean so the adapter has data before the first reply; each
     * successful parse replaces this reference.
     */
    private IndexMoreEntity.ResultBean indexData = new IndexMoreEntity.ResultBean();
    /**
     * Message code of the polling timer; sent in onResume and handleMessage, removed in onPause.
     */
    private static final int MSG_REFRESH = 5001;
    private int pageCount;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.preference_stock_center_list;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(this);
        topBar.setRootView(this.getWindow().findViewById(R.id.top_bar));
        topBar.setOnTitleClickListener((StatusListener) getClickListener());
        topBar.initialize();
        topBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.index), "", 0);
        setTopBar(topBar.getRootView());
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(com.caibuluo.app.R.id.pullToRefreshRecyclerView);
        recyclerView.getRefreshableView().setHasFixedSize(true);
        recyclerView.setLoadingBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView.setAdapter(indexAdapter = new IndexMoreAdapter(indexData));

        // Both pull directions reload the full data set; there is no paging here.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDown(PullToRefreshBase<MoerRecyclerView> refreshView) {
                loadIndexData();
                EventTracker.onEvent(getContext(), EventIds.INDEX_MORE_PAGE);
            }

            @Override
            public void onPullUp(PullToRefreshBase<MoerRecyclerView> refreshView) {
                loadIndexData();
                EventTracker.onEvent(getContext(), EventIds.INDEX_MORE_PAGE);
            }
        });
    }

    private void loadIndexData() {
        PreferenceStockManager.getInstance().requestIndexMore(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug("ContentValues", "#16843240#" + response.result.toString());
                // Stops the spinner before parsing, so a parse error does not leave it running. On
                // network failure it is stopped too.
                recyclerView.onRefreshComplete();
                try {
                    // parseIndexMore yields a new object while the adapter still holds the old
                    // one, so refreshAdapter must pass it on with setData before notifying.
                    indexData = PreferenceStockManager.getInstance().parseIndexMore(response.result.toString());
                    refreshAdapter();
                } catch (MoerException e) {
                    // On a parse error the previous data stays in the list.
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException e, String tag) {
                // Failure leaves the previous data on screen; the next timer tick tries again.
                Logger.exception("SmallStockMonitorActivity", "onFailure: " + tag, e);
                recyclerView.onRefreshComplete();
            }
        });
    }

    private void refreshAdapter() {
        indexAdapter.setData(indexData);
        indexAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        loadIndexData();
    }

    @Override
    protected void onMessage(int messageId) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // First poll comes 5000 ms after resume, and handleMessage then repeats every 3000 ms, so
        // a resume at 0 s loads at 5 s, 8 s, 11 s and so on.
        getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_REFRESH), 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getContext(), EventIds.INDEX_MORE_PAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each MSG_REFRESH schedules the next, so removing the pending one ends the chain; a
        // request already sent can still complete and update the list.
        getHandler().removeMessages(MSG_REFRESH);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        } else {
            // Reschedules right after sending the request, not after its reply, so loads start
            // every 3 s however long each takes. Only MSG_REFRESH returns true; null and other
            // codes return false.
            switch (msg.what) {
                case MSG_REFRESH:
                    loadIndexData();
                    getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_REFRESH), 3000);
                    return true;
            }
        }

        return false;
    }
}
