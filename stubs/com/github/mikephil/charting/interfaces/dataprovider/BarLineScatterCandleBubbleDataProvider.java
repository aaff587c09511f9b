// Stand-in for MPAndroidChart (modified 2.2.x): what renderers read from charts with x/y axes.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

    int getLowestVisibleXIndex();

    int getHighestVisibleXIndex();

    BarLineScatterCandleBubbleData getData();
}
