/*
 * A hand-drawn ring chart: setData or setChartData copies the slices and colours into the view and
 * asks for a redraw, and onDraw draws the ring from them. Each slice's arc is its absolute value's
 * share of the sum of absolute values, drawn clockwise from the top, with a white hole and the
 * centre text over it. The Legend object is used only for its enabled flag. When that flag is on
 * and there are slices, the ring takes the left half and drawLegend lists a swatch and label per
 * slice on the right.
 */
package com.jalrevo.moerfinance.chart.piechart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring (donut) chart of slices, each its share of the total, with a text in the hole and, when
 * the legend is enabled, one coloured label per slice to the right of the ring.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Owned copies: setChartData clears and refills both lists, so later changes to the caller's
     * lists are not seen.
     */
    private final List<PieSlice> slices = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private String centerText = "";
    private String label = "";

    public PieChart(Context context) {
        super(context);
    }

    /**
     * Sets the look: filled slices, dark centre text scaled to the screen, legend off.
     */
    public void initChart() {
        slicePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        legend.setEnabled(false);
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Plain values, one slice each, with no legend labels.
     */
    public void setData(List<Float> values, List<Integer> sliceColors, String label) {
        ArrayList<PieSlice> list = new ArrayList<>();
        if (values != null) {
            for (Float value : values) {
                // A null value becomes a zero slice, which takes no arc but still gets a legend
                // row and uses up a colour.
                list.add(new PieSlice(value == null ? 0f : value, ""));
            }
        }
        setChartData(list, sliceColors, label);
    }

    /**
     * Like {@link #setData(List, List, String)}, but with no values (none, or all zero) the default
     * values are drawn instead, so the ring still shows.
     */
    public void setData(List<Float> values, List<Integer> sliceColors, List<Float> defaultValues, String label) {
        // Only a non-null, non-zero value counts, so a list of only negatives is still drawn. Null
        // or all-zero values switch to the defaults; null defaults leave no slices, which draws a
        // plain grey disc.
        boolean empty = true;
        if (values != null) {
            for (Float value : values) {
                if (value != null && value != 0f) {
                    empty = false;
                    break;
                }
            }
        }
        setData(empty ? defaultValues : values, sliceColors, label);
    }

    public void setChartData(List<PieSlice> data, List<Integer> sliceColors, String label) {
        slices.clear();
        if (data != null) {
            slices.addAll(data);
        }
        colors.clear();
        if (sliceColors != null) {
            colors.addAll(sliceColors);
        }
        this.label = label == null ? "" : label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean drawLegend = legend.isEnabled() && !slices.isEmpty();
        // With a legend on the right, the ring takes the left half.
        int ringWidth = drawLegend ? width / 2 : width;
        // E.g. 400×300 content with the legend on gives a ring width of 200 and a diameter of 200,
        // so the ring sits at the left of its half and 50 px below the top padding.
        float diameter = Math.min(ringWidth, height);
        // Nothing is drawn when the view has no room left inside its padding.
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (ringWidth - diameter) / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f;
        oval.set(left, top, left + diameter, top + diameter);

        float total = 0f;
        // Absolute values, so a negative slice takes the arc of its magnitude.
        for (PieSlice slice : slices) {
            total += Math.abs(slice.getValue());
        }
        // -90 degrees is twelve o'clock; values 1 and 3 sweep 90 and 270 degrees.
        float start = -90f;
        if (total > 0f) {
            for (int i = 0; i < slices.size(); i++) {
                float sweep = 360f * Math.abs(slices.get(i).getValue()) / total;
                slicePaint.setColor(colorAt(i));
                canvas.drawArc(oval, start, sweep, true, slicePaint);
                start += sweep;
            }
        } else {
            // With all values zero or no slices, a light grey full disc stands in for the ring.
            slicePaint.setColor(Color.LTGRAY);
            canvas.drawOval(oval, slicePaint);
        }
        // The hole in the middle, with the centre text on its lines.
        slicePaint.setColor(Color.WHITE);
        // A radius of 0.3 of the diameter, so the hole spans 60% of the ring's width.
        canvas.drawCircle(oval.centerX(), oval.centerY(), diameter * 0.3f, slicePaint);
        String[] lines = centerText.split("\n");
        float lineHeight = textPaint.getTextSize() * 1.2f;
        // The first baseline is raised by half the span between the first and last baselines, and
        // a third of the text size is added to bring the glyphs' middle near the centre; e.g. two
        // lines of size s start at centre − 0.6s + s/3.
        float y = oval.centerY() - (lines.length - 1) * lineHeight / 2f + textPaint.getTextSize() / 3f;
        for (String line : lines) {
            canvas.drawText(line, oval.centerX(), y, textPaint);
            y += lineHeight;
        }

        if (drawLegend) {
            drawLegend(canvas, getPaddingLeft() + ringWidth, height);
        }
    }

    private void drawLegend(Canvas canvas, float x, int height) {
        float size = textPaint.getTextSize();
        float lineHeight = size * 1.6f;
        // The rows are centred as a block on the content height; y is the baseline of the first
        // row, one text size below the top of the block.
        float y = getPaddingTop() + (height - lineHeight * slices.size()) / 2f + size;
        // textPaint is shared with the centre text, which needs centre alignment, so the alignment
        // is restored after the rows.
        Paint.Align align = textPaint.getTextAlign();
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < slices.size(); i++) {
            slicePaint.setColor(colorAt(i));
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, slicePaint);
            String text = slices.get(i).getLabel();
            // A slice without a label shows the chart's label instead, as every slice from setData
            // does.
            canvas.drawText(text == null || text.isEmpty() ? label : text, x + size * 1.2f, y, textPaint);
            y += lineHeight;
        }
        textPaint.setTextAlign(align);
    }

    private int colorAt(int index) {
        if (colors.isEmpty()) {
            return Color.GRAY;
        }
        // Colours repeat when there are fewer colours than slices: with two colours, slice 2 takes
        // colour 0.
        return colors.get(index % colors.size());
    }
}
