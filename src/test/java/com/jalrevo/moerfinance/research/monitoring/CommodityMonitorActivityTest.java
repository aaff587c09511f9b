/*
 * Drives the commodity monitor pages in Robolectric against the local test server, which setUp
 * seeds with two commodities, related stocks for the first, one strategy and two news items. Each
 * test opens a page by link, waits for its texts, taps by text or view id and checks the intent
 * that is started next. The phone-sized tests draw the K-line chart into a bitmap and read its
 * axis, pixels and change label. The helpers chartIn, shown and collect walk the view tree, and
 * onScreen measures views in screen pixels so that views in different parents can be compared.
 */
package com.jalrevo.moerfinance.research.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.YAxis;
import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.research.chart.KLineCombinedChart;
import com.jalrevo.moerfinance.research.monitoring.detail.CommodityMonitorInstructionManualActivity;
import com.jalrevo.moerfinance.research.monitoring.detail.MonitorDetailActivity;
import com.jalrevo.moerfinance.research.monitoring.list.GainsListActivity;
import com.jalrevo.moerfinance.research.monitoring.message.LatestMessageListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The commodity price monitor, opened by a link as the research pages are: the price-rise news, the best strategy
 * and the top gainers lead to the gains ranking, a commodity's related stocks (with the strategy that prefers one) and K-line, the
 * instruction manual and the news list (each opened by a tap on the monitor), where a logged-in user subscribes to
 * the news (a tall screen, so that the lists lay out their rows; on a phone, a picked stock's day K line under the list with its candles drawn,
 * each related stock's row as tall as its lines and the last row's end hint under them, two rows in the list's room
 * and the four sort tabs' words above it, the picked one marked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CommodityMonitorActivityTest extends AskTestBase {

    @Before
    public void setUp() throws Exception {
        // Each stock array holds code, name, revenue share and then gains; its last figure is the
        // twenty-day gain the phone test finds as +10.00% for 紫金矿业.
        server.research.addMonitorCommodity("1", "铜", "CU", "68000", 0.012, 0.05, -0.02)
                .stocks.add(new String[]{"601899", "紫金矿业", "0.30", "0.02", "0.05", "0.10"});
        server.research.getMonitorCommodity("1").stocks.add(new String[]{"600362", "江西铜业", "0.60", "0.01", "-0.02", "0.04"});
        // The first of the three gains is the one the monitor shows: 0.031 here becomes +3.10% and
        // copper's 0.012 becomes +1.20%, the texts the tests tap.
        server.research.addMonitorCommodity("2", "铝", "AL", "19000", 0.031, -0.01, 0.08);
        // The strategy names 紫金矿业 by its code, so copper's detail page lists it after that stock;
        // the URL is what a tap on the strategy passes on.
        server.research.addMonitorStrategy("短线策略", "紫金矿业", "601899", "5", "60%", "8.5", "https://www.portal.example/strategy.htm");
        server.research.addPriceRiseNews("铝价大涨", "2026-12-14 09:30");
        server.research.addPriceRiseNews("铜价新高", "2026-12-13 10:30");
    }

    @Test
    public void theMonitorShowsNewsStrategyAndGainersAndOpensACommodity() throws Exception {
        Activity monitor = openMonitor();

        // +3.10% belongs to commodity 2, so the tap must open the detail page with that id.
        click(monitor, "+3.10%");
        Intent commodity = nextStarted();
        assertEquals(MonitorDetailActivity.class.getName(), commodity.getComponent().getClassName());
        assertEquals("2", commodity.getStringExtra("COMMODITY_ID"));
    }

    @Test
    public void theGainsRankingListsEveryCommodityByItsGain() throws Exception {
        Activity monitor = openMonitor();
        // The third visible tips view is the gains card's, after the news and strategy cards, in
        // the order the shown helper returns views.
        shown(monitor, com.jalrevo.research.R.id.tips).get(2).performClick();
        Intent ranking = nextStarted();
        assertEquals(GainsListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("1", ranking.getStringExtra("GAINS_TYPE"));
        Activity list = open(ranking);
        // Both gains appear in the ranking; tapping +1.20% must open commodity 1.
        waitForTexts(list, string(com.jalrevo.research.R.string.today_s_commodity_prices), "+3.10%", "+1.20%");
        click(list, "+1.20%");
        assertEquals("1", nextStarted().getStringExtra("COMMODITY_ID"));
    }

    @Test
    public void aCommodityShowsItsRelatedStocksByRevenueShare() throws Exception {
        // The keys and the values of the extras are given as two comma-separated lists paired by
        // position.
        Activity detail = openLink(MonitorDetailActivity.class, "COMMODITY_NAME,COMMODITY_ID,COMMODITY_CODE", "铜,1,CU");
        waitForTexts(detail, "江西铜业", "0.60", "紫金矿业", "0.30");
        String texts = String.join("|", com.jalrevo.moerfinance.start.StartSupport.visibleTexts(detail));
        // Positions in the joined visible texts check order: a revenue share of 0.60 ranks 江西铜业
        // above 0.30, the strategy follows the stock it names, and the end hint comes last.
        assertTrue(texts, texts.indexOf("江西铜业") < texts.indexOf("紫金矿业"));
        assertTrue(texts, texts.indexOf("紫金矿业") < texts.indexOf("短线策略"));
        assertTrue(texts, texts.indexOf("短线策略") < texts.indexOf(string(com.jalrevo.research.R.string.is_over)));
        click(detail, "短线策略");
        assertEquals("https://www.portal.example/strategy.htm", nextStarted().getStringExtra("URL"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedStocksDayKLineLiesOnThePhoneScreenUnderTheList() throws Exception {
        // Each stock gets one falling and one rising bar, which gives the red and green bodies
        // counted later; the pairs' lowest low and highest high (10.1..11.2, 5..5.7) are the
        // bounds assertCandlesDrawn checks.
        server.stock.addDailyBar("600362", "2026-12-09", "10.5", "10.2", "10.6", "10.1", "1200");
        server.stock.addDailyBar("600362", "2026-12-10", "10.2", "11", "11.2", "10.1", "1500");
        server.stock.addDailyBar("601899", "2026-12-09", "5.1", "5.5", "5.6", "5", "1200");
        server.stock.addDailyBar("601899", "2026-12-10", "5.5", "5.2", "5.7", "5.1", "1500");
        Activity detail = openLink(MonitorDetailActivity.class, "COMMODITY_NAME,COMMODITY_ID,COMMODITY_CODE", "铜,1,CU");
        // The first row, top by revenue share, is already picked at open, so its K-line title
        // appears without a tap.
        waitForTexts(detail, "江西铜业", "Day k line 江西铜业");
        assertKLineOnScreen(detail);
        assertCandlesDrawn(detail, 10.1f, 11.2f);
        RecyclerView list = detail.findViewById(com.jalrevo.research.R.id.scrollview);
        View row = list.getChildAt(0);
        int lines = row.findViewById(com.jalrevo.research.R.id.item_root).getHeight();
        // A row exactly as tall as its item_root means the row adds no padding or blank space
        // below its lines.
        assertTrue("江西铜业's row " + row.getHeight() + " px for its " + lines + " px of lines", row.getHeight() == lines);
        Rect rows = onScreen(list);
        Rect gain = onScreen(com.jalrevo.moerfinance.start.StartSupport.shownText(list, "+10.00%"));
        assertTrue("紫金矿业's 20 day gain at " + gain + " in the list at " + rows, rows.contains(gain)); // no blank views eat the list's room
        // The tab ids and the expected words pair by index: revenue share, then the one-, five-
        // and twenty-day gains.
        int[] tabs = {com.jalrevo.research.R.id.company_revenues_accounted, com.jalrevo.research.R.id.commodity_daily_increases_one,
                com.jalrevo.research.R.id.commodity_daily_increases_five, com.jalrevo.research.R.id.commodity_daily_increases_twenty};
        int[] words = {com.jalrevo.research.R.string.company_revenues_accounted_for, com.jalrevo.research.R.string.commodity_daily_increases_one,
                com.jalrevo.research.R.string.commodity_daily_increases_five, com.jalrevo.research.R.string.commodity_daily_increases_twenty};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = detail.findViewById(tabs[i]);
            Rect at = onScreen(tab);
            assertEquals(string(words[i]), tab.getText().toString());
            // Each tab must have a height and lie between the title bar's bottom and the 640 px
            // screen bottom.
            assertTrue(tab.getText() + " at " + at, at.height() > 0 && at.top >= detail.findViewById(com.jalrevo.research.R.id.top_bar).getBottom() && at.bottom <= 640);
            // The picked tab, and no other, carries a right compound drawable (index 2); at open
            // that is revenue share, index 0.
            assertEquals(tab.getText() + " picked (sorted by revenue share)", i == 0, tab.getCompoundDrawables()[2] != null);
        }
        // Scrolling brings the second row into view so the text tap can find it.
        list.scrollToPosition(1);
        waitForTexts(detail, "紫金矿业");
        click(detail, "紫金矿业");
        waitForTexts(detail, "Day k line 紫金矿业");
        assertKLineOnScreen(detail);
        assertCandlesDrawn(detail, 5f, 5.7f);
        // words[2] is the five-day tab; its request carries sortType 3, which the wait looks for
        // on the latest request.
        click(detail, string(words[2]));
        waitFor(() -> "3".equals(server.getRequests().get(server.getRequests().size() - 1).query.get("sortType")));
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(string(words[i]) + " picked", i == 2, ((TextView) detail.findViewById(tabs[i])).getCompoundDrawables()[2] != null);
        }
        // The new sort must restart from page 1 rather than carry on the earlier paging.
        assertTrue(server.getRequests().stream().anyMatch(r -> "3".equals(r.query.get("sortType")) && "1".equals(r.query.get("page"))));
        // Sorted by the five-day gain, 紫金矿业 at 0.05 now leads 江西铜业 at -0.02, and the list still
        // holds both rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "紫金矿业".equals(((TextView) list.getChildAt(0).findViewById(com.jalrevo.research.R.id.stock_name)).getText().toString()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedStocksKLineGivesTheCommoditysChangeOverItsDays() throws Exception {
        // Commodity prices on five days; a day absent from this list gives the change calculation
        // no price for that day.
        for (String[] point : new String[][]{{"2026-12-09", "50000"}, {"2026-12-10", "51000"}, {"2026-12-11", "52000"},
                {"2026-12-12", "55000"}, {"2026-12-14", "56000"}}) {
            server.research.getMonitorCommodity("1").points.add(point);
        }
        server.stock.addDailyBar("600362", "2026-12-09", "10", "10", "10.2", "9.9", "1000");
        server.stock.addDailyBar("600362", "2026-12-10", "10", "10.3", "10.4", "10", "1000");
        server.stock.addDailyBar("600362", "2026-12-12", "10.3", "10.6", "10.7", "10.2", "1000");
        // This stock's last bar falls on a day without a commodity price, so its change stops at
        // its previous day, as the second assertion shows.
        server.stock.addDailyBar("601899", "2026-12-09", "5", "5", "5.1", "4.9", "1000");
        server.stock.addDailyBar("601899", "2026-12-10", "5", "5.2", "5.3", "5", "1000");
        server.stock.addDailyBar("601899", "2026-12-13", "5.2", "5.3", "5.4", "5.1", "1000");
        Activity detail = openLink(MonitorDetailActivity.class, "COMMODITY_NAME,COMMODITY_ID,COMMODITY_CODE", "铜,1,CU");
        waitForTexts(detail, "Day k line 江西铜业");
        assertEquals("+10.00%", commodityChange(detail, 9.9f)); // 50000 on 12-09 to 55000 on 12-12
        RecyclerView list = detail.findViewById(com.jalrevo.research.R.id.scrollview);
        list.scrollToPosition(1);
        waitForTexts(detail, "紫金矿业");
        click(detail, "紫金矿业");
        waitForTexts(detail, "Day k line 紫金矿业");
        assertEquals("+2.00%", commodityChange(detail, 4.9f)); // to 12-10, its last day with a price
    }

    /** The commodity's change over the picked stock's K-line days, once its bars (lowest low given) and the prices arrived. */
    private static String commodityChange(Activity detail, float low) throws InterruptedException {
        View kLine = detail.findViewById(com.jalrevo.research.R.id.k_line_container);
        // Waits until the chart holds this stock's bars, recognised by their lowest low, and the
        // first item StockDataManager's singleton returns for the fixed key has a positive price,
        // so the label is not read for the previous stock.
        waitFor(() -> chartIn(kLine) != null && chartIn(kLine).getCandleData() != null
                && chartIn(kLine).getCandleData().getDataSetByIndex(0).getYMin() == low
                && com.jalrevo.moerfinance.core.chart.StockDataManager.getInstance().getKLineData(270008323).get(0).getPrice() > 0);
        KLineCombinedChart chart = chartIn(kLine);
        // The chart is drawn once into an off-screen bitmap before the label is read, so anything
        // set while drawing is in place.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        return ((TextView) kLine.findViewById(com.jalrevo.research.R.id.the_same_trend)).getText().toString();
    }

    /**
     * Combines the view's screen position with its size, giving a Rect that can be compared by
     * containment with views in other parents.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The K line under the list, its chart's room included, lies whole on the 640 px screen below the title bar. */
    private static void assertKLineOnScreen(Activity detail) throws InterruptedException {
        View kLine = detail.findViewById(com.jalrevo.research.R.id.k_line_container);
        View chart = kLine.findViewById(com.jalrevo.research.R.id.content);
        // Waits for layout to settle; a pending layout would leave stale positions and heights.
        idleUntil(() -> !chart.isLayoutRequested());
        int[] at = new int[2];
        chart.getLocationOnScreen(at);
        // The chart must be more than 100 px tall and end at or above the 640 px screen bottom.
        assertTrue("chart at y " + at[1] + ", " + chart.getHeight() + " px", chart.getHeight() > 100 && at[1] + chart.getHeight() <= 640);
        kLine.getLocationOnScreen(at);
        assertTrue("K line at y " + at[1], at[1] >= detail.findViewById(com.jalrevo.research.R.id.top_bar).getBottom());
    }

    /**
     * The picked stock's day K line draws its candles: the left axis they are plotted on spans the bars' low..high,
     * and the chart's content area holds a red (rising) and a green (falling) body.
     */
    private static void assertCandlesDrawn(Activity detail, float low, float high) throws InterruptedException {
        View kLine = detail.findViewById(com.jalrevo.research.R.id.k_line_container);
        idleUntil(() -> chartIn(kLine) != null && chartIn(kLine).getCandleData() != null
                && chartIn(kLine).getCandleData().getDataSetByIndex(0).getYMin() == low); // the picked stock's bars arrived
        KLineCombinedChart chart = chartIn(kLine);
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) { // a redraw (a scroll, a new pick) keeps the range the last draw left
            chart.draw(new Canvas(drawn));
        }
        YAxis axis = chart.getAxisLeft();
        String range = "left axis " + axis.mAxisMinimum + ".." + axis.mAxisMaximum + " for bars " + low + ".." + high;
        // The axis must cover the bars' range yet span no more than twice it; for bars 10.1..11.2
        // that caps the span at 2.2.
        assertTrue(range, axis.mAxisMinimum <= low && axis.mAxisMaximum >= high && axis.mAxisRange <= 2 * (high - low));
        RectF content = chart.getViewPortHandler().getContentRect();
        int red = 0;
        int green = 0;
        // Only pixels inside the content rect are counted, so axis labels and anything drawn
        // outside it do not count.
        for (int x = (int) content.left; x < (int) content.right; x++) {
            for (int y = (int) content.top; y < (int) content.bottom; y++) {
                red += drawn.getPixel(x, y) == 0xFFE53935 ? 1 : 0;
                green += drawn.getPixel(x, y) == 0xFF2E9B4F ? 1 : 0;
            }
        }
        // At least 20 pixels of each colour means both a rising and a falling body were painted.
        assertTrue(range + ": " + red + " red and " + green + " green pixels in " + content, red >= 20 && green >= 20);
    }

    /**
     * Depth-first search for the first KLineCombinedChart in the tree, returning null when there
     * is none or the view has no children.
     */
    private static KLineCombinedChart chartIn(View view) {
        if (view instanceof KLineCombinedChart) {
            return (KLineCombinedChart) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            KLineCombinedChart chart = chartIn(((ViewGroup) view).getChildAt(i));
            if (chart != null) {
                return chart;
            }
        }
        return null;
    }

    @Test
    public void theManualLeadsToTheDailyRanking() throws Exception {
        Activity monitor = openMonitor();
        // Tapping the best-strategy tips text is one way into the manual.
        click(monitor, string(com.jalrevo.research.R.string.the_best_strategy_tips));
        assertEquals(CommodityMonitorInstructionManualActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The help icon is the second way into the manual; it must be laid out with its picture
        // set.
        ImageView help = (ImageView) shown(monitor, com.jalrevo.research.R.id.monitor_help_icon).get(0);
        assertTrue(help.getDrawable() != null && help.getWidth() > 0 && help.getHeight() > 0); // the help control shows its picture
        help.performClick();
        Intent next = nextStarted();
        assertEquals(CommodityMonitorInstructionManualActivity.class.getName(), next.getComponent().getClassName());
        Activity manual = open(next);
        waitForTexts(manual, "Commodity monitor instruction manual");
        // The manual's enter_rank_list control opens the gains ranking with type 1, as the
        // monitor's gains card does.
        manual.findViewById(com.jalrevo.research.R.id.enter_rank_list).performClick();
        Intent ranking = nextStarted();
        assertEquals(GainsListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("1", ranking.getStringExtra("GAINS_TYPE"));
    }

    @Test
    public void theNewsIsSubscribedOnlyByALoggedInUser() throws Exception {
        Activity monitor = openMonitor();
        click(monitor, "铜价新高");
        assertEquals(LatestMessageListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The first visible tips view is the news card's, the other way into the news list.
        shown(monitor, com.jalrevo.research.R.id.tips).get(0).performClick();
        Intent next = nextStarted();
        assertEquals(LatestMessageListActivity.class.getName(), next.getComponent().getClassName());
        Activity news = open(next);
        waitForTexts(news, "铝价大涨", "铜价新高", string(com.jalrevo.research.R.string.subscribe_to_news));
        click(news, string(com.jalrevo.research.R.string.subscribe_to_news));
        // Logged out, the tap still sends subscribeNews.json, but the button keeps its subscribe
        // text afterwards.
        idleUntil(() -> !server.getRequests().isEmpty() && server.getRequests().get(server.getRequests().size() - 1).path.endsWith("subscribeNews.json"));
        assertTrue(shows(news, string(com.jalrevo.research.R.string.subscribe_to_news)));

        // After logIn the same button subscribes the returned user, whom the server then reports
        // as a news subscriber.
        String ann = logIn("13900000002", "Ann");
        click(news, string(com.jalrevo.research.R.string.subscribe_to_news));
        waitForTexts(news, string(com.jalrevo.research.R.string.recommend_studio_subscribed));
        assertTrue(server.research.isNewsSubscriber(ann));
        assertFalse(server.research.isNewsSubscriber(""));
    }

    /**
     * Opens the monitor with no extras and waits until the news, the strategy's stock and both
     * gains are shown.
     */
    private static Activity openMonitor() throws Exception {
        Activity monitor = openLink(CommodityMonitorActivity.class, null, null);
        waitForTexts(monitor, "铝价大涨", "铜价新高", "紫金矿业", "+3.10%", "+1.20%");
        return monitor;
    }

    /** The shown views with the id, in the order of the monitor's cards (news, strategy, then the gains of one day: the tall screen lays out no more). */
    private static List<View> shown(Activity page, int id) {
        List<View> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), id, views);
        return views;
    }

    /**
     * Adds the view when it is shown with the id, then recurses into its children in order, so the
     * list follows the tree in pre-order.
     */
    private static void collect(View view, int id, List<View> views) {
        // isShown is false when the view or any ancestor is not visible, so hidden cards are left
        // out.
        if (view.isShown() && view.getId() == id) {
            views.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, views);
        }
    }
}
