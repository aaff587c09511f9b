package com.jalrevo.moerfinance.chart.stockline.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A marker showing one text in the marker_tv of its layout, sized to the text on each refresh;
 * subclasses set the text from their values.
 */
public abstract class TextMarkerView extends MarkerView {

    protected final TextView markerText;

    private String text = "";

    public TextMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = (TextView) findViewById(R.id.marker_tv);
    }

    /**
     * The text shown from the next refresh on.
     */
    protected void setText(String text) {
        this.text = text;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerText.setText(text);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
