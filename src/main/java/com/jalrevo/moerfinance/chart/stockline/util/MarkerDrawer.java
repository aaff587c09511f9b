package com.jalrevo.moerfinance.chart.stockline.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrevo.moerfinance.chart.stockline.view.VolumeMarkerView;

/**
 * Draws the value texts of the stock charts at the top of the chart content (the legend line and
 * the highlighted value), and gives the colour of a change: rising, falling or flat.
 */
public class MarkerDrawer {

    /**
     * Draws the text at the top of the content, starting at x = left.
     */
    public static void drawMarker(Canvas canvas, ViewPortHandler viewPortHandler, float left, CharSequence text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(Utils.convertDpToPixel(10f));
        paint.setTextAlign(Paint.Align.LEFT);
        String value = text == null ? "" : text.toString();
        canvas.drawText(value, left + Utils.convertDpToPixel(2f),
                viewPortHandler.contentTop() + paint.getTextSize(), paint);
    }

    /**
     * Shows the label in the marker at the top left of the content.
     */
    public static void drawMarker(Canvas canvas, ViewPortHandler viewPortHandler, VolumeMarkerView marker, String label) {
        drawText(canvas, viewPortHandler, marker, label, viewPortHandler.contentLeft());
    }

    /**
     * Shows the text in the marker at the top of the content, starting at x.
     */
    public static void drawText(Canvas canvas, ViewPortHandler viewPortHandler, VolumeMarkerView marker, CharSequence text, float x) {
        marker.getTextView().setText(text);
        marker.refreshContent(null, null);
        marker.getTextView().setText(text);
        marker.draw(canvas, x, viewPortHandler.contentTop());
    }

    /**
     * Shows the coloured text in the marker at the top left of the content.
     */
    public static void drawSpannable(Canvas canvas, ViewPortHandler viewPortHandler, VolumeMarkerView marker, CharSequence text) {
        drawText(canvas, viewPortHandler, marker, text, viewPortHandler.contentLeft());
    }

    /**
     * The colour of a change value: above zero rising, below zero falling, else flat (also for a
     * value that is not a number).
     */
    public static int getChangeColor(Context context, String changeValue) {
        float value;
        try {
            value = Float.parseFloat(changeValue.replace("%", "").replace("+", "").trim());
        } catch (RuntimeException e) {
            value = 0;
        }
        return getChangeColor(context, value);
    }

    public static int getChangeColor(Context context, float value) {
        int colorId = value > 0 ? R.color.increasing : value < 0 ? R.color.decreasing : R.color.flat;
        return context.getResources().getColor(colorId);
    }
}
