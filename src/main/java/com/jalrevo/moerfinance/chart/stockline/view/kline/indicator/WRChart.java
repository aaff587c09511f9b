/*
 * Builds WR10 and WR6: for each bar, how far the close sits below the highest high of the last p
 * bars, as a percent of that window's range.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.core.chart.KLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的WR (威廉) 指标 (10, 6): where the close sits below the highest high of the period, in percent.
 */
public class WRChart extends StockIndicators {

    public WRChart(Context context, int taskId, boolean portrait) {
        super(context, taskId, portrait);
    }

    public WRChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WRChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupData() {
        List<KLineItem> items = getItems();
        int n = items.size();
        List<List<Entry>> lines = new ArrayList<>();
        int[] periods = {10, 6};
        for (int p : periods) {
            float[] wr = new float[n];
            for (int i = 0; i < n; i++) {
                float high = Float.NEGATIVE_INFINITY;
                float low = Float.POSITIVE_INFINITY;
                // The window holds bar i and up to p - 1 bars before it.
                for (int x = Math.max(0, i - p + 1); x <= i; x++) {
                    high = Math.max(high, items.get(x).getHigh());
                    low = Math.min(low, items.get(x).getLow());
                }
                // 0 means the close is at the high and 100 means it is at the low; e.g. high 12,
                // low 10 and close 11.5 give 25. A flat range gives 0.
                wr[i] = high == low ? 0 : (high - items.get(i).getClose()) / (high - low) * 100;
            }
            // The first p - 1 values come from short windows and are left off the line; the names
            // follow the order of the periods.
            lines.add(toEntries(wr, p - 1));
        }
        setupLines(new String[]{"WR10", "WR6"}, lines);
    }
}
