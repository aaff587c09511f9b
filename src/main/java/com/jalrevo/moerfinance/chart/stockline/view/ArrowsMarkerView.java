package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;

/**
 * An image marker (an arrow at the highest/lowest bar): one view reused for each draw, only its image changes.
 */
public class ArrowsMarkerView extends ImageMarkerView {

    public ArrowsMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
