/*
 * Draws the traded-volume bars beneath the candlestick chart. setupData reads the K-line items and
 * per-task chart data from the StockDataManager singleton, scales left-axis labels by a power of
 * ten taken from the maximum volume, and builds one bar data set colored by rise, fall or flat.
 * drawMarkers reads volumes from the same items list, so setupData must run before any highlight
 * is drawn.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.jalrevo.moerfinance.chart.stockline.util.MarkerDrawer;
import com.jalrevo.moerfinance.chart.stockline.util.ValueAxisFormatter;
import com.jalrevo.moerfinance.chart.stockline.view.axis.KLineLeftAxisRenderer;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图下的成交量图，负责显示该项内容
 */
public class KLineVolChart extends StockIndicators {

    /**
     * K-line rows for the task, kept from setupData so markers can look up the raw volume at a
     * highlighted index.
     */
    private ArrayList<KLineItem> items;

    BarDataSet volumeDataSet;

    private boolean portrait;

    /**
     * The renderer built in init reads the portrait field; the orientation is pushed to it again
     * here once the field holds the constructor argument.
     */
    public KLineVolChart(Context context, int taskId, boolean portrait) {
        super(context, portrait);

        this.portrait = portrait;
        mAxisRendererLeft.setIsScreenOrientationPortrait(portrait);
        setTaskId(taskId);
    }

    public KLineVolChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLineVolChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void init() {
        super.init();
        // Replaces the base left-axis renderer with one that is given the screen orientation and
        // context.
        mAxisRendererLeft = new KLineLeftAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer, portrait, getContext());
    }

    @Override
    public void initAxes() {

        super.initAxes();
        getAxisLeft().setShowOnlyMinMax(true);

        YAxis leftAxis = getAxisLeft();
        // Volumes start at zero with no padding above the top value, and only the min and max
        // labels are drawn.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        leftAxis.setDrawLabels(true);
        leftAxis.setSpaceTop(0);
        leftAxis.setShowOnlyMinMax(true);
    }

    @Override
    public void setupData() {
        items = StockDataManager.getInstance().getKLineData(getTaskId());

        String max = ChartUtils.toNumberString(StockDataManager.getInstance().getChartData(getTaskId()).getMaxVolume());

        // The divisor is ten raised to the exponent found for the maximum volume, e.g. an exponent
        // of 4 gives labels divided by 10000.
        getAxisLeft().setValueFormatter(new ValueAxisFormatter((int) Math.pow(10, ChartUtils.getExponent(max))));


        //获取成交量
        volumeDataSet = new BarDataSet(StockDataManager.getInstance().getChartData(getTaskId()).getBarEntries(), "");
        // 20 percent of each bar slot is left as gap between bars.
        volumeDataSet.setBarSpacePercent(20f);
        //设置高亮
        volumeDataSet.setHighlightEnabled(true);
        volumeDataSet.setHighLightAlpha(255);
        volumeDataSet.setHighLightColor(getContext().getResources().getColor(R.color.highLight));
        volumeDataSet.setDrawValues(false);
        volumeDataSet.setIncreasingColor(getContext().getResources().getColor(R.color.increasing));
        volumeDataSet.setDecreasingColor(getContext().getResources().getColor(R.color.decreasing));
        volumeDataSet.setFlatColor(getResources().getColor(R.color.flat));
        volumeDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        volumeDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        volumeDataSet.setFlatPaintStyle(Paint.Style.FILL);

        List<String> xvals = StockDataManager.getInstance().getChartData(getTaskId()).getLabels();

        // The bar data and the combined container share the same x labels, which also go to
        // setXLabels so the axis lines up with the bars.
        CombinedData combinedData = new CombinedData(xvals);

        BarData barData = new BarData(xvals, volumeDataSet);
        combinedData.setData(barData);

        setData(combinedData);
        super.setXLabels(xvals);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {

        if (!mDrawMarkerViews || !valuesToHighlight()) return;

        for (Highlight highlight : mIndicesToHighlight) {

            Paint mPopupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPopupPaint.setColor(getResources().getColor(R.color.minute_zhoutv));
            mPopupPaint.setTextAlign(Paint.Align.LEFT);
            mPopupPaint.setTextSize(Utils.convertDpToPixel(10));

            // The highlight index is checked against the items list before lookup; the volume is
            // parsed from the item's string and formatted by ChartUtils.
            if (highlight.getXIndex() > 0 && highlight.getXIndex() < items.size()) {
                double vol = Double.parseDouble(items.get(highlight.getXIndex()).getVolume());
                // Both orientations draw the same formatted volume at the left marker position.
                if (portrait) {
                    MarkerDrawer.drawMarker(canvas, mViewPortHandler, getMarkerViewLeft(), ChartUtils.formatVolume(vol));
                } else {
                    MarkerDrawer.drawMarker(canvas, mViewPortHandler,
                            getMarkerViewLeft(),
                            "" + ChartUtils.formatVolume(vol));
                }
            }
        }
    }
}
