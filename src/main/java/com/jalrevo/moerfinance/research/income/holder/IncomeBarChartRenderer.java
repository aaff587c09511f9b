/*
 * Draws the bars of a horizontal bar chart with a gradient fill, adds two thin axis lines anchored
 * at the first bar, and writes each bar's value just past its right end. The chart library calls
 * drawDataSet per data set during a draw pass. That call refills labelXPositions with the right
 * edge of every bar it draws and records firstBarLeft. drawValues then reads both fields in the
 * same order, so value placement depends on drawDataSet having run earlier in the pass. The last
 * value drawn also prints that value and a "0" beneath the baseline as scale labels.
 */
package com.jalrevo.moerfinance.research.income.holder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 盈利统计条形图
 */
public class IncomeBarChartRenderer extends HorizontalBarChartRenderer {

    /**
     * Pixel x of the right edge of each bar drawn by the latest drawDataSet call, in buffer order;
     * drawValues consumes them with its own counter, pairing the n-th drawn value with the n-th
     * drawn bar.
     */
    private List<Float> labelXPositions = new ArrayList<>();

    /**
     * Pixel x of the vertical axis line: the first bar's left edge minus one pixel, never left of
     * the content area; the "0" scale label is drawn here too.
     */
    private float firstBarLeft = 0;

    private Paint linePaint = new Paint();

    public IncomeBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // Gray one-pixel stroke at alpha 90 of 255, used only for the two axis lines.
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAlpha(90);
    }

    /**
     * 条形右侧绘制的数值
     */
    @Override
    public void drawValues(Canvas c) {
        if (passesCheck()) {
            List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();
            // if values are drawn
            for (int i = 0; i < mChart.getBarData().getDataSetCount(); i++) {
                IBarDataSet dataSet = dataSets.get(i);
                if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                    continue;
                applyValueTextStyle(dataSet);
                // Half the height of a two-digit sample string; adding it to a bar's centre y puts
                // the text baseline so the digits sit vertically centred on the bar.
                final float halfTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2.0f;
                ValueFormatter formatter = dataSet.getValueFormatter();

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
                // x,y pixel pairs, one per entry, so pair j belongs to entry j / 2.
                float[] valuePoints = getTransformedValues(trans, dataSet, i);
                int valueIndex = 0;
                // The limit scales with the animation phase, so only part of the pairs is visited
                // while animating; e.g. 10 floats at phase 0.5 visit j = 0, 2, 4.
                for (int j = 0; j < valuePoints.length * mAnimator.getPhaseX(); j += 2) {

                    // The first point above the content top ends the loop; points outside the
                    // sides or below the bottom are only skipped.
                    if (!mViewPortHandler.isInBoundsTop(valuePoints[j + 1]))
                        break;

                    if (!mViewPortHandler.isInBoundsX(valuePoints[j])
                            || !mViewPortHandler.isInBoundsBottom(valuePoints[j + 1]))
                        continue;

                    BarEntry entry = dataSet.getEntryForIndex(j / 2);

                    float val = entry.getVal();
                    String formattedValue = formatter.getFormattedValue(val, entry, i, mViewPortHandler);

                    // valueIndex advances only for values actually drawn, matching
                    // labelXPositions, which holds only bars drawDataSet did not skip.
                    float right = labelXPositions.get(valueIndex);
                    valueIndex++;
                    // After the last recorded bar, two scale labels go 14dp below the first pair's
                    // y: the value 24dp in from the content right, and "0" under the axis line.
                    if (valueIndex == labelXPositions.size()) {
                        // 最后一项：在轴线下方额外绘制刻度值和 0
                        drawValue(c, formattedValue,
                                mViewPortHandler.contentRight() - DimenUtils.dpToPx(24),
                                valuePoints[1] + halfTextHeight + DimenUtils.dpToPx(14), Color.parseColor("#ff485359"));
                        drawValue(c, "0", firstBarLeft,
                                valuePoints[1] + halfTextHeight + DimenUtils.dpToPx(14), Color.parseColor("#ff485359"));
                    }
                    // Placed 5dp right of its own bar's right edge, in the data set's text colour
                    // for that entry.
                    drawValue(c, formattedValue, right + DimenUtils.dpToPx(5),
                            valuePoints[j + 1] + halfTextHeight, dataSet.getValueTextColor(j / 2));
                }
            }
        }
    }

    /**
     * 绘制图形
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        // Cleared on every call, so only the data set drawn last is left for drawValues.
        labelXPositions.clear();
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        // Phases, spacing, data set index and inversion must be set before feed, which fills the
        // buffer with left, top, right, bottom quadruples in value space.
        buffer.setPhases(phaseX, phaseY);
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));

        buffer.feed(dataSet);

        // Converts the quadruples to pixel coordinates in place.
        trans.pointValuesToPixel(buffer.buffer);

        for (int j = 0; j < buffer.size(); j += 4) {
            // Stops at the first bar whose bottom is above the content top; a bar whose top is
            // below the content bottom is skipped.
            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3]))
                break;

            if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1]))
                continue;

            if (mChart.isDrawBarShadowEnabled()) {
                c.drawRect(mViewPortHandler.contentLeft(), buffer.buffer[j + 1],
                        mViewPortHandler.contentRight(), buffer.buffer[j + 3], mShadowPaint);
            }

            // Set up gradient
            Shader shader = new LinearGradient(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3],
                    Color.parseColor("#FFC5A9"), Color.parseColor("#FFA67A"), Shader.TileMode.REPEAT);
            // A new diagonal gradient per bar runs from its own top-left to its bottom-right
            // corner, so every bar shows the whole colour ramp whatever its length.
            mRenderPaint.setShader(shader);
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                    buffer.buffer[j + 3], mRenderPaint);
            // Recorded only for bars that pass the bounds checks, matching how drawValues counts.
            labelXPositions.add(buffer.buffer[j + 2]);
            // Axis lines are drawn only when the first bar in the buffer is not skipped: a
            // vertical one up to 6dp below the content top and a horizontal one along that bar's
            // bottom to the content right. If that bar is skipped, firstBarLeft keeps its earlier
            // value.
            if (j == 0) {
                firstBarLeft = Math.max(buffer.buffer[j] - 1, mViewPortHandler.contentLeft());
                c.drawLine(firstBarLeft, buffer.buffer[j + 3], firstBarLeft, mViewPortHandler.contentTop() + DimenUtils.dpToPx(6), linePaint);
                c.drawLine(firstBarLeft, buffer.buffer[j + 3], mViewPortHandler.contentRight(), buffer.buffer[j + 3], linePaint);
            }

            // The border is stroked over the fill only when the data set's border width is above
            // zero.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }
}
