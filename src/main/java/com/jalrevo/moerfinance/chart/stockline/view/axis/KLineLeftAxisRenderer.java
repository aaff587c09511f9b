package com.jalrevo.moerfinance.chart.stockline.view.axis;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The value axis renderer of the K-line volume chart; it never goes below zero.
 */
public class KLineLeftAxisRenderer extends YAxisRenderer {

    public KLineLeftAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans, boolean portrait, Context context) {
        super(viewPortHandler, yAxis, trans);
        setIsScreenOrientationPortrait(portrait);
        setIsCanLessThanZero(false);
        setContext(context);
    }
}
