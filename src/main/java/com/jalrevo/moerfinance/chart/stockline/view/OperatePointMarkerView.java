package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;

/**
 * An image marker (a buy or sell point on a bar): one view reused for each draw, only its image changes.
 */
public class OperatePointMarkerView extends ImageMarkerView {

    public OperatePointMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
