/*
 * Draws a stock candlestick chart with three indicator lines overlaid, and adds its own layer on
 * top: high and low price labels with arrows, buy and sell icons, highlight bands with text, and a
 * price line rescaled into the visible candle range. setStockKLineData stores the items and calls
 * updateCandleData, which builds the candle set from StockDataManager's ChartData for this chart's
 * task id. setCombinedData then adds the line sets and hands everything to setData. Once
 * setupChart has registered moveChangeListener on the left axis renderer, each renderer callback
 * runs drawHighLowLabels, drawLimitLabels and drawPriceLine in that order. They share the visible
 * range, the high and low indexes and the min/max fields that drawHighLowLabels recomputes first.
 */
package com.jalrevo.moerfinance.research.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.SpannableString;
import android.util.AttributeSet;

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
import com.jalrevo.moerfinance.chart.stockline.view.component.LeftAxisRenderer;
import com.jalrevo.moerfinance.chart.stockline.view.ArrowsMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.LeftMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.OperatePointMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.TimeMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.VolumeMarkerView;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomLeftAxis;
import com.jalrevo.moerfinance.chart.stockline.view.listener.HighlightListener;
import com.jalrevo.moerfinance.chart.stockline.view.kline.KLineChart;
import com.jalrevo.moerfinance.i.dimen.StockConstants;
import com.jalrevo.moerfinance.core.chart.ChartData;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 股票详情K线图
 * 绘制蜡烛图、均线/布林线、可视区域最高最低价标注及买卖点
 */
public class KLineCombinedChart extends KLineChart {

    /**
     * Holds the candle data and the current line data; updateCandleData creates it anew, and
     * setCombinedData swaps only its line part.
     */
    private CombinedData combinedData;
    XAxis xAxis;
    YAxis leftAxis;
    YAxis rightAxis;
    private TimeMarkerView timeMarkerView;//x值选中提示标签
    private LeftMarkerView leftMarkerView;// y值选中提示标签
    private VolumeMarkerView volumeMarkerView;
    private HighlightListener highlightListener;//高亮区域向用户更新的x值
    private ArrowsMarkerView arrowsMarkerView;
    private OperatePointMarkerView operatePointMarkerView;

    /**
     * Indicator values for the legends, fetched by the manager's current task id in
     * setStockKLineData; the legend methods read it with fixed index offsets.
     */
    private ChartData indicatorData;//指标计算数据

    private List<String> dateLabels;//x轴标签
    private ArrayList<KLineItem> stockDataList;
    /**
     * Stays true only until the first updateCandleData has applied the initial zoom and scroll, so
     * later data updates leave the user's zoom and position alone.
     */
    private boolean needsInitialZoom = true;
    /**
     * highestPrice and lowestPrice start each pass at 0 and Float.MAX_VALUE, then shrink to the
     * visible candles' highest high and lowest low.
     */
    private float highestPrice;// 可视区域内的最高价
    private float lowestPrice;// 可视区域内的最低价
    private Paint textPaint;// 文字画笔
    private Paint linePaint;// 线画笔
    /**
     * Range of the items' line values over the visible candles, skipping zeros; getScaledValue
     * maps this range onto highestPrice..lowestPrice.
     */
    private float maxPrice;// 可视区域内折线值的最大值
    private float minPrice;// 可视区域内折线值的最小值

    /**
     * First and last visible x indexes as the chart reports them; the end can pass the last list
     * index, so the loops clamp it.
     */
    private int visibleStartIndex = 0;
    private int visibleEndIndex = 0;

    /**
     * Indexes into stockDataList of the visible high and low, looked up by price in valueIndexMap;
     * when a lookup fails they keep the values from the previous pass.
     */
    private int lowIndex;
    private int highIndex;
    /**
     * Keyed by price, so when several visible candles share a price the key holds whichever bar
     * put it last, whether as its high or its low.
     */
    private Map<Float, Integer> valueIndexMap;//最高/最低价对应的索引

    /**
     * When false, setCombinedData installs empty line data and drawMarkers draws no legend;
     * changes take effect on the next call to each.
     */
    private boolean showLine = true;
    /**
     * Called on every updateVisibleRange, which runs on each renderer callback, so it fires on
     * every redraw and not only when the range changes.
     */
    private OnRangeChangeListener rangeListener;

    public KLineCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives its value only after super(...) has returned; the three-argument constructor passes
     * the orientation to both axis renderers again right after that.
     */
    private boolean portrait;

    /**
     * taskId picks the ChartData that updateCandleData and the line builders read from
     * StockDataManager; both renderers also get the orientation, setIsCanLessThanZero(false) and
     * the context.
     */
    public KLineCombinedChart(Context context, int taskId, boolean portrait) {
        super(context, portrait);
        this.portrait = portrait;
        mAxisRendererLeft.setIsScreenOrientationPortrait(portrait);
        mAxisRendererLeft.setIsCanLessThanZero(false);
        mAxisRendererLeft.setContext(context);
        mAxisRendererRight.setIsScreenOrientationPortrait(portrait);
        mAxisRendererRight.setIsCanLessThanZero(false);
        mAxisRendererRight.setContext(context);
        setTaskId(taskId);

    }

    /**
     * Keeps the caller's list itself; its indexes must line up with the candle entries' x indexes,
     * because drawMarkers and the label code index it with chart x indexes.
     */
    public void setStockKLineData(ArrayList<KLineItem> stockItems) {
        stockDataList = stockItems;
        StockDataManager manager = StockDataManager.getInstance();
        indicatorData = manager.getChartData(manager.getCurrentTaskId());
        updateCandleData();
    }


    /**
     * Paints are created first so the drawing code has them; both axes become CustomLeftAxis with
     * LeftAxisRenderer renderers, which updateVisibleRange relies on when it casts
     * mAxisRendererLeft.
     */
    @Override
    protected void init() {
        super.init();
        initPaints();
        mAxisLeft = new CustomLeftAxis(YAxis.AxisDependency.LEFT);
        mAxisRendererLeft = new LeftAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer, portrait);
        mAxisRight = new CustomLeftAxis(YAxis.AxisDependency.RIGHT);
        leftMarkerView = new LeftMarkerView(getContext(), R.layout.marker);
        timeMarkerView = new TimeMarkerView(getContext(), R.layout.marker);
        volumeMarkerView = new VolumeMarkerView(getContext(), R.layout.vol_marker);
        mAxisRendererRight = new LeftAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer, portrait);
        arrowsMarkerView = new ArrowsMarkerView(getContext(), R.layout.k_line_arrows);
        operatePointMarkerView = new OperatePointMarkerView(getContext(), R.layout.k_line_operate_point);
    }

    /**
     * Must run for the custom layer to appear: it registers moveChangeListener, without which the
     * labels, bands, icons and price line are never drawn.
     */
    public void setupChart() {
        mAxisRendererLeft.setOnMoveChange(moveChangeListener);
        setDrawBorders(true);
        setBorderWidth(0.5f);
        setBorderColor(getResources().getColor(R.color.minute_grayLine));
        // 设置描述
        setDescription("");

        //设置是否可以拖动和纵向缩放
        setDragEnabled(true);
        setScaleYEnabled(true);
        // 设置高亮显示
        setHighlightValueChanges(highlightListener);
        setIsRestrainViewPort(false);
        if (getIsScreenOrientationPortrait()) {
            // In portrait the viewport gets no left offset; landscape reserves
            // ChartUtils.getLandscapeLeftOffset() on the left, where the price marker is drawn
            // outside the content.
            setRestrainViewPort(0, 1, 0, StockConstants.paddingMedium);
        } else {
            setRestrainViewPort(ChartUtils.getLandscapeLeftOffset(), 1, 1, StockConstants.paddingMedium);
        }
        // 图例
        Legend mLegend = getLegend();
        mLegend.setEnabled(false);

        // X轴设置显示位置在底部
        xAxis = getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
        int dimenPadding = DimenUtils.dpToPx(4f);
        xAxis.setSpaceBetweenLabels(dimenPadding);

        // 获得左边的轴线
        leftAxis = getAxisLeft();
        // With force set to true, exactly three labels are spread evenly from the axis minimum to
        // its maximum.
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        leftAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 左边y轴label显示在外面
        // Formats labels with two decimals, e.g. 7.5 becomes "7.50" and 12 becomes "12.00".
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return new DecimalFormat("#0.00").format(value);

            }
        });
        // 获得右边的轴线
        rightAxis = getAxisRight();
        rightAxis.setLabelCount(3, true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(true);
        rightAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
        rightAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 右边y轴label显示在外面
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return new DecimalFormat("#0.00").format(value);

            }
        });
        // 设置滑动减速
        setDragDecelerationEnabled(true);
        // A low coefficient makes a fling slow down quickly after the finger lifts.
        setDragDecelerationFrictionCoef(0.2f);
        setDoubleTapToZoomEnabled(false);
    }


    /**
     * Builds a fresh candle set on the left axis from the task's ChartData, with date labels
     * shared by the candle, combined and line data, then adds the indicator lines.
     */
    private void updateCandleData() {
        StockDataManager manager = StockDataManager.getInstance();
        CandleDataSet candleDataSet = new CandleDataSet(manager.getChartData(getTaskId()).getCandleEntries(), "KLine");
        candleDataSet.setDrawHorizontalHighlightIndicator(true);
        candleDataSet.setHighlightEnabled(true);
        candleDataSet.setHighLightColor(getContext().getResources().getColor(R.color.highLight));
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(false);
        candleDataSet.setColor(getContext().getResources().getColor(R.color.increasing));
        candleDataSet.setIncreasingColor(getContext().getResources().getColor(R.color.increasing));
        candleDataSet.setDecreasingColor(getContext().getResources().getColor(R.color.decreasing));
        candleDataSet.setNeutralColor(getResources().getColor(R.color.flat));
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setShadowWidth(1f);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setBarSpace(0.1f);

        dateLabels = manager.getChartData(getTaskId()).getLabels();
        CandleData candleData = new CandleData(dateLabels, candleDataSet);
        combinedData = new CombinedData(dateLabels);
        combinedData.setData(candleData);
        // The indicator type "ma" selects the three moving-average lines; any other value selects
        // the set from buildBollLines, matching the choice in drawLegend.
        setCombinedData(StockDataManager.getInstance().getIndicatorType().equals("ma"));
        if (needsInitialZoom) {
            needsInitialZoom = false;
            ViewPortHandler vph = getViewPortHandler();
            // On the first load only, the maximum zoom is derived from the label count, the touch
            // matrix is scaled horizontally alone (Y factor 1), and the view scrolls to the last
            // index so the newest candle shows.
            vph.setMaximumScaleX(ChartUtils.getMaxScale(dateLabels.size()));
            vph.getMatrixTouch().postScale(ChartUtils.getInitialScale(dateLabels.size(), getIsScreenOrientationPortrait()), 1);
            moveViewToX(dateLabels.size() - 1);
        }
    }

    /**
     * 重置均线
     */
    public void setCombinedData(boolean isMa) {
        // Needs combinedData, which only updateCandleData creates, so calling this public method
        // before any data has been set fails; it replaces the line part and resets the chart data.
        StockDataManager stockDataManager = StockDataManager.getInstance();
        LineData lines;
        if (showLine) {
            ArrayList<ILineDataSet> data = isMa ? buildMaLines(stockDataManager) : buildBollLines(stockDataManager);
            lines = new LineData(dateLabels, data);
        } else {
            lines = new LineData(dateLabels);
        }
        combinedData.setData(lines);
        setData(combinedData);
    }

    /**
     * The keys 5, 10 and 20 give the labels "ma5", "ma10" and "ma20" and pick each line's color in
     * createLineDataSet.
     */
    private ArrayList<ILineDataSet> buildMaLines(StockDataManager stockDataManager) {
        ArrayList<ILineDataSet> maLines = new ArrayList<>();
        ChartData chartData = stockDataManager.getChartData(getTaskId());
        maLines.add(createLineDataSet(5, chartData.getMa5Entries()));
        maLines.add(createLineDataSet(10, chartData.getMa10Entries()));
        maLines.add(createLineDataSet(20, chartData.getMa20Entries()));
        return maLines;
    }

    /**
     * The keys 6, 11 and 21 serve only to pick the dea, red and green color resources in
     * createLineDataSet; the sets are labelled "ma6", "ma11" and "ma21".
     */
    private ArrayList<ILineDataSet> buildBollLines(StockDataManager stockDataManager) {
        ArrayList<ILineDataSet> maLines = new ArrayList<>();
        ChartData chartData = stockDataManager.getChartData(getTaskId());
        maLines.add(createLineDataSet(6, chartData.getMa60Entries()));
        maLines.add(createLineDataSet(11, chartData.getMa120Entries()));
        maLines.add(createLineDataSet(21, chartData.getMa250Entries()));
        return maLines;
    }

    /**
     * val sets the label and chooses the color; a key without a branch keeps the data set's
     * default color. Highlighting is off for every set, and 5 only also gets a highlight color.
     */
    private LineDataSet createLineDataSet(int val, ArrayList<Entry> entries) {
        LineDataSet dataSet = new LineDataSet(entries, "ma" + val);
        dataSet.setHighlightEnabled(false);
        if (val == 5) {
            dataSet.setHighLightColor(getContext().getResources().getColor(R.color.highLight));
        } else {

            dataSet.setHighlightEnabled(false);
        }
        dataSet.setDrawValues(false);
        if (val == 5) {
            dataSet.setColor(getResources().getColor(R.color.ma5));
        } else if (val == 10) {
            dataSet.setColor(getResources().getColor(R.color.ma10));
        } else if (val == 20) {
            dataSet.setColor(getResources().getColor(R.color.ma20));
        } else if (val == 6) {
            dataSet.setColor(getResources().getColor(R.color.dea));
        } else if (val == 11) {
            dataSet.setColor(getResources().getColor(R.color.red));
        } else if (val == 21) {
            dataSet.setColor(getResources().getColor(R.color.green));
        } else if (val == 100) {
            dataSet.setColor(getResources().getColor(R.color.ma100));
        }
        dataSet.setLineWidth(1f);
        dataSet.setDrawCircles(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return dataSet;
    }

    /**
     * Keeps just the given highlight, or clears them all when there is no data; invalidate
     * triggers a redraw, and drawMarkers then draws the crosshair for it.
     */
    public void setHighlightValue(Highlight highlight) {
        if (mData == null) {
            mIndicesToHighlight = null;
        } else {
            // set the indices to highlight
            mIndicesToHighlight = new Highlight[]{highlight};
        }
        invalidate();
    }

    /**
     * An xIndex of -1 means the latest item. The three entry lists are read with an offset of 19,
     * so item 25 shows entry 6 and items 0 to 18 show "--". Portrait draws only the title near the
     * right edge; landscape draws the title with the colored values.
     */
    private void drawBollLegend(Canvas canvas, int xIndex) {
        String mid = "", upper = "", low = "";
        int size = stockDataList.size();
        if (xIndex == -1) {
            xIndex = size - 1;
        }
        if (size < xIndex || xIndex < 0) {
            mid = "";
            upper = "";
            low = "";
        } else {
            mid = " • " + String.format(getContext().getResources()
                    .getString(R.string.md), xIndex >= 19 ? indicatorData.getMa60Entries().get(xIndex - 19).getValToString() : "--");
            upper = " • " + String.format(getContext().getResources()
                    .getString(R.string.upper),
                    xIndex >= 19 ? indicatorData.getMa120Entries().get(xIndex - 19).getValToString() : "--");
            low = " • " + String.format(getContext().getResources()
                    .getString(R.string.lower),
                    xIndex >= 19 ? indicatorData.getMa250Entries().get(xIndex - 19).getValToString() : "--");
        }
        String text = getContext().getResources()
                .getString(StockDataManager.getInstance().getTitleResId());
        String legendText = text + mid + upper + low;

        volumeMarkerView.setTextColor(getContext().getResources()
                .getColor(R.color.color6));
        if (portrait) {
            // The title starts (text length + 4) dp left of the content's right edge, e.g. a
            // 4-character title starts 8 dp in.
            MarkerDrawer.drawText(canvas, mViewPortHandler, volumeMarkerView, text, mViewPortHandler.contentRight() - DimenUtils.dpToPx((text.length() + 4)));
        } else {
            MarkerDrawer.drawSpannable(canvas, mViewPortHandler, volumeMarkerView, buildBollText(legendText, mid, upper, low));
        }
    }

    /**
     * Works like drawBollLegend with offsets 4, 9 and 19. For xIndex 10, MA5 shows entry 6, MA10
     * shows entry 1 and MA20 shows "--".
     */
    private void drawMaLegend(Canvas canvas, int xIndex) {
        String m5 = "", m20 = "", m10 = "";
        final int size = stockDataList.size();
        if (xIndex == -1) {
            xIndex = size - 1;
        }
        if (size < xIndex || xIndex < 0) {
            m5 = "";
            m20 = "";
            m10 = "";
        } else {
            m5 = " • " + String.format(getContext().getResources().getString(R.string.m5), xIndex >= 4 ? indicatorData.getMa5Entries().get(xIndex - 4).getValToString() : "--");
            m10 = " • " + String.format(getContext().getResources().getString(R.string.m10), xIndex >= 9 ? indicatorData.getMa10Entries().get(xIndex - 9).getValToString() : "--");
            m20 = " • " + String.format(getContext().getResources().getString(R.string.m20), xIndex >= 19 ? indicatorData.getMa20Entries().get(xIndex - 19).getValToString() : "--");
            String m30 = " • " + String.format(getContext().getResources().getString(R.string.m30), xIndex >= 29 ? indicatorData.getMa30Entries().get(xIndex - 29).getValToString() : "--");
        }
        String text = getContext().getResources().getString(StockDataManager.getInstance().getTitleResId());
        String legendText = text + m5 + m10 + m20;

        volumeMarkerView.setTextColor(getContext().getResources().getColor(R.color.color6));
        if (portrait) {
            MarkerDrawer.drawText(canvas, mViewPortHandler, volumeMarkerView, text, mViewPortHandler.contentRight() - DimenUtils.dpToPx((text.length() + 4)));
        } else {
            MarkerDrawer.drawSpannable(canvas, mViewPortHandler, volumeMarkerView, buildMaText(legendText, m5, m10, m20));
        }
    }

    /**
     * Each value segment goes to ChartUtils.setColorSpan with the color of its line, so the legend
     * text matches the line colors; an empty segment is passed as well.
     */
    private SpannableString buildMaText(String legendText, String m5, String m10, String m20) {
        SpannableString text = new SpannableString(legendText);
        ChartUtils.setColorSpan(legendText, m5, getContext().getResources().getColor(R.color.ma5), text);
        ChartUtils.setColorSpan(legendText, m10, getContext().getResources().getColor(R.color.ma10), text);
        ChartUtils.setColorSpan(legendText, m20, getContext().getResources().getColor(R.color.ma20), text);
        return text;
    }

    private SpannableString buildBollText(String legendText, String mid, String upper, String lower) {
        SpannableString text = new SpannableString(legendText);
        ChartUtils.setColorSpan(legendText, mid, getContext().getResources().getColor(R.color.dea), text);
        ChartUtils.setColorSpan(legendText, upper, getContext().getResources().getColor(R.color.red), text);
        ChartUtils.setColorSpan(legendText, lower, getContext().getResources().getColor(R.color.green), text);
        return text;
    }

    /**
     * Uses the same "ma" check as updateCandleData, so the legend always describes the lines
     * currently on screen.
     */
    private void drawLegend(Canvas canvas, int index) {
        if (StockDataManager.getInstance().getIndicatorType().equals("ma")) {
            drawMaLegend(canvas, index);
        } else {
            drawBollLegend(canvas, index);
        }
    }


    /**
     * A line value of 0 counts as "no value" and is skipped; for values 0, 10.2 and 9.8 the range
     * ends up 9.8 to 10.2.
     */
    private void updateMinMax(KLineItem item) {
        if (item.getLineValue() != 0) {
            minPrice = Math.min(item.getLineValue(), minPrice);
            maxPrice = Math.max(item.getLineValue(), maxPrice);
        }
    }

    /**
     * Runs at the start of each renderer callback (through drawHighLowLabels), so drawLimitLabels
     * and drawPriceLine see fresh extremes and indexes. Each pass rebuilds every field from
     * scratch.
     */
    private void updateVisibleRange() {
        visibleStartIndex = getLowestVisibleXIndex();
        visibleEndIndex = getHighestVisibleXIndex();
        highestPrice = 0;
        lowestPrice = Float.MAX_VALUE;
        maxPrice = 0;
        minPrice = Float.MAX_VALUE;
        valueIndexMap = new HashMap<>();

        int count = (stockDataList == null) ? 0 : stockDataList.size();
        //统计当前可视区域的最高价、最低价及其索引
        if (visibleStartIndex >= 0 && count > 0) {
            // The end bound is clamped to the list, e.g. 50 items with a visible end of 60 loops
            // up to 49.
            for (int i = visibleStartIndex; i <= (count - 1 >= visibleEndIndex ? visibleEndIndex : count - 1); i++) {
                KLineItem item = stockDataList.get(i);
                recordExtremeIndex(i, item);
                updateMinMax(item);
            }
            ((LeftAxisRenderer) mAxisRendererLeft).setLineRange(maxPrice, minPrice);
            // Unboxing a missing key throws NullPointerException, e.g. when the loop ran zero
            // times and highestPrice is still 0; the catch leaves highIndex and lowIndex at their
            // previous values.
            try {
                highIndex = valueIndexMap.get(highestPrice);
                lowIndex = valueIndexMap.get(lowestPrice);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (rangeListener != null) {
            rangeListener.onRangeChanged(visibleStartIndex, visibleEndIndex);
        }
    }

    /**
     * Later bars overwrite earlier map keys, so with equal highs at bars 3 and 7 the high resolves
     * to bar 7.
     */
    private void recordExtremeIndex(int i, KLineItem item) {
        highestPrice = Math.max(highestPrice, item.getHigh());
        lowestPrice = Math.min(lowestPrice, item.getLow());
        valueIndexMap.put(item.getHigh(), i);
        valueIndexMap.put(item.getLow(), i);
    }

    private String formatPrice(float value) {
        return new DecimalFormat("#0.00").format(value);
    }

    /**
     * The order matters: drawHighLowLabels recomputes the visible range and extremes that the
     * other two draws read.
     */
    YAxisRenderer.OnMoveChange moveChangeListener = new YAxisRenderer.OnMoveChange() {
        @Override
        public void onMoveChange(Canvas canvas) {
            drawHighLowLabels(canvas);
            drawLimitLabels(canvas);
            drawPriceLine(canvas);
        }
    };

    /**
     * Only count > highIndex is checked before lowIndex is also used. Both points go through the
     * first data set's transformer, the candle set on the left axis.
     */
    private void drawHighLowLabels(Canvas c) {
        updateVisibleRange();
        int count = stockDataList == null ? 0 : stockDataList.size();
        if (count > highIndex) {
            float[] values = new float[]{highIndex, stockDataList.get(highIndex).getHigh()};
            // Both coordinates are scaled by the animator's Y phase; at phase 1 they pass through
            // unchanged.
            values[0] *= mAnimator.getPhaseY();
            values[1] *= mAnimator.getPhaseY();
            float[] lowValue = new float[]{lowIndex, stockDataList.get(lowIndex).getLow()};
            lowValue[0] *= mAnimator.getPhaseY();
            lowValue[1] *= mAnimator.getPhaseY();
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(0)).getAxisDependency())
                    .pointValuesToPixel(values);
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(0)).getAxisDependency())
                    .pointValuesToPixel(lowValue);

            textPaint.setColor(getResources().getColor(R.color.minute_zhoutv));
            String highstr = formatPrice(highestPrice);
            String lowstr = formatPrice(lowestPrice);
            drawHighLabel(c, values, textPaint, highstr);
            drawLowLabel(c, lowValue, textPaint, lowstr);
        }
    }

    /**
     * Reused across draws and reset at the start of each to avoid allocating during onDraw.
     */
    Path linePath = new Path();

    private void drawPriceLine(Canvas canvas) {
        linePath.reset();
        // This loop clamps visibleEndIndex to the list size as updateVisibleRange does; it
        // relies on updateVisibleRange having already run in the same onMoveChange pass, which
        // sets both indices.
        int count = (stockDataList == null) ? 0 : stockDataList.size();
        boolean started = false;
        for (int i = visibleStartIndex; i <= (count - 1 >= visibleEndIndex ? visibleEndIndex : count - 1); i++) {
            KLineItem item = stockDataList.get(i);
            float value = item.getLineValue();
            if (value != 0) {
                float resValue = getScaledValue(item);
                item.setScaledLineValue(resValue);
                float[] valuesF = valueToPixel(i, item.getScaledLineValue());
                // The path starts with moveTo at the first visible item with a non-zero line
                // value; later points are joined with lineTo.
                if (!started) {
                    started = true;
                    linePath.moveTo(valuesF[0], valuesF[1]);
                } else {
                    linePath.lineTo(valuesF[0], valuesF[1]);
                }
            }
        }
        // When no visible value is non-zero the path stays empty and nothing shows.
        canvas.drawPath(linePath, linePaint);
    }

    private float getScaledValue(KLineItem item) {
        float resValue;
        // Maps linearly from [minPrice, maxPrice] to [lowestPrice, highestPrice]: with min 10, max
        // 20, lowest 50, highest 60, a value of 15 gives 0.5 × 10 + 50 = 55. If only one distinct
        // non-zero value is visible, rangeY is 0 and the float result is NaN.
        float rangeY = maxPrice - minPrice;
        float rangeValue = item.getLineValue() - minPrice;
        // value/range = resultValue/highRangeY;
        resValue = (rangeValue / rangeY) * (highestPrice - lowestPrice) + lowestPrice;
        return resValue;
    }

    /**
     * Converts one data point (x index, price) to pixels with the candle set's transformer, after
     * the same phase scaling as the labels.
     */
    private float[] valueToPixel(int index, float value) {
        float[] valuesF = new float[]{index, value};
        valuesF[0] *= mAnimator.getPhaseY();
        valuesF[1] *= mAnimator.getPhaseY();
        getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(0))
                .getAxisDependency()).pointValuesToPixel(valuesF);
        return valuesF;
    }

    /**
     * Reads the visible range from the chart directly. Each visible item gets its buy and sell
     * icons first, then its red and green bands with their text.
     */
    private void drawLimitLabels(Canvas c) {
        int startVisibleX = getLowestVisibleXIndex();
        int endVisibleX = getHighestVisibleXIndex();
        int count = (stockDataList == null) ? 0 : stockDataList.size();


        float[] linePointsO;
        if (startVisibleX >= 0 && count > 0) {
            for (int i = startVisibleX; i <= (count - 1 >= endVisibleX ? endVisibleX : count - 1); i++) {
                KLineItem item = stockDataList.get(i);
                drawSignalMarkers(c, i, item);
                //红色标记区间及文字
                if (item.hasUpperLabel()) {
                    // The band spans the whole visible high-to-low height, not the item's own
                    // candle. The text sits 3 × marginSmall below the band's bottom and shifts
                    // left by paddingSmall per character to roughly center it.
                    linePointsO = drawHighlightBand(c, i, Color.parseColor("#40fa2740"));
                    textPaint.setColor(Color.parseColor("#fa2740"));
                    c.drawText(item.getRedBandText(), linePointsO[0] - item.getRedBandText().length() * StockConstants.paddingSmall, linePointsO[3] + StockConstants.marginSmall * 3f, textPaint);
                }
                //绿色标记区间及文字
                if (item.hasLowerLabel()) {
                    linePointsO = drawHighlightBand(c, i, Color.parseColor("#4058f3b7"));
                    textPaint.setColor(Color.parseColor("#58f3b7"));
                    c.drawText(item.getGreenBandText(), linePointsO[0] - (item.getGreenBandText().length() - 1) * StockConstants.paddingSmall, linePointsO[3] + StockConstants.marginSmall * 3f, textPaint);
                }
            }

        }
    }

    /**
     * Returns the transformed corners: [0] and [2] hold the x pixel, [1] the y of the visible high
     * and [3] the y of the visible low. The rectangle widens by marginTiny on each side of the
     * candle's x.
     */
    private float[] drawHighlightBand(Canvas canvas, int index, int color) {
        float[] linePointsO;
        linePointsO = new float[]{index, stockDataList.get(highIndex).getHigh(),
                index, stockDataList.get(lowIndex).getLow()
        };
        linePointsO[0] = index;
        linePointsO[0] *= mAnimator.getPhaseY();
        linePointsO[1] = stockDataList.get(highIndex).getHigh();
        linePointsO[1] *= mAnimator.getPhaseY();
        linePointsO[2] = index;
        linePointsO[2] *= mAnimator.getPhaseY();
        linePointsO[3] = stockDataList.get(lowIndex).getLow();
        linePointsO[3] *= mAnimator.getPhaseY();
        getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(0)).getAxisDependency())
                .pointValuesToPixel(linePointsO);
        // initPaints replaces the shared textPaint and linePaint and returns the new textPaint, so
        // the band is filled with textPaint; the caller's later setColor then re-colors that same
        // paint for the band's text.
        Paint paint = initPaints();
        paint.setColor(color);
        canvas.drawRect(linePointsO[0] - StockConstants.marginTiny, linePointsO[1], linePointsO[2] + StockConstants.marginTiny, linePointsO[3], paint);
        return linePointsO;
    }

    /**
     * Buy icons anchor to the item's low and sell icons to its high; the sell branch also rebuilds
     * the shared paints through initPaints.
     */
    private void drawSignalMarkers(Canvas canvas, int index, KLineItem item) {
        // 买点画在最低价下方
        if (item.isBuyPoint()) {
            float[] values = new float[]{index, stockDataList.get(index).getLow()};
            values[0] *= mAnimator.getPhaseY();
            values[1] *= mAnimator.getPhaseY();
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(0)).getAxisDependency())
                    .pointValuesToPixel(values);
            drawBuyPoint(canvas, values, textPaint, "");
        }
        // 卖点画在最高价上方
        if (item.isSalePoint()) {
            float[] values = new float[]{index, stockDataList.get(index).getHigh()};
            values[0] *= mAnimator.getPhaseY();
            values[1] *= mAnimator.getPhaseY();
            Paint paint = initPaints();
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(0)).getAxisDependency())
                    .pointValuesToPixel(values);
            drawSalePoint(canvas, values, paint, "");
        }
    }

    /**
     * Recreates both shared paints on every call and returns textPaint; it runs from init and
     * again during drawing, so any color set earlier on these paints is lost.
     */
    private Paint initPaints() {
        textPaint = new Paint();
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
        textPaint.setStrokeWidth(Utils.convertDpToPixel(0.8f));
        textPaint.setColor(getResources().getColor(R.color.minute_zhoutv));

        linePaint = new Paint();
        linePaint.setTextSize(Utils.convertDpToPixel(10f));
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        linePaint.setColor(Color.parseColor("#2d91cc"));
        linePaint.setStyle(Paint.Style.STROKE);
        return textPaint;
    }

    /**
     * Returns phase-scaled data coordinates (index, high) and does not convert them to pixels.
     */
    private float[] getPixelPoint(int index) {
        float[] values = new float[]{index, stockDataList.get(index).getHigh()};
        values[0] *= mAnimator.getPhaseY();
        values[1] *= mAnimator.getPhaseY();
        return values;
    }

    /**
     * 绘最高点标签
     *
     * @param c       画布
     * @param values  点坐标
     * @param paint   画笔
     * @param highstr 文字
     */
    private void drawHighLabel(Canvas c, float[] values, Paint paint, String highstr) {
        // A high among the last ten visible indexes gets its text and right-arrow left of the
        // point, e.g. highest visible 80 and highIndex 75 (75 > 70). In portrait, a high among the
        // first three visible indexes gets only the arrow. Otherwise the text goes right of the
        // point; the text baseline is 2 × marginSmall below it and the arrow marginSmall above.
        if (highIndex > getHighestVisibleXIndex() - 10) {
            float v = values[0] - StockConstants.paddingMedium;
            c.drawText(highstr, v - highstr.length() * StockConstants.paddingSmall, values[1] + StockConstants.marginSmall * 2f, paint);
            drawArrowIcon(c, v, values[1] - StockConstants.marginSmall, R.drawable.k_line_right_arrows);
        } else if (highIndex <= getLowestVisibleXIndex() + 2 && portrait) {
            drawArrowIcon(c, values[0], values[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        } else {
            c.drawText(highstr, values[0] + StockConstants.paddingMedium, values[1] + StockConstants.marginSmall * 2f, paint);
            drawArrowIcon(c, values[0], values[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        }
    }

    /**
     * 绘最低点标签
     *
     * @param c      画布
     * @param values 点坐标
     * @param paint  画笔
     * @param lowstr 文字
     */
    private void drawLowLabel(Canvas c, float[] values, Paint paint, String lowstr) {
        // Same thresholds as drawHighLabel, but the text baseline sits at the low's own y, and in
        // the right-edge case the arrow has no vertical offset.
        if (lowIndex > getHighestVisibleXIndex() - 10) {
            float v = values[0] - StockConstants.paddingMedium;
            c.drawText(lowstr, v - (lowstr.length()) * StockConstants.paddingSmall, values[1], paint);
            drawArrowIcon(c, v, values[1], R.drawable.k_line_right_arrows);
        } else if (lowIndex <= getLowestVisibleXIndex() + 2 && portrait) {
            drawArrowIcon(c, values[0], values[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        } else {
            c.drawText(lowstr, values[0] + StockConstants.paddingMedium, values[1], paint);
            drawArrowIcon(c, values[0], values[1] - StockConstants.marginSmall, R.drawable.k_line_arrows);
        }
    }

    /**
     * 绘制买点标签
     */
    private void drawBuyPoint(Canvas c, float[] values, Paint mLinePaint, String lowstr) {
        // The icon shifts left by marginSmall and down by a third of it, placing it just under the
        // candle's low.
        float v = values[0] - StockConstants.marginSmall;
        float h = values[1] + StockConstants.marginSmall / 3f;
        drawOperatePointIcon(c, v, h, R.drawable.stock_buy_point);

    }

    /**
     * 绘制卖点标签
     */
    private void drawSalePoint(Canvas c, float[] values, Paint mLinePaint, String lowstr) {
        // Raised by 2⅓ × marginSmall so the icon sits above the candle's high.
        float v = values[0] - StockConstants.marginSmall;
        float h = values[1] - StockConstants.marginSmall * 2 - StockConstants.marginSmall / 3f;
        drawOperatePointIcon(c, v, h, R.drawable.stock_sale_point);
    }

    /**
     * One marker view is shared by every arrow, so its background must be set right before each
     * draw.
     */
    private void drawArrowIcon(Canvas canvas, float x, float y, int res) {
        arrowsMarkerView.setBackground(res);
        arrowsMarkerView.draw(canvas, x, y);
    }

    private void drawOperatePointIcon(Canvas canvas, float x, float y, int res) {
        operatePointMarkerView.setBackground(res);
        operatePointMarkerView.draw(canvas, x, y);
    }

    /**
     * With markers off or nothing highlighted, only the legend for the latest item is drawn.
     * Otherwise, for each highlight, this draws a dot at the highlighted close, the price marker
     * at the left and the date marker under the content, updates the legend and notifies
     * highlightListener.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        if (!mDrawMarkerViews || !valuesToHighlight()) {
            if (showLine) { //默认展示底栏图例
                drawLegend(canvas, -1);
            }
            return;
        }
        float xDefaultValue = 0;
        if (mXAxis != null) {
            xDefaultValue = mXAxis.mAxisRange;
        } else {
            xDefaultValue = (mData == null ? 0 : mData.getXValCount()) - 1;
        }
        // Highlights beyond the x axis range, or beyond the part already revealed by the X-phase
        // animation, are skipped.
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            int xIndex = highlight.getXIndex();
            int dataSetIndex = highlight.getDataSetIndex();
            float xVal = xIndex;
            if (xVal > xDefaultValue)
                continue;
            if (xVal > xDefaultValue * mAnimator.getPhaseX())
                continue;

            float[] pos;
            // The entry must exist at exactly the highlighted x index; a mismatch means no candle
            // there, so nothing is drawn.
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null || e.getXIndex() != highlight.getXIndex())
                continue;
            pos = getMarkerPosition(e, highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]))
                continue;
            // From here the marker follows the item's close price rather than the entry, so
            // stockDataList must cover every highlighted index.
            KLineItem stockItem = stockDataList.get(highlight.getXIndex());

            float val = stockItem.getClose();
            pos[0] = e.getXIndex();
            pos[0] *= mAnimator.getPhaseY();
            pos[1] = val;
            pos[1] *= mAnimator.getPhaseY();
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(dataSetIndex))
                    .getAxisDependency()).pointValuesToPixel(pos);
            // pos[2] is the pixel height that places the dot and markers; converting it back to a
            // value gives the price the left marker displays.
            float[] posP = new float[]{e.getXIndex(), pos[2]};
            getTransformer(((IBarLineScatterCandleBubbleDataSet) mData.getDataSetByIndex(dataSetIndex))
                    .getAxisDependency()).pixelsToValue(posP);

            leftMarkerView.setData(posP[1]);
            leftMarkerView.refreshContent(e, highlight);

            Paint mLinePaint = new Paint();

            mLinePaint.setColor(Color.LTGRAY);
            canvas.drawCircle(pos[0], pos[2], 5f, mLinePaint);
            //绘制底部指标图例
            if (showLine) {
                drawLegend(canvas, highlight.getXIndex());
            }
            // 监听高亮显示区域，向用户显示当前x值
            if (highlightListener != null) {
                highlightListener.onHighlightChanged(highlight.getXIndex());
            }
            timeMarkerView.setData(stockItem.getDate());
            timeMarkerView.refreshContent(e, highlight);

            // 计算左侧标签的显示
            leftMarkerView.measure(MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED));

            int left = 0;

            leftMarkerView.layout(left, 0, left + leftMarkerView.getMeasuredWidth(),
                    0 + leftMarkerView.getMeasuredHeight());

            // 计算底部标签的显示
            timeMarkerView.measure(MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED));
            // The date marker defaults to the content's left edge. It is centered under the dot
            // only when that fits, and it is pushed left when it would cross the right edge.
            float timeMarkerLeft = mViewPortHandler.offsetLeft();
            timeMarkerView.layout(0,
                    0,
                    0 + timeMarkerView.getMeasuredWidth(),
                    0 + timeMarkerView
                            .getMeasuredHeight());


            // Centers the price marker on the dot's height, clamped to the content. E.g. top 20,
            // dot at 25, height 30: 25 - 15 = 10, clamped up to 20.
            float lineY = pos[2] - leftMarkerView
                    .getHeight() / 2;
            if (lineY < mViewPortHandler.contentTop()) {
                lineY = mViewPortHandler.contentTop();
            }
            if (lineY > mViewPortHandler.contentBottom()
                    - leftMarkerView.getHeight()) {
                lineY = mViewPortHandler.contentBottom()
                        - leftMarkerView.getHeight();
            }
            float xPos;

            // 根据屏幕方向设置不同的标签坐标
            if (getIsScreenOrientationPortrait()) {
                // In portrait the marker is drawn at x 0 only when the dot is at least four marker
                // heights from the left; landscape places it just outside the content's left edge.
                if (pos[0] >= leftMarkerView.getMeasuredHeight() * 4) {
                    xPos = 0;
                    leftMarkerView.draw(canvas, xPos, lineY);
                }
            } else {
                xPos = mViewPortHandler.contentLeft()
                        - leftMarkerView.getWidth();
                leftMarkerView.draw(canvas, xPos, lineY);
            }

            // 计算底部时间标签的横坐标，不超出内容区域
            if (pos[0] - timeMarkerView.getWidth() / 2 > mViewPortHandler.contentLeft()) {
                timeMarkerLeft = pos[0] - timeMarkerView.getWidth() / 2;
            }
            // E.g. contentRight 400, width 100, dot at 380: 380 + 50 > 400, so the marker starts
            // at 300.
            if (pos[0] + timeMarkerView.getWidth() / 2 > mViewPortHandler.contentRight()) {
                timeMarkerLeft = mViewPortHandler.contentRight() - timeMarkerView.getWidth();
            }
            timeMarkerView.draw(canvas, timeMarkerLeft
                    , mViewPortHandler.contentBottom());

        }
    }

    /**
     * Only stores the listener; drawMarkers calls it with the x index of each drawn highlight on
     * every redraw.
     */
    public void setHighlightValueChanges(HighlightListener h) {
        this.highlightListener = h;
    }

    /**
     * Takes effect when setCombinedData next runs and on the next drawMarkers pass.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Replaces any previous listener; pass null to stop notifications.
     */
    public void setOnRangeChangeListener(OnRangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * Receives the chart's first and last visible x indexes on each redraw; the end index is not
     * clamped to the list size.
     */
    public interface OnRangeChangeListener {
        void onRangeChanged(int startIndex, int endIndex);
    }
}
