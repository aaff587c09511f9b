// Stand-in for MPAndroidChart (modified 2.2.x): the x labels of a horizontal bar chart, drawn
// beside the bars on the left (BOTTOM positions) or right (TOP positions).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Maps x-indexes onto the vertical axis so that labels sit beside their bars.
 */
public class XAxisRendererHorizontalBarChart extends XAxisRenderer {

    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected int[] visibleRange() {
        int count = mXAxis.getValues().size();
        float[] pts = {0f, mViewPortHandler.contentBottom(), 0f, mViewPortHandler.contentTop()};
        mTrans.pixelsToValue(pts);
        return clampedRange(pts[1], pts[3], count);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelPaint();
        float xoffset = mXAxis.getXOffset();
        XAxisPosition p = mXAxis.getPosition();
        if (p == XAxisPosition.TOP) {
            mAxisLabelPaint.setTextAlign(Align.LEFT);
            drawLabels(c, mViewPortHandler.contentRight() + xoffset);
        } else if (p == XAxisPosition.TOP_INSIDE) {
            mAxisLabelPaint.setTextAlign(Align.RIGHT);
            drawLabels(c, mViewPortHandler.contentRight() - xoffset);
        } else if (p == XAxisPosition.BOTTOM_INSIDE) {
            mAxisLabelPaint.setTextAlign(Align.LEFT);
            drawLabels(c, mViewPortHandler.contentLeft() + xoffset);
        } else {
            // BOTH_SIDED falls here and gets labels on the left only, unlike the library, which
            // draws them on both sides; renderAxisLine below likewise draws a single line.
            mAxisLabelPaint.setTextAlign(Align.RIGHT);
            drawLabels(c, mViewPortHandler.contentLeft() - xoffset);
        }
    }

    /** Draws the label at the given x, centred on its bar's height, if the bar is in view. */
    @Override
    protected void drawLabelAtIndex(Canvas c, String label, int i, float pos) {
        // Labels here, and grid lines below, sit at index i, unlike the library, which offsets
        // each group by the data set count and the group space.
        float[] position = {0f, i};
        mTrans.pointValuesToPixel(position);
        if (mViewPortHandler.isInBoundsY(position[1])) {
            drawLabel(c, label, i, pos, position[1] + Utils.calcTextHeight(mAxisLabelPaint, "Q") / 2f);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        int[] range = visibleRange();
        float[] position = new float[2];
        for (int i = range[0]; i <= range[1]; i += Math.max(1, mXAxis.mAxisLabelModulus)) {
            position[0] = 0f;
            position[1] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsY(position[1])) {
                c.drawLine(mViewPortHandler.contentLeft(), position[1], mViewPortHandler.contentRight(),
                        position[1], mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        applyAxisLinePaint();
        XAxisPosition p = mXAxis.getPosition();
        float x = (p == XAxisPosition.TOP || p == XAxisPosition.TOP_INSIDE)
                ? mViewPortHandler.contentRight() : mViewPortHandler.contentLeft();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
