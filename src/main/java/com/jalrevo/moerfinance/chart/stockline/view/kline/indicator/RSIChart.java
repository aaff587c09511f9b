/*
 * Builds RSI6, RSI12 and RSI24 from Wilder-smoothed averages of gains and of absolute moves, each
 * starting at zero.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.core.chart.KLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的RSI指标 (6, 12, 24): average gain over average move, smoothed as in Wilder.
 */
public class RSIChart extends StockIndicators {

    public RSIChart(Context context, int taskId, boolean portrait) {
        super(context, taskId, portrait);
    }

    public RSIChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSIChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupData() {
        List<KLineItem> items = getItems();
        int n = items.size();
        List<List<Entry>> lines = new ArrayList<>();
        int[] periods = {6, 12, 24};
        for (int p : periods) {
            float[] rsi = new float[n];
            float gain = 0;
            float move = 0;
            for (int i = 1; i < n; i++) {
                float change = items.get(i).getClose() - items.get(i - 1).getClose();
                // Each step keeps (p - 1) / p of the old average; e.g. p = 6 and changes of +0.6
                // then -0.3 give gain 0.1 and move 0.1 (RSI 100), then gain 0.083 and move 0.133
                // (RSI 62.5).
                gain = (gain * (p - 1) + Math.max(change, 0)) / p;
                move = (move * (p - 1) + Math.abs(change)) / p;
                // With no movement yet the value is set to 50; bar 0 has no change, so the line
                // starts at index 1.
                rsi[i] = move == 0 ? 50 : gain / move * 100;
            }
            lines.add(toEntries(rsi, 1));
        }
        setupLines(new String[]{"RSI6", "RSI12", "RSI24"}, lines);
    }
}
