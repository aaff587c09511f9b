package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * An image marker: one view reused for each draw, only its image changes.
 */
public abstract class ImageMarkerView extends MarkerView {

    public ImageMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    /**
     * Shows the drawable and sizes the marker to it.
     */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
    }
}
