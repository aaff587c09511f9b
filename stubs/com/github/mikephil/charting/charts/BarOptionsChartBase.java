// Stand-in for MPAndroidChart (modified 2.2.x): the bar drawing options (highlight arrow, values
// above the bars, bar shadow) that the library's BarChart and CombinedChart each hold; here the
// two share them through this base.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public abstract class BarOptionsChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends BarLineChartBase<T> {

    // Set in init(), which runs inside the super constructor: no field initializers.
    protected boolean mDrawHighlightArrow;

    protected boolean mDrawValueAboveBar;

    protected boolean mDrawBarShadow;

    public BarOptionsChartBase(Context context) {
        super(context);
    }

    public BarOptionsChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarOptionsChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mDrawHighlightArrow = false;
        mDrawValueAboveBar = true;
        mDrawBarShadow = false;
    }

    public void setDrawHighlightArrow(boolean enabled) {
        mDrawHighlightArrow = enabled;
    }

    public boolean isDrawHighlightArrowEnabled() {
        return mDrawHighlightArrow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }
}
