package com.jalrevo.moerfinance.research.report.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.research.R;

/**
 * One stock of a past big-data report. Its row (id item, tagged with the row position) reports
 * taps to the list; a selected stock unfolds its K-line with the buy and sell points
 * ({@link KLineSelectedView}), and folding it again tells the {@link StockSelectionListener}.
 */
public class StockHolder {

    /**
     * Told when the user folds the selected stock, so that no row stays selected.
     */
    public interface StockSelectionListener {
        void onSelectionCleared();
    }

    private final Context context;
    private final StockListBean stock;
    private final View.OnClickListener itemClickListener;
    private StockSelectionListener selectionListener;
    private View view;
    private FrameLayout chartContainer;
    private KLineSelectedView kLineView;

    public StockHolder(Context context, StockListBean stock, View.OnClickListener itemClickListener) {
        this.context = context;
        this.stock = stock;
        this.itemClickListener = itemClickListener;
    }

    public void setSelectionListener(StockSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The row of the stock at position; clickable rows report taps to the list.
     */
    public View getView(int position, boolean clickable) {
        view = LayoutInflater.from(context).inflate(R.layout.research_report_history_stock, null);
        View item = view.findViewById(R.id.item);
        item.setTag(position);
        if (clickable) {
            item.setOnClickListener(itemClickListener);
        }
        ((TextView) view.findViewById(R.id.stock_name)).setText(stock.getStockName());
        ((TextView) view.findViewById(R.id.stock_code)).setText(stock.getStockNo());
        ((TextView) view.findViewById(R.id.open_price)).setText(stock.getOpenPrice());
        TextColorUtil.setSignedPercentChange((TextView) view.findViewById(R.id.yield_total), stock.getYieldTotal(), true);
        chartContainer = view.findViewById(R.id.stock_k_line_container);
        view.findViewById(R.id.fold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselect();
                if (selectionListener != null) {
                    selectionListener.onSelectionCleared();
                }
            }
        });
        return view;
    }

    public void select() {
        if (kLineView == null) {
            kLineView = new KLineSelectedView(context, stock);
            kLineView.inflateRootView(null);
            kLineView.onAttach();
            chartContainer.addView(kLineView.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            kLineView.onViewAttached(null);
        }
        chartContainer.setVisibility(View.VISIBLE);
        view.findViewById(R.id.fold).setVisibility(View.VISIBLE);
    }

    public void deselect() {
        if (kLineView != null) {
            kLineView.onViewDetached(null);
            kLineView.release();
            chartContainer.removeAllViews();
            kLineView = null;
        }
        chartContainer.setVisibility(View.GONE);
        view.findViewById(R.id.fold).setVisibility(View.GONE);
    }
}
