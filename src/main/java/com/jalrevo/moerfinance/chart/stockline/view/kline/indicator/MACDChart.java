/*
 * Builds the MACD chart on one CombinedData: DIF and DEA come from close EMAs, the MACD values
 * become bars, and setupLines then adds the two lines onto the same data that already holds the
 * bars.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.core.chart.KLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的MACD指标: DIF = EMA12 - EMA26, DEA = EMA9 of DIF, MACD bars = 2 × (DIF - DEA).
 */
public class MACDChart extends StockIndicators {

    public MACDChart(Context context, int taskId, boolean portrait) {
        super(context, taskId, portrait);
    }

    public MACDChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MACDChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupData() {
        List<KLineItem> items = getItems();
        int n = items.size();
        CombinedData data = new CombinedData(getLabels());
        float[] close = closes(items);
        // ema seeds from the first value, so both averages start at the first close and DIF starts
        // at 0.
        float[] ema12 = ema(close, 12);
        float[] ema26 = ema(close, 26);
        float[] dif = new float[n];
        for (int i = 0; i < n; i++) {
            dif[i] = ema12[i] - ema26[i];
        }
        float[] dea = ema(dif, 9);
        List<BarEntry> bars = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Example: DIF 0.5 and DEA 0.3 give a bar of 0.4; negative bars mean DIF is under DEA.
            float macd = 2 * (dif[i] - dea[i]);
            bars.add(new BarEntry(macd, i, macd));
        }
        BarDataSet barSet = new BarDataSet(bars, "MACD");
        barSet.setDrawValues(false);
        // Bars take no highlight, so the highlight comes from the DIF line, the only line set that
        // setupLines leaves highlightable.
        barSet.setHighlightEnabled(false);
        barSet.setIncreasingColor(getResources().getColor(R.color.increasing));
        barSet.setDecreasingColor(getResources().getColor(R.color.decreasing));
        barSet.setFlatColor(getResources().getColor(R.color.flat));
        barSet.setIncreasingPaintStyle(Paint.Style.FILL);
        barSet.setDecreasingPaintStyle(Paint.Style.FILL);
        // The bars must be in data before setupLines, which adds the lines to this same object and
        // then hands it to the chart.
        data.setData(new BarData(getLabels(), barSet));
        List<List<Entry>> lines = new ArrayList<>();
        lines.add(toEntries(dif, 0));
        lines.add(toEntries(dea, 0));
        setupLines(data, new String[]{"DIF", "DEA"}, lines);
    }
}
