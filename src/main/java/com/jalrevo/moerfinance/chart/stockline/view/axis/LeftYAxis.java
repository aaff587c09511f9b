package com.jalrevo.moerfinance.chart.stockline.view.axis;

import com.github.mikephil.charting.components.YAxis;

/**
 * The left value axis of the indicator charts.
 */
public class LeftYAxis extends YAxis {

    public LeftYAxis(AxisDependency position) {
        super(position);
    }
}
