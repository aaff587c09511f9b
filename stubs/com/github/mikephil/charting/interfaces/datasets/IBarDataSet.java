// Stand-in for MPAndroidChart (modified 2.2.x): a bar data set, with the fork's up/down/flat colours.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {

    float getBarSpace();

    boolean isStacked();

    int getStackSize();

    int getBarShadowColor();

    float getBarBorderWidth();

    int getBarBorderColor();

    int getHighLightAlpha();

    /** Fork addition: the colour of one bar, from its trend data when trend colours are set. */
    int getBarColor(BarEntry e, int index);

    /** Fork addition: the paint style of one bar, from its trend data. */
    android.graphics.Paint.Style getBarPaintStyle(BarEntry e);
}
