// Stand-in for MPAndroidChart (modified 2.2.x): a data set holding its entries (sorted by
// x-index), with min/max computed from them and lookup by x-index.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    protected List<T> mYVals = null;

    protected float mYMax = 0.0f;

    protected float mYMin = 0.0f;

    public DataSet(List<T> yVals, String label) {
        super(label);
        this.mYVals = yVals;
        if (mYVals == null) {
            mYVals = new ArrayList<>();
        }
        calcMinMax(0, mYVals.size() - 1);
    }

    /** Whether an entry counts for min/max: NaN and infinite values are gaps. */
    protected static boolean isValid(float v) {
        // Infinite values are skipped here as well as NaN, while MPAndroidChart's DataSet leaves
        // out only NaN values when it computes min and max.
        return !Float.isNaN(v) && !Float.isInfinite(v);
    }

    /** Min and max over the entries from start to end (0 or past the end: to the last); 0 and 0 without any. */
    @Override
    public void calcMinMax(int start, int end) {
        int size = mYVals == null ? 0 : mYVals.size();
        // An empty list sets min and max to 0 in this stub, while MPAndroidChart's DataSet returns
        // early and keeps the min and max it had before.
        if (size == 0) {
            mYMin = 0f;
            mYMax = 0f;
            return;
        }
        int endValue = (end == 0 || end >= size) ? size - 1 : end;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (int i = Math.max(0, start); i <= endValue; i++) {
            T e = mYVals.get(i);
            if (e != null) {
                includeInMinMax(e);
            }
        }
        if (mYMin == Float.MAX_VALUE) {
            mYMin = 0.f;
            mYMax = 0.f;
        }
    }

    /** Widens mYMin/mYMax to the entry's value, if that is valid. */
    protected void includeInMinMax(T e) {
        if (!isValid(e.getVal())) {
            return;
        }
        if (e.getVal() < mYMin) {
            mYMin = e.getVal();
        }
        if (e.getVal() > mYMax) {
            mYMax = e.getVal();
        }
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public void setYVals(List<T> yVals) {
        mYVals = yVals;
        notifyDataSetChanged();
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        float val = e.getVal();
        if (mYVals == null) {
            mYVals = new ArrayList<>();
        }
        if (mYVals.isEmpty()) {
            mYMax = val;
            mYMin = val;
        } else if (isValid(val)) {
            if (mYMax < val) {
                mYMax = val;
            }
            if (mYMin > val) {
                mYMin = val;
            }
        }
        mYVals.add(e);
        return true;
    }

    @Override
    public boolean removeEntry(T e) {
        if (e == null || mYVals == null) {
            return false;
        }
        boolean removed = mYVals.remove(e);
        if (removed) {
            calcMinMax(0, mYVals.size() - 1);
        }
        return removed;
    }

    @Override
    public void clear() {
        mYVals.clear();
        notifyDataSetChanged();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    /** The entry at the x-index, or the closest one when none sits exactly there. */
    @Override
    public T getEntryForXIndex(int xIndex) {
        int index = getEntryIndex(xIndex);
        if (index > -1) {
            return mYVals.get(index);
        }
        return null;
    }

    @Override
    public int getEntryIndex(int xIndex) {
        int low = 0;
        int high = mYVals.size() - 1;
        int closest = -1;
        while (low <= high) {
            int m = (high + low) / 2;
            T e = mYVals.get(m);
            if (e == null) {
                // gaps stored as null are searched linearly
                return linearIndex(xIndex);
            }
            if (xIndex == e.getXIndex()) {
                while (m > 0 && mYVals.get(m - 1) != null && mYVals.get(m - 1).getXIndex() == xIndex) {
                    m--;
                }
                return m;
            }
            if (xIndex > e.getXIndex()) {
                low = m + 1;
            } else {
                high = m - 1;
            }
            closest = m;
        }
        return closest;
    }

    private int linearIndex(int xIndex) {
        int best = -1;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < mYVals.size(); i++) {
            T e = mYVals.get(i);
            if (e == null) {
                continue;
            }
            int d = Math.abs(e.getXIndex() - xIndex);
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public List<T> getEntriesForXIndex(int xIndex) {
        List<T> entries = new ArrayList<>();
        for (T e : mYVals) {
            if (e != null && e.getXIndex() == xIndex) {
                entries.add(e);
            }
        }
        return entries;
    }

    @Override
    public float getYValForXIndex(int xIndex) {
        Entry e = getEntryForXIndex(xIndex);
        if (e != null && e.getXIndex() == xIndex) {
            return e.getVal();
        }
        return Float.NaN;
    }

    @Override
    public String toString() {
        return "DataSet, label: " + (getLabel() == null ? "" : getLabel()) + ", entries: " + mYVals.size();
    }
}
