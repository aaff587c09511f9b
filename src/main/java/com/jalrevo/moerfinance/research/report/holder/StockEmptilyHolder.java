package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolDetailViewGroup;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolItemViewGroup;

/**
 * A bought big-data report whose pool is empty today: the pool view with its empty area and the
 * link to the history.
 */
public class StockEmptilyHolder extends BaseRecyclerViewViewHolder {

    public StockEmptilyHolder(Context context, View view, View.OnClickListener clickListener) {
        super(context, view);
        StockPoolDetailViewGroup poolView = new StockPoolDetailViewGroup(context, clickListener);
        poolView.inflateRootView(null);
        poolView.onAttach();
        poolView.setSource(StockPoolItemViewGroup.BIG_DATA);
        poolView.setStockList(null);
        container.addView(poolView.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
