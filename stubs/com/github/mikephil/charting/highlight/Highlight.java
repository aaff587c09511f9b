// Stand-in for MPAndroidChart (modified 2.2.x): a highlighted x-index in one data set; the fork
// also keeps the touch height, returned as the third slot of getMarkerPosition.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int mXIndex;

    private final int mDataSetIndex;

    private int mStackIndex = -1;

    /** Pixel height of the touch that made this highlight, NaN when it was made in code. */
    private float mTouchY = Float.NaN;

    public Highlight(int x, int dataSet) {
        this.mXIndex = x;
        this.mDataSetIndex = dataSet;
    }

    public Highlight(int x, int dataSet, int stackIndex) {
        this(x, dataSet);
        this.mStackIndex = stackIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }

    public float getTouchY() {
        return mTouchY;
    }

    public void setTouchY(float touchY) {
        this.mTouchY = touchY;
    }

    public boolean equalTo(Highlight h) {
        if (h == null) {
            return false;
        }
        return this.mDataSetIndex == h.mDataSetIndex && this.mXIndex == h.mXIndex
                && this.mStackIndex == h.mStackIndex;
    }

    @Override
    public String toString() {
        return "Highlight, xIndex: " + mXIndex + ", dataSetIndex: " + mDataSetIndex
                + ", stackIndex (only stacked barentry): " + mStackIndex;
    }
}
