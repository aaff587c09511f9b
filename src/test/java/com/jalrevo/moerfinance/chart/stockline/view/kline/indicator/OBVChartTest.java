/*
 * Feeds the OBV chart a hand-made day series through the singleton StockDataManager and reads back
 * the line setupData builds. The manager is cleared first, so no earlier test's series remains.
 * The chart is built for the same day period whose ChartData the test filled.
 */
package com.jalrevo.moerfinance.chart.stockline.view.kline.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jalrevo.moerfinance.core.chart.ChartData;
import com.jalrevo.moerfinance.core.chart.KLineItem;
import com.jalrevo.moerfinance.core.chart.StockDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The OBV indicator: the running total of the volume, added on a rising close and taken off on a
 * falling one (in hundreds).
 */
@RunWith(RobolectricTestRunner.class)
public class OBVChartTest {

    /**
     * Only close and volume are set.
     */
    private static KLineItem bar(float close, String volume) {
        KLineItem item = new KLineItem();
        item.setClose(close);
        item.setVolume(volume);
        return item;
    }

    /**
     * Traced: bar 1 starts at 0, the missing bar gives NaN, 11 > 10 adds 2000/100 to reach 20, and
     * 9 < 11 takes off 500/100 to leave 15.
     */
    @Test
    public void aMissingBarIsLeftOutAndTheNextComparesWithTheLastBarBeforeIt() {
        StockDataManager.getInstance().clear();
        ChartData data = StockDataManager.getInstance().getChartData(StockDataManager.PERIOD_DAY);
        data.setLabels(new ArrayList<>(Arrays.asList("d1", "d2", "d3", "d4")));
        // The null entry is the missing bar; labels and bars keep the same four positions.
        data.setDataSets(new ArrayList<>(Arrays.asList(bar(10, "1000"), null, bar(11, "2000"), bar(9, "500"))));
        OBVChart chart = new OBVChart(RuntimeEnvironment.getApplication(), StockDataManager.PERIOD_DAY, true);

        chart.setupData();

        ILineDataSet obv = ((CombinedData) chart.getData()).getLineData().getDataSetByIndex(0);
        assertEquals(0f, obv.getEntryForXIndex(0).getVal(), 0.001f);
        assertTrue(Float.isNaN(obv.getEntryForXIndex(1).getVal()));
        assertEquals(20f, obv.getEntryForXIndex(2).getVal(), 0.001f);
        assertEquals(15f, obv.getEntryForXIndex(3).getVal(), 0.001f);
    }
}
