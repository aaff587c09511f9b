package com.jalrevo.moerfinance.chart.stockline.view.component;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The price axis renderer of the K-line charts; labels sit inside the chart in portrait.
 */
public class LeftAxisRenderer extends YAxisRenderer {

    public LeftAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans, boolean portrait) {
        super(viewPortHandler, yAxis, trans);
        setIsScreenOrientationPortrait(portrait);
    }

    /**
     * Fits the axis to the prices of the candles in view: from the lowest to the highest.
     */
    public void setLineRange(float maxValue, float minValue) {
        mYAxis.setAxisMaxValue(maxValue);
        mYAxis.setAxisMinValue(minValue);
    }
}
