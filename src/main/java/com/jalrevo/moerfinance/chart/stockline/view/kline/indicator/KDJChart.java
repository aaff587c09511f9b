/*
 * Builds K, D and J: each bar's close is placed within the range of the last nine bars (RSV), K
 * and D follow by one-third smoothing, and J spreads K away from D.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.core.chart.KLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的KDJ指标 (9, 3, 3): RSV over nine bars, K and D smoothed by thirds from 50, J = 3K - 2D.
 */
public class KDJChart extends StockIndicators {

    public KDJChart(Context context, int taskId, boolean portrait) {
        super(context, taskId, portrait);
    }

    public KDJChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KDJChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupData() {
        List<KLineItem> items = getItems();
        int n = items.size();
        float[] k = new float[n];
        float[] d = new float[n];
        float[] j = new float[n];
        // K and D start from 50, which serves as the previous value for bar 0.
        float prevK = 50;
        float prevD = 50;
        for (int i = 0; i < n; i++) {
            float high = Float.NEGATIVE_INFINITY;
            float low = Float.POSITIVE_INFINITY;
            for (int x = Math.max(0, i - 8); x <= i; x++) {
                high = Math.max(high, items.get(x).getHigh());
                low = Math.min(low, items.get(x).getLow());
            }
            // A flat range gives RSV 50 instead of dividing by zero.
            float rsv = high == low ? 50 : (items.get(i).getClose() - low) / (high - low) * 100;
            // Example: prevK 50, prevD 50 and RSV 80 give K 60, D 53.33 and J 73.33; J can leave
            // the 0 to 100 band.
            k[i] = (2 * prevK + rsv) / 3;
            d[i] = (2 * prevD + k[i]) / 3;
            j[i] = 3 * k[i] - 2 * d[i];
            prevK = k[i];
            prevD = d[i];
        }
        List<List<Entry>> lines = new ArrayList<>();
        lines.add(toEntries(k, 0));
        lines.add(toEntries(d, 0));
        lines.add(toEntries(j, 0));
        setupLines(new String[]{"K", "D", "J"}, lines);
    }
}
