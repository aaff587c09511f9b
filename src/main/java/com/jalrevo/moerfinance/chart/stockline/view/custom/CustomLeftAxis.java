package com.jalrevo.moerfinance.chart.stockline.view.custom;

import com.github.mikephil.charting.components.YAxis;

/**
 * A y axis that also carries the unit of its values (万, 亿), drawn beside the top label.
 */
public class CustomLeftAxis extends YAxis {

    private String unit = "";

    public CustomLeftAxis(AxisDependency position) {
        super(position);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }
}
