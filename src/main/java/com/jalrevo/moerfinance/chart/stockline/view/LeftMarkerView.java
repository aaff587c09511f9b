package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Marker on the left axis: the price at the highlighted point.
 */
public class LeftMarkerView extends TextMarkerView {

    public LeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void setData(float value) {
        setText(new DecimalFormat("#0.00").format(value));
    }
}
