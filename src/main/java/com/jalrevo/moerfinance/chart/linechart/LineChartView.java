/*
 * Wraps a LineChart in the line_chart FrameLayout and picks a display scale for the values before
 * passing them on. setData runs applyAverage, which sums the item values, takes their truncated
 * mean and passes it to formatValue. formatValue sets unitScale to 1, 10^4, 10^8 or 10^9 by
 * magnitude, and applyAverage then gives that scale to the chart. The item list itself goes to the
 * chart unchanged, and the number formatValue returns is discarded.
 */
package com.jalrevo.moerfinance.chart.linechart;

import android.content.Context;
import android.widget.FrameLayout;

import com.github.mikephil.charting.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * description:  -- 对LineChart 进行封装
 */
public class LineChartView extends BaseViewGroup {

    private LineChart chart;
    private String unit;
    private float unitScale;

    public LineChartView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.line_chart_view;
    }

    @Override
    public void onInit() {
        chart = new LineChart(getContext());
        chart.initChart();
        FrameLayout frameLayout = (FrameLayout) getRootView().findViewById(R.id.line_chart);
        frameLayout.addView(chart);
    }

    /**
     * 设置数据
     */
    public void setData(List<LineChart.ChartItem> chartItems) {
        List<LineChart.ChartItem> rankItems = applyAverage(chartItems);
        chart.setData(rankItems);
    }

    /**
     * 计算折线图的平均值
     */
    public List<LineChart.ChartItem> applyAverage(List<LineChart.ChartItem> chartItems) {
        long totalNumber = 0;
        long average = 0;
        float valueAverage = 0;
        for (LineChart.ChartItem chartItem : chartItems) {
            totalNumber += chartItem.value;
        }
        if (chartItems.size() > 0) {
            // Dividing a long by an int truncates before the result becomes a float; e.g. a total
            // of 10 over 4 items gives 2, not 2.5.
            valueAverage = totalNumber / chartItems.size();
            average = (long) valueAverage;
            formatValue(average);
            // Runs only after formatValue has set unitScale; for an empty list neither runs, and
            // the chart keeps whatever scale it had.
            chart.setUnit(unitScale);
        }
        return chartItems;
    }

    /**
     * 格式化值
     */
    public float formatValue(float value) {
        boolean isNegative = false;
        if (value < 0) {
            isNegative = true;
        }
        // The sign is removed here and added back as a leading "-" once the text has been
        // formatted.
        value = Math.abs(value);
        String stringValue = "";
        float formatValue = 0;
        // US symbols, so that the text reads back as a float whatever the device's locale
        DecimalFormat twoDecimals = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Bounds are strict, so exactly 10000 falls to scale 1. E.g. 123456789 is above 10^8 and
        // below 10^9, giving "1.23" with scale 10^8.
        if (value > 1000000000) {
            formatValue = value / 100000000;
            // formatValue is the value in units of 10^8, so this case covers values above 10^12
            // and divides the text by a further 10^4.
            if (formatValue > 10000) {
                stringValue = twoDecimals.format((formatValue / 10000));
                setUnit("");
                unitScale = 1000000000;
            } else {
                stringValue = twoDecimals.format((formatValue));
                setUnit("");
                unitScale = 100000000;
            }

        } else if (value > 100000000) {
            stringValue = twoDecimals.format((value / 100000000));
            unitScale = 100000000;
            setUnit("");
        } else if (value > 10000) {
            stringValue = twoDecimals.format((value / 10000));
            unitScale = 10000;
            setUnit("");
        } else {
            stringValue = twoDecimals.format((value));
            unitScale = 1;
            setUnit("");
        }
        stringValue = new StringBuilder().append(isNegative ? "-" : "").append(stringValue).toString();
        // Parsing the "#0.00" text rounds the result to two decimals; e.g. −12345 gives "-1.23"
        // and so −1.23.
        return Float.valueOf(stringValue);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
