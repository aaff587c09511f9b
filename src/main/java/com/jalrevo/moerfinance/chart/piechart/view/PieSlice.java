package com.jalrevo.moerfinance.chart.piechart.view;

/**
 * One slice of a PieChart: its value and the label the legend shows for it.
 */
public class PieSlice {

    private final float value;
    private final String label;

    public PieSlice(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
