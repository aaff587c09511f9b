// Stand-in for MPAndroidChart (modified 2.2.x): one value at an x-index, with optional data.
package com.github.mikephil.charting.data;

import java.text.DecimalFormat;

/**
 * Unlike MPAndroidChart's Entry, this stub does not implement Parcelable, so its entries cannot be
 * written to a Parcel or Bundle.
 */
public class Entry {

    private float mVal = 0f;

    private int mXIndex = 0;

    private Object mData = null;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public Entry(float val, int xIndex, Object data) {
        this(val, xIndex);
        this.mData = data;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public void setXIndex(int x) {
        this.mXIndex = x;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        this.mVal = val;
    }

    /** Fork addition: the value as the two-decimal text the legends show. */
    public String getValToString() {
        return new DecimalFormat("#0.00").format(mVal);
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public Entry copy() {
        return new Entry(mVal, mXIndex, mData);
    }

    public boolean equalTo(Entry e) {
        if (e == null) {
            return false;
        }
        return e.mData == this.mData && e.mXIndex == this.mXIndex
                && Math.abs(e.mVal - this.mVal) <= 0.00001f;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val (sum): " + getVal();
    }
}
