// Stand-in for MPAndroidChart (modified 2.2.x): a bar data set; the fork colours each bar by the
// trend kept in its entry's data (1 up, -1 down, 0 flat) once up/down colours are set.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private float mBarSpace = 0.15f;

    private int mStackSize = 1;

    private int mBarShadowColor = Color.rgb(215, 215, 215);

    private float mBarBorderWidth = 0.0f;

    private int mBarBorderColor = Color.BLACK;

    private int mHighLightAlpha = 120;

    private boolean mTrendColors = false;

    private int mIncreasingColor = Color.RED;

    private int mDecreasingColor = Color.GREEN;

    private int mFlatColor = Color.GRAY;

    private Paint.Style mIncreasingPaintStyle = Paint.Style.FILL;

    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    private Paint.Style mFlatPaintStyle = Paint.Style.FILL;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
        calcStackSize(yVals);
        calcMinMax(0, getEntryCount() - 1);
    }

    private void calcStackSize(List<BarEntry> yVals) {
        if (yVals == null) {
            return;
        }
        for (BarEntry e : yVals) {
            if (e == null) {
                continue;
            }
            float[] vals = e.getVals();
            if (vals != null && vals.length > mStackSize) {
                mStackSize = vals.length;
            }
        }
    }

    /** A stacked entry spans from minus its negative sum to its positive sum. */
    @Override
    protected void includeInMinMax(BarEntry e) {
        if (!isValid(e.getVal())) {
            return;
        }
        if (e.getVals() == null) {
            mYMin = Math.min(mYMin, e.getVal());
            mYMax = Math.max(mYMax, e.getVal());
        } else {
            mYMin = Math.min(mYMin, -e.getNegativeSum());
            mYMax = Math.max(mYMax, e.getPositiveSum());
        }
    }

    @Override
    public int getStackSize() {
        return mStackSize;
    }

    @Override
    public boolean isStacked() {
        return mStackSize > 1;
    }

    public float getBarSpacePercent() {
        return mBarSpace * 100f;
    }

    /** Space between bars in percent of the bar slot, e.g. 40 leaves 60 % for the bar. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    public void setBarBorderWidth(float width) {
        mBarBorderWidth = width;
    }

    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    public void setBarBorderColor(int color) {
        mBarBorderColor = color;
    }

    @Override
    public int getBarBorderColor() {
        return mBarBorderColor;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    /** Fork addition: one colour for every bar. */
    public void setBarColor(int color) {
        mTrendColors = false;
        setColor(color);
    }

    public void setIncreasingColor(int color) {
        mTrendColors = true;
        mIncreasingColor = color;
    }

    public void setDecreasingColor(int color) {
        mTrendColors = true;
        mDecreasingColor = color;
    }

    public void setFlatColor(int color) {
        mTrendColors = true;
        mFlatColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public void setFlatPaintStyle(Paint.Style style) {
        mFlatPaintStyle = style;
    }

    private int trendOf(BarEntry e) {
        Object data = e == null ? null : e.getData();
        if (data instanceof Number) {
            return Integer.signum(((Number) data).intValue());
        }
        return 1;
    }

    @Override
    public int getBarColor(BarEntry e, int index) {
        if (!mTrendColors) {
            return getColor(index);
        }
        int trend = trendOf(e);
        return trend > 0 ? mIncreasingColor : trend < 0 ? mDecreasingColor : mFlatColor;
    }

    @Override
    public Paint.Style getBarPaintStyle(BarEntry e) {
        if (!mTrendColors) {
            return Paint.Style.FILL;
        }
        int trend = trendOf(e);
        return trend > 0 ? mIncreasingPaintStyle : trend < 0 ? mDecreasingPaintStyle : mFlatPaintStyle;
    }
}
