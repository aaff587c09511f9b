/*
 * Shows the stock-hero homepage as a pull-to-refresh list of per-day groups. init creates the
 * heroes list and hands that same instance to StockHeroHomePresenter. The inner adapter reads the
 * list directly, so whatever the list holds appears once notifyDataChanged runs. Pull-down asks
 * the presenter for a full reload and pull-up for more items, while the registered request task
 * triggers the first reload. completeRefresh, notifyDataChanged and showNoMoreToast are the
 * HomeView callbacks.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.stockhero.StockHeroDataSource;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.stockhero.model.HeroesOfOneDay;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

public class StockHeroHomeFragment extends BaseViewGroup<StockHeroHomeContract.Presenter> implements StockHeroHomeContract.HomeView {

    private PullToRefreshRecyclerView refreshList;
    private HeroesOfOneDayAdapter adapter;
    private List<HeroesOfOneDay> heroes;

    public StockHeroHomeFragment(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The list has to exist before the presenter is built, because the presenter and the
        // adapter share this one instance. Assigning a new list later would leave the adapter
        // reading a different list from the presenter's.
        heroes = new ArrayList<>();
        presenter = new StockHeroHomePresenter(heroes, new StockHeroDataSource());
    }

    @Override
    public void onInit() {
        refreshList = (PullToRefreshRecyclerView)
                getRootView().findViewById(R.id.main_list);
        // BOTH enables pull-down and pull-up gestures, which go to the two listener methods below.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);  // 设置支持上拉下拉，即上拉加载跟多
        adapter = new HeroesOfOneDayAdapter();
        refreshList.setAdapter(adapter);
        refreshList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                //下拉刷新
                presenter.loadData(null);
                // Both directions log the same event id, so the event does not tell a refresh
                // apart from a load-more.
                EventTracker.onEvent(getContext(), EventIds.STOCK_HERO_HOME_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                //上拉加载更多
                presenter.loadMore();
                EventTracker.onEvent(getContext(), EventIds.STOCK_HERO_HOME_LIST);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // Registers request key 269680655, which runTask must match to trigger the first load.
        list.add(new RequestTask(269680655, 0));
        return list;
    }

    @Override
    public void runTask(int key) {
        if (key == 269680655) {
            // The task's first run is the same full reload used by pull-down refresh.
            presenter.loadData((String) null);
        }
    }

    @Override
    public void completeRefresh() {
        // The refresh indicator is dismissed one second after the call, not at once.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMoreToast() {
        ToastUtils.show(R.string.no_more);
    }


    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.stock_hero_home_page;
    }

    /**
     * Each position maps to heroes.get(position) and the item count is the list size, so every day
     * group becomes one row.
     */
    class HeroesOfOneDayAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StockHeroViewHolder viewHolder = (StockHeroViewHolder) holder;
            bindHolder(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * viewType is ignored, and every row uses the same one-day layout.
         */
        public StockHeroViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.stock_hero_home_page_one_day, parent, false);
            return new StockHeroViewHolder(getContext(), view);
        }

        public void bindHolder(StockHeroViewHolder holder, int position) {
            holder.bind(heroes.get(position));
        }

        @Override
        public int getItemCount() {
            return heroes.size();
        }
    }

}
