/*
 * Draws two filled lines on a LineChart that has custom axis classes and renderers installed in
 * init. One line comes from the price points and one from the average points, and both plot each
 * point's price at its list index. Callers call setPoints and then configure, which styles the
 * chart, scans both lists for ratio and price extremes and ends in buildDataSets. buildDataSets
 * turns the points into entries, pins the right axis to the ratio range shown as whole percents,
 * places a few time labels and hands both sets to the chart. setData(float) later updates the last
 * price value in place and redraws.
 */
package com.jalrevo.moerfinance.research.income.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomLeftAxis;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomXAxis;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomYAxisRenderer;
import com.jalrevo.moerfinance.chart.stockline.view.custom.MinutesXAxisRenderer;
import com.jalrevo.moerfinance.i.dimen.StockConstants;
import com.jalrevo.moerfinance.research.model.PointDataBean;
import com.jalrevo.research.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IncomeLineChart extends LineChart {

    private LineDataSet priceDataSet;
    private LineDataSet avgDataSet;
    private List<PointDataBean> pricePoints;
    private List<PointDataBean> avgPoints;
    private ArrayList<Entry> priceEntries;
    private ArrayList<Entry> avgEntries;

    private static final int MIN_LABELS = 4;

    public IncomeLineChart(Context context) {
        super(context);
    }

    public IncomeLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncomeLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative. maxRatio starts at
     * -Float.MAX_VALUE so it takes the true maximum even when every ratio is negative.
     */
    float minRatio = Float.MAX_VALUE;
    float maxRatio = -Float.MAX_VALUE;
    float minPrice = Float.MAX_VALUE;
    float maxPrice = Float.MIN_VALUE;

    /**
     * Typed references to the chart's axes, assigned in configure from the overridden getters
     * below.
     */
    CustomXAxis xAxis;
    CustomLeftAxis leftAxis;
    CustomLeftAxis rightAxis;

    @Override
    protected void init() {
        // super.init runs first because it creates the viewport handler and the left and right
        // transformers that the custom renderers are given; the default axes and renderers it made
        // are then replaced.
        super.init();
        mXAxis = new CustomXAxis();
        mAxisLeft = new CustomLeftAxis(YAxis.AxisDependency.LEFT);
        mXAxisRenderer = new MinutesXAxisRenderer(mViewPortHandler, (CustomXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererLeft = new CustomYAxisRenderer(mViewPortHandler, (CustomLeftAxis) mAxisLeft, mLeftAxisTransformer);
        mAxisRight = new CustomLeftAxis(YAxis.AxisDependency.RIGHT);
        mAxisRendererRight = new CustomYAxisRenderer(mViewPortHandler, (CustomLeftAxis) mAxisRight, mRightAxisTransformer);
    }

    /**
     * Must follow setPoints. Styles the chart, folds every price and average point into the range
     * fields, sets up the axes and ends with buildDataSets, which needs xAxis and rightAxis to be
     * assigned first.
     */
    public void configure() {
        setScaleEnabled(false);
        setDrawBorders(true);
        setBorderWidth(.5f);
        setBorderColor(getResources().getColor(R.color.minute_grayLine));
        setDescription("");
        getLegend().setEnabled(false);
        setIsRestrainViewPort(false);
        // When pricePoints is set, avgPoints must be set too, since both lists are scanned. The
        // range fields are never reset, so calling configure again keeps extremes from earlier
        // points.
        if (pricePoints != null) {
            for (PointDataBean pointDataBean : pricePoints) {
                updateRange(pointDataBean);
            }
            for (PointDataBean pointDataBean : avgPoints) {
                updateRange(pointDataBean);
            }
        }
        setRestrainViewPort(0, 1, 0, StockConstants.paddingMedium);
        xAxis = getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

        leftAxis = getAxisLeft();
        // The left axis draws nothing, but both datasets plot against it, so it only sets the
        // vertical scale for the price values.
        leftAxis.setLabelCount(0, true);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        mAxisRendererLeft.setIsScreenOrientationPortrait(false);
        mAxisRendererLeft.setMaxValueColor(getResources().getColor(R.color.color17));
        mAxisRendererLeft.setMinValueColor(getResources().getColor(R.color.color17));
        rightAxis = getAxisRight();
        // Exactly three evenly spaced labels are forced on the right axis; with a ratio range of
        // -0.05 to 0.15 they read -5%, 5% and 15%.
        rightAxis.setLabelCount(3, true);
        rightAxis.setDrawLabels(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        mAxisRendererRight.setIsScreenOrientationPortrait(false);

        mAxisRendererRight.setMaxValueColor(getResources().getColor(R.color.color17));
        mAxisRendererRight.setMinValueColor(getResources().getColor(R.color.color17));
        mAxisRendererRight.setNormalColor(getResources().getColor(R.color.minute_zhoutv));
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The #0% pattern multiplies by 100 and shows whole percents, so 0.05 prints as
                // 5%.
                DecimalFormat format = new DecimalFormat("#0%");
                return format.format(value);
            }
        });

        xAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
        xAxis.setAxisLineColor(getResources().getColor(R.color.y_line));
        xAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
        rightAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        buildDataSets();
    }

    private void updateRange(PointDataBean pointDataBean) {
        // Float.parseFloat throws on a null or non-numeric ratio or price. Null points are
        // skipped, as buildDataSets allows them.
        if (pointDataBean == null) {
            return;
        }
        minRatio = Math.min(minRatio, Float.parseFloat(pointDataBean.getRatio()));
        maxRatio = Math.max(maxRatio, Float.parseFloat(pointDataBean.getRatio()));
        minPrice = Math.min(minPrice, Float.parseFloat(pointDataBean.getPrice()));
        maxPrice = Math.max(maxPrice, Float.parseFloat(pointDataBean.getPrice()));
    }

    /**
     * Overwrites the y value of the last price entry, then rebuilds LineData from the same data
     * sets and redraws; the range fields and right axis stay as they were. buildDataSets must
     * already have run with price points, or priceEntries is null.
     */
    public void setData(float number){
        priceEntries.get(priceEntries.size() - 1).setVal(number);
        applyDataSets();
        invalidate();
    }

    /**
     * Only stores the lists; nothing is computed until configure runs.
     */
    public void setPoints(List<PointDataBean> pricePoints, List<PointDataBean> avgPoints) {
        this.pricePoints = pricePoints;
        this.avgPoints = avgPoints;
    }

    public void buildDataSets() {
        // With no price points, the chart shows its no-data text and the axes and data are left
        // untouched.
        if (pricePoints == null || pricePoints.size() == 0) {
            setNoDataText("暂无数据");
            return;
        }
        // The right axis is pinned to the ratio extremes found by configure, apart from the prices
        // that are actually plotted.
        rightAxis.setAxisMinValue(minRatio);
        rightAxis.setAxisMaxValue(maxRatio);
        priceEntries = new ArrayList<>();
        // Each point becomes an Entry at x index i that holds its price; a null point keeps its
        // slot as NaN, so later entries stay at their own index and match the labels.
        for (int i = 0; i < pricePoints.size(); i++) {
            PointDataBean pointData = pricePoints.get(i);
            if (pointData == null) {
                priceEntries.add(new Entry(Float.NaN, i));
            } else {
                priceEntries.add(new Entry(Float.parseFloat(pointData.getPrice()), i));
            }
        }

        avgEntries = new ArrayList<>();
        // The average line also plots each point's price, not its ratio.
        for (int i = 0; i < avgPoints.size(); i++) {
            PointDataBean pointData = avgPoints.get(i);
            if (pointData == null) {
                avgEntries.add(new Entry(Float.NaN, i));
            } else {
                avgEntries.add(new Entry(Float.parseFloat(pointData.getPrice()), i));
            }
        }

        priceDataSet = new LineDataSet(priceEntries, "");
        priceDataSet.setDrawValues(false);
        priceDataSet.setCircleRadius(0f);
        priceDataSet.setCircleColor(Color.parseColor("#FFAD91"));
        priceDataSet.setDrawCircleHole(false);
        priceDataSet.setColor(Color.parseColor("#FFAD91"));
        priceDataSet.setHighLightColor(getContext().getResources().getColor(R.color.highLight));
        priceDataSet.setDrawFilled(true);

        avgDataSet = new LineDataSet(avgEntries, "");
        avgDataSet.setDrawValues(false);
        avgDataSet.setCircleRadius(0f);
        avgDataSet.setCircleColor(Color.parseColor("#4BB1D2"));
        avgDataSet.setDrawCircleHole(false);
        avgDataSet.setColor(Color.parseColor("#4BB1D2"));
        avgDataSet.setHighLightColor(getContext().getResources().getColor(R.color.highLight));
        avgDataSet.setDrawFilled(true);

        // Fade fills at alpha 20 out of 255 are set only on API 18 and above, and the next check
        // switches to a software layer on API 18 and below, so API 18 gets both.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.income_red_fade);
            drawable.setAlpha(20);
            priceDataSet.setFillDrawable(drawable);

            drawable = ContextCompat.getDrawable(getContext(), R.drawable.income_blue_fade);
            drawable.setAlpha(20);
            avgDataSet.setFillDrawable(drawable);
        }
        if (Utils.getSDKInt() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        priceDataSet.setDrawHorizontalHighlightIndicator(false);
        // Both lines use the left axis, which matches the scale the left axis setup in configure
        // provides.
        priceDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        avgDataSet.setDrawHorizontalHighlightIndicator(false);
        avgDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Labels come only from the price points' times.
        setShowLabels(buildLabels(pricePoints));

        applyDataSets();
        setLongClickable(false);
        // Any selection or tap clears the highlight at once, so no marker stays on the chart.
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                IncomeLineChart.this.highlightValue(null);
            }

            @Override
            public void onNothingSelected() {
                IncomeLineChart.this.highlightValue(null);
            }
        });
    }

    private void applyDataSets() {
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(priceDataSet);
        sets.add(avgDataSet);
        // The x-value array has one null slot per price point, which sets the x count; the visible
        // time labels come through xAxis.setShowLabels. setData here is the chart's LineData
        // overload, not setData(float).
        LineData data = new LineData(new String[pricePoints.size()], sets);
        setData(data);
    }

    private void setShowLabels(SparseArray<String> array) {
        xAxis.setShowLabels(array);
    }

    private SparseArray<String> buildLabels(List<PointDataBean> pricePoints) {
        SparseArray<String> strings = new SparseArray<>();
        fillLabels(strings, pricePoints);
        return strings;
    }

    private void fillLabels(SparseArray<String> strings, List<PointDataBean> pricePoints) {
        // Labels are placed only when there are more than four points. With 10 points, index 3
        // gets the first point's time, index 5 an empty string and index 6 the last point's time;
        // a null end point gives an empty string.
        if (pricePoints.size() > MIN_LABELS) {
            strings.put(MIN_LABELS - 1, pricePoints.get(0) == null ? "" : pricePoints.get(0).getTime());
            strings.put(pricePoints.size() / 2, "");
            strings.put(pricePoints.size() - (MIN_LABELS), pricePoints.get(pricePoints.size() - 1) == null ? "" : pricePoints.get(pricePoints.size() - 1).getTime());
        }
    }

    @Override
    public CustomLeftAxis getAxisLeft() {
        return (CustomLeftAxis) super.getAxisLeft();
    }

    @Override
    public CustomXAxis getXAxis() {
        return (CustomXAxis) super.getXAxis();
    }

    @Override
    public CustomLeftAxis getAxisRight() {
        return (CustomLeftAxis) super.getAxisRight();
    }
}
