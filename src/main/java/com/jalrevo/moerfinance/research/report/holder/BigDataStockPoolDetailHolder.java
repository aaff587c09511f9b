/*
 * Binds a row of a bought big-data report to a stock-pool view kept per report in HolderCache,
 * keyed by the report's service uid. The first bind for a key builds the view and sets its stock
 * list. Later binds, from this holder or any new one, reuse that view, so the stock list is not
 * set again for that key.
 */
package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolDetailViewGroup;
import com.jalrevo.moerfinance.research.breakthroughselection.holder.StockPoolItemViewGroup;
import com.jalrevo.moerfinance.research.model.ReportInfo;

/**
 * The stock pool of a bought big-data report: one page per stock (with its minute chart), built
 * once per report and kept in {@link HolderCache}.
 */
public class BigDataStockPoolDetailHolder extends BaseRecyclerViewViewHolder {

    private final View.OnClickListener clickListener;
    private StockPoolDetailViewGroup poolView;

    public BigDataStockPoolDetailHolder(Context context, View view, View.OnClickListener clickListener) {
        super(context, view);
        this.clickListener = clickListener;
    }

    @Override
    public void bind(Context context, Object data, int position) {
        if (data == null) {
            return;
        }
        ReportInfo info = (ReportInfo) data;
        String key = info.getServiceUid();
        StockPoolDetailViewGroup cached = HolderCache.getInstance().getPoolView(key);
        if (cached == null) {
            cached = new StockPoolDetailViewGroup(getContext(), clickListener);
            cached.inflateRootView(null);
            cached.onAttach();
            cached.setSource(StockPoolItemViewGroup.BIG_DATA);
            cached.setStockList(info.getStockList());
            HolderCache.getInstance().putPoolView(key, cached);
        }
        // Only a different pool view is swapped in; rebinding the same one leaves the container as
        // it is.
        if (cached != poolView) {
            poolView = cached;
            View root = poolView.getRootView();
            // A cached view may still sit in another holder's container, and Android refuses to
            // add a view that already has a parent, so it is detached first.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            container.removeAllViews();
            container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
