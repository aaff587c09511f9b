/*
 * Builds PDI, MDI and ADX: for each bar, the true range and directional moves over up to fourteen
 * steps are summed into percentages, and DX is averaged over up to six bars.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.core.chart.KLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的DMI指标 (14, 6): +DI and -DI from the directional moves over the true range, ADX the six-bar average of DX.
 */
public class DMIChart extends StockIndicators {

    public DMIChart(Context context, int taskId, boolean portrait) {
        super(context, taskId, portrait);
    }

    public DMIChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMIChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupData() {
        List<KLineItem> items = getItems();
        int n = items.size();
        float[] pdi = new float[n];
        float[] mdi = new float[n];
        float[] adx = new float[n];
        float[] dx = new float[n];
        // Bar 0 has no previous bar, so its values stay 0 and the lines start at index 1.
        for (int i = 1; i < n; i++) {
            float tr = 0;
            float pdm = 0;
            float mdm = 0;
            // x never drops below 1, so every step has a previous bar.
            for (int x = Math.max(1, i - 13); x <= i; x++) {
                KLineItem cur = items.get(x);
                KLineItem prev = items.get(x - 1);
                tr += Math.max(cur.getHigh() - cur.getLow(), Math.max(Math.abs(cur.getHigh() - prev.getClose()),
                        Math.abs(cur.getLow() - prev.getClose())));
                float up = cur.getHigh() - prev.getHigh();
                float down = prev.getLow() - cur.getLow();
                // Only the larger of the up and down moves counts, and only when it is positive;
                // equal moves add to neither sum.
                pdm += up > down && up > 0 ? up : 0;
                mdm += down > up && down > 0 ? down : 0;
            }
            pdi[i] = tr == 0 ? 0 : pdm / tr * 100;
            mdi[i] = tr == 0 ? 0 : mdm / tr * 100;
            // Example: +DI 30 and -DI 10 give DX = 20 / 40 × 100 = 50.
            dx[i] = pdi[i] + mdi[i] == 0 ? 0 : Math.abs(pdi[i] - mdi[i]) / (pdi[i] + mdi[i]) * 100;
            float sum = 0;
            int count = 0;
            // The dx entries up to i are already filled by earlier passes, so ADX averages the
            // last six or fewer of them; count is at least 1 because x reaches i.
            for (int x = Math.max(1, i - 5); x <= i; x++) {
                sum += dx[x];
                count++;
            }
            adx[i] = sum / count;
        }
        List<List<Entry>> lines = new ArrayList<>();
        lines.add(toEntries(pdi, 1));
        lines.add(toEntries(mdi, 1));
        lines.add(toEntries(adx, 1));
        setupLines(new String[]{"PDI", "MDI", "ADX"}, lines);
    }
}
