// Stand-in for MPAndroidChart (modified 2.2.x): a bar chart (each x-index is a slot from
// index - 0.5 to index + 0.5).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarOptionsChartBase<BarData> implements BarDataProvider {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected float getXSpaceHalf() {
        return 0.5f;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        // grouped data sets take one slot per set and index
        if (mData != null && mData.getDataSetCount() > 1) {
            int sets = mData.getDataSetCount();
            mXChartMax = mData.getXValCount() * sets + mData.getXValCount() * mData.getGroupSpace() - 0.5f;
            mDeltaX = Math.abs(mXChartMax - mXChartMin);
            mXAxis.mAxisMaximum = mXChartMax;
            mXAxis.mAxisRange = mDeltaX;
        }
    }

    @Override
    public BarData getBarData() {
        return mData;
    }
}
