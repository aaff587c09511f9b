/*
 * Horizontal bar chart of the month ranking. configure() applies the shared plain style, hides the
 * left axis, installs the custom renderer and turns bar taps into label clicks. setData() turns
 * each ranking item into a label and a parsed yield, then hands them to the library as one signed
 * data set with a percent formatter.
 */
package com.jalrevo.moerfinance.research.income.holder;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalrevo.moerfinance.chart.SimpleChartSetup;
import com.jalrevo.moerfinance.research.model.IncomeStatisticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 盈利统计条形图: one bar per stock of the month ranking (name on the axis, yield in % at the end of
 * the bar, drawn by IncomeBarChartRenderer); a tapped stock is reported with its index.
 */
public class IncomeHorizontalBarChart extends HorizontalBarChart {

    public interface LabelItemClickListener {
        void onLabelItemClick(int index, View labelItem);
    }

    /**
     * Optional; while it is null, bar taps are ignored.
     */
    private LabelItemClickListener labelItemClickListener;

    public IncomeHorizontalBarChart(Context context) {
        super(context);
    }

    public void setLabelItemClickListener(LabelItemClickListener listener) {
        this.labelItemClickListener = listener;
    }

    public void configure() {
        SimpleChartSetup.applyPlainStyle(this);
        getAxisLeft().setEnabled(false);
        // The renderer gets this chart's own animator and view port so it draws in the same frame
        // as the chart.
        setRenderer(new IncomeBarChartRenderer(this, getAnimator(), getViewPortHandler()));
        setOnChartValueSelectedListener(new SimpleChartSetup.BarTapListener() {
            @Override
            public void onBarTapped(int index) {
                if (labelItemClickListener != null) {
                    // The chart itself is passed as labelItem, not a separate view for the label.
                    labelItemClickListener.onLabelItemClick(index, IncomeHorizontalBarChart.this);
                }
            }
        });
    }

    /**
     * @param items the stocks in the order they are drawn, bottom first; a yield that is no number
     *              counts as 0
     */
    public void setData(List<IncomeStatisticsInfo.MonthRankingBean> items) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Float> yields = new ArrayList<>();
        for (IncomeStatisticsInfo.MonthRankingBean item : items) {
            // Labels and yields are filled in step, so index i of both lists belongs to the same
            // stock.
            labels.add(item.getStockName());
            float yield;
            try {
                // Every % and the surrounding spaces are stripped first, so " 12.5% " gives 12.5
                // and "-3%" gives -3. A null yield throws at replace and, like text such as "--",
                // ends up as 0.
                yield = Float.parseFloat(item.getYield().replace("%", "").trim());
            } catch (NumberFormatException | NullPointerException e) {
                yield = 0f;
            }
            yields.add(yield);
        }
        // Only the yields go into the data set; the labels reach BarData as its x values.
        BarDataSet dataSet = SimpleChartSetup.signedBarDataSet(yields);
        dataSet.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The float is printed as Java prints it, so 12.5 gives "12.5%" and 3 gives
                // "3.0%".
                return value + "%";
            }
        });
        // This calls the library's setData(ChartData), not this overload, and invalidate then
        // redraws the chart with the new data.
        setData(new BarData(labels, dataSet));
        invalidate();
    }
}
