// Stand-in for MPAndroidChart (modified 2.2.x): turns a bar data set into rectangles
// (left, top, right, bottom per bar, in x-index/value units) ready to be transformed to pixels.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    public final float[] buffer;

    protected int index = 0;

    protected float phaseX = 1f;

    protected float phaseY = 1f;

    protected float mBarSpace = 0f;

    protected float mGroupSpace = 0f;

    protected int mDataSetIndex = 0;

    protected int mDataSetCount = 1;

    protected boolean mContainsStacks = false;

    protected boolean mInverted = false;

    public BarBuffer(int size, float groupspace, int dataSetCount, boolean containsStacks) {
        buffer = new float[size];
        mGroupSpace = groupspace;
        mDataSetCount = dataSetCount;
        mContainsStacks = containsStacks;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setBarSpace(float barSpace) {
        this.mBarSpace = barSpace;
    }

    public void setDataSet(int index) {
        this.mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        this.mInverted = inverted;
    }

    public int size() {
        return index;
    }

    public void reset() {
        index = 0;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        // A bar that does not fit is silently dropped here, where MPAndroidChart's buffer writes
        // on and throws ArrayIndexOutOfBoundsException.
        if (index + 4 > buffer.length) {
            return;
        }
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    /** Centre of the bar slot for an x-index, taking grouped data sets into account. */
    protected float slotCenter(int xIndex) {
        int dataSetOffset = mDataSetCount - 1;
        return xIndex + xIndex * dataSetOffset + mDataSetIndex + mGroupSpace * xIndex + mGroupSpace / 2f;
    }

    /** Adds one bar spanning the slot (minus the bar space) from 0 to the value. */
    protected void addValueBar(float x, float from, float to) {
        float barWidth = 0.5f;
        float spaceHalf = mBarSpace / 2f;
        float left = x - barWidth + spaceHalf;
        float right = x + barWidth - spaceHalf;
        float top;
        float bottom;
        if (mInverted) {
            bottom = Math.max(from, to);
            top = Math.min(from, to);
        } else {
            top = Math.max(from, to);
            bottom = Math.min(from, to);
        }
        addBar(left, top * phaseY, right, bottom * phaseY);
    }

    public void feed(IBarDataSet data) {
        reset();
        float size = data.getEntryCount() * phaseX;
        for (int i = 0; i < size; i++) {
            BarEntry e = data.getEntryForIndex(i);
            if (e == null) {
                continue;
            }
            float x = slotCenter(e.getXIndex());
            float[] vals = e.getVals();
            float y = e.getVal();
            if (Float.isNaN(y) || Float.isInfinite(y)) {
                // a gap still takes its slot, so bars stay in step with the entries
                addValueBar(x, 0f, 0f);
                continue;
            }
            if (!mContainsStacks || vals == null) {
                addValueBar(x, 0f, y);
            } else {
                float posY = 0f;
                float negY = -e.getNegativeSum();
                for (float value : vals) {
                    float yStart;
                    float yEnd;
                    if (value >= 0f) {
                        yStart = posY;
                        yEnd = posY + value;
                        posY = yEnd;
                    } else {
                        yStart = negY;
                        yEnd = negY + Math.abs(value);
                        negY = yEnd;
                    }
                    addValueBar(x, yStart, yEnd);
                }
            }
        }
    }
}
