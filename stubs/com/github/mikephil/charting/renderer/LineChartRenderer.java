// Stand-in for MPAndroidChart (modified 2.2.x): draws line data sets (lines, fill, circles) and
// the highlight cross; the fork reports where the newest circle is drawn (DrawCircleLast).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws each visible line data set as one straight path through its valid entries, with an
 * optional fill down to a base value and optional circles. It then passes the last valid entry's
 * pixel point and x-index to the DrawCircleLast listener, even when that point is out of view.
 */
public class LineChartRenderer extends DataRenderer {

    /** Fork addition: told the position of the last circle drawn of a data set. */
    public interface DrawCircleLast {
        void onDrawLastCircle(Canvas canvas, float cX, float cY, float startAngle, Paint bitmapPaint, int index);
    }

    protected LineDataProvider mChart;

    protected Paint mCirclePaintInner;

    private DrawCircleLast mDrawCircleLast;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(android.graphics.Color.WHITE);
    }

    public void setDrawCircleLast(DrawCircleLast drawCircleLast) {
        mDrawCircleLast = drawCircleLast;
    }

    public DrawCircleLast getDrawCircleLast() {
        return mDrawCircleLast;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    private static boolean valid(Entry e) {
        return e != null && !Float.isNaN(e.getVal()) && !Float.isInfinite(e.getVal());
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        int count = (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());
        float phaseY = mAnimator.getPhaseY();

        // Only straight segments are drawn, without the set's dash effect, unlike the library,
        // which also draws cubic and dashed lines.
        Path line = new Path();
        Path fill = new Path();
        boolean started = false;
        float firstX = 0f;
        float lastX = 0f;
        // The base comes from the axis range here, unlike the library, which asks the data set's
        // fill formatter for it.
        float fillBase = fillBaseValue(dataSet);
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (!valid(e)) {
                continue;
            }
            float[] p = {e.getXIndex(), e.getVal() * phaseY};
            trans.pointValuesToPixel(p);
            if (!started) {
                line.moveTo(p[0], p[1]);
                fill.moveTo(p[0], p[1]);
                firstX = p[0];
                started = true;
            } else {
                line.lineTo(p[0], p[1]);
                fill.lineTo(p[0], p[1]);
            }
            lastX = p[0];
        }
        if (!started) {
            return;
        }

        if (dataSet.isDrawFilledEnabled()) {
            float[] base = {0f, fillBase};
            trans.pointValuesToPixel(base);
            fill.lineTo(lastX, base[1]);
            fill.lineTo(firstX, base[1]);
            fill.close();
            int save = c.save();
            c.clipPath(fill);
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(c);
            } else {
                int color = (dataSet.getFillAlpha() << 24) | (dataSet.getFillColor() & 0xffffff);
                c.drawColor(color);
            }
            c.restoreToCount(save);
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(line, mRenderPaint);
        mRenderPaint.setPathEffect(null);
        mRenderPaint.setStyle(Paint.Style.FILL);

        if (dataSet.isDrawCirclesEnabled()) {
            // Circles are drawn here together with the line, unlike the library, which draws them
            // in drawExtras.
            drawCircles(c, dataSet, trans, count);
        }
    }

    private float fillBaseValue(ILineDataSet dataSet) {
        float min = mChart.getAxis(dataSet.getAxisDependency()).mAxisMinimum;
        float max = mChart.getAxis(dataSet.getAxisDependency()).mAxisMaximum;
        if (dataSet.getYMax() > 0 && dataSet.getYMin() < 0) {
            return 0f;
        }
        return dataSet.getYMin() >= 0 ? min : max;
    }

    private void drawCircles(Canvas c, ILineDataSet dataSet, Transformer trans, int count) {
        float radius = dataSet.getCircleRadius();
        float holeRadius = radius / 2f;
        float lastX = Float.NaN;
        float lastY = Float.NaN;
        int lastIndex = -1;
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (!valid(e)) {
                continue;
            }
            float[] p = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(p);
            lastX = p[0];
            lastY = p[1];
            lastIndex = e.getXIndex();
            if (!mViewPortHandler.isInBounds(p[0], p[1]) || radius <= 0f) {
                continue;
            }
            mRenderPaint.setColor(dataSet.getCircleColor(i));
            c.drawCircle(p[0], p[1], radius, mRenderPaint);
            if (dataSet.isDrawCircleHoleEnabled() && radius > 0f) {
                mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
                c.drawCircle(p[0], p[1], holeRadius, mCirclePaintInner);
            }
        }
        if (mDrawCircleLast != null && lastIndex >= 0) {
            mDrawCircleLast.onDrawLastCircle(c, lastX, lastY, 0f, mRenderPaint, lastIndex);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || lineData.getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        List<ILineDataSet> dataSets = lineData.getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(dataSet);
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            ValueFormatter formatter = dataSet.getValueFormatter();
            int valOffset = (int) (dataSet.getCircleRadius() * 1.75f);
            if (!dataSet.isDrawCirclesEnabled()) {
                valOffset = valOffset / 2;
            }
            for (int j = 0; j < dataSet.getEntryCount() * mAnimator.getPhaseX(); j++) {
                Entry e = dataSet.getEntryForIndex(j);
                if (!valid(e)) {
                    continue;
                }
                float[] p = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(p);
                if (!mViewPortHandler.isInBounds(p[0], p[1])) {
                    continue;
                }
                drawValue(c, formatter.getFormattedValue(e.getVal(), e, i, mViewPortHandler), p[0],
                        p[1] - valOffset, dataSet.getValueTextColor(j));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            if (high == null) {
                continue;
            }
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            int xIndex = high.getXIndex();
            if (xIndex > mChart.getXChartMax() * mAnimator.getPhaseX()) {
                continue;
            }
            float yVal = set.getYValForXIndex(xIndex);
            if (Float.isNaN(yVal)) {
                continue;
            }
            float[] pts = {xIndex, yVal * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
            drawHighlightLines(c, pts[0], pts[1], set);
        }
    }

    protected float lineWidthPx(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
