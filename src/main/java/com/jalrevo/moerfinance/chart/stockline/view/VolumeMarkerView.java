package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;
import android.widget.TextView;

/**
 * Marker of the volume and legend texts drawn at the top of a chart.
 */
public class VolumeMarkerView extends TextMarkerView {

    public VolumeMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    public void setData(String value) {
        setText(value == null ? "" : value);
    }

    public void setTextColor(int color) {
        markerText.setTextColor(color);
    }

    public TextView getTextView() {
        return markerText;
    }
}
