/*
 * Checks the briefing tab, page 4 of a stock page's ViewPager, and the detail screens its sections
 * open, under Robolectric against the local server. Each test stores the stock's profile documents
 * on the server by document name and stock code, then logs in. It either opens the stock page and
 * moves the pager to page 4, or opens BriefingInfoActivity directly with a section number. It then
 * idles the main looper until the expected texts or chart data appear. Detail screens are reached
 * through a section's right view, whose Integer tag is the same section number. The class-wide
 * tall screen gives the long tab room; one test overrides it with a phone height.
 */
package com.jalrevo.moerfinance.preferencestock.briefing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The F10 briefing (简况) tab of a stock's page (job 16): growth, industry comparison,
 * shareholders, dividends and events, from the stock's profile documents on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class BriefingTabTest extends StocksTestBase {

    /**
     * Seeds five documents and checks a figure from each, then the chart's height, the indicators
     * and the rows of the more controls.
     */
    @Test
    public void briefingShowsTheStocksProfile() throws Exception {
        seedStocks();
        // Two periods are given; the tab is expected to show the first period's figures with two
        // decimals, so 367 shows as "367.00" and -28 as "-28.00".
        server.stock.setF10Document("stockRatings.json", "600000", "[{\"end_date\":\"2023-12-31\",\"operating_reenue\":\"1700\","
                + "\"operating_revenue_rate\":\"-8.5\",\"net_profit\":\"367\",\"net_profit_yoy\":\"-28\",\"basic_eps\":\"1.15\",\"basic_eps_yoy\":\"-29\"},"
                + "{\"end_date\":\"2022-12-31\",\"operating_reenue\":\"1886\",\"operating_revenue_rate\":\"-3.6\",\"net_profit\":\"512\","
                + "\"net_profit_yoy\":\"-2.3\",\"basic_eps\":\"1.62\",\"basic_eps_yoy\":\"-2.4\"}]");
        server.stock.setF10Document("stockCategories.json", "600000", "{\"hyAvg\":\"0.9\",\"companyCount\":\"42\",\"dataStockList\":["
                + "{\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"hyName\":\"银行\",\"basicEps\":\"1.15\",\"rowno\":\"12\"}]}");
        server.stock.setF10Document("stockAlert.json", "600000", "{\"end_date\":\"2023-12-31\",\"first_name\":\"上海国际集团\","
                + "\"total_num\":\"170000\",\"avg_hold\":\"172000\",\"top10_hold\":\"75.2\",\"org_hold\":\"80.1\"}");
        // Each dividend record is an array of year, plan and date rather than an object.
        server.stock.setF10Document("dividendRecords.json", "600000", "[[\"2023\",\"10派3.2元\",\"2024-07-12\"]]");
        server.stock.setF10Document("stockMetrics.json", "600000", "[{\"InfoPublDate\":\"2024-01-20\",\"Content\":\"董事会换届\",\"InfoSource\":\"公告\",\"id\":\"e1\"}]");
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        // One idle second lets the page build its pager before page 4 is selected.
        StartSupport.idleFor(Duration.ofSeconds(1));
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(4);
        StartSupport.idleFor(Duration.ofSeconds(1));
        // The same list is asserted right after waiting, so a timeout is followed by a failure
        // message carrying every visible text.
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("2023-12-31", "367.00", "-28.00", "上海国际集团", "172000", "10派3.2元", "董事会换届")));
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2023-12-31", "367.00", "-28.00", "上海国际集团",
                "172000", "10派3.2元", "董事会换届")));
        // the performance chart has room for its axis, the F10 indicator picked looks unlike the others, and each
        // section's more control has its word in the title's row
        android.view.View chart = viewsOf(page, com.jalrevo.moerfinance.chart.linechart.LineChart.class).get(0);
        assertTrue(chart.getHeight() + " px", chart.getHeight() >= 150);
        // The Buttons in the top bar, in view order: index 0 is expected to be retained profits
        // (selected at first), index 1 operating income.
        android.widget.TextView[] indicators = viewsOf(page.findViewById(com.caibuluo.app.R.id.performance_growth_top_bar),
                android.widget.Button.class).toArray(new android.widget.TextView[0]);
        assertTrue(indicators[0].getCurrentTextColor() != indicators[1].getCurrentTextColor());
        // each indicator shows the figures it names: retained profits (the net profit, as in the industry comparison)
        // those of net_profit, operating income those of operating_reenue
        assertEquals(page.getString(com.jalrevo.pay.R.string.briefing_retained_profits), indicators[0].getText().toString());
        // After the tap, the first period's operating figures must show with two decimals: 1700 as
        // "1700.00" and -8.5 as "-8.50".
        indicators[1].performClick();
        StartSupport.idle();
        assertEquals(page.getString(com.jalrevo.pay.R.string.briefing_operating_income), indicators[1].getText().toString());
        assertTrue(StartSupport.visibleTexts(page).toString(), StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("1700.00", "-8.50")));
        // Only title areas whose right view is shown are checked; that view must have text, and
        // its vertical span must overlap the title's, which puts both in one row.
        for (android.view.View area : viewsOf(page, android.view.ViewGroup.class)) {
            android.view.View more = area.getId() == com.caibuluo.app.R.id.title_area ? area.findViewById(com.caibuluo.app.R.id.right) : null;
            if (more != null && more.isShown()) {
                android.view.View title = area.findViewById(com.caibuluo.app.R.id.title);
                assertTrue(((android.widget.TextView) more).getText().length() > 0 && more.getTop() < title.getBottom() && more.getBottom() > title.getTop());
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSectionsMoreOpensItsDetailsForTheStockAndBackReturns() throws Exception {
        seedStocks();
        // Three records: the tab is expected to show only the last two years' plans, so the third
        // year's plan appears only on the detail screen.
        server.stock.setF10Document("dividendRecords.json", "600000", "[[\"2023\",\"10派3.2元\",\"2024-07-12\"],"
                + "[\"2022\",\"10派4.1元\",\"2023-07-10\"],[\"2021\",\"10派4.0元\",\"2022-07-11\"]]");
        server.stock.setF10Document("indexMetrics.json", "600000", "{\"events\":[{\"year\":\"2024\",\"content\":["
                + "{\"InfoPublDate\":\"2024-01-20\",\"Content\":\"董事会换届\",\"InfoSource\":\"公告\",\"id\":\"e1\"}]}]}");
        server.stock.setF10Document("stockCategories.json", "600000", "{\"hyAvg\":\"0.9\",\"companyCount\":\"42\",\"dataStockList\":["
                + "{\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"hyName\":\"银行\",\"basicEps\":\"1.15\",\"rowno\":\"12\"}]}");
        login();
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(4);
        idleUntil(() -> StartSupport.visibleTexts(page).contains("10派4.1元"));

        // the dividends' more (tag 105) lists every year, the briefing only the last two; the events' more (tag 101) the
        // events; the industry's more (tag 102) the industry, with the stock's bar by its place
        String[][] details = {{"105", "10派4.0元"}, {"101", "董事会换届"}, {"102", "银行"}};
        for (String[] detail : details) {
            android.view.View more = null;
            for (android.view.View view : viewsOf(page, android.view.View.class)) {
                // The tag must be a boxed Integer equal to the section number; a String tag would
                // not match, and if several views match, the last in view order is kept.
                if (view.getId() == com.caibuluo.app.R.id.right && Integer.valueOf(detail[0]).equals(view.getTag())) {
                    more = view;
                }
            }
            // performClick returns true only when a click listener ran, so a control with no
            // listener fails here.
            assertTrue(detail[0], more != null && more.isShown() && more.performClick());
            android.content.Intent next = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
            assertTrue(detail[0], next != null);
            // The recorded intent is only captured by the shadow; starting it here runs the detail
            // screen for real.
            Activity info = StartSupport.start(next);
            idleUntil(() -> StartSupport.visibleTexts(info).contains(detail[1]));
            assertTrue(StartSupport.visibleTexts(info).toString(), StartSupport.visibleTexts(info).contains(detail[1]));
            if (detail[0].equals("102")) { // the first page's chart, once its own answer came
                com.github.mikephil.charting.charts.Chart<?> chart = viewsOf(info, com.github.mikephil.charting.charts.Chart.class).get(0);
                idleUntil(() -> chart.getData() != null);
                // On this detail screen the label is the row number, three spaces, then the name,
                // unlike the one-space label the tab's own chart uses.
                assertTrue(String.valueOf(chart.getData()), chart.getData() != null && chart.getData().getXVals().contains("12   浦发银行"));
            }
            // The left view is the back control; clicking it must finish the detail screen so the
            // next section starts from the stock page.
            info.findViewById(com.caibuluo.app.R.id.left).performClick();
            assertTrue(info.isFinishing());
        }
    }

    /**
     * The second record is added only after the tab has shown the first, so both rows showing
     * proves that coming back to the tab loads again.
     */
    @Test
    public void aDividendPublishedSinceTheTabWasLastShownShowsInItsSecondRow() throws Exception {
        seedStocks();
        server.stock.setF10Document("dividendRecords.json", "600000", "[[\"2023\",\"10派3.2元\",\"2024-07-12\"]]");
        login();
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        ViewPager tabs = viewsOf(page, ViewPager.class).get(0);
        tabs.setCurrentItem(4);
        waitFor(() -> StartSupport.visibleTexts(page).contains("10派3.2元"));

        // the user leaves the briefing tab and comes back once the server has a second record
        server.stock.setF10Document("dividendRecords.json", "600000", "[[\"2024\",\"10派2.9元\",\"2025-07-10\"],"
                + "[\"2023\",\"10派3.2元\",\"2024-07-12\"]]");
        // Moving to page 0 and idling before returning makes page 4 be shown again rather than
        // stay selected.
        tabs.setCurrentItem(0);
        StartSupport.idleFor(Duration.ofSeconds(1));
        tabs.setCurrentItem(4);
        waitFor(() -> StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("10派2.9元", "10派3.2元")));
    }

    @Test
    public void theIndustryTabOfAMetricOneStockLacksDrawsTheOthersBars() throws Exception {
        seedStocks();
        // Only the first stock has an operatingReenue figure, so the operating income tab has a
        // bar with a value for it alone.
        server.stock.setF10Document("stockCategories.json", "600000", "{\"hyAvg\":\"0.9\",\"companyCount\":\"42\",\"dataStockList\":["
                + "{\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"hyName\":\"银行\",\"basicEps\":\"1.15\",\"operatingReenue\":\"1700\",\"rowno\":\"12\"},"
                + "{\"stockCode\":\"000001\",\"stockName\":\"平安银行\",\"hyName\":\"银行\",\"basicEps\":\"2.25\",\"rowno\":\"13\"}]}");
        login();
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(4);
        android.view.View section = page.findViewById(com.caibuluo.app.R.id.industry_comparisons_content);
        idleUntil(() -> !viewsOf(section, com.github.mikephil.charting.charts.Chart.class).isEmpty()
                && viewsOf(section, com.github.mikephil.charting.charts.Chart.class).get(0).getData() != null);
        com.github.mikephil.charting.charts.Chart<?> chart = viewsOf(section, com.github.mikephil.charting.charts.Chart.class).get(0);
        // On the tab's chart the label is the row number, one space, then the name: 13 and the
        // second stock.
        assertTrue(String.valueOf(chart.getData()), chart.getData() != null && chart.getData().getXVals().contains("13 平安银行"));

        // the operating income tab: 平安银行 has no figure there
        page.findViewById(com.caibuluo.app.R.id.industry_comparisons_top_bar).findViewById(com.jalrevo.pay.R.id.right).performClick();
        java.util.List<Float> values = new java.util.ArrayList<>();
        // the tab's figures come in their own answer, which may arrive after the tap
        idleUntil(() -> {
            values.clear();
            for (int i = 0; i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
                values.add(chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getVal());
            }
            return values.contains(1700f);
        });
        // The stock without a figure must keep its label even though the tab has no value for it.
        assertTrue(values.toString(), values.contains(1700f) && chart.getData().getXVals().contains("13 平安银行"));
    }

    @Test
    public void theIndustryDetailsPageOfAMetricTheStockLacksDrawsItsChart() throws Exception {
        seedStocks();
        server.stock.setF10Document("stockCategories.json", "600000", "{\"hyAvg\":\"0.9\",\"companyCount\":\"42\",\"dataStockList\":["
                + "{\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"hyName\":\"银行\",\"basicEps\":\"1.15\",\"rowno\":\"12\"}]}");
        login();
        // as the briefing's industry more (tag 102) opens it; its second page (每股净资产) has no figure on the server
        Activity info = open(BriefingInfoActivity.class, "stock_code", "600000", "section", 102);
        ViewPager pages = viewsOf(info, ViewPager.class).get(0);
        pages.setCurrentItem(1);
        // Both the first and second pages' charts must have data before checking, so the page
        // without server figures is still drawn.
        idleUntil(() -> viewsOf(pages, com.github.mikephil.charting.charts.Chart.class).size() >= 2
                && viewsOf(pages, com.github.mikephil.charting.charts.Chart.class).stream().allMatch(c -> c.getData() != null));
        java.util.List<com.github.mikephil.charting.charts.Chart> charts = viewsOf(pages, com.github.mikephil.charting.charts.Chart.class);
        assertTrue(charts.size() + " charts", charts.size() >= 2);
        for (com.github.mikephil.charting.charts.Chart<?> chart : charts) {
            assertTrue(String.valueOf(chart.getData()), chart.getData() != null && chart.getData().getXVals().contains("12   浦发银行"));
        }
    }

    @Test
    public void aShareholderWithoutAChangeFigureIsListed() throws Exception {
        seedStocks();
        // The holder has is_new 0 and no change field, which is the case being checked.
        server.stock.setF10Document("stockTrade.json", "600000", "{\"stru\":{\"total_shares\":\"2935200\"},\"top10\":["
                + "{\"holder_name\":\"上海国际集团\",\"hold_ratio\":\"21.57\",\"is_new\":0}]}");
        login();
        // as the briefing's shareholders more (tag 104) opens it; the holder is not new and the server has no change for it
        Activity info = open(BriefingInfoActivity.class, "stock_code", "600000", "section", 104);
        idleUntil(() -> StartSupport.visibleTexts(info).contains("上海国际集团"));
        // The ratio is expected with a percent sign added to the server's figure.
        assertTrue(StartSupport.visibleTexts(info).toString(), StartSupport.visibleTexts(info).contains("21.57%"));
    }

    @Test
    public void afterAFailedLoadMoreOfTheEventsTheUserCanPullForMoreAgain() throws Exception {
        seedStocks();
        server.stock.setF10Document("indexMetrics.json", "600000", "{\"events\":[{\"year\":\"2024\",\"content\":["
                + "{\"InfoPublDate\":\"2024-01-20\",\"Content\":\"董事会换届\",\"InfoSource\":\"公告\",\"id\":\"e1\"}]}]}");
        login();
        // as the briefing's events more (tag 101) opens it
        Activity info = open(BriefingInfoActivity.class, "stock_code", "600000", "section", 101);
        waitFor(() -> StartSupport.visibleTexts(info).contains("董事会换届"));
        com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase<?> list =
                viewsOf(info, com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView.class).get(0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the first load's spinner ends

        // more is asked for while the server cannot be reached, then again once it can
        server.stop();
        list.setRefreshing(false, com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !list.isRefreshing();
        });
        server.start();
        list.setRefreshing(false, com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END);
        // A count of two is the first load plus the retry after restarting; the request made while
        // stopped is expected not to be among them.
        waitFor(() -> server.getRequests().stream().filter(r -> r.path.endsWith("indexMetrics.json")).count() == 2);
    }
}
