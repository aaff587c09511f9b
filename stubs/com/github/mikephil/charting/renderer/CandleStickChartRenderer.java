// Stand-in for MPAndroidChart (modified 2.2.x): draws candles (shadow line and open/close body).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CandleStickChartRenderer extends DataRenderer {

    protected CandleDataProvider mChart;

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null) {
            return;
        }
        for (ICandleDataSet set : candleData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = dataSet.getBarSpace();
        // The count here comes from the animation phase over the whole set, not from the visible
        // range as in MPAndroidChart.
        int count = (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());
        mRenderPaint.setStrokeWidth(dataSet.getShadowWidth());
        for (int i = 0; i < count; i++) {
            CandleEntry e = dataSet.getEntryForIndex(i);
            if (e == null || Float.isNaN(e.getHigh())) {
                continue;
            }
            int x = e.getXIndex();
            float open = e.getOpen();
            float close = e.getClose();
            int color;
            Paint.Style style;
            // The set's general colours are never a fallback here, while MPAndroidChart uses
            // getColor when an increasing, decreasing, neutral or shadow colour is unset.
            if (open > close) {
                color = dataSet.getDecreasingColor();
                style = dataSet.getDecreasingPaintStyle();
            } else if (open < close) {
                color = dataSet.getIncreasingColor();
                style = dataSet.getIncreasingPaintStyle();
            } else {
                color = dataSet.getNeutralColor();
                style = Paint.Style.STROKE;
            }
            float[] shadow = {x, e.getHigh() * phaseY, x, e.getLow() * phaseY};
            trans.pointValuesToPixel(shadow);
            if (shadow[0] < mViewPortHandler.contentLeft() - 1 || shadow[0] > mViewPortHandler.contentRight() + 1) {
                continue;
            }
            mRenderPaint.setColor(dataSet.getShadowColorSameAsCandle() ? color : dataSet.getShadowColor());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawLine(shadow[0], shadow[1], shadow[2], shadow[3], mRenderPaint);

            float[] body = {x - 0.5f + barSpace, close * phaseY, x + 0.5f - barSpace, open * phaseY};
            trans.pointValuesToPixel(body);
            mRenderPaint.setColor(color);
            mRenderPaint.setStyle(style);
            float top = Math.min(body[1], body[3]);
            float bottom = Math.max(body[1], body[3]);
            // Rising and falling bodies under one pixel high also become lines here;
            // MPAndroidChart draws them as rectangles.
            if (bottom - top < 1f) {
                c.drawLine(body[0], top, body[2], top, mRenderPaint);
            } else {
                c.drawRect(body[0], top, body[2], bottom, mRenderPaint);
            }
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null || candleData.getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        for (int i = 0; i < candleData.getDataSetCount(); i++) {
            ICandleDataSet dataSet = candleData.getDataSetByIndex(i);
            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(dataSet);
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                CandleEntry e = dataSet.getEntryForIndex(j);
                float[] p = {e.getXIndex(), e.getHigh() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(p);
                if (!mViewPortHandler.isInBounds(p[0], p[1])) {
                    continue;
                }
                // The 5-pixel offset here is not converted from dp, as MPAndroidChart's is.
                drawValue(c, dataSet.getValueFormatter().getFormattedValue(e.getHigh(), e, i, mViewPortHandler),
                        p[0], p[1] - 5f, dataSet.getValueTextColor(j));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CandleData candleData = mChart.getCandleData();
        if (candleData == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            if (high == null) {
                continue;
            }
            ICandleDataSet set = candleData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            CandleEntry e = set.getEntryForXIndex(high.getXIndex());
            if (e == null || e.getXIndex() != high.getXIndex()) {
                continue;
            }
            float y = (e.getLow() + e.getHigh()) / 2f;
            float[] pts = {high.getXIndex(), y * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
            drawHighlightLines(c, pts[0], pts[1], set);
        }
    }
}
