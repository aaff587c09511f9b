// Stand-in for MPAndroidChart (modified 2.2.x): a candle data set; min/max come from the lows
// and highs.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {

    private float mShadowWidth = 3f;

    private float mBarSpace = 0.1f;

    private boolean mShadowColorSameAsCandle = false;

    protected Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;

    protected Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    protected int mNeutralColor = Color.GRAY;

    protected int mIncreasingColor = Color.RED;

    protected int mDecreasingColor = Color.GREEN;

    protected int mShadowColor = Color.DKGRAY;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /** A candle spans from its low to its high. */
    @Override
    protected void includeInMinMax(CandleEntry e) {
        if (!isValid(e.getLow()) || !isValid(e.getHigh())) {
            return;
        }
        mYMin = Math.min(mYMin, e.getLow());
        mYMax = Math.max(mYMax, e.getHigh());
    }

    public void setBarSpace(float space) {
        if (space < 0f) {
            space = 0f;
        }
        if (space > 0.45f) {
            space = 0.45f;
        }
        mBarSpace = space;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }
}
