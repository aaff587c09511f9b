package com.jalrevo.moerfinance.chart.linechart;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.github.mikephil.charting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The line chart wrapper: the average of the values picks the unit the left axis shows them in.
 */
@RunWith(RobolectricTestRunner.class)
public class LineChartViewTest {

    @Test
    @Config(qualifiers = "de")
    public void dataIsSetOnADeviceWhoseDecimalSeparatorIsAComma() {
        LineChartView view = new LineChartView(RuntimeEnvironment.getApplication());
        view.inflateRootView(null);
        view.onAttach();

        view.setData(Arrays.asList(new LineChart.ChartItem(20000f, "2023"), new LineChart.ChartItem(40000f, "2024")));

        LineChart chart = (LineChart) ((FrameLayout) view.getRootView().findViewById(R.id.line_chart)).getChildAt(0);
        // The average 30000 is above 10000, so the axis shows the values in units of 10000.
        assertEquals("4.00", chart.getAxisLeft().getValueFormatter().getFormattedValue(40000f, chart.getAxisLeft()));
        assertEquals(1.23f, view.formatValue(12345f), 0.001f);
    }

    @Test
    public void valuesWhoseSumPassesTheIntRangeKeepTheUnitOfTheirAverage() {
        LineChartView view = new LineChartView(RuntimeEnvironment.getApplication());
        view.inflateRootView(null);
        view.onAttach();

        // 25 quarters of 1e9 yuan revenue: their sum is beyond the int range
        view.setData(Collections.nCopies(25, new LineChart.ChartItem(1e9f, "2023")));

        LineChart chart = (LineChart) ((FrameLayout) view.getRootView().findViewById(R.id.line_chart)).getChildAt(0);
        // The average 1e9 is above 1e8, so the axis shows the values in units of 1e8.
        assertEquals("10.00", chart.getAxisLeft().getValueFormatter().getFormattedValue(1e9f, chart.getAxisLeft()));
    }
}
