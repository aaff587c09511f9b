package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;

/**
 * Marker under the x axis: the time or date of the highlighted point.
 */
public class TimeMarkerView extends TextMarkerView {

    public TimeMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void setData(String value) {
        setText(value == null ? "" : value);
    }
}
