package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Marker on the right axis: the change rate at the highlighted point.
 */
public class RightMarkerView extends TextMarkerView {

    public RightMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void setData(float value) {
        setText(new DecimalFormat("#0.00%").format(value));
    }
}
