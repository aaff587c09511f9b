/*
 * A list holder that shows a stock ranking as a horizontal bar chart inside an inflated card. The
 * card starts hidden and becomes visible only when bindData receives a non-empty month ranking.
 * Each bind copies the ranking in reverse order into monthRankingList, builds a new chart from it,
 * and swaps it into chartContainer. labelClickListener maps a tapped label index back into that
 * reversed list to open the stock's detail page through ARouter.
 */
package com.jalrevo.moerfinance.research.income.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

public class StockBarHolder extends BaseRecyclerViewViewHolder {

    private FrameLayout chartContainer;

    private IncomeStatisticsInfo statisticsInfo;

    private List<IncomeStatisticsInfo.MonthRankingBean> monthRankingList;

    public StockBarHolder(Context context, View contentView) {
        super(context, contentView);

        // Inflated without a parent and added to the base class's container by hand.
        View rootView = LayoutInflater.from(context).inflate(R.layout.research_income_bar, null);
        chartContainer = rootView.findViewById(R.id.line_container);
        container.addView(rootView);

        rootView.findViewById(R.id.type).setVisibility(View.GONE);

        TextView title = rootView.findViewById(R.id.line_title);
        title.setText(getContext().getResources().getString(R.string.recent_high_yield_stock_in_january));

        TextView rule = rootView.findViewById(R.id.rule);
        rule.setText(getContext().getResources().getString(R.string.income_rule));
        // Hidden until bindData sees a non-empty ranking.
        container.setVisibility(View.GONE);
    }

    @Override
    public void refreshView(Context context, int position) {

    }

    @Override
    public void bindData(Context context, Object itemData, int position) {
        if (itemData != null) {
            statisticsInfo = (IncomeStatisticsInfo) itemData;
            List<IncomeStatisticsInfo.MonthRankingBean> list = statisticsInfo.getMonthRanking();
            // An empty list hides the card but still builds a chart with no data; a null list
            // hides it and returns, leaving any earlier chart in place.
            if (list == null || list.size() == 0) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
            if (list == null) {
                return;
            }
            // A new chart is created on every bind and replaces any earlier one in chartContainer.
            IncomeHorizontalBarChart barChart = new IncomeHorizontalBarChart(getContext());
            barChart.setLabelItemClickListener(labelClickListener);
            barChart.configure();
            // Reversed copy; the model's own list is not reordered. For example, [A, B, C] becomes
            // [C, B, A].
            monthRankingList = new ArrayList<>();
            // 倒序排列
            for (int i = list.size() - 1; i >= 0; i--) {
                monthRankingList.add(list.get(i));
            }
            barChart.setData(monthRankingList);
            // Drops the previous bind's chart before adding the new one.
            chartContainer.removeAllViews();
            chartContainer.addView(barChart);
        }
    }

    /**
     * index is taken as a position in monthRankingList, so it is in reversed order and needs
     * bindData to have run first.
     */
    private IncomeHorizontalBarChart.LabelItemClickListener labelClickListener = new IncomeHorizontalBarChart.LabelItemClickListener() {
        @Override
        public void onLabelItemClick(int index, View labelItem) {
            //个股详情
            ARouter.getInstance().build("/preferencestock/StockDetail")
                    .withString("stock_code", monthRankingList.get(index).getStockCode())
                    .withString("stock_name", monthRankingList.get(index).getStockName())
                    .navigation(getContext());
        }
    };

}
