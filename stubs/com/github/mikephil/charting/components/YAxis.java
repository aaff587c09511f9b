// Stand-in for MPAndroidChart (modified 2.2.x): a y axis (left or right) with its label count,
// custom min/max, spaces and formatter; the fork adds a base value the range is centred on.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    protected YAxisValueFormatter mYAxisValueFormatter;

    /** The label values, computed by the axis renderer. */
    public float[] mEntries = new float[]{};

    public int mEntryCount;

    public int mDecimals;

    private int mLabelCount = 6;

    private boolean mDrawTopYLabelEntry = true;

    protected boolean mShowOnlyMinMax = false;

    protected boolean mInverted = false;

    protected boolean mStartAtZero = true;

    protected boolean mForceLabels = false;

    protected float mCustomAxisMin = Float.NaN;

    protected float mCustomAxisMax = Float.NaN;

    protected float mBaseValue = Float.NaN;

    protected float mSpacePercentTop = 10f;

    protected float mSpacePercentBottom = 10f;

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private AxisDependency mAxisDependency;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis() {
        super();
        this.mAxisDependency = AxisDependency.LEFT;
        this.mYOffset = 0f;
    }

    public YAxis(AxisDependency position) {
        super();
        this.mAxisDependency = position;
        this.mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    /** Number of labels (2..25); when forced they sit evenly from min to max. */
    public void setLabelCount(int count, boolean force) {
        if (count > 25) {
            count = 25;
        }
        if (count < 2) {
            count = 2;
        }
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return mShowOnlyMinMax;
    }

    public void setInverted(boolean enabled) {
        mInverted = enabled;
    }

    public boolean isInverted() {
        return mInverted;
    }

    public void setStartAtZero(boolean enabled) {
        this.mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public float getAxisMinValue() {
        return mCustomAxisMin;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = Float.NaN;
    }

    public float getAxisMaxValue() {
        return mCustomAxisMax;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = Float.NaN;
    }

    /** Fork addition: the value the axis range is kept symmetric around. */
    public void setBaseValue(float baseValue) {
        mBaseValue = baseValue;
    }

    public float getBaseValue() {
        return mBaseValue;
    }

    public boolean hasBaseValue() {
        return !Float.isNaN(mBaseValue);
    }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    /** Sets the axis range from the data's min/max, applying custom limits, spaces and base value. */
    public void calculate(float dataMin, float dataMax) {
        float min = Float.isNaN(mCustomAxisMin) ? dataMin : mCustomAxisMin;
        float max = Float.isNaN(mCustomAxisMax) ? dataMax : mCustomAxisMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = Math.abs(max - min);
        }
        float topSpace = range / 100f * mSpacePercentTop;
        float bottomSpace = range / 100f * mSpacePercentBottom;
        if (Float.isNaN(mCustomAxisMax)) {
            max = max + topSpace;
        }
        if (Float.isNaN(mCustomAxisMin)) {
            min = min - bottomSpace;
        }
        if (hasBaseValue()) {
            float d = Math.max(Math.abs(max - mBaseValue), Math.abs(mBaseValue - min));
            max = mBaseValue + d;
            min = mBaseValue - d;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    public float getRequiredWidthSpace(Paint p) {
        p.setTextSize(mTextSize);
        String label = getLongestLabel();
        return (float) Utils.calcTextWidth(p, label) + getXOffset() * 2f;
    }

    public float getRequiredHeightSpace(Paint p) {
        p.setTextSize(mTextSize);
        String label = getLongestLabel();
        return (float) Utils.calcTextHeight(p, label) + getYOffset() * 2f;
    }

    @Override
    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < mEntries.length; i++) {
            String text = getFormattedLabel(i);
            if (longest.length() < text.length()) {
                longest = text;
            }
        }
        return longest;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        if (f == null) {
            mYAxisValueFormatter = new DefaultYAxisValueFormatter(mDecimals);
        } else {
            mYAxisValueFormatter = f;
        }
    }

    public YAxisValueFormatter getValueFormatter() {
        if (mYAxisValueFormatter == null) {
            mYAxisValueFormatter = new DefaultYAxisValueFormatter(mDecimals);
        }
        return mYAxisValueFormatter;
    }

    public boolean needsDefaultFormatter() {
        return mYAxisValueFormatter == null || mYAxisValueFormatter instanceof DefaultYAxisValueFormatter;
    }

    /** Whether labels drawn outside the chart need room beside the content. */
    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled() && getLabelPosition() == YAxisLabelPosition.OUTSIDE_CHART;
    }
}
