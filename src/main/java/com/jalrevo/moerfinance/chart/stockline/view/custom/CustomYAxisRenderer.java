/*
 * Draws the y labels through the stock renderer, then the CustomLeftAxis unit in the same paint,
 * one line under the highest label.
 */
package com.jalrevo.moerfinance.chart.stockline.view.custom;

import android.graphics.Canvas;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the y labels of a CustomLeftAxis and, when the axis has a unit, the unit after the top
 * label.
 */
public class CustomYAxisRenderer extends YAxisRenderer {

    private final CustomLeftAxis customAxis;

    public CustomYAxisRenderer(ViewPortHandler viewPortHandler, CustomLeftAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.customAxis = yAxis;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        super.drawYLabels(c, fixedPosition, positions, offset);
        String unit = customAxis.getUnit();
        // Skipped when the unit is empty, labels are off, or positions holds no full x,y pair.
        if (unit.length() > 0 && customAxis.isDrawLabelsEnabled() && positions.length >= 2) {
            // Odd indexes hold label y pixels; the smaller of the first and last marks the top
            // label, and one text size further down places the unit below it.
            float top = Math.min(positions[1], positions[positions.length - 1]);
            c.drawText(unit, fixedPosition, top + offset + mAxisLabelPaint.getTextSize(), mAxisLabelPaint);
        }
    }
}
