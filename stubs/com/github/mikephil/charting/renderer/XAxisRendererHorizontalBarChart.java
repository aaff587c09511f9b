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

import java.util.List;

public class XAxisRendererHorizontalBarChart extends XAxisRenderer {

    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected int[] visibleRange() {
        int count = mXAxis.getValues().size();
        float[] pts = {0f, mViewPortHandler.contentBottom(), 0f, mViewPortHandler.contentTop()};
        mTrans.pixelsToValue(pts);
        int from = Math.max(0, (int) Math.floor(Math.min(pts[1], pts[3])));
        int to = Math.min(count - 1, (int) Math.ceil(Math.max(pts[1], pts[3])));
        return new int[]{from, to};
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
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
            mAxisLabelPaint.setTextAlign(Align.RIGHT);
            drawLabels(c, mViewPortHandler.contentLeft() - xoffset);
        }
    }

    /** Draws each label at the given x, centred on its bar's height. */
    @Override
    protected void drawLabels(Canvas c, float pos) {
        List<String> values = mXAxis.getValues();
        if (values == null || values.isEmpty()) {
            return;
        }
        int modulus = Math.max(1, mXAxis.mAxisLabelModulus);
        int[] range = visibleRange();
        float half = Utils.calcTextHeight(mAxisLabelPaint, "Q") / 2f;
        float[] position = new float[2];
        for (int i = range[0] - (range[0] % modulus); i <= range[1]; i += modulus) {
            if (i < 0 || i >= values.size() || values.get(i) == null) {
                continue;
            }
            position[0] = 0f;
            position[1] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsY(position[1])) {
                drawLabel(c, values.get(i), i, pos, position[1] + half);
            }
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
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        XAxisPosition p = mXAxis.getPosition();
        float x = (p == XAxisPosition.TOP || p == XAxisPosition.TOP_INSIDE)
                ? mViewPortHandler.contentRight() : mViewPortHandler.contentLeft();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
