package com.jalrevo.moerfinance.research.income.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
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

    private LabelItemClickListener labelItemClickListener;

    public IncomeHorizontalBarChart(Context context) {
        super(context);
    }

    public void setLabelItemClickListener(LabelItemClickListener listener) {
        this.labelItemClickListener = listener;
    }

    public void configure() {
        setDescription("");
        setDrawGridBackground(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        getLegend().setEnabled(false);
        getAxisRight().setEnabled(false);
        getAxisLeft().setEnabled(false);
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        setRenderer(new IncomeBarChartRenderer(this, getAnimator(), getViewPortHandler()));
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (labelItemClickListener != null) {
                    labelItemClickListener.onLabelItemClick(e.getXIndex(), IncomeHorizontalBarChart.this);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * @param items the stocks in the order they are drawn, bottom first; a yield that is no number
     *              counts as 0
     */
    public void setData(List<IncomeStatisticsInfo.MonthRankingBean> items) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            IncomeStatisticsInfo.MonthRankingBean item = items.get(i);
            labels.add(item.getStockName());
            float yield;
            try {
                yield = Float.parseFloat(item.getYield().replace("%", "").trim());
            } catch (NumberFormatException | NullPointerException e) {
                yield = 0f;
            }
            entries.add(new BarEntry(yield, i));
            colors.add(yield >= 0 ? Color.rgb(0xE8, 0x3B, 0x3B) : Color.rgb(0x2E, 0xA0, 0x4B));
        }
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextSize(10f);
        dataSet.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value + "%";
            }
        });
        setData(new BarData(labels, dataSet));
        invalidate();
    }
}
