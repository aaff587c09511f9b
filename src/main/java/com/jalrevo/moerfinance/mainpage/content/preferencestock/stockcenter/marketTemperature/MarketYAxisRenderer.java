/*
 * Draws the left axis just as MPAndroidChart's YAxisRenderer does, with no overrides; the
 * constructor hands the view port handler, axis and transformer to the library.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.marketTemperature;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Left-axis renderer of the market-temperature bar chart.
 */
public class MarketYAxisRenderer extends YAxisRenderer {

    public MarketYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
}
