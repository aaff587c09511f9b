// Stand-in for MPAndroidChart (modified 2.2.x): draws bar data sets as rectangles, their values
// and the highlighted bars.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;

    protected RectF mBarRect = new RectF();

    protected BarBuffer[] mBarBuffers;

    protected Paint mShadowPaint;

    protected Paint mBarBorderPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;

        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.rgb(0, 0, 0));
        mHighlightPaint.setAlpha(120);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);

        mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    protected BarBuffer newBuffer(int size, float groupSpace, int dataSetCount, boolean stacked) {
        return new BarBuffer(size, groupSpace, dataSetCount, stacked);
    }

    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            mBarBuffers = new BarBuffer[0];
            return;
        }
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            mBarBuffers[i] = newBuffer(set.getEntryCount() * 4 * (set.isStacked() ? set.getStackSize() : 1),
                    barData.getGroupSpace(), barData.getDataSetCount(), set.isStacked());
        }
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        // Re-creating the buffers here when the data-set count has changed is this stub's own
        // step; in MPAndroidChart the chart calls initBuffers itself when its data changes.
        if (mBarBuffers == null || mBarBuffers.length != barData.getDataSetCount()) {
            initBuffers();
        }
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        BarBuffer buffer = prepareBuffer(dataSet, index);

        int stack = dataSet.isStacked() ? dataSet.getStackSize() : 1;
        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }
            int entryIndex = (j / 4) / stack;
            BarEntry e = entryIndex < dataSet.getEntryCount() ? dataSet.getEntryForIndex(entryIndex) : null;
            // Each bar's shadow is drawn right before that bar here, whereas MPAndroidChart draws
            // all shadows of the set in one pass before any bar.
            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(), buffer.buffer[j + 2],
                        mViewPortHandler.contentBottom(), mShadowPaint);
            }
            drawBar(c, dataSet, buffer, j, stack > 1 ? dataSet.getColor(j / 4) : dataSet.getBarColor(e, entryIndex), e);
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the shadow and border paints for the data set and fills its buffer with the bars'
     * pixel rectangles (left, top, right, bottom each).
     */
    protected BarBuffer prepareBuffer(IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);
        return buffer;
    }

    /** Draws the bar whose rectangle starts at buffer index j in the colour, and its border if the set has one. */
    protected void drawBar(Canvas c, IBarDataSet dataSet, BarBuffer buffer, int j, int color, BarEntry e) {
        mRenderPaint.setColor(color);
        mRenderPaint.setStyle(dataSet.getBarPaintStyle(e));
        c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
        if (dataSet.getBarBorderWidth() > 0.f) {
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
        }
    }

    /** Whether there are few enough values (for the zoom) to draw their texts. */
    protected boolean passesCheck() {
        BarData data = mChart.getBarData();
        if (data == null) {
            return false;
        }
        return data.getYValCount() < mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX();
    }

    /** The pixel point (x, value) of each entry's bar top. */
    public float[] getTransformedValues(Transformer trans, IBarDataSet data, int dataSetIndex) {
        BarData barData = mChart.getBarData();
        int setCount = barData.getDataSetCount();
        float space = barData.getGroupSpace();
        boolean horizontal = trans.isHorizontal();
        float[] valuePoints = new float[data.getEntryCount() * 2];
        for (int j = 0; j < valuePoints.length; j += 2) {
            BarEntry e = data.getEntryForIndex(j / 2);
            int i = e.getXIndex();
            float x = i + i * (setCount - 1) + dataSetIndex + space * i + space / 2f;
            float y = e.getVal();
            if (Float.isNaN(y)) {
                y = 0f;
            }
            y *= mAnimator.getPhaseY();
            if (horizontal) {
                valuePoints[j] = y;
                valuePoints[j + 1] = x;
            } else {
                valuePoints[j] = x;
                valuePoints[j + 1] = y;
            }
        }
        trans.pointValuesToPixel(valuePoints);
        return valuePoints;
    }

    @Override
    public void drawValues(Canvas c) {
        if (!passesCheck()) {
            return;
        }
        List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();
        for (int i = 0; i < mChart.getBarData().getDataSetCount(); i++) {
            IBarDataSet dataSet = dataSets.get(i);
            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(dataSet);
            drawDataSetValues(c, dataSet, i);
        }
    }

    /** Draws the value texts of one data set over the bar tops (or inside the bars). */
    protected void drawDataSetValues(Canvas c, IBarDataSet dataSet, int index) {
        final float valueOffsetPlus = Utils.convertDpToPixel(4.5f);
        boolean drawValueAboveBar = mChart.isDrawValueAboveBarEnabled();
        boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());
        float valueTextHeight = Utils.calcTextHeight(mValuePaint, "8");
        float posOffset = drawValueAboveBar ? -valueOffsetPlus : valueTextHeight + valueOffsetPlus;
        float negOffset = drawValueAboveBar ? valueTextHeight + valueOffsetPlus : -valueOffsetPlus;
        if (isInverted) {
            posOffset = -posOffset - valueTextHeight;
            negOffset = -negOffset - valueTextHeight;
        }
        ValueFormatter formatter = dataSet.getValueFormatter();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float[] valuePoints = getTransformedValues(trans, dataSet, index);
        for (int j = 0; j < valuePoints.length * mAnimator.getPhaseX(); j += 2) {
            if (!mViewPortHandler.isInBoundsRight(valuePoints[j])) {
                break;
            }
            if (!mViewPortHandler.isInBoundsY(valuePoints[j + 1]) || !mViewPortHandler.isInBoundsLeft(valuePoints[j])) {
                continue;
            }
            // A stacked entry gets only one text here, its total at the bar top; MPAndroidChart
            // writes each stack value at its own segment.
            BarEntry entry = dataSet.getEntryForIndex(j / 2);
            float val = entry.getVal();
            if (Float.isNaN(val)) {
                continue;
            }
            drawValue(c, formatter.getFormattedValue(val, entry, index, mViewPortHandler), valuePoints[j],
                    valuePoints[j + 1] + (val >= 0 ? posOffset : negOffset), dataSet.getValueTextColor(j / 2));
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null || indices == null) {
            return;
        }
        int setCount = barData.getDataSetCount();
        for (Highlight high : indices) {
            if (high == null) {
                continue;
            }
            int index = high.getXIndex();
            int dataSetIndex = high.getDataSetIndex();
            IBarDataSet set = barData.getDataSetByIndex(dataSetIndex);
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            float barspaceHalf = set.getBarSpace() / 2f;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            if (index >= 0 && index < (mChart.getXChartMax() * mAnimator.getPhaseX()) / setCount) {
                BarEntry e = set.getEntryForXIndex(index);
                if (e == null || e.getXIndex() != index || Float.isNaN(e.getVal())) {
                    continue;
                }
                float groupspace = barData.getGroupSpace();
                float x = index * setCount + dataSetIndex + groupspace / 2f + groupspace * index;
                float y = e.getVal();
                // The rectangle here always spans from zero to the entry's total, whereas
                // MPAndroidChart spans only the chosen segment when the highlight has a stack
                // index.
                prepareBarHighlight(x, y, 0f, barspaceHalf, trans);
                // No arrow is drawn here even when isDrawHighlightArrowEnabled is true, unlike
                // MPAndroidChart, which then draws one above the highlighted bar.
                c.drawRect(mBarRect, mHighlightPaint);
            }
        }
    }

    protected void prepareBarHighlight(float x, float y, float y2, float barspaceHalf, Transformer trans) {
        float barWidth = 0.5f;
        float left = x - barWidth + barspaceHalf;
        float right = x + barWidth - barspaceHalf;
        float top = Math.max(y, y2);
        float bottom = Math.min(y, y2);
        if (trans.isHorizontal()) {
            mBarRect.set(bottom * mAnimator.getPhaseY(), left, top * mAnimator.getPhaseY(), right);
        } else {
            mBarRect.set(left, top * mAnimator.getPhaseY(), right, bottom * mAnimator.getPhaseY());
        }
        trans.rectValueToPixel(mBarRect);
    }

    @Override
    public void drawExtras(Canvas c) {
    }
}
