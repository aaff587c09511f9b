/*
 * Keeps its own copy of the chart's x-axis labels; setting a null list leaves the labels empty.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.marketTemperature;

import java.util.ArrayList;
import java.util.List;

/**
 * The x-axis labels of the market-temperature bar chart.
 */
public class MarketBarDataSource {

    private final List<String> xAxisValues = new ArrayList<>();

    public void setXAxisValues(List<String> values) {
        xAxisValues.clear();
        if (values != null) {
            xAxisValues.addAll(values);
        }
    }

    /**
     * Returns the held list itself, so later setXAxisValues calls show through it.
     */
    public List<String> getXAxisValues() {
        return xAxisValues;
    }
}
