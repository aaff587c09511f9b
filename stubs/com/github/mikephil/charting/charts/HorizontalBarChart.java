// Stand-in for MPAndroidChart (modified 2.2.x): a bar chart with horizontal bars: entries run
// down the y axis (index 0 at the bottom), values along x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.renderer.YAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.Transformer;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mLeftAxisTransformer = new Transformer(mViewPortHandler, true);
        mRightAxisTransformer = new Transformer(mViewPortHandler, true);
        mRenderer = new HorizontalBarChartRenderer(this, mAnimator, mViewPortHandler);
        mAxisRendererLeft = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRendererHorizontalBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    protected void calculateOffsets() {
        if (mIsRestrainViewPort || mCustomViewPortEnabled || mHasRestrainOffsets) {
            super.calculateOffsets();
            return;
        }
        // The legend takes no space here, while the library's horizontal bar chart also adds the
        // legend's size to these offsets.
        float offsetLeft = 0f;
        float offsetRight = 0f;
        float offsetTop = 0f;
        float offsetBottom = 0f;
        if (mAxisLeft.needsOffset()) {
            offsetTop += mAxisLeft.getRequiredHeightSpace(mAxisRendererLeft.getPaintAxisLabels());
        }
        if (mAxisRight.needsOffset()) {
            offsetBottom += mAxisRight.getRequiredHeightSpace(mAxisRendererRight.getPaintAxisLabels());
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float xlabelwidth = mXAxis.mLabelWidth + mXAxis.getXOffset() * 2f;
            if (mXAxis.getPosition() == XAxisPosition.BOTTOM) {
                offsetLeft += xlabelwidth;
            } else if (mXAxis.getPosition() == XAxisPosition.TOP) {
                offsetRight += xlabelwidth;
            } else if (mXAxis.getPosition() == XAxisPosition.BOTH_SIDED) {
                offsetLeft += xlabelwidth;
                offsetRight += xlabelwidth;
            }
        }
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, offsetLeft + mExtraLeftOffset),
                Math.max(mMinOffset, offsetTop + mExtraTopOffset),
                Math.max(mMinOffset, offsetRight + mExtraRightOffset),
                Math.max(mMinOffset, offsetBottom + mExtraBottomOffset));
        prepareMatrices();
    }

    @Override
    protected void calcModulus() {
        if (mXAxis == null || mData == null) {
            return;
        }
        if (!mXAxis.isAxisModulusCustom()) {
            float[] values = new float[9];
            mViewPortHandler.getMatrixTouch().getValues(values);
            float height = mViewPortHandler.contentHeight() * values[Matrix.MSCALE_Y];
            mXAxis.mAxisLabelModulus = height <= 0f ? 1
                    : (int) Math.ceil((mData.getXValCount() * mXAxis.mLabelHeight) / height);
        }
        if (mXAxis.mAxisLabelModulus < 1) {
            mXAxis.mAxisLabelModulus = 1;
        }
    }

    @Override
    public int getLowestVisibleXIndex() {
        if (mData == null) {
            return 0;
        }
        float[] pts = new float[]{mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        getTransformer(AxisDependency.LEFT).pixelsToValue(pts);
        return (pts[1] <= 0) ? 0 : (int) Math.ceil(pts[1] - 0.001f);
    }

    @Override
    public int getHighestVisibleXIndex() {
        if (mData == null) {
            return 0;
        }
        float[] pts = new float[]{mViewPortHandler.contentLeft(), mViewPortHandler.contentTop()};
        getTransformer(AxisDependency.LEFT).pixelsToValue(pts);
        return (pts[1] >= mData.getXValCount()) ? mData.getXValCount() - 1 : (int) Math.floor(pts[1] + 0.001f);
    }

    /**
     * Rounds the touch height to an entry index and takes the first data set that has highlighting
     * on and a value there, while the library's highlighter picks the set nearest the touch and
     * resolves entries of stacked bars.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getXValCount() == 0) {
            return null;
        }
        float[] pts = new float[]{x, y};
        getTransformer(AxisDependency.LEFT).pixelsToValue(pts);
        int xIndex = Math.max(0, Math.min(mData.getXValCount() - 1, Math.round(pts[1])));
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (set.isHighlightEnabled() && !Float.isNaN(set.getYValForXIndex(xIndex))) {
                Highlight h = new Highlight(xIndex, i);
                h.setTouchY(y);
                return h;
            }
        }
        return null;
    }

    /**
     * The marker sits at the entry's own index and its value times the y phase, while the
     * library's version also shifts it by the data set's place in a bar group and uses the stacked
     * value for a highlight on a stack.
     */
    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IBarDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        AxisDependency dep = set == null ? AxisDependency.LEFT : set.getAxisDependency();
        float[] pts = new float[]{e.getVal() * mAnimator.getPhaseY(), e.getXIndex()};
        getTransformer(dep).pointValuesToPixel(pts);
        float touchY = highlight.getTouchY();
        return new float[]{pts[0], pts[1], Float.isNaN(touchY) ? pts[1] : touchY};
    }
}
