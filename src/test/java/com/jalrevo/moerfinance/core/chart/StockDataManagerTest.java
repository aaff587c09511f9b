/*
 * Checks how StockDataManager turns server answers into chart data. Day bars seeded on the local
 * test server are requested, parsed and read back as candles, moving averages, BOLL bands, volume
 * and change rates, and the same days are read back as week bars. Minute points become prices,
 * averages and a price axis. Both tests share the singleton manager and the failures list. Each
 * request's callback parses the answer into the manager, and idleUntil waits for data or a failure
 * before any assertion runs.
 */
package com.jalrevo.moerfinance.core.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.Entry;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The stock chart data: K-line bars and minute points come from the server through
 * StockDataManager, which builds the series the charts draw (candles, MA, BOLL, axis ranges).
 */
@RunWith(RobolectricTestRunner.class)
public class StockDataManagerTest extends LocalServerTestBase {

    /**
     * Seeds the server and sets the manager's code; the minute test also uses it as part of the
     * key its data is stored under.
     */
    private static final String CODE = "600000";

    /**
     * The callbacks add error text here. A non-empty list ends the wait early and becomes the
     * assertion message.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The manager is a singleton, so leftover bars from an earlier test would already satisfy
        // the wait condition before the new answer is parsed.
        StockDataManager.getInstance().clear();
        StockDataManager.getInstance().setStockCode(CODE);
    }

    /**
     * The same period and the same "before" argument go to both the request and the parse, so the
     * parsed bars are stored where getKLineData(period) and getChartData(period) read them.
     */
    private void requestKLine(final int period) throws InterruptedException {
        final StockDataManager manager = StockDataManager.getInstance();
        manager.requestKLineData(manager.getTimeDimension(), "before", period, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    manager.parseKLineData(response.result.toString(), period, "before");
                } catch (Exception e) {
                    failures.add(e.toString());
                }
            }

            @Override
            public void onFailure(HttpException exception, String content) {
                failures.add(content);
            }
        });
        // The condition checks only the period just requested, so the week request waits on its
        // own data even though day data is already present.
        idleUntil(() -> !failures.isEmpty() || !manager.getKLineData(period).isEmpty());
    }

    @Test
    public void dayAndWeekKLineFromTheServer() throws Exception {
        // Walks forward day by day until 25 weekdays are seeded. Starting on a Monday gives five
        // full Monday-to-Friday weeks.
        LocalDate day = LocalDate.of(2024, 1, 1); // a Monday
        int seeded = 0;
        while (seeded < 25) {
            // getValue() is 1 for Monday through 5 for Friday, so Saturday (6) and Sunday (7) are
            // skipped.
            if (day.getDayOfWeek().getValue() <= 5) {
                // The closes run 10 to 34. Each bar's open is close minus 0.5, its high is close
                // plus 1, its low is close minus 1, and its volume is 1000.
                float close = 10 + seeded;
                server.stock.addDailyBar(CODE, day.toString(), String.valueOf(close - 0.5f), String.valueOf(close),
                        String.valueOf(close + 1), String.valueOf(close - 1), "1000");
                seeded++;
            }
            day = day.plusDays(1);
        }

        requestKLine(StockDataManager.PERIOD_DAY);
        assertTrue(failures.toString(), failures.isEmpty());
        ChartData data = StockDataManager.getInstance().getChartData(StockDataManager.PERIOD_DAY);
        assertEquals(25, data.getDataSets().size());
        assertEquals(25, data.getCandleEntries().size());
        assertEquals("2024-01-01", data.getLabels().get(0));
        // MA5 starts at the fifth bar: closes 10..14 average 12.
        List<Entry> ma5 = data.getMa5Entries();
        // A 5-bar average has 25 - 4 = 21 entries. The first is at index 4, covering closes 10 to
        // 14.
        assertEquals(21, ma5.size());
        assertEquals(4, ma5.get(0).getXIndex());
        assertEquals(12f, ma5.get(0).getVal(), 0.001f);
        // BOLL (20 bars): middle 19.5 at bar 19, upper above and lower below by the same width.
        assertEquals(6, data.getMa60Entries().size());
        assertEquals(19.5f, data.getMa60Entries().get(0).getVal(), 0.001f);
        // Comparing the two widths checks that the bands are symmetric without fixing the band
        // multiplier.
        float up = data.getMa120Entries().get(0).getVal() - 19.5f;
        float down = 19.5f - data.getMa250Entries().get(0).getVal();
        assertTrue(up > 0);
        assertEquals(up, down, 0.001f);
        assertEquals(1000d, data.getMaxVolume(), 0.001d);
        // Each bar's change: the first from its own open (9.5 → 10), the others from the close before (10 → 11).
        assertEquals(5.26f, data.getFloatValues().get(0), 0.001f);
        assertEquals(10f, data.getFloatValues().get(1), 0.001f);

        requestKLine(StockDataManager.PERIOD_WEEK);
        assertTrue(failures.toString(), failures.isEmpty());
        ArrayList<KLineItem> weeks = StockDataManager.getInstance().getKLineData(StockDataManager.PERIOD_WEEK);
        // 25 weekdays give 5 weeks. The first week is dated by its Friday, takes the open of
        // Monday (9.5) and the close of Friday (14), and has a high of 13 + 1... no: its high is
        // 14 + 1 = 15, its low is 10 - 1 = 9, and its volume is 5 × 1000.
        assertEquals(5, weeks.size());
        KLineItem first = weeks.get(0);
        assertEquals("2024-01-05", first.getDate());
        assertEquals(9.5f, first.getOpen(), 0.001f);
        assertEquals(14f, first.getClose(), 0.001f);
        assertEquals(15f, first.getHigh(), 0.001f);
        assertEquals(9f, first.getLow(), 0.001f);
        assertEquals("5000", first.getVolume());
    }

    @Test
    public void minutePointsFromTheServer() throws Exception {
        // The second argument is the base for the change rate. For example, 10.20 against 10.00
        // gives (10.20 - 10.00) / 10.00 = 0.02 at 09:31.
        server.stock.addMinutePoint(CODE, "10.00", "09:30", "10.00", "100");
        server.stock.addMinutePoint(CODE, "10.00", "09:31", "10.20", "300");
        server.stock.addMinutePoint(CODE, "10.00", "09:32", "9.90", "100");

        final StockDataManager manager = StockDataManager.getInstance();
        // Here chartType + CODE is an int joined to a String, so it forms the text key that
        // getMinutePoints and getMinuteData read. parseMinuteData takes the same two parts
        // separately.
        final int chartType = ChartUtils.PERIOD_MINUTES;
        manager.requestMinuteData(CODE, "1", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    manager.parseMinuteData(response.result.toString(), chartType, CODE);
                } catch (Exception e) {
                    failures.add(e.toString());
                }
            }

            @Override
            public void onFailure(HttpException exception, String content) {
                failures.add(content);
            }
        });
        idleUntil(() -> !failures.isEmpty() || !manager.getMinutePoints(chartType + CODE).isEmpty());
        assertTrue(failures.toString(), failures.isEmpty());

        MinuteData data = manager.getMinuteData(chartType + CODE);
        ArrayList<MinutePoint> points = data.getPoints();
        assertEquals(3, points.size());
        assertEquals("09:31", points.get(1).getTime());
        assertEquals(0.02f, points.get(1).getIncreaseRate(), 0.0001f);
        // average price: (10*100 + 10.2*300) / 400 = 10.15
        assertEquals(10.15f, points.get(1).getAveragePrice(), 0.001f);
        // The price axis is symmetric around the previous close, as wide as the widest move.
        assertEquals(10.2f, data.getMaxPrice(), 0.001f);
        // The largest move from 10.00 is +0.20, so the axis runs from 10.00 - 0.20 to 10.00 +
        // 0.20. The low of 9.90 alone would not set the bottom.
        assertEquals(9.8f, data.getMinPrice(), 0.001f);
        assertEquals(0.02f, data.getMaxChangeRate(), 0.0001f);
        assertEquals(300d, data.getMaxVolume(), 0.001d);
        // The update time is the time of the last point.
        assertEquals("09:32", manager.getUpdateTime());
        assertFalse(data.isAverageLineHidden());
        // The axis has a fixed count of labels, no matter that only three points exist.
        assertEquals(241, ChartUtils.getXValues(chartType, data.getStockType()).size());
    }
}
