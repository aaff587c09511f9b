package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * Base of the indicator chart groups under the K-line: each holds one StockIndicators chart.
 */
public abstract class Indicator extends BaseViewGroup {

    private String viewName;

    public Indicator(Context context) {
        super(context);
    }

    public abstract StockIndicators getChart();

    /**
     * Redraws the chart with its current data.
     */
    protected void updateChart(StockIndicators chart, String name) {
        viewName = name;
        if (chart == null) {
            Logger.debug(name, "updateChart before the chart was created");
            return;
        }
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /** The name its group hands updateChart, which the K-line's indicator buttons are keyed by. */
    @Override
    public String getViewName() {
        return viewName;
    }
}
