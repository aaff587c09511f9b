/*
 * Builds a product pie chart, one slice per item with the item's name and numeric value, plus a
 * legend to the right of the chart's center. onInit creates the chart and attaches it to the root
 * view. It must run before setItems gets a non-empty list, because refreshChart draws through
 * pieChart. Slice colors come from a nine-color palette that repeats.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.mainproducts;

import android.content.Context;

import com.github.mikephil.charting.components.Legend;
import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.chart.piechart.view.PieChart;
import com.jalrevo.moerfinance.chart.piechart.view.PieSlice;
import com.jalrevo.moerfinance.core.preferencestock.model.MainProductInfo;
import com.jalrevo.moerfinance.framework.BaseView;

import java.util.ArrayList;

/**
 * 股票 > 股系 > 状况 > 公司产品
 */
public class MainProductsPieChart extends BaseView {

    /** 饼图 */
    private PieChart pieChart;

    /**
     * Colors are used in this order, so slice i gets entry i modulo 9.
     */
    private final int[] chartColors = { R.color.per_chart_one, R.color.per_chart_three,
            R.color.per_chart_two, R.color.per_chart_four, R.color.per_chart_five,
            R.color.per_chart_six, R.color.per_chart_eight, R.color.per_chart_seven,
            R.color.per_chart_nine };
    /** 数据项 */
    private ArrayList<MainProductInfo> items = new ArrayList<MainProductInfo>();

    public MainProductsPieChart(Context context) {
        super(context);
    }
    public void setItems(ArrayList<MainProductInfo> datas) {
        // Null is ignored. An empty list clears items, but refreshChart then draws nothing, so the
        // last chart stays on screen.
        if (datas != null) {
            items.clear();
            items.addAll(datas);
            refreshChart();
        }
    }

    @Override
    public void onInit() {
        pieChart = new PieChart(getContext());
        pieChart.initChart();
        pieChart.setCenterText(getContext().getResources().getString(com.jalrevo.pay.R.string.briefing_company_main_products_wrap));
        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
        getRootView().addView(pieChart.getRootView());
    }

    public void refreshChart() {
        if (items.size() > 0) {
            ArrayList<PieSlice> entries = buildEntries();
            ArrayList<Integer> colors = buildColors(entries);

            // Slices and colors line up by index, with one of each per item.
            pieChart.setChartData(entries, colors, "");
        }
    }

    private ArrayList<PieSlice> buildEntries() {
        ArrayList<PieSlice> entries = new ArrayList<PieSlice>();
        for (MainProductInfo item : items) {
            PieSlice entry = new PieSlice(parseValue(item.getValue()), item.getName());
            entries.add(entry);
        }
        return entries;
    }

    private float parseValue(String value) {
        // A string that is not a number becomes a 0 slice instead of failing the whole chart:
        // "12.5" gives 12.5, and "n/a" gives 0.
        float result = 0;
        try {
            result = Float.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 得到饼块中的颜色
     */
    private ArrayList<Integer> buildColors(ArrayList<PieSlice> pieValues) {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        int pieChartSize = pieValues.size();
        // Adds one palette chunk for each nine slices. With 11 slices, the first pass adds all 9
        // colors and the second adds 2 (11 - 9), for 11 colors in total. The count then falls to
        // -7 and the loop ends.
        while (pieChartSize > 0) {
            colors.addAll(buildColorChunk(pieChartSize));
            pieChartSize -= chartColors.length;
        }
        return colors;
    }

    /**
     * 获得饼图颜色块儿
     */
    private ArrayList<Integer> buildColorChunk(int valueSize) {
        int length = chartColors.length;
        // A chunk is the whole palette or its first valueSize colors, whichever is shorter.
        int size = valueSize > length ? length : valueSize;
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int count = 0; count < size; count++) {
            colors.add(resolveColor(chartColors[count]));
        }
        return colors;
    }

    private Integer resolveColor(int colorId) {
        return getRootView().getResources().getColor(colorId);
    }

}
