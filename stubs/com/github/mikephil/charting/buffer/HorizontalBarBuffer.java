// Stand-in for MPAndroidChart (modified 2.2.x): bar rectangles for horizontal bar charts, as
// (value, x-index) pairs: left/right are values, top/bottom the slot.
package com.github.mikephil.charting.buffer;

public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size, float groupspace, int dataSetCount, boolean containsStacks) {
        super(size, groupspace, dataSetCount, containsStacks);
    }

    @Override
    protected void addValueBar(float x, float from, float to) {
        float barWidth = 0.5f;
        float spaceHalf = mBarSpace / 2f;
        float top = x - barWidth + spaceHalf;
        float bottom = x + barWidth - spaceHalf;
        float left;
        float right;
        if (mInverted) {
            left = Math.max(from, to);
            right = Math.min(from, to);
        } else {
            right = Math.max(from, to);
            left = Math.min(from, to);
        }
        addBar(left * phaseY, top, right * phaseY, bottom);
    }
}
