/*
 * Draws an on-balance-volume line under the K-line chart. setupData walks the K-line items in
 * order, adding each bar's volume divided by 100 to a running total when its close rises over the
 * previous non-null close and subtracting it when the close falls. The totals are plotted as one
 * line plus a transparent bar set at the same points. drawMarkers reads the entries list built
 * there, so setupData must run before highlights are drawn.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.chart.stockline.view.axis.LeftYAxis;
import com.jalrevo.moerfinance.chart.stockline.view.axis.OBVAxisRenderer;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的OBV，负责绘制该项内容
 */
public class OBVChart extends StockIndicators {

    private ArrayList<KLineItem> items;

    /**
     * Cumulative value shared by accumulateChange during one setupData pass; reset to zero at the
     * start of each pass.
     */
    private float runningTotal;

    /**
     * One entry per item index, NaN for null items, so entries.get(i) lines up with item i.
     */
    private List<Entry> entries;

    public OBVChart(Context context, int taskId, boolean portrait) {
        super(context, portrait);
        setTaskId(taskId);
    }

    public OBVChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OBVChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Swaps in a custom left axis and its renderer, built with the current orientation.
        mAxisLeft = new LeftYAxis(YAxis.AxisDependency.LEFT);
        mAxisRendererLeft = new OBVAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer, getIsScreenOrientationPortrait());

    }

    @Override
    public void initAxes() {
        super.initAxes();
        YAxis yAxisLeft = getAxisLeft();
        // Two forced labels; values above 10000 are divided by 10000 before formatting, so 25000
        // is formatted from 2.5 with no unit added.
        yAxisLeft.setLabelCount(2, true);
        yAxisLeft.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat df = new DecimalFormat("");
                if (value > 10000) {
                    return df.format(value / 10000) + "";
                }
                return df.format(value);
            }
        });

    }

    @Override
    public void setupData() {
        List<String> xvals = StockDataManager.getInstance().getChartData(getTaskId()).getLabels();
        items = StockDataManager.getInstance().getKLineData(getTaskId());
        entries = new ArrayList<>();
        List<BarEntry> entriesBar = new ArrayList<>();

        runningTotal = 0;
        // Each pass adds exactly one line entry, keeping entries index-aligned; null items get NaN
        // and no bar entry, so the bar set skips those indexes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                entries.add(new Entry(Float.NaN, i));
                continue;
            }
            accumulateChange(i);
            // The bar copies the line value at the same index and is drawn transparent below.
            entriesBar.add(new BarEntry(entries.get(i).getVal(), i));
        }

        List<ILineDataSet> lineDataSets = new ArrayList<>();
        // Index 10 selects the dif color in createLineDataSet.
        lineDataSets.add(createLineDataSet(entries, 10));
        LineData obvData = new LineData(xvals, lineDataSets);
        BarDataSet obDataSet = new BarDataSet(entriesBar, "");
        obDataSet.setDrawValues(false);
        obDataSet.setBarColor(getContext().getResources().getColor(R.color.TRANSPARENT));

        CombinedData data = new CombinedData(xvals);
        data.setData(new BarData(xvals, obDataSet));
        data.setData(obvData);
        data.setHighlightEnabled(true);
        setData(data);
        super.setXLabels(xvals);
    }

    /**
     * Index 0 records an entry of 0; later indexes add computeChange to the running total and
     * record the new total. Example: closes 10, 11, 9 with volumes 500, 300, 200 give entries 0,
     * 3, 1.
     */
    private float accumulateChange(int i) {
        if (i == 0) {
            entries.add(new Entry(0, i));
            return 0;
        } else {
            runningTotal += computeChange(i);
            entries.add(new Entry(runningTotal, i));
        }
        return 0;
    }

    private float computeChange(int i) {

        if (i == 0) {
            return 0;
        }

        // Steps back past null items to the nearest earlier one, stopping at index 0; if that one
        // is null too there is no reference close and the change is 0.
        int previous = i - 1;
        while (previous > 0 && items.get(previous) == null) {
            previous--;
        }
        if (items.get(previous) == null) {
            return 0;
        }

        float changeValue = 0;
        KLineItem item = items.get(i);
        // Equal closes leave the change at 0; the volume string is parsed as a float and the
        // result divided by 100.
        if (item.getClosePrice() > items.get(previous).getClosePrice()) {
            changeValue = Float.parseFloat(item.getVolume());
        } else if (item.getClosePrice() < items.get(previous).getClosePrice()) {
            changeValue = - Float.parseFloat(item.getVolume());
        }

        return changeValue / 100;
    }

    private LineDataSet createLineDataSet(List<Entry> entries, int index) {
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setmDrawVolHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(getContext().getResources().getColor(R.color.highLight));
        switch (index) {
            case 10:
                lineDataSet.setColor(getResources().getColor(R.color.dif));
                break;
            default:
                lineDataSet.setColor(getResources().getColor(R.color.color32));
        }
        lineDataSet.setLineWidth(1);

        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    /**
     * Used when nothing is highlighted; the left marker is still drawn as long as at least one
     * item exists.
     */
    private void drawEmptyMarker(Canvas canvas) {
        if (items.size() - 1 >= 0) {
            MarkerDrawer.drawMarker(canvas, mViewPortHandler, getMarkerViewLeft(), "");
        }
    }

    private String formatValueAt(int pos, List<Entry> entries) {
        return entries.get(pos).getValToString();
    }

    @Override
    protected void drawMarkers(Canvas canvas) {

        if (!mDrawMarkerViews || !valuesToHighlight()) {
            drawEmptyMarker(canvas);
            return;
        }

        // 开始画highlight值
        for (Highlight highlight : mIndicesToHighlight) {
            // Looks up the line entry at the highlighted x index; for a null item this is its NaN
            // entry.
            String hightlightValue = "" + formatValueAt(highlight.getXIndex(), entries);
            MarkerDrawer.drawMarker(canvas, mViewPortHandler, getMarkerViewLeft(), buildHighlightText(hightlightValue, hightlightValue));

        }
    }

    /**
     * Wraps the text in a SpannableString and passes it with the dif line color to
     * ChartUtils.setColorSpan; head and value are the same string at the only call.
     */
    private SpannableString buildHighlightText(String head, String value) {
        SpannableString span = new SpannableString(head);
        ChartUtils.setColorSpan(head, value, getContext().getResources().getColor(R.color.dif), span);
        return span;
    }
}
