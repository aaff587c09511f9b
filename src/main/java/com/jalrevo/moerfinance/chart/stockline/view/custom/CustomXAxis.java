package com.jalrevo.moerfinance.chart.stockline.view.custom;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * An x axis that shows fixed labels at chosen x indexes (the session times of the minute charts)
 * instead of every n-th x value.
 */
public class CustomXAxis extends XAxis {

    private SparseArray<String> showLabels = new SparseArray<>();

    public SparseArray<String> getShowLabels() {
        return showLabels;
    }

    public void setShowLabels(SparseArray<String> showLabels) {
        this.showLabels = showLabels == null ? new SparseArray<String>() : showLabels;
    }
}
