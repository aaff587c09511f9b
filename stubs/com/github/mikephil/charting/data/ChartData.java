// Stand-in for MPAndroidChart (modified 2.2.x): the x labels and data sets of a chart, with the
// y min/max (overall and per axis) computed from the entries.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected float mYMax = 0.0f;

    protected float mYMin = 0.0f;

    protected float mLeftAxisMax = 0.0f;

    protected float mLeftAxisMin = 0.0f;

    protected float mRightAxisMax = 0.0f;

    protected float mRightAxisMin = 0.0f;

    private int mYValCount = 0;

    private float mXValMaximumLength = 0;

    protected List<String> mXVals;

    protected List<T> mDataSets;

    public ChartData() {
        mXVals = new ArrayList<>();
        mDataSets = new ArrayList<>();
    }

    public ChartData(List<String> xVals) {
        this.mXVals = xVals == null ? new ArrayList<String>() : xVals;
        this.mDataSets = new ArrayList<>();
        init();
    }

    public ChartData(String[] xVals) {
        this(arrayToList(xVals));
    }

    public ChartData(List<String> xVals, List<T> sets) {
        this.mXVals = xVals == null ? new ArrayList<String>() : xVals;
        this.mDataSets = sets == null ? new ArrayList<T>() : sets;
        init();
    }

    public ChartData(String[] xVals, List<T> sets) {
        this(arrayToList(xVals), sets);
    }

    private static List<String> arrayToList(String[] array) {
        return array == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(array));
    }

    protected void init() {
        // Unlike MPAndroidChart 2.x, whose init first checks that no data set holds more entries
        // than there are x-values and throws IllegalArgumentException otherwise (scatter data
        // aside), this stub goes straight to the min/max, so oversized data sets are accepted
        // here.
        calcMinMax(0, getXValCount());
        calcYValCount();
        calcXValMaximumLength();
    }

    private void calcXValMaximumLength() {
        if (mXVals.size() <= 0) {
            mXValMaximumLength = 1;
            return;
        }
        int max = 1;
        for (String x : mXVals) {
            int length = x == null ? 0 : x.length();
            if (length > max) {
                max = length;
            }
        }
        mXValMaximumLength = max;
    }

    public void notifyDataChanged() {
        init();
    }

    /** Computes the min/max of the entries between the two x-indices. */
    public void calcMinMax(int start, int end) {
        if (mDataSets == null || mDataSets.size() < 1) {
            mYMax = 0f;
            mYMin = 0f;
            mLeftAxisMax = mLeftAxisMin = mRightAxisMax = mRightAxisMin = 0f;
            return;
        }
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;
        mRightAxisMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            int from = Math.max(0, set.getEntryIndex(start));
            int to = set.getEntryIndex(end);
            if (to < 0 || to >= set.getEntryCount()) {
                to = set.getEntryCount() - 1;
            }
            set.calcMinMax(from, to == 0 ? set.getEntryCount() - 1 : to);
            float min = set.getYMin();
            float max = set.getYMax();
            mYMin = Math.min(mYMin, min);
            mYMax = Math.max(mYMax, max);
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftAxisMin = Math.min(mLeftAxisMin, min);
                mLeftAxisMax = Math.max(mLeftAxisMax, max);
            } else {
                mRightAxisMin = Math.min(mRightAxisMin, min);
                mRightAxisMax = Math.max(mRightAxisMax, max);
            }
        }
        if (mYMin == Float.MAX_VALUE) {
            mYMin = 0f;
            mYMax = 0f;
        }
        // an axis without data sets takes the other axis' range
        if (mLeftAxisMin == Float.MAX_VALUE) {
            mLeftAxisMin = mRightAxisMin;
            mLeftAxisMax = mRightAxisMax;
        }
        if (mRightAxisMin == Float.MAX_VALUE) {
            mRightAxisMin = mLeftAxisMin;
            mRightAxisMax = mLeftAxisMax;
        }
        if (mLeftAxisMin == Float.MAX_VALUE) {
            mLeftAxisMin = mLeftAxisMax = mRightAxisMin = mRightAxisMax = 0f;
        }
    }

    private void calcYValCount() {
        mYValCount = 0;
        if (mDataSets == null) {
            return;
        }
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        mYValCount = count;
    }

    public int getDataSetCount() {
        if (mDataSets == null) {
            return 0;
        }
        return mDataSets.size();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMin : mRightAxisMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisMax : mRightAxisMax;
    }

    public float getXValMaximumLength() {
        return mXValMaximumLength;
    }

    public int getYValCount() {
        return mYValCount;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals == null ? 0 : mXVals.size();
    }

    public void addXValue(String xVal) {
        mXVals.add(xVal);
        calcXValMaximumLength();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public T getDataSetByLabel(String label, boolean ignorecase) {
        for (T set : mDataSets) {
            String l = set.getLabel();
            if (ignorecase ? label.equalsIgnoreCase(l) : label.equals(l)) {
                return set;
            }
        }
        return null;
    }

    public int getIndexOfDataSet(T dataSet) {
        return mDataSets.indexOf(dataSet);
    }

    public void addDataSet(T d) {
        if (d == null) {
            return;
        }
        mDataSets.add(d);
        init();
    }

    public boolean removeDataSet(T d) {
        boolean removed = d != null && mDataSets.remove(d);
        if (removed) {
            init();
        }
        return removed;
    }

    /** The entry the highlight points at (the one closest to its x-index), or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight == null || highlight.getDataSetIndex() >= mDataSets.size()
                || highlight.getDataSetIndex() < 0) {
            return null;
        }
        List<? extends Entry> entries = mDataSets.get(highlight.getDataSetIndex())
                .getEntriesForXIndex(highlight.getXIndex());
        if (!entries.isEmpty()) {
            return entries.get(0);
        }
        return mDataSets.get(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
    }

    public void setValueFormatter(ValueFormatter f) {
        if (f == null) {
            return;
        }
        for (T set : mDataSets) {
            set.setValueFormatter(f);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextColors(List<Integer> colors) {
        for (T set : mDataSets) {
            set.setValueTextColors(colors);
        }
    }

    public void setValueTypeface(Typeface tf) {
        for (T set : mDataSets) {
            set.setValueTypeface(tf);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) {
            set.setHighlightEnabled(enabled);
        }
    }

    public boolean isHighlightEnabled() {
        for (T set : mDataSets) {
            if (!set.isHighlightEnabled()) {
                return false;
            }
        }
        return true;
    }

    public void clearValues() {
        mDataSets.clear();
        notifyDataChanged();
    }

    public boolean contains(T dataSet) {
        return mDataSets.contains(dataSet);
    }
}
