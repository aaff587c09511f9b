package com.jalrevo.moerfinance.chart.stockline.view.axis;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The value axis renderer of the OBV chart, whose values may go below zero.
 */
public class OBVAxisRenderer extends YAxisRenderer {

    public OBVAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans, boolean portrait) {
        super(viewPortHandler, yAxis, trans);
        setIsScreenOrientationPortrait(portrait);
    }
}
