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
     * The range of the line values in view. The chart draws the line scaled into its candles'
     * range, so the axis keeps the candles' range and the line's takes no part in it.
     */
    public void setLineRange(float maxValue, float minValue) {
    }
}
