/*
 * Builds the minute volume bars from three minutes in the singleton StockDataManager, with the
 * middle minute null. One test checks the values and the move flag of the bars. The other
 * highlights the missing minute in the bars and in a price chart built from the same points, then
 * draws both into a bitmap; the draw must complete and both charts must still hold the highlight.
 */
package com.jalrevo.moerfinance.chart.stockline.view.minutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.chart.MinuteData;
import com.jalrevo.moerfinance.core.chart.MinutePoint;
import com.jalrevo.moerfinance.core.chart.StockDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The minute volume bars: each bar takes the colour of the price move from the minute before; a missing minute
 * picked in them and in the price chart above draws no marker.
 */
@RunWith(RobolectricTestRunner.class)
public class MinutesBarChartTest {

    private static MinutePoint point(float price, String volume) {
        MinutePoint point = new MinutePoint();
        point.setPrice(price);
        point.setVolume(volume);
        return point;
    }

    /** The volume bars of three minutes of 600000, the middle one missing. */
    private static MinutesBarChart barsWithAMissingMinute() {
        // The key joins the period and the stock code, the same code setData and the price chart
        // are given.
        StockDataManager.getInstance().clear();
        MinuteData data = StockDataManager.getInstance().getMinuteData(ChartUtils.PERIOD_MINUTES + "600000");
        data.setPoints(new ArrayList<>(Arrays.asList(point(10, "100"), null, point(9, "300"))));
        // Ranges are computed before any chart reads the data.
        data.computeRanges();
        MinutesBarChart chart = new MinutesBarChart(RuntimeEnvironment.getApplication(), ChartUtils.PERIOD_MINUTES, true);
        // The chart is configured before its data is set.
        chart.configureChart();
        chart.setData("600000");
        return chart;
    }

    @Test
    public void aMinuteAfterAMissingOneTakesTheMoveFromTheLastMinuteBeforeIt() {
        IBarDataSet bars = barsWithAMissingMinute().getData().getDataSetByIndex(0);
        assertTrue(Float.isNaN(bars.getEntryForXIndex(1).getVal()));
        // The minute after the gap keeps its own volume.
        assertEquals(300f, bars.getEntryForXIndex(2).getVal(), 0.001f);
        // Compared with price 10, the last minute before the gap, price 9 is a fall, which the
        // entry's data marks as -1.
        assertEquals(-1, bars.getEntryForXIndex(2).getData());
    }

    private static void draw(View chart) {
        // A fixed 360 by 200 measure and layout, so the draw below runs through the highlight
        // drawing of a laid-out chart.
        chart.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 360, 200);
        chart.draw(new Canvas(Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aMissingMinuteHighlightedInTheVolumeAndPriceChartsIsDrawn() {
        MinutesBarChart bars = barsWithAMissingMinute();
        MinuteData data = StockDataManager.getInstance().getMinuteData(ChartUtils.PERIOD_MINUTES + "600000");
        MinutesLineChart prices = new MinutesLineChart(RuntimeEnvironment.getApplication(), ChartUtils.PERIOD_MINUTES, true);
        prices.configureChart();
        prices.setStockCode("600000");
        prices.setQuoteData(data.getPoints(), "600000");

        // the missing minute's bar is picked, and the price chart is given its index, as MinutesViewGroup passes it on
        bars.highlightValues(new Highlight[]{new Highlight(1, 0)});
        // Index 1 is the missing minute.
        prices.setHighlightValue(new Highlight(1, 0));
        draw(bars);
        draw(prices);

        assertTrue(bars.valuesToHighlight() && prices.valuesToHighlight());
    }
}
