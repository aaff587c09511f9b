// Stand-in for MPAndroidChart (modified 2.2.x): the value axis of a horizontal bar chart, drawn
// along the top (left axis) or bottom (right axis).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRendererHorizontalBarChart extends YAxisRenderer {

    public YAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void computeAxis(float yMin, float yMax) {
        if (mViewPortHandler.contentHeight() > 10 && mViewPortHandler.getScaleX() > 1f) {
            float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop()};
            mTrans.pixelsToValue(pts);
            yMin = Math.min(pts[0], pts[2]);
            yMax = Math.max(pts[0], pts[2]);
        }
        if (!mIsCanLessThanZero && yMin < 0f) {
            yMin = 0f;
        }
        computeAxisValues(yMin, yMax);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled() && mYAxis.mEntryCount > 0) {
            float[] positions = new float[mYAxis.mEntryCount * 2];
            for (int i = 0; i < positions.length; i += 2) {
                positions[i] = mYAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);
            mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
            mAxisLabelPaint.setColor(mYAxis.getTextColor());
            mAxisLabelPaint.setTextAlign(Align.CENTER);
            float textHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
            float yPos;
            if (mYAxis.getAxisDependency() == AxisDependency.LEFT) {
                yPos = labelsInside() ? mViewPortHandler.contentTop() + textHeight + mYAxis.getYOffset()
                        : mViewPortHandler.contentTop() - mYAxis.getYOffset() - 3f;
            } else {
                yPos = labelsInside() ? mViewPortHandler.contentBottom() - mYAxis.getYOffset() - 3f
                        : mViewPortHandler.contentBottom() + textHeight + mYAxis.getYOffset();
            }
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                c.drawText(mYAxis.getFormattedLabel(i), positions[i * 2], yPos, mAxisLabelPaint);
            }
        }
        if (mOnMoveChange != null) {
            mOnMoveChange.onMoveChange(c);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float y = mYAxis.getAxisDependency() == AxisDependency.LEFT
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        float[] position = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            position[0] = mYAxis.mEntries[i];
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        float[] pts = new float[2];
        // Only the lines are drawn here; MPAndroidChart's horizontal renderer also draws each
        // limit line's label.
        for (LimitLine l : mYAxis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            pts[0] = l.getLimit();
            pts[1] = 0f;
            mTrans.pointValuesToPixel(pts);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mLimitLinePaint);
        }
    }
}
