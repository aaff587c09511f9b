/*
 * Shows a bar chart for the market temperature view with a fixed look and no touch input. init
 * swaps in a custom left axis and a MarketYAxisRenderer, then configureChart styles the chart,
 * both axes and the legend. The X axis hides its labels. The left axis starts at zero, shows three
 * labels and formats large values. The right axis and the legend are styled but switched off.
 * setXAxis passes category labels to the data source, and colours come from app resources.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.marketTemperature;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.jalrevo.moerfinance.chart.barchart.view.BarChart;
import com.jalrevo.moerfinance.chart.stockline.view.custom.CustomLeftAxis;
import com.jalrevo.pay.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 市场温度计中使用的柱状图
 */
public class MarketBarChart extends BarChart {

    /**
     * Receives X-axis labels from setXAxis; when it is null, those labels are dropped.
     */
    private MarketBarDataSource dataSource;

    /**
     * Only this constructor also stops the left-axis renderer from going below zero and passes it
     * the context; the two other constructors do neither.
     */
    public MarketBarChart(Context context) {
        super(context);
        mAxisRendererLeft.setIsCanLessThanZero(false);
        mAxisRendererLeft.setContext(context);
    }

    public MarketBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the left axis and its renderer before configureChart runs, so the left-axis
     * settings land on the custom axis rather than on the default one.
     */
    @Override
    protected void init() {
        super.init();
        mAxisLeft = new CustomLeftAxis(YAxis.AxisDependency.LEFT);
        mAxisRendererLeft = new MarketYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        configureChart();
    }

    private void configureChart() {
        setDrawBarShadow(false); //设置是否有阴影
        setDrawValueAboveBar(true);//是否绘制在bar上方
        setMaxVisibleValueCount(100);//最多显示数值的个数
        setPinchZoom(true); //是否放大
        setDrawGridBackground(false);
        setDescription("");// 图表描述
        setBackgroundColor(Color.WHITE);  //图表背景色
        setGridBackgroundColor(Color.WHITE);  //设置网格背景颜色
        setBorderWidth(0.4f);  //边框宽
        setBorderColor(getGridLinesColor()); //边框颜色
        setTouchEnabled(false);

        // 图表X轴
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextColor(getTextColor());  //X轴文本颜色
        xAxis.setDrawGridLines(true);  //设置X轴所有柱状向下延伸出表格
        xAxis.setGridColor(getGridLinesColor());  //设置X轴延伸表格线颜色
        // Setting zero and then resetting leaves the library to compute how many labels to skip,
        // since resetLabelsToSkip turns the custom skip count off.
        xAxis.setLabelsToSkip(0);
        xAxis.resetLabelsToSkip();
        xAxis.setSpaceBetweenLabels(2);
	    xAxis.setDrawLabels(false);

        // 图表左侧Y轴
        YAxis axisLeft = getAxisLeft();
        // Forcing three labels spaces them evenly, from the zero minimum set below up to the axis
        // maximum.
        axisLeft.setLabelCount(3, true);
        axisLeft.setDrawLabels(true);   //设置Y轴的数值是否显示
        axisLeft.setDrawGridLines(true); //是否绘制Y轴的线条
        axisLeft.setDrawAxisLine(false);//去掉和Y轴连在一起的线
        axisLeft.setAxisMinValue(0);
        axisLeft.setTextColor(getTextColor());  //Y轴上标签颜色
        axisLeft.setGridColor(getGridLinesColor()); //Y轴所有柱状向后延伸出表格颜色
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);  //设置Y轴的标注在图表外边
        axisLeft.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Above 1000, values are rounded up to the next hundred: 1234 gives 12 after the
                // int cast, then 13, then 1300. An exact 1200 also becomes 1300. Smaller values
                // are only rounded to whole numbers by the pattern.
                float newValue = value;
                if (newValue > 1000) {
                    newValue = (((int) (newValue / 100)) + 1) * 100;
                }
                return new DecimalFormat("#0").format(newValue);
            }
        });

        // The right axis is disabled, so the settings below are kept but not drawn unless it is
        // enabled again.
        getAxisRight().setEnabled(false);
        YAxis axisRight = getAxisRight();
        axisRight.setDrawGridLines(true);
        axisRight.setTextColor(getTextColor());
        axisRight.setLabelCount(8,false);
        axisRight.setSpaceTop(15f);
        axisRight.setAxisMinValue(0f);

        Legend l = getLegend();  //设置图标注
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        // With the legend off, the form and text settings after this line have no visible effect.
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setTextColor(getTextColor());
    }

    /**
     * No-op when no data source is attached.
     */
    public void setXAxis(List<String> xAxis) {
        if (dataSource != null) {
            dataSource.setXAxisValues(xAxis);
        }
    }

    private int getGridLinesColor() {
        return resolveColor(R.color.color12);
    }

    private int getTextColor() {
        return resolveColor(com.jalrevo.lib.R.color.color8);
    }

    /**
     * Uses the theme-less Resources.getColor, so the colour comes straight from the resource
     * value.
     */
    private int resolveColor(int color) {
        return getContext().getResources().getColor(color);
    }

}
