/*
 * Draws a candlestick price chart with moving-average overlay lines, and on top of it adds
 * extreme-price arrows, buy and sell icons, labelled highlight bars, an indicator text line and
 * crosshair markers for a selected candle. setStockKLineData stores the candle items and triggers
 * loadChartData. loadChartData builds a candle layer from StockDataManager's data for this chart's
 * task id, and setCombinedData then adds the line layer and sets the chart data. configureChart
 * styles the axes and registers onMoveChangeListener, through which the left axis renderer has
 * extremes and signals drawn on its canvas. The drawMarkers override paints the indicator text and
 * the crosshair markers. The visible extremes found on each scan live in highIndex, lowIndex,
 * maxHigh, minLow and indexMap, and later drawing steps read them, so the order of those steps
 * matters.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.chart.stockline.view.ArrowsMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.LeftMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.OperatePointMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.TimeMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.VolumeMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomLeftAxis;
import com.jalrevo.moerfinance.chart.stockline.view.listener.HighlightListener;
import com.jalrevo.moerfinance.chart.stockline.view.component.LeftAxisRenderer;
import com.jalrevo.moerfinance.core.chart.ChartData;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.i.dimen.StockConstants;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinedChart extends KLineChart {

    /**
     * Index into items of the visible candle with the highest high; keeps its previous value
     * whenever computeVisibleExtremes returns early or cannot look the price up.
     */
    private int highIndex;

    /**
     * Counterpart of highIndex for the lowest low; drawHighlightBar reads both indices to set the
     * vertical span of its bar.
     */
    private int lowIndex;

    XAxis xAxis;

    YAxis leftAxis;

    YAxis rightAxis;

    /**
     * Fetched in setStockKLineData with the manager's current task id; the info text methods read
     * their MA values from it.
     */
    private ChartData chartData;

    /**
     * Candles in x-index order, so position i matches chart x index i; every items.get call with a
     * chart index relies on this.
     */
    private ArrayList<KLineItem> items;

    private HighlightListener highlightListener;

    private LeftMarkerView leftMarker;

    private TimeMarkerView timeMarker;

    private VolumeMarkerView volumeMarker;

    private ArrowsMarkerView arrowsMarker;

    private OperatePointMarkerView operatePointMarker;

    /**
     * Cleared by the first loadChartData, so the initial zoom and the scroll to the newest candle
     * happen once and later reloads keep the user's view.
     */
    private boolean firstLoad = true;

    /**
     * Reset to 0 before each scan; drawSignals also resets it, so it holds the real extreme only
     * between computeVisibleExtremes and the end of drawExtremeLabels.
     */
    private float maxHigh;

    private float minLow;

    private CombinedData combinedData;

    private List<String> labels;

    /**
     * Maps a price to a visible candle index that had it as a high or low; it is rebuilt on every
     * scan.
     */
    private Map<Float, Integer> indexMap;

    private boolean isPortrait;

    /**
     * Shared paint for extreme and signal text; createTextPaint replaces it with a new object on
     * each call, including the calls inside drawHighlightBar and drawSignalsAt.
     */
    private Paint textPaint;

    /**
     * The left axis renderer invokes this with its canvas. Extremes must be computed first,
     * because drawHighlightBar inside drawSignals reads highIndex and lowIndex, and drawSignals
     * then resets maxHigh, minLow and indexMap.
     */
    YAxisRenderer.OnMoveChange onMoveChangeListener = new YAxisRenderer.OnMoveChange() {
        @Override
        public void onMoveChange(Canvas c) {
            drawExtremeLabels(c);
            drawSignals(c);
        }
    };

    /**
     * Stores the orientation and task id, and sets the left axis renderer to the given orientation
     * and to refuse values below zero; the task id later selects this chart's data from
     * StockDataManager.
     */
    public CombinedChart(Context context, int taskId, boolean isPortrait) {
        super(context, isPortrait);
        this.isPortrait = isPortrait;
        mAxisRendererLeft.setIsScreenOrientationPortrait
                (isPortrait);
        mAxisRendererLeft.setIsCanLessThanZero(false);
        mAxisRendererLeft.setContext(context);
        this.setTaskId(taskId);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * chartData is looked up by the manager's current task id, whereas loadChartData uses
     * getTaskId(); the info text reads the former and the candles come from the latter.
     */
    public void setStockKLineData(ArrayList<KLineItem> items) {
        this.items = items;
        StockDataManager manager = StockDataManager.getInstance();
        chartData = manager.getChartData(manager.getCurrentTaskId());
        loadChartData();
    }

    /**
     * Runs the base setup, then swaps in the custom left axis and its renderer and builds the
     * marker views that are reused for every crosshair, arrow and signal drawn.
     */
    @Override
    protected void init() {
        super.init();
        createTextPaint();

        // The axis is created before its renderer because the renderer is constructed around it
        // together with the left transformer.
        mAxisLeft = new CustomLeftAxis(YAxis.AxisDependency.LEFT);
        mAxisRendererLeft = new LeftAxisRenderer(mViewPortHandler, mAxisLeft,
                mLeftAxisTransformer, isPortrait);

        leftMarker = new LeftMarkerView(getContext(), R.layout.marker);
        timeMarker = new TimeMarkerView(getContext(), R.layout.marker);
        volumeMarker = new VolumeMarkerView(getContext(), R.layout.vol_marker);
        arrowsMarker = new ArrowsMarkerView(getContext(), R.layout.k_line_arrows);
        operatePointMarker = new OperatePointMarkerView(getContext(), R.layout.k_line_operate_point);
    }

    /**
     * Must run for extreme labels and signals to appear at all, since it registers
     * onMoveChangeListener on the left axis renderer; the rest sets borders, drag and scale
     * behaviour and axis styling.
     */
    public void configureChart() {
        mAxisRendererLeft.setOnMoveChange
                (onMoveChangeListener);

        this.setDrawBorders(true);
        this.setBorderWidth(0.5f);
        this.setBorderColor(getResources()
                .getColor(R.color.minute_grayLine));
        this.setDescription("");
        this.setDragEnabled(true);
        this.setScaleYEnabled(true);
        this.setHighlightValueChanges(highlightListener);
        this.setIsRestrainViewPort(false);
        // Portrait and landscape use different viewport restraint values; landscape takes its left
        // offset from ChartUtils.
        if (getIsScreenOrientationPortrait()) {
            this.setRestrainViewPort(0, 1, 0,
                    StockConstants.paddingMedium);
        } else {
            this.setRestrainViewPort(ChartUtils.getLandscapeLeftOffset(), 1, 1,
                    StockConstants.paddingMedium);
        }
        // 不需要绘制图例
        Legend mLegend = this.getLegend();
        mLegend.setEnabled(false);

        xAxis = this.getXAxis();
        xAxis.setDrawLabels(true);// 画标签线
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources()
                .getColor(R.color.minute_zhoutv));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(getResources()
                .getColor(R.color.minute_grayLine));
        xAxis.setSpaceBetweenLabels(DimenUtils.dpToPx(4));

        leftAxis = this.getAxisLeft();
        // Forces exactly three evenly spaced price labels on the left axis.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(getResources()
                .getColor(R.color.minute_zhoutv));
        leftAxis.setGridColor(getResources()
                .getColor(R.color.minute_grayLine));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Prices show at least one integer digit and exactly two decimals, e.g. 12.5 becomes 12.50
        // and 0.3 becomes 0.30.
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return new DecimalFormat("#0.00").format(value);
            }
        });
        // The right axis draws no labels, grid or line, so prices appear only on the left.
        rightAxis = this.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setGridColor(getResources
                ().getColor(R.color.minute_grayLine));

        this.setDragDecelerationEnabled(true);
        // A low friction coefficient makes a fling come to rest soon after the finger lifts.
        this.setDragDecelerationFrictionCoef(0.2F);
        this.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Builds the candle layer, then adds the indicator lines through setCombinedData, which also
     * sets the data on the chart.
     */
    private void loadChartData() {
        StockDataManager manager = StockDataManager.getInstance();
        CandleDataSet ckSet;
        CandleData cd;

        ckSet = new CandleDataSet(manager.getChartData
                (this.getTaskId()).getCandleEntries(), "KLine");
        ckSet.setDrawHorizontalHighlightIndicator(true);
        ckSet.setHighlightEnabled(true);

        ckSet.setHighLightColor(this.getContext().getResources()
                                    .getColor(R.color.highLight));
        ckSet.setValueTextSize(10f);

        // No values are printed over candles; bodies are filled in both directions and wicks take
        // the candle's colour.
        ckSet.setDrawValues(false);
        ckSet.setColor(this.getContext().getResources()
                               .getColor(R.color.increasing));
        ckSet.setIncreasingColor(this.getContext().getResources().getColor(R.color.increasing));
        ckSet.setDecreasingColor(this.getContext().getResources().getColor(R.color.decreasing));
        ckSet.setNeutralColor(this.getResources().getColor(R.color.flat));
        ckSet.setIncreasingPaintStyle(Paint.Style.FILL);
        ckSet.setDecreasingPaintStyle(Paint.Style.FILL);
        ckSet.setShadowColorSameAsCandle(true);
        ckSet.setShadowWidth(1f);
        ckSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        ckSet.setBarSpace(0.1f);
        labels = manager.getChartData(this.getTaskId()).getLabels();
        cd = new CandleData(labels, ckSet);

        // A new CombinedData is built on every load, so any old line layer is gone until
        // setCombinedData adds the current one.
        combinedData = new CombinedData(labels);
        combinedData.setData(cd);

        // The indicator type string ma selects the 5/10/20 sets; any other value selects the long
        // sets.
        setCombinedData(StockDataManager.getInstance().getIndicatorType()
                                .equals("ma"));
        if (firstLoad) {
            firstLoad = false;

            // On first load, caps zoom-in by the candle count, applies the initial horizontal zoom
            // to the touch matrix and scrolls so the last candle is in view.
            ViewPortHandler vh = getViewPortHandler();
            vh.setMaximumScaleX(ChartUtils.getMaxScale(labels.size()));
            vh.getMatrixTouch().postScale
                    (ChartUtils.getInitialScale(labels.size(),
                                                getIsScreenOrientationPortrait()), 1f);
            moveViewToX(labels.size() - 1);
        }
    }

    /**
     * Can switch the indicator without rebuilding candles: the existing combinedData keeps its
     * candle layer while its line layer is replaced, and it is set on the chart again so the
     * change is drawn.
     */
    public void setCombinedData(boolean isIndicatorMa) {
        StockDataManager manager = StockDataManager.getInstance();
        ArrayList<ILineDataSet> lds = isIndicatorMa ? createShortMaSets
                (manager) : createLongMaSets(manager);

        LineData lineData = new LineData(labels, lds);

        // Covers calls made before any load, when no combined data exists yet.
        if (combinedData == null) {
            combinedData = new CombinedData(labels);
        }
        combinedData.setData(lineData);

        this.setData(combinedData);
    }

    private ArrayList<ILineDataSet> createShortMaSets(StockDataManager manager) {
        ArrayList<ILineDataSet> lds = new ArrayList<>();

        ChartData chartData = manager.getChartData(getTaskId());
        lds.add(createLineDataSet(5, chartData.getMa5Entries()));
        lds.add(createLineDataSet(10, chartData.getMa10Entries()));
        lds.add(createLineDataSet(20, chartData.getMa20Entries()));

        return lds;
    }

    /**
     * Type numbers 6, 11 and 21 carry the MA60, MA120 and MA250 entries; in createLineDataSet they
     * only select the colours and form the labels ma6, ma11 and ma21.
     */
    private ArrayList<ILineDataSet> createLongMaSets(StockDataManager manager) {
        ArrayList<ILineDataSet> lds = new ArrayList<>();

        ChartData chartData = manager.getChartData(getTaskId());
        lds.add(createLineDataSet(6, chartData.getMa60Entries()));
        lds.add(createLineDataSet(11, chartData.getMa120Entries()));
        lds.add(createLineDataSet(21, chartData.getMa250Entries()));

        return lds;
    }

    /**
     * 移动K线图到指定的x
     *
     * @param position x坐标
     */
    public void moveToIndex(int position) {
        moveViewToX(position);
    }

    /**
     * Builds one overlay line of 1 dp on the left axis, without dots or values. The type gives the
     * label ma plus the number and picks the colour; a type outside the six handled keeps the
     * library's default colour. Highlighting ends up disabled for every type, so only the candle
     * set reacts to touch.
     */
    private LineDataSet createLineDataSet(int type, ArrayList<Entry> entries) {
        LineDataSet lineDataSets = new LineDataSet(entries, "ma" + type);
        lineDataSets.setHighlightEnabled(false);
        if (type == 5) {
            lineDataSets.setHighLightColor(this.getContext().getResources()
                                                   .getColor(R.color.highLight));
        } else {
            lineDataSets.setHighlightEnabled(false);
        }
        lineDataSets.setDrawValues(false);
        if (type == 5) {
            lineDataSets.setColor(getResources().getColor(R.color.ma5));
        } else if (type == 10) {
            lineDataSets.setColor(getResources().getColor(R.color.ma10));
        } else if (type == 20) {
            lineDataSets.setColor(getResources().getColor(R.color.ma20));
        } else if (type == 6) {
            lineDataSets.setColor(getResources().getColor(R.color.dea));
        } else if (type == 11) {
            lineDataSets.setColor(getResources().getColor(R.color.red));
        } else if (type == 21) {
            lineDataSets.setColor(getResources().getColor(R.color.green));
        }
        lineDataSets.setLineWidth(1f);
        lineDataSets.setDrawCircles(false);
        lineDataSets.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSets;
    }

    /**
     * 设置选中的值
     */
    public void setHighlightValue(Highlight highlight) {
        // With no chart data the highlight list is cleared, so drawMarkers falls back to the
        // latest candle's info; otherwise the given highlight replaces any earlier ones.
        if (mData == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{highlight};
        }
        // redraw the chart
        invalidate();
    }

    private void drawDefaultInfo(Canvas c, int index) {
        // drawMarkers passes -1 when nothing is selected, and that maps to the last candle.
        int i = index == -1 ? items.size() - 1 : index;
        String md = "";
        String upper = "";
        String lower = "";
        if (items.size() >= i && i >= 0) {
            // All three lists are read at i - 19, so candle 19 maps to their first entry and
            // earlier candles show --; e.g. candle 25 reads entry 6.
            md = " • " + String.format(getContext().getResources()
                                               .getString(R.string.md),
                                       i >= 19 ? chartData.getMa60Entries().get(i - 19)
                                               .getValToString() : "--")
                    .toString();
            upper = " • " + String.format(getContext().getResources()
                                                  .getString(R.string
                                                                     .upper),
                                          i >= 19 ? chartData.getMa120Entries().get(i -
                                                  19).getValToString
                                                  () : "--")
                    .toString();
            lower = " • " + String.format(getContext().getResources()
                                                  .getString(R.string
                                                                     .lower),
                                          i >= 19 ? chartData.getMa250Entries().get(i -
                                                  19).getValToString
                                                  () : "--")
                    .toString();
        }
        String shape = getContext().getResources()
                .getString(StockDataManager.getInstance().getTitleResId());
        // Colours each segment with dea, red or green, matching the lines built in
        // createLongMaSets.
        SpannableString ss = createMaSpannable((shape + md + upper + lower),
                                               md, upper, lower);
        volumeMarker.setTextColor(getContext().getResources().getColor(R.color.color6));
        // Portrait draws only the title, right-aligned with a gap that grows with its length (a
        // 4-character title sits dpToPx(8) left of the content's right edge); landscape draws the
        // coloured title plus values.
        if (isPortrait) {
            MarkerDrawer.drawText(c, mViewPortHandler, volumeMarker, shape, mViewPortHandler.contentRight()
                    - DimenUtils.dpToPx(shape.length() + 4));
        } else {
            MarkerDrawer.drawSpannable(c, mViewPortHandler, volumeMarker, ss);
        }
    }

    private void drawMaInfo(Canvas c, int index) {
        int i = index == -1 ? items.size() - 1 : index;
        String ma5 = "";
        String ma10 = "";
        String ma20 = "";
        String ma30 = "";
        if (items.size() >= i && i >= 0) {
            // The lookups assume an MA list of period n starts at candle n - 1, so candle i reads
            // entry i - (n - 1): for i = 12, MA5 reads entry 8, MA10 reads entry 3, and MA20 shows
            // -- since 12 < 19.
            ma5 = " • " + String.format(getContext().getResources()
                                                .getString(R.string.m5),
                                        i >= 4 ? chartData.getMa5Entries().get(i - 4)
                                                .getValToString() : "--")
                    .toString();
            ma10 = " • " + String.format(getContext().getResources()
                                                 .getString(R.string.m10),
                                         i >= 9 ? chartData.getMa10Entries().get(i - 9)
                                                 .getValToString() : "--")
                    .toString();
            ma20 = " • " + String.format(getContext().getResources()
                                                 .getString(R.string.m20),
                                         i >= 19 ?
                                                 chartData.getMa20Entries().get(i - 19)
                                                         .getValToString()
                                                 : "--").toString();
            ma30 = " • " + String.format(getContext().getResources()
                                                 .getString(R.string.m30),
                                         i >= 29 ?
                                                 chartData.getMa30Entries().get(i - 29)
                                                         .getValToString()
                                                 : "--").toString();
        }
        String shape = getContext().getResources()
                .getString(StockDataManager.getInstance().getTitleResId());
        // The shown text is the title followed by the MA5, MA10 and MA20 segments, each coloured
        // like its line.
        SpannableString ss = createSpannable((shape + ma5 + ma10 + ma20),
                                             ma5, ma10, ma20);
        volumeMarker.setTextColor(getContext().getResources().getColor(R.color.color6));
        if (isPortrait) {
            MarkerDrawer.drawText(c, mViewPortHandler, volumeMarker, shape, mViewPortHandler.contentRight()
                    - DimenUtils.dpToPx(shape.length() + 4));
        } else {
            MarkerDrawer.drawSpannable(c, mViewPortHandler, volumeMarker, ss);
        }
    }

    /**
     * Colours each MA segment where it occurs in target, using ChartUtils.setColorSpan with the
     * ma5, ma10 and ma20 colours.
     */
    private SpannableString createSpannable(String target, String ma5, String
            ma10, String ma20) {
        SpannableString spannableStr = new SpannableString(target);
        ChartUtils.setColorSpan(target, ma5, getContext().getResources().getColor
                (R.color.ma5), spannableStr);
        ChartUtils.setColorSpan(target, ma10, getContext().getResources().getColor
                (R.color.ma10), spannableStr);
        ChartUtils.setColorSpan(target, ma20, getContext().getResources().getColor
                (R.color.ma20), spannableStr);
        return spannableStr;
    }

    private SpannableString createMaSpannable(String target, String ma5, String
            ma10, String ma20) {
        SpannableString spannableStr = new SpannableString(target);
        ChartUtils.setColorSpan(target, ma5, getContext().getResources().getColor
                (R.color.dea), spannableStr);
        ChartUtils.setColorSpan(target, ma10, getContext().getResources().getColor
                (R.color.red), spannableStr);
        ChartUtils.setColorSpan(target, ma20, getContext().getResources().getColor
                (R.color.green), spannableStr);
        return spannableStr;
    }

    /**
     * Tests the same indicator type string that loadChartData uses to pick the line sets, so the
     * text matches the drawn lines.
     */
    private void drawInfo(Canvas c, int index ) {
        if (StockDataManager.getInstance().getIndicatorType()
                .equals("ma")) {
            drawMaInfo(c, index);
        } else {
            drawDefaultInfo(c, index);
        }
    }

    /**
     * Scans candles from the lowest visible x index up to the highest, capped at the last item,
     * and records the highest high, the lowest low and their indices.
     */
    private void computeVisibleExtremes() {
        int lowestVisibleX = this.getLowestVisibleXIndex();
        int highestVisibleX = this.getHighestVisibleXIndex();
        maxHigh = 0;
        minLow = Float.MAX_VALUE;
        indexMap = new HashMap<>();
        int itemCount = this.items == null ? 0 : this.items.size();
        int startDrawIndex = lowestVisibleX;
        // With no visible range or no items the scan is skipped, and highIndex and lowIndex keep
        // their previous values.
        if (startDrawIndex < 0 || itemCount <= 0) {
            return;
        }
        // The end index is the smaller of the highest visible index and the last item; e.g. 120
        // items with indices 90 to 125 visible scans 90 through 119.
        for (int i = startDrawIndex, index = itemCount - 1 >= highestVisibleX ?
                highestVisibleX : itemCount - 1; i <= index; i++) {
            KLineItem item = this.items.get(i);
            recordExtremes(i, item);
        }
        // Unboxing a missing map value throws NullPointerException; it is caught, so the draw
        // continues with the old indices.
        try {
            highIndex = indexMap.get(maxHigh);
            lowIndex = indexMap.get(minLow);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查并记录最大值，最小值及对应的index
     * @param currentIndex 当前的index
     * @param candleEntry 当前的数据Entity
     */
    private void recordExtremes(int currentIndex, KLineItem candleEntry) {
        maxHigh = Math.max(maxHigh,candleEntry.getHigh());
        minLow = Math.min(minLow, candleEntry.getLow());
        // Highs and lows share one map keyed by price, so a later candle with the same price
        // overwrites the index: if candles 3 and 7 both have a high of 10.5, the map holds 7.
        indexMap.put(candleEntry.getHigh(), currentIndex);
        indexMap.put(candleEntry.getLow(), currentIndex);
    }

    /**
     * Same two-decimal format as the left axis labels.
     */
    private String formatPrice(float price) {
        return new DecimalFormat("#0.00").format(price);
    }

    /**
     * 绘制图中的最值，当最值在X轴可见区域。如果最大值最小值不出现在图中，则不再绘制该值
     */

    private void drawExtremeLabels(Canvas canvas) {
        // get extreme
        computeVisibleExtremes();

        // draw
        int itemCount = this.items == null ? 0 : this.items.size();
        // With no items this returns for any non-negative highIndex, so nothing is drawn.
        if (itemCount <=  highIndex) {
            return;
        }

        // Both points are data coordinates (candle index, price) scaled by the animation phase,
        // then converted to pixels by the transformer of the first data set's axis.
        float[] maxValuePos = new float[]{highIndex * mAnimator
                .getPhaseY(), items.get(highIndex).getHigh() * mAnimator
                                                  .getPhaseY()};
        float[] minValuePos = new float[]{lowIndex * mAnimator
                .getPhaseY(), items.get(lowIndex).getLow() * mAnimator
                                                  .getPhaseY()};
        getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                .getDataSetByIndex(0)).getAxisDependency()).pointValuesToPixel(maxValuePos);

        getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                .getDataSetByIndex(0)).getAxisDependency()).pointValuesToPixel(minValuePos);

        // Resets the colour because earlier signal drawing may have left another colour on the
        // shared paint.
        textPaint.setColor(getResources().getColor(R.color.minute_zhoutv));
        String maxStr = formatPrice(maxHigh);
        String minStr = formatPrice(minLow);

        drawHighArrow(canvas, maxValuePos, textPaint, maxStr);
        drawLowArrow(canvas, minValuePos, textPaint, minStr);
    }

    /**
     * Draws buy and sell icons and labelled bars for each visible candle. It resets maxHigh,
     * minLow and indexMap as computeVisibleExtremes does, but leaves highIndex and lowIndex, which
     * drawHighlightBar needs.
     */
    private void drawSignals(Canvas canvas) {
        int lowestVisibleX = this.getLowestVisibleXIndex();
        int highestVisibleX = this.getHighestVisibleXIndex();
        maxHigh = 0;
        minLow = Float.MAX_VALUE;
        indexMap = new HashMap<>();
        int itemCount = this.items == null ? 0 : this.items.size();
        int startDrawIndex = lowestVisibleX;
        if (startDrawIndex < 0 || itemCount <= 0) {
            return;
        }
        for (int i = startDrawIndex, index = itemCount - 1 >= highestVisibleX ?
                highestVisibleX : itemCount - 1; i <= index; i++) {
            KLineItem item = this.items.get(i);
            drawSignalsAt(canvas, i, item);
            // Upper labels get a translucent red bar with red text, offset left by paddingSmall
            // per character; lower labels use green and one character less of offset.
            if (item.hasUpperLabel()) {
                float[] values = drawHighlightBar(canvas, i, Color.parseColor(
                        "#40fa2740"));
                textPaint.setColor(Color.parseColor("#fa2740"));
                // values[3] is the pixel y of the bar's lowest-price end, so the text baseline
                // sits 3 × marginSmall beyond it.
                canvas.drawText(item.getUpperLabel(), values[0] - StockConstants.paddingSmall * item
                        .getUpperLabel().length(), values[3] + 3 * StockConstants.marginSmall, textPaint);
            }
            if (item.hasLowerLabel()) {
                float[] values = drawHighlightBar(canvas, i, Color.parseColor(
                        "#4058f3b7"));
                textPaint.setColor(Color.parseColor("#58f3b7"));
                canvas.drawText(item.getLowerLabel(), values[0] -
                        StockConstants.paddingSmall * (item.getLowerLabel().length() - 1),
                        values[3] + 3 * StockConstants.marginSmall, textPaint);
            }
        }
    }

    /**
     * Draws a band at candle i from the visible highest high to the visible lowest low, 2 ×
     * marginTiny wide, and returns its pixel coordinates in the order x, high y, x, low y.
     */
    private float[] drawHighlightBar(Canvas canvas, int i,
                                     int color) {
        float[] values = new float[4];
        values[0] = i * mAnimator.getPhaseY();
        values[1] = items.get(highIndex).getHigh() * mAnimator
                .getPhaseY();
        values[2] = i * mAnimator.getPhaseY();
        values[3] = items.get(lowIndex).getLow() * mAnimator.getPhaseY();
        getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                .getDataSetByIndex(0)).getAxisDependency()).pointValuesToPixel(values);

        // createTextPaint also replaces the textPaint field with this paint, so the caller's later
        // setColor on textPaint changes this same object.
        Paint paint = createTextPaint();
        paint.setColor(color);
        canvas.drawRect(values[0] - StockConstants.marginTiny, values[1], values[2] +
                        StockConstants.marginTiny, values[3],
                paint);
        return values;
    }

    /**
     * Buy icons go under the candle's low and sell icons above its high, each converted from data
     * coordinates to pixels first.
     */
    private void drawSignalsAt(Canvas c, int position, KLineItem item) {
        if (item.isBuySignal()) {
            float[] buyValuePos = new float[]{position * mAnimator
                    .getPhaseY(), items.get(position).getLow() * mAnimator
                                                      .getPhaseY()};
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                    .getDataSetByIndex(0)).getAxisDependency()).pointValuesToPixel(buyValuePos);
            drawBuyMarker(c, buyValuePos, textPaint, "");
        }

        if (item.isSellSignal()) {
            float[] saleValuePos = new float[]{position * mAnimator
                    .getPhaseY(), items.get(position).getHigh() * mAnimator
                                                       .getPhaseY()};
            // createTextPaint has also put this new paint into the field that this local hides.
            Paint textPaint = createTextPaint();
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                    .getDataSetByIndex(0)).getAxisDependency()).pointValuesToPixel(saleValuePos);
            drawSaleMarker(c, saleValuePos, textPaint, "");
        }
    }

    /**
     * Creates a paint with 10 dp text, a 0.8 dp stroke and the axis text colour, stores it in
     * textPaint and returns it; each call discards the previous paint.
     */
    private Paint createTextPaint() {
        textPaint = new Paint();
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
        textPaint.setStrokeWidth(Utils.convertDpToPixel(0.8f));
        textPaint.setColor(getResources().getColor(R.color.minute_zhoutv));
        return textPaint;
    }

    private float[] getCandlePoint(int index) {
        float[] values;
        KLineItem item = this.items.get(index);
        values = new float[]{
                (index) * mAnimator.getPhaseY(),
                item.getHigh() * mAnimator.getPhaseY()
        };
        return values;
    }

    /**
     * Label side depends on the low's index. Within the last 10 visible indices, the text goes
     * left of the k_line_right_arrows drawable. Within 2 of the left edge in portrait, only the
     * arrow is drawn. Otherwise the text goes to the right. E.g. with indices 40 to 90 visible, a
     * low at 85 takes the first branch since 85 > 80.
     */
    private void drawLowArrow(Canvas canvas, float[] pos, Paint paint, String
            minValue) {
        if (lowIndex > getHighestVisibleXIndex() - 10) {
            // Shifting pos[0] moves both text and arrow left by paddingMedium; the text width is
            // approximated as paddingSmall per character.
            pos[0] -= StockConstants.paddingMedium;
            canvas.drawText(minValue, pos[0] - StockConstants.paddingSmall * minValue.length(), pos[1],
                            paint);
            drawArrow(canvas, pos[0], pos[1], R.drawable.k_line_right_arrows);
        } else if (lowIndex <= getLowestVisibleXIndex() + 2 && isPortrait) {
            drawArrow(canvas, pos[0], pos[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        } else {
            canvas.drawText(minValue, pos[0] + StockConstants.paddingMedium, pos[1], paint);
            drawArrow(canvas, pos[0], pos[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        }
    }

    /**
     * Same placement rules as drawLowArrow, with the text baseline moved down by 2 × marginSmall
     * from the high's point.
     */
    private void drawHighArrow(Canvas canvas, float[] pos, Paint paint, String
            maxValue) {
        if (highIndex > getHighestVisibleXIndex() - 10) {
            pos[0] -= StockConstants.paddingMedium;
            canvas.drawText(maxValue, pos[0] - StockConstants.paddingSmall * maxValue
                                    .length(), pos[1] + StockConstants.marginSmall * 2, paint);
            drawArrow(canvas, pos[0], pos[1] - StockConstants.marginSmall, R.drawable.k_line_right_arrows);
        } else if (highIndex <= getLowestVisibleXIndex() + 2 && isPortrait) {
            drawArrow(canvas, pos[0], pos[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        } else {
            canvas.drawText(maxValue, pos[0] + StockConstants.paddingMedium, pos[1] + StockConstants.marginSmall * 2, paint);
            drawArrow(canvas, pos[0], pos[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        }
    }

    // 绘制买点
    private void drawBuyMarker(Canvas canvas, float[] pos, Paint paint, String
            decTxt) {
        // The icon is drawn marginSmall left of the candle and a third of marginSmall below its
        // low.
        drawOperatePoint(canvas, pos[0] - StockConstants.marginSmall, pos[1] + StockConstants.marginSmall /
                3.0F, R.drawable.stock_buy_point);
    }

    // 绘制卖点
    private void drawSaleMarker(Canvas canvas, float[] pos, Paint paint, String
            txt) {
        // The icon sits above the high by 2 × marginSmall plus a third of marginSmall.
        drawOperatePoint(canvas, pos[0] - StockConstants.marginSmall, pos[1] - StockConstants.marginSmall * 2 -
                StockConstants.marginSmall / 3.0F, R.drawable.stock_sale_point);
    }

    /**
     * One marker view serves every arrow, so its background is set right before each draw.
     */
    private void drawArrow(Canvas canvas, float x, float y, int resId) {
        arrowsMarker.setBackground(resId);
        arrowsMarker.draw(canvas, x, y);
    }

    /**
     * Same reuse as drawArrow, for the buy and sell icons.
     */
    private void drawOperatePoint(Canvas canvas, float x, float y, int resId) {
        operatePointMarker.setBackground(resId);
        operatePointMarker.draw(canvas, x, y);
    }

    /**
     * 绘制左边和底边的marker布局
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view or drawing marker is disabled
        if (!mDrawMarkerViews || !valuesToHighlight()) {
            // Without marker views or any highlight, only the info text for the latest candle is
            // drawn.
            drawInfo(canvas, -1);
            return;
        }

        // Each highlight that passes the range, entry and bounds checks gets a circle, the info
        // text, a listener call, and the price and time markers.
        for (Highlight highlight : mIndicesToHighlight) {

            int xIndex = highlight.getXIndex();
            int dataSetIndex = highlight.getDataSetIndex();

            float xPosition;

            // skip highlights outside the x range
            if (mXAxis != null) {
                // The x range comes from the axis when present, otherwise from the value count
                // minus one.
                xPosition = mXAxis.mAxisRange;
            } else {
                xPosition = (mData == null ? 0f : mData.getXValCount()) - 1f;
            }

            if (xIndex > xPosition)
                continue;

            // Also skips indices the x animation has not reached yet.
            if (xIndex > xPosition * mAnimator
                    .getPhaseX())
                continue;

            Entry e = mData.getEntryForHighlight(highlight);
            // Skips when the data set has no entry exactly at the highlighted index.
            if (e == null || e.getXIndex() != highlight.getXIndex()) {
                continue;
            }

            float[] pos = getMarkerPosition(e, highlight);

            // check bounds

            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }

            // The closing price replaces the highlight's own y in pos[0] and pos[1] before
            // conversion to pixels.
            KLineItem item = items.get(highlight.getXIndex());

            float closeVal = item.getClose();
            pos[0] = e.getXIndex() * mAnimator.getPhaseY();
            pos[1] = closeVal * mAnimator.getPhaseY();


            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                    .getDataSetByIndex(dataSetIndex)).getAxisDependency()).pointValuesToPixel(pos);

            // 获取当前Highlight真实纵坐标
            float[] values = new float[]{e.getXIndex(), pos[2]};
            // pos[2] is the pixel y used for the circle and the left marker; converting it back
            // gives the price at that height, which the left marker shows.
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData
                    .getDataSetByIndex(dataSetIndex)).getAxisDependency())
                    .pixelsToValue(values);

            this.leftMarker.setData(values[1]);

            leftMarker.refreshContent(e, highlight);
            Paint circlePaint = new Paint();
            circlePaint.setColor(Color.LTGRAY);
            // Light grey dot of 5 pixel radius at the crosshair point.
            canvas.drawCircle(pos[0], pos[2], 5, circlePaint);

            drawInfo(canvas, highlight.getXIndex());
            if (this.highlightListener != null) {
                // The listener receives the candle index for every highlight drawn.
                this.highlightListener.onHighlightChanged(highlight.getXIndex());
            }
            timeMarker.setData(item.getTimeLabel());

            timeMarker.refreshContent(e, highlight);

            // Measuring and laying out after refreshContent gives the markers sizes that fit their
            // new text, which the getWidth and getHeight calls below depend on.
            leftMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED));
            leftMarker.layout(0, 0, leftMarker.getMeasuredWidth(),
                              leftMarker.getMeasuredHeight());

            timeMarker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                    .UNSPECIFIED));
            timeMarker.layout(0, 0, timeMarker.getMeasuredWidth(),
                              timeMarker.getMeasuredHeight());

            // Centres the left marker on pos[2] and clamps it inside the content area: with
            // contentTop 10, a marker height of 40 and pos[2] of 20, 20 - 20 = 0 is raised to 10.
            float height = pos[2] - leftMarker.getHeight() / 2 < mViewPortHandler
                    .contentTop() ? mViewPortHandler.contentTop() : pos[2] -
                    leftMarker.getHeight() / 2;
            height = height > mViewPortHandler.contentBottom() -
                    leftMarker.getHeight() ? mViewPortHandler.contentBottom() -
                    leftMarker.getHeight() : height;

            // draw left marker
            if (getIsScreenOrientationPortrait()) {
                // In portrait the marker sits at x = 0 and is skipped while the point is less than
                // four marker heights from the left edge.
                if (pos[0] >= leftMarker.getMeasuredHeight() *4) {
                    leftMarker.draw(canvas, 0, height);
                }
            } else {
                // Landscape places it just left of the content area.
                leftMarker.draw(canvas, mViewPortHandler.contentLeft() -
                        leftMarker.getWidth(), height);
            }

            // draw time marker
            float x = mViewPortHandler.offsetLeft();

            // Centres the time marker on the point, falls back to offsetLeft when it would cross
            // the content's left edge, and pins it to the right edge when it would cross that;
            // e.g. contentRight 1000, width 100 and pos[0] 980 give x = 900.
            x = pos[0] - (timeMarker.getWidth() / 2) >
                    mViewPortHandler
                            .contentLeft() ? pos[0] - (timeMarker
                    .getWidth() / 2) : x;

            x = pos[0] + (timeMarker.getWidth() / 2) >
                    mViewPortHandler
                            .contentRight() ? mViewPortHandler
                    .contentRight() - timeMarker
                    .getWidth() : x;

            timeMarker.draw(canvas, x, mViewPortHandler
                    .contentBottom());
        }
    }

    /**
     * drawMarkers reads this listener; configureChart passes the current field back through here.
     */
    public void setHighlightValueChanges(HighlightListener mHighlightValueChanged) {
        this.highlightListener = mHighlightValueChanged;
    }
}
