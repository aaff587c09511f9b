/*
 * Shows commodity monitoring data as a fixed five-row list. init creates the presenter; onInit
 * adds a pull-to-refresh RecyclerView with pulling disabled and registers on the default EventBus.
 * loadData asks the presenter for MonitorInfo, which returns through showMonitorInfo and redraws
 * every row, while refreshFirstItem redraws only row 0. Data is loaded each time the host resumes,
 * a MonitorEvent asks the presenter to update the info, and release unregisters from the bus.
 */
package com.jalrevo.moerfinance.research.monitoring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.event.MonitorEvent;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.monitoring.contract.MonitorCallback;
import com.jalrevo.moerfinance.research.monitoring.contract.MonitorPresenter;
import com.jalrevo.moerfinance.research.monitoring.holder.BaseMonitorViewHolder;
import com.jalrevo.moerfinance.research.monitoring.holder.GainsHolder;
import com.jalrevo.moerfinance.research.monitoring.holder.IncreaseNewsHolder;
import com.jalrevo.moerfinance.research.monitoring.holder.StrategyHolder;
import com.jalrevo.research.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 大宗商品监控-监控内容页
 */
public class CommodityMonitorView extends BaseViewGroup<MonitorPresenter> implements MonitorCallback {

    /**
     * RecyclerView容器
     */
    private PullToRefreshRecyclerView refreshView;

    /**
     * RecyclerView适配器
     */
    private MonitorAdapter adapter;

    /**
     * View布局填充器
     */
    private LayoutInflater inflater;

    /**
     * 监控数据
     */
    private MonitorInfo monitorInfo;

    public CommodityMonitorView(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void init() {
        presenter = new MonitorPresenterImpl(new ResearchRepository());
        // The presenter reports back through showMonitorInfo and refreshFirstItem.
        presenter.setCallback(this);
    }

    @Override
    public void onInit() {
        refreshView = new PullToRefreshRecyclerView(getContext());
        refreshView.getRefreshableView().setHasFixedSize(true);
        getRootView().addView(refreshView);
        adapter = new MonitorAdapter();
        refreshView.setAdapter(adapter);
        // 取消上拉刷新和下拉加载
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // onInit runs again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void loadData() {
        presenter.loadMonitorInfo();
    }

    @Override
    public void showMonitorInfo(MonitorInfo monitorInfo) {
        // Stored for onBindViewHolder; notifying the whole data set rebinds all five rows.
        this.monitorInfo = monitorInfo;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshFirstItem() {
        // Row 0 is the increase-news row, so only that section is redrawn.
        adapter.notifyItemChanged(0);
    }

    class MonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holderView = inflater.inflate(R.layout.research_commodity_content, parent, false);

            // Row 0 gets the increase-news holder and row 1 the strategy holder; rows 2 to 4 all
            // get gains holders, each still under its own view type.
            switch (viewType) {
                case 0:
                    return new IncreaseNewsHolder(getContext(), holderView);

                case 1:
                    return new StrategyHolder(getContext(), holderView);
            }

            return new GainsHolder(getContext(), holderView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Until the first info arrives, rows are created but left unbound.
            if (monitorInfo != null) {
                ((BaseMonitorViewHolder) holder).bindMonitorInfo(monitorInfo, position);
            }
        }

        @Override
        public int getItemCount() {
            // Always five rows, matching the holder choice for positions 0 to 4.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // Data is reloaded when the hosting screen resumes, so it is fresh when it is shown again.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorEvent(MonitorEvent monitorEvent) {
        // The event's own fields are not read; the presenter is given the info last shown.
        presenter.updateMonitorInfo(monitorInfo);
    }

    @Override
    public void release() {
        super.release();
        // Unregisters so the bus stops delivering events to this view after it is released.
        EventBus.getDefault().unregister(this);
    }
}
