package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * Marker under the x axis: the time or date of the highlighted point.
 */
public class TimeMarkerView extends MarkerView {

    private final TextView markerText;

    private String text = "";

    public TimeMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = (TextView) findViewById(R.id.marker_tv);
    }

    public void setData(String value) {
        text = value == null ? "" : value;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerText.setText(text);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
