// Stand-in for MPAndroidChart (modified 2.2.x): draws the x axis labels (every modulus-th x
// value), the vertical grid lines and the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Turns the view port's left and right edges into an x-index range and draws every modulus-th
 * label and grid line in it, starting from a multiple of the modulus; the axis line follows the
 * position setting.
 */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        this.mXAxis = xAxis;
        mAxisLabelPaint.setColor(xAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /** Takes over the x values and measures the label size for the offsets and modulus. */
    public void computeAxis(float xValMaximumLength, List<String> xValues) {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        StringBuilder widthText = new StringBuilder();
        int max = Math.round(xValMaximumLength);
        for (int i = 0; i < max; i++) {
            widthText.append('h');
        }
        mXAxis.mLabelWidth = Utils.calcTextWidth(mAxisLabelPaint, widthText.toString());
        mXAxis.mLabelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        mXAxis.setValues(xValues);
    }

    /** The visible x-index range [from, to], clamped to the values. */
    protected int[] visibleRange() {
        int count = mXAxis.getValues().size();
        float[] pts = {mViewPortHandler.contentLeft(), 0f, mViewPortHandler.contentRight(), 0f};
        mTrans.pixelsToValue(pts);
        return clampedRange(pts[0], pts[2], count);
    }

    /** The x-indexes [from, to] between the two axis values, clamped to the count of values. */
    protected static int[] clampedRange(float a, float b, int count) {
        int from = Math.max(0, (int) Math.floor(Math.min(a, b)));
        int to = Math.min(count - 1, (int) Math.ceil(Math.max(a, b)));
        return new int[]{from, to};
    }

    /** The label paint takes the axis's typeface, text size and colour. */
    protected void applyLabelPaint() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        float yoffset = mXAxis.getYOffset();
        applyLabelPaint();
        XAxisPosition position = mXAxis.getPosition();
        if (position == XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.contentTop() - yoffset);
        } else if (position == XAxisPosition.TOP_INSIDE) {
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + mXAxis.mLabelHeight);
        } else if (position == XAxisPosition.BOTTOM) {
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset + mXAxis.mLabelHeight);
        } else if (position == XAxisPosition.BOTTOM_INSIDE) {
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset);
        } else {
            drawLabels(c, mViewPortHandler.contentTop() - yoffset);
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset + mXAxis.mLabelHeight);
        }
    }

    /** Draws every modulus-th visible label (see drawLabelAtIndex) at the given position. */
    protected void drawLabels(Canvas c, float pos) {
        List<String> values = mXAxis.getValues();
        if (values == null || values.isEmpty()) {
            return;
        }
        int modulus = Math.max(1, mXAxis.mAxisLabelModulus);
        int[] range = visibleRange();
        for (int i = range[0] - (range[0] % modulus); i <= range[1]; i += modulus) {
            if (i < 0 || i >= values.size() || values.get(i) == null) {
                continue;
            }
            drawLabelAtIndex(c, values.get(i), i, pos);
        }
    }

    /** Draws the label centred under its x-index, at the given baseline, if the index is in view. */
    protected void drawLabelAtIndex(Canvas c, String label, int i, float pos) {
        float[] position = {i, 0f};
        mTrans.pointValuesToPixel(position);
        if (mViewPortHandler.isInBoundsX(position[0])) {
            float x = position[0];
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                // Any label that crosses a content edge is pulled back inside, unlike the library,
                // which moves only the first and last labels.
                if (x - width / 2f < mViewPortHandler.contentLeft()) {
                    x = mViewPortHandler.contentLeft() + width / 2f;
                } else if (x + width / 2f > mViewPortHandler.contentRight()) {
                    x = mViewPortHandler.contentRight() - width / 2f;
                }
            }
            drawLabel(c, label, i, x, pos);
        }
    }

    protected void drawLabel(Canvas c, String label, int xIndex, float x, float y) {
        c.drawText(label, x, y, mAxisLabelPaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        int modulus = Math.max(1, mXAxis.mAxisLabelModulus);
        int[] range = visibleRange();
        float[] position = new float[2];
        for (int i = range[0] - (range[0] % modulus); i <= range[1]; i += modulus) {
            if (i < 0) {
                continue;
            }
            position[0] = i;
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            if (position[0] >= mViewPortHandler.offsetLeft() && position[0] <= mViewPortHandler.getChartWidth()) {
                c.drawLine(position[0], mViewPortHandler.contentBottom(), position[0],
                        mViewPortHandler.contentTop(), mGridPaint);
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
        if (p == XAxisPosition.TOP || p == XAxisPosition.TOP_INSIDE || p == XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (p == XAxisPosition.BOTTOM || p == XAxisPosition.BOTTOM_INSIDE || p == XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    /** The axis line paint takes the axis's line colour and width. */
    protected void applyAxisLinePaint() {
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
    }

    /**
     * Draws nothing, unlike the library, which draws the x axis's limit lines here.
     */
    @Override
    public void renderLimitLines(Canvas c) {
    }
}
