// Stand-in for MPAndroidChart (modified 2.2.x): line, bar and candle data drawn in one chart;
// its data sets are the line sets, then the bar sets, then the candle sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData mLineData;

    private BarData mBarData;

    private CandleData mCandleData;

    public CombinedData() {
        super();
    }

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public CombinedData(String[] xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        rebuild();
    }

    private void rebuild() {
        // The library's setData appends the new data's sets and recomputes, so set order follows
        // call order and replaced data keeps its old sets; this stub rebuilds the whole list in
        // line, bar, candle order.
        List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets = new ArrayList<>();
        for (ChartData<?> d : getAllData()) {
            for (Object set : d.getDataSets()) {
                sets.add((IBarLineScatterCandleBubbleDataSet<? extends Entry>) set);
            }
        }
        mDataSets = sets;
        init();
    }

    public List<BarLineScatterCandleBubbleData<?>> getAllData() {
        List<BarLineScatterCandleBubbleData<?>> data = new ArrayList<>();
        if (mLineData != null) {
            data.add(mLineData);
        }
        if (mBarData != null) {
            data.add(mBarData);
        }
        if (mCandleData != null) {
            data.add(mCandleData);
        }
        return data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    @Override
    public void notifyDataChanged() {
        for (ChartData<?> d : getAllData()) {
            d.notifyDataChanged();
        }
        rebuild();
    }
}
