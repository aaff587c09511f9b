package com.jalrevo.moerfinance.research.monitoring.detail.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.research.model.MonitorStockInfo;
import com.jalrevo.research.R;

/**
 * One stock related to a commodity: its share of revenue from the commodity, its 1, 5 and 20 day
 * gains and the strategy that prefers it. The row and the strategy carry the row position as tag
 * for the click listener; the selected row is highlighted. The last row of the last page shows the
 * end hint, kept in view while the table scrolls sideways.
 */
public class RelatedStockHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final View itemRoot;
    private final TextView stockNameView;
    private final TextView stockCodeView;
    private final TextView revenueView;
    private final TextView increaseOneView;
    private final TextView increaseFiveView;
    private final TextView increaseTwentyView;
    private final TextView strategyView;
    private final View isOverView;

    public RelatedStockHolder(Context context, View itemView, View.OnClickListener clickListener) {
        super(itemView);
        this.context = context;
        itemRoot = itemView.findViewById(R.id.item_root);
        stockNameView = itemView.findViewById(R.id.stock_name);
        stockCodeView = itemView.findViewById(R.id.stock_code);
        revenueView = itemView.findViewById(R.id.company_revenues_accounted);
        increaseOneView = itemView.findViewById(R.id.commodity_daily_increases_one);
        increaseFiveView = itemView.findViewById(R.id.commodity_daily_increases_five);
        increaseTwentyView = itemView.findViewById(R.id.commodity_daily_increases_twenty);
        strategyView = itemView.findViewById(R.id.strategy_preference);
        isOverView = itemView.findViewById(R.id.is_over);
        itemRoot.setOnClickListener(clickListener);
        strategyView.setOnClickListener(clickListener);
    }

    public void bind(MonitorStockInfo stock, int position, int selectedIndex, boolean isLast) {
        itemRoot.setTag(position);
        strategyView.setTag(position);
        itemRoot.setBackgroundColor(context.getResources().getColor(position == selectedIndex ? R.color.color_F5F7FA : R.color.TRANSPARENT));
        stockNameView.setText(stock.getStockName());
        stockCodeView.setText(stock.getStockCode());
        revenueView.setText(stock.getRevenueRatio());
        TextColorUtil.setSignedPercentChange(increaseOneView, stock.getDailyIncreaseOne(), true);
        TextColorUtil.setSignedPercentChange(increaseFiveView, stock.getDailyIncreaseFive(), true);
        TextColorUtil.setSignedPercentChange(increaseTwentyView, stock.getDailyIncreaseTwenty(), true);
        MonitorStockInfo.StrategyPreference strategy = stock.getStrategyPreference();
        strategyView.setText(strategy == null ? "" : strategy.getName());
        strategyView.setEnabled(strategy != null);
        isOverView.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    public void onHorizontalScroll(int scrollX) {
        isOverView.setTranslationX(scrollX);
    }
}
