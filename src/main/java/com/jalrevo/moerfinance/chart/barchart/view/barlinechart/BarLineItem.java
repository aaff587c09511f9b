package com.jalrevo.moerfinance.chart.barchart.view.barlinechart;

/**
 * One point of a bar-and-line chart: its label, the bar's value and the line's value.
 */
public class BarLineItem {

    private final String label;

    private final float barValue;

    private final float lineValue;

    public BarLineItem(String label, float barValue, float lineValue) {
        this.label = label;
        this.barValue = barValue;
        this.lineValue = lineValue;
    }

    public String getLabel() {
        return label;
    }

    public float getBarValue() {
        return barValue;
    }

    public float getLineValue() {
        return lineValue;
    }
}
