package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * Base of the indicator chart groups under the K-line: each holds one StockIndicators chart.
 */
public abstract class Indicator extends BaseViewGroup {

    public Indicator(Context context) {
        super(context);
    }

    public abstract StockIndicators getChart();

    /**
     * Redraws the chart with its current data.
     */
    protected void updateChart(StockIndicators chart, String name) {
        if (chart == null) {
            Logger.debug(name, "updateChart before the chart was created");
            return;
        }
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
