/*
 * Replaces the x labels with the CustomXAxis map of x index to text. Each entry is turned into a
 * pixel x through the transformer and drawn centred there, shifted so it never crosses the content
 * edges.
 */
package com.jalrevo.moerfinance.chart.stockline.view.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the fixed labels of a CustomXAxis at their x indexes, kept inside the content.
 */
public class MinutesXAxisRenderer extends XAxisRenderer {

    private final CustomXAxis customXAxis;

    private final Chart chart;

    public MinutesXAxisRenderer(ViewPortHandler viewPortHandler, CustomXAxis xAxis, Transformer trans, Chart chart) {
        super(viewPortHandler, xAxis, trans);
        this.customXAxis = xAxis;
        this.chart = chart;
    }

    @Override
    protected void drawLabels(Canvas c, float pos) {
        SparseArray<String> labels = customXAxis.getShowLabels();
        float[] position = new float[2];
        // Centre alignment makes x the label's midpoint, which the half-width clamping below
        // relies on.
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            int xIndex = labels.keyAt(i);
            String label = labels.valueAt(i);
            // A null text has nothing to draw, so its index is skipped.
            if (label == null) {
                continue;
            }
            position[0] = xIndex;
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            float width = Utils.calcTextWidth(mAxisLabelPaint, label);
            float x = position[0];
            // Example: a label 40 wide at pixel x 20 with contentLeft 10 gives 0 < 10, so x moves
            // to 30 and the label's left edge sits on the content edge; the right side is handled
            // the same way.
            if (x - width / 2f < mViewPortHandler.contentLeft()) {
                x = mViewPortHandler.contentLeft() + width / 2f;
            } else if (x + width / 2f > mViewPortHandler.contentRight()) {
                x = mViewPortHandler.contentRight() - width / 2f;
            }
            drawLabel(c, label, xIndex, x, pos);
        }
    }
}
