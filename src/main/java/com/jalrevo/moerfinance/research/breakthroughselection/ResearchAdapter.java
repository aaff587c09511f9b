package com.jalrevo.moerfinance.research.breakthroughselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.UndefinedViewHolder;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.IncomeStatisticsViewGroup;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.RiskWarningHolder;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolDetailViewGroup;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolViewGroup;
import com.jalrevo.moerfinance.research.model.BreakthroughSelectionInfo;
import com.jalrevo.research.R;

/**
 * Rows of the breakthrough selection page by view type: 0 the stock pool teaser with the
 * subscribe button, 4 the income statistics, 5 the risk warning, 7 the full stock pool of a
 * subscriber. Other types have no row of their own and stay empty. Each row is rebuilt from
 * {@link #info} when bound.
 */
public class ResearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STOCK_POOL = 0;
    private static final int TYPE_INCOME_STATISTICS = 4;
    private static final int TYPE_RISK_WARNING = 5;
    private static final int TYPE_STOCK_POOL_DETAIL = 7;

    protected final Context context;
    protected final View.OnClickListener listener;
    protected BreakthroughSelectionInfo info;

    public ResearchAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public BreakthroughSelectionInfo getInfo() {
        return info;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_group_container, parent, false);
        switch (viewType) {
            case TYPE_STOCK_POOL:
                return new GroupHolder(view, new StockPoolViewGroup(context, listener));
            case TYPE_INCOME_STATISTICS:
                return new GroupHolder(view, new IncomeStatisticsViewGroup(context));
            case TYPE_RISK_WARNING:
                return new RiskWarningHolder(context, view, null);
            case TYPE_STOCK_POOL_DETAIL:
                return new GroupHolder(view, new StockPoolDetailViewGroup(context, listener));
            default:
                return new UndefinedViewHolder(new FrameLayout(context));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHolder && info != null) {
            ((GroupHolder) holder).bind(info);
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * A row showing one of the page's view groups.
     */
    static class GroupHolder extends BaseRecyclerViewViewHolder {

        private final BaseViewGroup group;
        private BreakthroughSelectionInfo bound;

        GroupHolder(View view, BaseViewGroup group) {
            super(view);
            this.group = group;
            group.inflateRootView(null);
            group.onAttach();
            container.addView(group.getRootView());
        }

        void bind(BreakthroughSelectionInfo info) {
            // The full pool builds its pages once; a later info only reaches the other rows.
            if (info == bound || (group instanceof StockPoolDetailViewGroup && bound != null)) {
                return;
            }
            bound = info;
            if (group instanceof StockPoolViewGroup) {
                ((StockPoolViewGroup) group).updateInfo(info);
            } else if (group instanceof IncomeStatisticsViewGroup) {
                ((IncomeStatisticsViewGroup) group).setYieldInfo(info.getYieldInfo());
            } else if (group instanceof StockPoolDetailViewGroup) {
                ((StockPoolDetailViewGroup) group).setStockList(info.getStockList());
                // Bound off the list after an earlier layout, the pager adds its pages only when measured anew.
                itemView.findViewById(R.id.view_pager).requestLayout();
            }
        }
    }
}
