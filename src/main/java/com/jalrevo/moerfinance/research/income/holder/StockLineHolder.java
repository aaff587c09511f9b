/*
 * A list holder that compares a market index curve with a stock group's curve in a line chart.
 * bindData rewrites each point's ratio as a value based at 100, so both series start from a common
 * level. It chooses the top-stock series for adapter position 1 and the all-stock series for any
 * other position. It then builds a new chart and sets the name and title texts by the same
 * position test. The card stays hidden until the index series is non-empty.
 */
package com.jalrevo.moerfinance.research.income.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;
import com.jalrevo.moerfinance.research.model.PointDataBean;
import com.jalrevo.research.R;

import java.util.List;

public class StockLineHolder extends BaseRecyclerViewViewHolder {

    private FrameLayout chartContainer;

    private TextView stockNameView;

    private TextView titleView;

    private IncomeStatisticsInfo statisticsInfo;

    public StockLineHolder(Context context, View contentView) {
        super(context, contentView);
        // Inflated without a parent and added to the base class's container by hand; the card
        // starts hidden.
        View rootView = LayoutInflater.from(context).inflate(R.layout.research_income_line, null);
        chartContainer = rootView.findViewById(R.id.line_container);
        container.addView(rootView);
        stockNameView = rootView.findViewById(R.id.income_stock_name);
        titleView = rootView.findViewById(R.id.line_title);
        container.setVisibility(View.GONE);
    }

    @Override
    public void refreshView(Context context, int position) {

    }

    @Override
    public void bindData(Context context, Object itemData, int position) {
        if (itemData != null) {
            statisticsInfo = (IncomeStatisticsInfo) itemData;
            // 为进行比较，需要转换指数数据
            List<PointDataBean> indexList = statisticsInfo.getStockIndexPoint();
            // An empty index list hides the card but still builds a chart; a null list hides it
            // and returns, leaving any earlier chart in place.
            if (indexList == null || indexList.size() == 0) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
            if (indexList == null) {
                return;
            }
            // The conversion is price = (ratio + 1) * 100, stored as a string; e.g. ratio "0.05"
            // becomes "105.0". Beans are changed in place, but the price is recomputed from the
            // ratio each time, so rebinding gives the same result. A non-numeric ratio makes
            // Float.parseFloat throw.
            for (PointDataBean indexData : indexList) {
                if (indexData != null && !StringUtils.isEmpty(indexData.getRatio()))
                    indexData.setPrice((Float.parseFloat(indexData.getRatio()) + 1) * 100 + "");
            }
            List<PointDataBean> stockList;
            // Position 1 shows the top-stock series; every other position shows the all-stock
            // series.
            if (1 == position) {
                stockList = statisticsInfo.getTopStockPoint();
            } else {
                stockList = statisticsInfo.getAllStockPoint();
            }
            // Same ratio-to-price conversion for the chosen stock series.
            for (PointDataBean stockData : stockList) {
                if (stockData != null && !StringUtils.isEmpty(stockData.getRatio()))
                    stockData.setPrice((Float.parseFloat(stockData.getRatio()) + 1) * 100 + "");
            }
            IncomeLineChart lineChart = new IncomeLineChart(getContext());
            // Points are handed over before configure is called.
            lineChart.setPoints(indexList, stockList);
            lineChart.configure();
            // Each rebind replaces the chart previously held in chartContainer.
            chartContainer.removeAllViews();
            chartContainer.addView(lineChart.getRootView());
            // The name and title texts follow the same position-1 rule as the series choice.
            stockNameView.setText(getContext().getResources().getString(1 == position ? R.string.income_stock_tips : R.string.all_the_stock));
            titleView.setText(getContext().getResources().getString(1 == position ? R.string.income_stock_title_tips : R.string.all_the_stock_title));
        }
    }
}
