/*
 * Seeds stocks, quote fields, minute points, daily bars and an ex-rights entry on the local
 * server, then opens the stock page with a code, name and type in the intent. The results are read
 * off the page's views and charts. Waiting usually means idling the main looper for a fixed second
 * and then until a condition holds, since quotes and chart data arrive from the server. The layout
 * and contrast tests run on a phone-sized or landscape screen with native graphics, so text sizes
 * and drawn pixels come out as on a device. The landscape tests check the K-line's tabs, chart
 * height and buttons, and how the adjustment and indicator taps change the bars and the marked
 * button.
 */
package com.jalrevo.moerfinance.preferencestock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.chart.stockline.view.kline.CombinedChart;
import com.jalrevo.moerfinance.chart.stockline.view.minutes.MinutesLineChart;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.LocalDate;

/**
 * The stock page (jobs 1–4): opened as the watch list's row opens it and by its route link, it
 * shows the stock's name, its quote and the quote grid from the server, the intraday chart of the
 * server's minute points, and the K-line of the server's bars for the period tab tapped (in landscape
 * on a phone, period tabs with their words, a chart of a usable height, its figures apart and its 复权,
 * MA/BOLL and indicator buttons with their words on the screen, 复权 redrawing the bars of the adjustment
 * tapped, the indicator shown marked); a page opened
 * without a stock code closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailActivityTest extends StocksTestBase {

    /**
     * Every test starts from the seeded stocks and a logged-in user. For 600000, this_offer is set
     * to 10.40 and highest_price to 10.60, and the quote grid is expected to show 10.40.
     */
    @Before
    public void setUp() throws Exception {
        seedStocks();
        server.stock.setQuoteField("600000", "this_offer", "10.40");
        server.stock.setQuoteField("600000", "highest_price", "10.60");
        login();
    }

    /**
     * Reads a view's text by id. The cast fails if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void watchListRowAndLinkOpenTheStocksPageWithItsQuote() throws Exception {
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行", "stock_type", "1");
        // A fixed second of idling lets the page's delayed work run before the test polls for the
        // price and the grid values.
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> "10.50".equals(text(page, R.id.current_price)) && StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("10.40", "已收盘")));
        assertTrue(text(page, R.id.stock_name).contains("浦发银行"));
        assertEquals("10.50", text(page, R.id.current_price));
        // The expected 0.96% agrees with a change of 0.10 on 10.40, since 0.10 / 10.40 is about
        // 0.0096.
        assertEquals("0.96%", text(page, R.id.change_price_percent));
        assertTrue(StartSupport.visibleTexts(page).contains("10.40"));
        assertTrue(StartSupport.visibleTexts(page).contains("已收盘"));

        // Opens the second stock by its ARouter path, as a link would. Navigating with the page as
        // context records the start on that activity's shadow, where the intent is taken from.
        ARouter.getInstance().build("/preferencestock/StockDetail").withString("stock_code", "000001")
                .withString("stock_name", "平安银行").navigation(page);
        Intent link = shadowOf(page).getNextStartedActivity();
        Activity second = StartSupport.start(link);
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> "9.50".equals(text(second, R.id.current_price)));
        assertTrue(text(second, R.id.stock_name).contains("平安银行"));
        assertEquals("9.50", text(second, R.id.current_price));

        // A page given a name but no stock_code must be finishing as soon as it is opened.
        assertTrue(open(StockDetailActivity.class, "stock_name", "浦发银行").isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words take their real sizes
    public void scrolledUpThePagesQuoteStandsOnOneLineInsideTheTitleBarAndReadsOnIt() throws Exception {
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行", "stock_type", "1");
        idleUntil(() -> "10.50".equals(text(page, R.id.current_price)));
        // Scrolling the header pager up by 400 px moves the quote figures into the title bar's
        // band.
        viewsOf(page, com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager.class).get(0).scrollTo(0, 400);
        View band = page.findViewById(R.id.sub_title);
        waitFor(() -> band.findViewById(R.id.current_price) != null && band.findViewById(R.id.current_price).getHeight() > 0);
        View bar = page.findViewById(R.id.top_bar);
        int[] barAt = new int[2];
        bar.getLocationOnScreen(barAt);
        int[] first = new int[2];
        for (int id : new int[] {R.id.current_price, R.id.change_price, R.id.change_price_percent}) {
            int[] at = new int[2];
            View figure = band.findViewById(id);
            figure.getLocationOnScreen(at);
            // The price comes first, so first keeps its position. Each figure must then be shown,
            // share the price's top, which puts all three on one line, and end above the bar's
            // bottom.
            first = id == R.id.current_price ? at : first;
            assertTrue(figure.isShown() && at[1] == first[1] && at[1] + figure.getHeight() <= barAt[1] + bar.getHeight());
        }
        // the name and the quote read on the bar's colour (red: the stock is up)
        int red = ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor();
        for (int id : new int[] {R.id.stock_name, R.id.current_price, R.id.change_price, R.id.change_price_percent}) {
            // Each text colour needs a contrast of at least 3:1 against the bar's background. The
            // cast expects that background to be a plain ColorDrawable.
            assertTrue(ColorUtils.calculateContrast(((TextView) bar.findViewById(id)).getCurrentTextColor(), red) >= 3);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header's ground is drawn as a phone draws it
    public void thePriceHeaderReadsOnItsChangeColourForARisingAndAFallingStock() throws Exception {
        // Each stock row lists the code, name, expected price and this_offer value looked for in
        // the header. For 000001, this_offer is raised here to 9.60, above its 9.50 price.
        server.stock.setQuoteField("000001", "this_offer", "9.60");
        String[][] stocks = {{"600000", "浦发银行", "10.50", "10.40"}, {"000001", "平安银行", "9.50", "9.60"}};
        for (String[] stock : stocks) {
            Activity page = open(StockDetailActivity.class, "stock_code", stock[0], "stock_name", stock[1], "stock_type", "1");
            // Taking the container's parent as the header keeps the text searches inside the
            // header.
            View header = (View) page.findViewById(R.id.stock_info_container).getParent();
            waitFor(() -> stock[2].equals(((TextView) header.findViewById(R.id.current_price)).getText().toString())
                    && StartSupport.shownText(header, stock[3]) != null);
            // The cell is the parent of the shown this_offer value, so its label and content views
            // sit beside it.
            View cell = (View) StartSupport.shownText(header, stock[3]).getParent();
            View decor = page.getWindow().getDecorView();
            // The whole window is drawn into a bitmap so the colour under each text is what is
            // actually painted, not a view's declared background.
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(drawn));
            // the price, the 今开 label and its value against the ground drawn under each
            for (TextView words : new TextView[] {header.findViewById(R.id.current_price), cell.findViewById(R.id.info_type), cell.findViewById(R.id.info_content)}) {
                double contrast = ColorUtils.calculateContrast(words.getCurrentTextColor(), groundUnder(drawn, words));
                assertTrue(stock[0] + " " + words.getText() + " " + contrast + ":1", contrast >= 3);
            }
        }
    }

    /** The colour drawn most often in the view's box on the screen: the ground its words stand on. */
    private static int groundUnder(android.graphics.Bitmap drawn, View view) {
        int[] at = new int[2];
        // Window coordinates match the bitmap's pixels because the bitmap is the decor view drawn
        // from its own origin.
        view.getLocationInWindow(at);
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        // Every pixel in the view's box is counted, and the most frequent colour is taken as the
        // ground, on the expectation that glyphs cover less of the box than the ground does.
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                counts.merge(drawn.getPixel(x, y), 1, Integer::sum);
            }
        }
        return java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
    }

    @Test
    public void intradayChartAndKLineOfThePeriodTabDrawTheServersData() throws Exception {
        server.stock.addMinutePoint("600000", "10.40", "09:30", "10.41", "100");
        server.stock.addMinutePoint("600000", "10.40", "09:31", "10.45", "200");
        server.stock.addMinutePoint("600000", "10.40", "09:32", "10.50", "300");
        // The 25 daily bars have closes of 10 + i/10, so the first close is 10.0 and the last is
        // 10 + 24/10 = 12.4. Each bar opens at 10.0 with a high of 13.0 and a low of 9.5.
        for (int i = 0; i < 25; i++) {
            String close = String.valueOf(10 + i / 10.0);
            server.stock.addDailyBar("600000", LocalDate.of(2024, 3, 1).plusDays(i).toString(), "10.0", close, "13.0", "9.5", "1000");
        }
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行", "stock_type", "1");
        // The test waits for a minutes chart holding data, since more than one chart of that type
        // can be in the page.
        idleUntil(() -> viewsOf(page, MinutesLineChart.class).stream().anyMatch(c -> c.getData() != null));
        StartSupport.idleFor(Duration.ofSeconds(1));
        // 09:32 and 10.5 are the last point's time and price. 10.47 equals the volume-weighted
        // mean of the three points: (10.41×100 + 10.45×200 + 10.50×300) / 600 = 6281 / 600 ≈
        // 10.468.
        assertTrue(StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("09:32", "10.5", "10.47")));
        MinutesLineChart minutes = viewsOf(page, MinutesLineChart.class).stream().filter(c -> c.getData() != null).findFirst().get();
        assertEquals(3, minutes.getData().getDataSetByIndex(0).getEntryCount());
        // the one chart of its frame, as high as the chart area
        android.view.ViewGroup frame = (android.view.ViewGroup) minutes.getParent();
        assertEquals(1, frame.getChildCount());
        // The chart must fill its frame's parent vertically, so it cannot sit shrunk inside the
        // chart area.
        assertEquals(((android.view.View) frame.getParent()).getHeight(), minutes.getHeight());

        page.findViewById(R.id.day_K).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        // Once the day K-line loads, the last bar's date, its 12.4 close and the 13.0 high must be
        // on screen.
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("2024-03-25", "12.4", "13.0")));
        CombinedChart kLine = viewsOf(page, CombinedChart.class).get(0);
        // All 25 seeded bars must become candle entries.
        assertEquals(25, kLine.getData().getCandleData().getDataSetByIndex(0).getEntryCount());
        assertTrue(StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("2024-03-25", "12.4", "13.0")));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words take their real widths
    public void landscapeKLineHasItsTabsAUsableChartAndItsButtonsOnTheScreen() throws Exception {
        for (int i = 0; i < 25; i++) {
            String close = String.valueOf(10 + i / 10.0);
            server.stock.addDailyBar("600000", LocalDate.of(2024, 3, 1).plusDays(i).toString(), "10.0", close, "13.0", "9.5", "1000");
        }
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行", "stock_type", "1");
        int[] tabs = {R.id.stock_timing, R.id.five_day, R.id.day_K, R.id.week_K, R.id.month_K};
        String[] words = {"分时", "五日", "日K", "周K", "月K"};
        for (int i = 0; i < tabs.length; i++) {
            // Each period tab must carry its word, because in landscape the tabs are easily
            // squeezed.
            assertEquals(words[i], text(page, tabs[i]));
        }
        page.findViewById(R.id.day_K).performClick();
        CombinedChart kLine = viewsOf(page.findViewById(R.id.combined_chart_container), CombinedChart.class).get(0);
        idleUntil(() -> kLine.getData() != null);
        StartSupport.idleFor(Duration.ofSeconds(1));
        int screen = page.getWindow().getDecorView().getHeight();
        // The K-line must be taller than a third of the window's height.
        assertTrue("chart " + kLine.getHeight() + " px high", kLine.getHeight() > screen / 3);
        // the figures at the top stand apart
        for (int row : new int[] {R.id.amount_of_increase, R.id.m5_data}) {
            android.view.ViewGroup figures = (android.view.ViewGroup) page.findViewById(row).getParent();
            // Each figure in the row must start to the right of the previous one's end, so no two
            // touch or overlap.
            for (int i = 1; i < figures.getChildCount(); i++) {
                assertTrue(((TextView) figures.getChildAt(i)).getText().toString(), figures.getChildAt(i).getLeft() > figures.getChildAt(i - 1).getRight());
            }
        }
        int width = page.getWindow().getDecorView().getWidth();
        // Each adjustment, MA/BOLL and indicator button must be shown, carry text, have width, and
        // lie wholly within the window's width and height.
        for (int id : new int[] {R.id.before, R.id.none, R.id.after, R.id.ma, R.id.boll, R.id.stock_of_vol, R.id.stock_of_macd,
                R.id.stock_of_kdj, R.id.stock_of_rsi, R.id.stock_of_wr, R.id.stock_of_dmi, R.id.stock_of_obv, R.id.stock_of_bias}) {
            TextView button = page.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            String where = button.getText() + " at " + at[0] + "," + at[1] + " " + button.getWidth() + "x" + button.getHeight();
            assertTrue(where, button.isShown() && button.getText().length() > 0 && button.getWidth() > 0
                    && at[0] + button.getWidth() <= width && at[1] + button.getHeight() <= screen);
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeKLineAsksTheAdjustmentTappedAndMarksTheIndicatorShown() throws Exception {
        for (int i = 0; i < 25; i++) {
            String close = String.valueOf(10 + i / 10.0);
            server.stock.addDailyBar("600000", LocalDate.of(2024, 3, 1).plusDays(i).toString(), "10.0", close, "13.0", "9.5", "1000");
        }
        server.stock.addExRights("600000", "2024-03-15", "0.5");
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行", "stock_type", "1");
        page.findViewById(R.id.day_K).performClick();
        CombinedChart kLine = viewsOf(page.findViewById(R.id.combined_chart_container), CombinedChart.class).get(0);
        // 前复权 (halving the closes before 03-15) as the chart opens, then 后复权 (doubling those from it on), 不复权, 前复权
        int[] taps = {0, R.id.after, R.id.none, R.id.before};
        // Each pair is the first and last close expected after the matching tap. The first bar's
        // 10.0 falls before the ex-rights day, so it halves to 5.0 under 前复权. The last bar's 12.4
        // doubles to 24.8 only under 后复权.
        float[][] closes = {{5.0f, 12.4f}, {10.0f, 24.8f}, {10.0f, 12.4f}, {5.0f, 12.4f}};
        for (int t = 0; t < taps.length; t++) {
            // A 0 in taps means no click, so the chart's opening adjustment is checked first.
            if (taps[t] != 0) {
                page.findViewById(taps[t]).performClick();
            }
            // Copying the pair into a local gives the lambda an effectively final value to
            // capture.
            float[] want = closes[t];
            // The entry count of 25 keeps a partly loaded data set from passing on its first and
            // last closes.
            waitFor(() -> kLine.getData() != null && kLine.getData().getCandleData().getDataSetByIndex(0).getEntryCount() == 25
                    && kLine.getData().getCandleData().getDataSetByIndex(0).getEntryForIndex(0).getClose() == want[0]
                    && kLine.getData().getCandleData().getDataSetByIndex(0).getEntryForIndex(24).getClose() == want[1]);
        }
        page.findViewById(R.id.stock_of_macd).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        // The tapped MACD button must take the title_select colour, and the VOL button, no longer
        // shown, must not.
        int picked = page.getResources().getColor(com.jalrevo.lib.R.color.title_select);
        assertEquals(picked, ((TextView) page.findViewById(R.id.stock_of_macd)).getCurrentTextColor());
        assertTrue(picked != ((TextView) page.findViewById(R.id.stock_of_vol)).getCurrentTextColor());
    }
}
