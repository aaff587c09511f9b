// Stand-in for MPAndroidChart (modified 2.2.x): the data of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<IBarDataSet> {

    /** Space between groups of bars (several data sets), in percent of a bar slot / 100. */
    private float mGroupSpace = 0.8f;

    public BarData() {
        super();
    }

    public BarData(List<String> xVals) {
        super(xVals);
    }

    public BarData(String[] xVals) {
        super(xVals);
    }

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(String[] xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(List<String> xVals, IBarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public BarData(String[] xVals, IBarDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    private static List<IBarDataSet> toList(IBarDataSet dataSet) {
        List<IBarDataSet> sets = new ArrayList<>();
        sets.add(dataSet);
        return sets;
    }

    public float getGroupSpace() {
        if (mDataSets.size() <= 1) {
            return 0f;
        }
        return mGroupSpace;
    }

    public void setGroupSpace(float percent) {
        mGroupSpace = percent / 100f;
    }

    public boolean isGrouped() {
        return mDataSets.size() > 1;
    }
}
