/*
 * Builds BIAS6, BIAS12 and BIAS24: each bar's close distance from its moving average, in percent.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.core.chart.KLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的BIAS (乖离率) 指标 (6, 12, 24): how far the close is from its moving average, in percent.
 */
public class BIASChart extends StockIndicators {

    public BIASChart(Context context, int taskId, boolean portrait) {
        super(context, taskId, portrait);
    }

    public BIASChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BIASChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupData() {
        List<KLineItem> items = getItems();
        int n = items.size();
        List<List<Entry>> lines = new ArrayList<>();
        int[] periods = {6, 12, 24};
        for (int p : periods) {
            float[] bias = new float[n];
            float sum = 0;
            for (int i = 0; i < n; i++) {
                sum += items.get(i).getClose();
                // Dropping the close p bars back keeps the sum at exactly p closes once the window
                // is full.
                if (i >= p) {
                    sum -= items.get(i - p).getClose();
                }
                // Before p bars exist, the average uses the i + 1 closes seen so far; e.g. closes
                // 10, 10, 13 at i = 2 give ma 11 and bias (13 - 11) / 11 × 100 ≈ 18.18.
                float ma = sum / Math.min(i + 1, p);
                bias[i] = ma == 0 ? 0 : (items.get(i).getClose() - ma) / ma * 100;
            }
            // Points before index p - 1 come from partial windows and are left out of the line.
            lines.add(toEntries(bias, p - 1));
        }
        setupLines(new String[]{"BIAS6", "BIAS12", "BIAS24"}, lines);
    }
}
