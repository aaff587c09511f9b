package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.util.AttributeSet;

import android.graphics.Canvas;
import android.text.SpannableString;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.chart.stockline.view.kline.KLineChart;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the indicator charts under the K-line (volume, MACD, KDJ, …): the shared axis set-up,
 * the x labels of the period, and setupData, which each indicator fills from StockDataManager.
 */
public abstract class StockIndicators extends KLineChart {

    public StockIndicators(Context context, boolean portrait) {
        super(context, portrait);
    }

    /**
     * An indicator of the bars of the given task.
     */
    public StockIndicators(Context context, int taskId, boolean portrait) {
        super(context, portrait);
        setTaskId(taskId);
    }

    public StockIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockIndicators(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No legend or description, no x labels; only the left axis shows values.
     */
    public void initAxes() {
        setDescription("");
        getLegend().setEnabled(false);
        setDragEnabled(true);
        setScaleYEnabled(false);
        setDrawBorders(true);
        setBorderWidth(0.5f);
        XAxis xAxis = getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
    }

    /**
     * Builds this indicator's data from the manager's bars for getTaskId().
     */
    public abstract void setupData();

    /**
     * Rebuilds the data from the manager and redraws.
     */
    public void refreshData() {
        setupData();
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Keeps the x axis in step with the period's labels.
     */
    public void setXLabels(List<String> labels) {
        getXAxis().setLabelsToSkip(Math.max(0, labels.size() / 4 - 1));
    }

    /**
     * Shows the highlight the main chart has (null clears it) without telling the listeners.
     */
    public void setHighlightValue(Highlight highlight) {
        mIndicesToHighlight = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    /**
     * The x position where the value marker text starts: the left edge of the content.
     */
    public float getMarkerViewLeft() {
        return mViewPortHandler.contentLeft();
    }

    // ---- shared by the line indicators (MACD, KDJ, RSI, WR, DMI, BIAS) ----

    /** Line names and series of a line indicator, set by setupLines. */
    private String[] lineNames = new String[0];

    private List<List<Entry>> lineSeries = new ArrayList<>();

    private static final int[] LINE_COLORS = {R.color.dif, R.color.dea, R.color.ma20};

    protected ArrayList<KLineItem> getItems() {
        return StockDataManager.getInstance().getKLineData(getTaskId());
    }

    protected List<String> getLabels() {
        return StockDataManager.getInstance().getChartData(getTaskId()).getLabels();
    }

    /**
     * Puts the named series into the chart as lines (the first three colours dif, dea, ma20),
     * on top of the given data (which may hold bars already).
     */
    protected void setupLines(CombinedData data, String[] names, List<List<Entry>> series) {
        this.lineNames = names;
        this.lineSeries = series;
        List<ILineDataSet> sets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            LineDataSet set = new LineDataSet(series.get(i), names[i]);
            set.setColor(getResources().getColor(LINE_COLORS[i % LINE_COLORS.length]));
            set.setLineWidth(1);
            set.setDrawCircles(false);
            set.setDrawValues(false);
            set.setHighlightEnabled(i == 0);
            set.setHighLightColor(getResources().getColor(R.color.highLight));
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            sets.add(set);
        }
        data.setData(new LineData(getLabels(), sets));
        setData(data);
        setXLabels(getLabels());
    }

    /**
     * Puts the named series into the chart as lines, on new data of their own.
     */
    protected void setupLines(String[] names, List<List<Entry>> series) {
        setupLines(new CombinedData(getLabels()), names, series);
    }

    /**
     * The legend at the top: each line's name and its value at the highlighted bar (the newest
     * bar when nothing is highlighted), in the line's colour.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        if (lineSeries.isEmpty()) {
            super.drawMarkers(canvas);
            return;
        }
        int index = getItems().size() - 1;
        if (mDrawMarkerViews && valuesToHighlight()) {
            index = mIndicesToHighlight[0].getXIndex();
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        StringBuilder text = new StringBuilder();
        String[] parts = new String[lineSeries.size()];
        for (int i = 0; i < lineSeries.size(); i++) {
            String value = "--";
            for (Entry entry : lineSeries.get(i)) {
                if (entry.getXIndex() == index) {
                    value = format.format(entry.getVal());
                    break;
                }
            }
            parts[i] = lineNames[i] + ":" + value;
            text.append(parts[i]).append("  ");
        }
        SpannableString span = new SpannableString(text.toString());
        for (int i = 0; i < parts.length; i++) {
            ChartUtils.setColorSpan(text.toString(), parts[i],
                    getResources().getColor(LINE_COLORS[i % LINE_COLORS.length]), span);
        }
        MarkerDrawer.drawMarker(canvas, mViewPortHandler, getMarkerViewLeft(), span);
    }

    /**
     * Exponential moving average over the values; the first value seeds it.
     */
    protected static float[] ema(float[] values, int n) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = i == 0 ? values[0] : (2 * values[i] + (n - 1) * result[i - 1]) / (n + 1);
        }
        return result;
    }

    protected static float[] closes(List<KLineItem> items) {
        float[] result = new float[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = items.get(i).getClose();
        }
        return result;
    }

    protected static List<Entry> toEntries(float[] values, int from) {
        List<Entry> entries = new ArrayList<>();
        for (int i = Math.max(0, from); i < values.length; i++) {
            entries.add(new Entry(values[i], i));
        }
        return entries;
    }
}
