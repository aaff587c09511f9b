/*
 * Shows a pull-to-refresh list of research-organization article services and opens a purchase
 * dialog when a row's purchase button is tapped. onAttach builds the adapter and refresh view,
 * adds it to the root view and asks the presenter for data. The presenter hands results back
 * through showServices, which refills the shared services list, notifies the adapter and posts a
 * delayed handler message; handleMessage then ends the refresh animation. The inner adapter reads
 * the same services list and sends purchase taps back through PurchaseClickListener, using the row
 * index stored in the button tag.
 */
package com.jalrevo.moerfinance.account.order.research;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.account.model.ResearchServiceInfo;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moer研究组织 文章服务的显示、 付费
 *
 */
public class MoerResearchOrganizationServiceViewGroup extends BaseViewGroup<ResearchServiceContract.ResearchServicePresenter> implements ResearchServiceContract.ResearchServiceView {
    private LayoutInflater inflater;
    private ResearchServiceAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    /**
     * Message id that scheduleRefresh posts and handleMessage matches to end the refresh
     * animation.
     */
    private final int refreshMessage = 2000 + 1;
    private final String TAG = MoerResearchOrganizationServiceViewGroup.class.getSimpleName();
    /**
     * Type key passed to EmptyViewFactory to pick the view shown when the list has no rows.
     */
    private final int emptyViewId = 2000 + 2;
    /**
     * Backing list read by both the adapter and the purchase callback; it is refilled in place, so
     * the adapter always reads this same instance.
     */
    private List<ResearchServiceInfo> services = new ArrayList<>();

    public MoerResearchOrganizationServiceViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void init() {
        // onAttach calls presenter.loadServices, so the presenter must be created here first.
        presenter = new ResearchServicePresenterImpl(new ResearchServiceModel());
    }

    /**
     * The refresh indicator is closed 500 ms after data arrives rather than immediately, via
     * handleMessage.
     */
    private void scheduleRefresh() {
        getHandler().sendEmptyMessageDelayed(refreshMessage, 500L);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        inflater = LayoutInflater.from(getContext());
        adapter = new ResearchServiceAdapter();
        // The index comes from the purchase button tag that ResearchHolder.bind sets to the
        // adapter position, so it indexes services directly.
        adapter.setPurchaseListener(new PurchaseClickListener() {
            @Override
            public void onPurchaseClick(View v, int index) {
                Logger.debug(TAG, services.get(index).getServiceName());
                ArticleMonthlyServiceHelper.showServiceDialog(getContext(), services.get(index).getUserId());
            }
        });
        refreshView = new PullToRefreshRecyclerView(getContext());
        refreshView.getRefreshableView().setHasFixedSize(true);
        refreshView.setAdapter(adapter);
        refreshView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), emptyViewId));
        getRootView().addView(refreshView);
        refreshView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                presenter.loadServices();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {

            }
        });
        // Only pulling from the start is enabled, so the empty pull-up callback is never the one
        // that fires.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//仅支持下拉刷新
        // Initial load when attached; later loads come from pull-down.
        presenter.loadServices();
    }

    @Override
    public void showServices(List<ResearchServiceInfo> infoList) {
        // The completion message is posted before the list is swapped, so the indicator closes 500
        // ms after each delivery.
        scheduleRefresh();
        // clear plus addAll keeps the list object the adapter holds; a null infoList would throw
        // at addAll.
        services.clear();
        services.addAll(infoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // Only re-enters the refreshing state when rows are already shown; with an empty list the
        // empty view stays as is.
        if (services.size() != 0) {
            refreshView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case refreshMessage:
                refreshView.onRefreshComplete();
                break;
        }
        return true;
    }

    interface PurchaseClickListener {
        void onPurchaseClick(View v, int index);
    }

    public class ResearchServiceAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private PurchaseClickListener listener = null;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // The second parameter is the view type despite its name; every row uses the same
            // layout.
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ResearchHolder) holder, position);
        }

        public ResearchHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(com.caibuluo.app.R.layout.moer_research_service_list_item, parent, false);
            // The adapter itself is the click listener, so purchase taps reach onClick below.
            return new ResearchHolder(view, this);
        }

        public void bindHolder(ResearchHolder holder, int position) {
            holder.bind(services.get(position), position);
        }

        @Override
        public int getItemCount() {
            return services == null ? 0 : services.size();
        }

        @Override
        public void onClick(View v) {
            // Only the purchase button is handled; its tag is the Integer position set in
            // ResearchHolder.bind.
            if (v.getId() == com.caibuluo.app.R.id.purchase) {
                if (listener != null) {
                    listener.onPurchaseClick(v, (Integer) v.getTag());
                }
            }
        }

        public void setPurchaseListener(PurchaseClickListener listener) {
            this.listener = listener;
        }
    }
}
