/*
 * Replaces the horizontal bar renderer's value drawing. Labels of non-stacked sets are pinned by
 * the canvas width rather than set beside each bar, while stacked sets keep labels offset from
 * their bar or segment ends. Each data set with values enabled and at least one entry gets its own
 * text style. getTransformedValues then gives pixel pairs for its entries, and each label is drawn
 * through drawValue in the set's text colour. The animator's phase X limits how many entries are
 * labelled, and phase Y scales the positions of stacked segments.
 */
package com.jalrevo.moerfinance.chart.barchart.view;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class HorizontalBarValueRenderer extends HorizontalBarChartRenderer {

    public HorizontalBarValueRenderer(BarDataProvider chart, ChartAnimator chartAnimator, ViewPortHandler viewPortHandler) {
        super(chart, chartAnimator, viewPortHandler);
    }

    /**
     * Draws the value text to the screen.
     */
    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if (passesCheck()) {

            List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();

            // 5dp gap used only by the stacked branch to place a label clear of the bar end.
            final float valueOffsetPlus = Utils.convertDpToPixel(5f);
            boolean drawValueAboveBar = mChart.isDrawValueAboveBarEnabled();

            for (int dataSetIndex = 0; dataSetIndex < mChart.getBarData().getDataSetCount(); dataSetIndex++) {

                IBarDataSet dataSet = dataSets.get(dataSetIndex);

                if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                    continue;

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                // On an inverted axis the stacked branch mirrors its offsets to the other side of
                // the bar end.
                boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());

                // Half the height of a sample text, added to or subtracted from a bar's y so the
                // label lines up vertically with the bar.
                float valueTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2f;

                ValueFormatter formatter = dataSet.getValueFormatter();

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                // Pairs of numbers: x at even indexes, y at odd ones; entry index is j / 2.
                float[] valuePoints = getTransformedValues(trans, dataSet, dataSetIndex);

                if (!dataSet.isStacked()) {
                    // Phase X cuts the walk short during animation; e.g. 10 entries give 20
                    // numbers, and phase 0.5 gives j < 10, so only the first 5 entries get labels.
                    for (int j = 0; j < valuePoints.length * mAnimator.getPhaseX(); j += 2) {
                        // A label above the content top ends this data set's loop, while one
                        // outside horizontally or below the bottom is only skipped.
                        if (!mViewPortHandler.isInBoundsTop(valuePoints[j + 1]))
                            break;

                        if (!mViewPortHandler.isInBoundsX(valuePoints[j]) || !mViewPortHandler.isInBoundsBottom(valuePoints[j + 1]))
                            continue;

                        BarEntry entry = dataSet.getEntryForIndex(j / 2);
                        float val = entry.getVal();
                        String formattedValue = formatter.getFormattedValue(val, entry, dataSetIndex, mViewPortHandler);

                        float strWidth = Utils.calcTextWidth(mValuePaint, formattedValue);
                        // x is the canvas width minus the label's measured width (e.g. 1080 − 120
                        // = 960), so the position depends only on the text, not on the bar's
                        // length.
                        drawValue(c, formattedValue, c.getWidth() - strWidth, valuePoints[j + 1] + valueTextHeight, dataSet.getValueTextColor(j / 2));
                    }
                } else {

                    for (int j = 0; j < (valuePoints.length - 1) * mAnimator.getPhaseX(); j += 2) {
                        BarEntry entry = dataSet.getEntryForIndex(j / 2);
                        int color = dataSet.getValueTextColor(j / 2);

                        float[] vals = entry.getVals();
                        // An entry with no stack values gets a single label placed relative to its
                        // bar end.
                        if (vals == null) {
                            if (!mViewPortHandler.isInBoundsTop(valuePoints[j + 1]))
                                break;

                            if (!mViewPortHandler.isInBoundsX(valuePoints[j]) || !mViewPortHandler.isInBoundsBottom(valuePoints[j + 1]))
                                continue;

                            String formattedValue = formatter.getFormattedValue(entry.getVal(), entry, dataSetIndex, mViewPortHandler);

                            float strWidth = Utils.calcTextWidth(mValuePaint, formattedValue);
                            // Above the bar, a positive value's label starts 5dp past the end and
                            // a negative value's label ends 5dp before it; otherwise the two swap.
                            // E.g. with width 40: pos 5, neg −45.
                            float drawPosOffset = (drawValueAboveBar ? valueOffsetPlus : -(strWidth + valueOffsetPlus));
                            float drawNegOffset = (drawValueAboveBar ? -(strWidth + valueOffsetPlus) : valueOffsetPlus);

                            // Mirroring keeps the gap on the correct side; e.g. pos 5 with width
                            // 40 becomes −5 − 40 = −45.
                            if (isInverted) {
                                drawPosOffset = -drawPosOffset - strWidth;
                                drawNegOffset = -drawNegOffset - strWidth;
                            }

                            drawValue(c, formattedValue, valuePoints[j] + (entry.getVal() >= 0 ? drawPosOffset : drawNegOffset), valuePoints[j + 1] + valueTextHeight, color);
                        } else {

                            // Only the even (x) slots are filled; the odd slots stay 0, and each
                            // label's y is taken from valuePoints instead.
                            float[] transformed = new float[vals.length * 2];

                            // Positive segments build up from 0, so each label sits at its
                            // segment's outer end. Negative segments start at −getNegativeSum()
                            // and move toward zero. E.g. vals {3, −2, 4} with a negative sum of 2
                            // give x values 3, −2 and 7.
                            float posY = 0f;
                            float negY = -entry.getNegativeSum();

                            for (int k = 0, idx = 0; k < transformed.length; k += 2, idx++) {
                                float value = vals[idx];
                                float y;
                                if (value >= 0.0f) {
                                    posY += value;
                                    y = posY;
                                } else {
                                    y = negY;
                                    negY -= value;
                                }
                                // Phase Y makes the labels follow the bars as they grow during
                                // animation.
                                transformed[k] = y * mAnimator.getPhaseY();
                            }

                            // Converts the x values to pixels in place.
                            trans.pointValuesToPixel(transformed);

                            for (int k = 0; k < transformed.length; k += 2) {

                                float val = vals[k / 2];
                                String formattedValue = formatter.getFormattedValue(val, entry, dataSetIndex, mViewPortHandler);

                                float strWidth = Utils.calcTextWidth(mValuePaint, formattedValue);
                                float drawPosOffset = (drawValueAboveBar ? valueOffsetPlus : -(strWidth + valueOffsetPlus));
                                float drawNegOffset = (drawValueAboveBar ? -(strWidth + valueOffsetPlus) : valueOffsetPlus);

                                if (isInverted) {
                                    drawPosOffset = -drawPosOffset - strWidth;
                                    drawNegOffset = -drawNegOffset - strWidth;
                                }

                                // Zero counts as positive and uses the positive offset.
                                final boolean drawBelow = !(val >= 0.0f);

                                float x = transformed[k] + (drawBelow ? drawNegOffset : drawPosOffset);
                                float y = valuePoints[j + 1];

                                // Every segment of an entry shares this y, so the break skips only
                                // this entry's remaining segments; the outer loop goes on with the
                                // next entry.
                                if (!mViewPortHandler.isInBoundsTop(y))
                                    break;

                                if (!mViewPortHandler.isInBoundsX(x) || !mViewPortHandler.isInBoundsBottom(y))
                                    continue;

                                // Here half the text height is subtracted from y, while the other
                                // two branches add it.
                                drawValue(c, formattedValue, x, y - valueTextHeight, color);
                            }
                        }
                    }
                }
            }
        }
    }
}
