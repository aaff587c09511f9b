// Stand-in for MPAndroidChart (modified 2.2.x): draws horizontal bars (values along x, entries
// down the y axis) and their values beside the bar ends.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.buffer.HorizontalBarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Fills a horizontal bar buffer per data set and draws bar by bar from the top down. It then
 * places each value text beside its bar's end, mirrored for inverted axes.
 */
public class HorizontalBarChartRenderer extends BarChartRenderer {

    public HorizontalBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mValuePaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected BarBuffer newBuffer(int size, float groupSpace, int dataSetCount, boolean stacked) {
        return new HorizontalBarBuffer(size, groupSpace, dataSetCount, stacked);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        BarBuffer buffer = prepareBuffer(dataSet, index);

        int stack = dataSet.isStacked() ? dataSet.getStackSize() : 1;
        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3])) {
                break;
            }
            if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1])) {
                continue;
            }
            int entryIndex = (j / 4) / stack;
            BarEntry e = entryIndex < dataSet.getEntryCount() ? dataSet.getEntryForIndex(entryIndex) : null;
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(mViewPortHandler.contentLeft(), buffer.buffer[j + 1],
                        mViewPortHandler.contentRight(), buffer.buffer[j + 3], mShadowPaint);
            }
            drawBar(c, dataSet, buffer, j, stack > 1 ? dataSet.getColor(j / 4) : dataSet.getBarColor(e, entryIndex), e);
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /** Draws the value texts of one data set beside the bar ends (or inside the bars). */
    @Override
    protected void drawDataSetValues(Canvas c, IBarDataSet dataSet, int index) {
        final float valueOffsetPlus = Utils.convertDpToPixel(5f);
        boolean drawValueAboveBar = mChart.isDrawValueAboveBarEnabled();
        boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());
        float halfTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2f;
        ValueFormatter formatter = dataSet.getValueFormatter();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float[] valuePoints = getTransformedValues(trans, dataSet, index);
        for (int j = 0; j < valuePoints.length * mAnimator.getPhaseX(); j += 2) {
            if (!mViewPortHandler.isInBoundsTop(valuePoints[j + 1])) {
                break;
            }
            if (!mViewPortHandler.isInBoundsX(valuePoints[j]) || !mViewPortHandler.isInBoundsBottom(valuePoints[j + 1])) {
                continue;
            }
            // Reads one entry per value point, so a stacked entry gets a single text for its
            // total, unlike the library, which draws one text per stack segment.
            BarEntry entry = dataSet.getEntryForIndex(j / 2);
            float val = entry.getVal();
            if (Float.isNaN(val)) {
                continue;
            }
            String formattedValue = formatter.getFormattedValue(val, entry, index, mViewPortHandler);
            float strWidth = Utils.calcTextWidth(mValuePaint, formattedValue);
            float posOffset = drawValueAboveBar ? valueOffsetPlus : -(strWidth + valueOffsetPlus);
            float negOffset = drawValueAboveBar ? -(strWidth + valueOffsetPlus) : valueOffsetPlus;
            if (isInverted) {
                posOffset = -posOffset - strWidth;
                negOffset = -negOffset - strWidth;
            }
            drawValue(c, formattedValue, valuePoints[j] + (val >= 0 ? posOffset : negOffset),
                    valuePoints[j + 1] + halfTextHeight, dataSet.getValueTextColor(j / 2));
        }
    }

    @Override
    protected void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }

    @Override
    protected boolean passesCheck() {
        if (mChart.getBarData() == null) {
            return false;
        }
        return mChart.getBarData().getYValCount() < mChart.getMaxVisibleCount() * mViewPortHandler.getScaleY();
    }
}
