/*
 * Robolectric tests of a stock's finance tab and the statement-history detail it opens. Each test
 * first seeds the base class's local server with stocks, F10 data and finance reports, then logs
 * in. It opens an activity and idles the main looper until the expected texts are visible. Only
 * then does it assert on the texts, the started intents or the on-screen geometry. The third test
 * runs on a shorter screen with native graphics, so widths, line counts and positions come from
 * real text measurement.
 */
package com.jalrevo.moerfinance.preferencestock.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * The finance tab and its detail (job 17): the tab lists the latest statements from the server; a
 * row opens that statement's history, which the report-period bar narrows; an unknown statement
 * type closes the detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StockFinanceTest extends StocksTestBase {

    @Test
    public void financeTabOpensTheStatementsByReportPeriod() throws Exception {
        // The F10 document supplies the tab's latest main-index and balance-sheet values. The two
        // type "2" reports, December and June, are what the history detail later lists and the
        // period bar filters.
        seedStocks();
        server.stock.setF10Document("searchStock.json", "600000", "{\"lcMainIndexNew\":[{\"enddate\":\"2023-12-31\",\"basiceps\":\"1.15\","
                + "\"roe\":\"6.2\"}],\"lcBalanceSheet\":[{\"enddate\":\"2023-12-31\",\"totalassets\":\"90000\"}]}");
        server.stock.addFinanceReport("600000", "2", "2023-12-31", "{\"endDate\":\"2023-12-31\",\"totalassets\":\"90000\"}");
        server.stock.addFinanceReport("600000", "2", "2023-06-30", "{\"endDate\":\"2023-06-30\",\"totalassets\":\"88000\"}");
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        // A second of idling lets the page's pager and tabs finish their first load before it is
        // paged; item 5 is the page whose finance headings are asserted next.
        StartSupport.idleFor(Duration.ofSeconds(1));
        viewsOf(page, ViewPager.class).get(0).setCurrentItem(5);
        List<String> shown = java.util.Arrays.asList("主要指标", "1.15", "资产负债表", "90000");
        // Polling first and asserting afterwards keeps the failure message useful, since it prints
        // every visible text when a value never shows.
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(shown));
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(shown));

        ListView tab = page.findViewById(R.id.listview);
        // Clicking the adapter's last position with a null view goes through the list's item-click
        // listener. That row must carry type "2", the type the reports were seeded under, or the
        // history below would list nothing.
        tab.performItemClick(null, tab.getAdapter().getCount() - 1, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("finance_info_type"));

        // Starting the captured intent opens the history with that stock and type; before any
        // filter is picked both seeded dates are expected.
        Activity history = StartSupport.start(detail);
        idleUntil(() -> StartSupport.visibleTexts(history).containsAll(java.util.Arrays.asList("2023-12-31", "2023-06-30")));
        texts = StartSupport.visibleTexts(history);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2023-12-31", "2023-06-30")));
        // The annual filter must keep the year-end date and drop the half-year one; the wait
        // checks both at once so a list that has not yet reloaded cannot pass.
        history.findViewById(R.id.annual_report).performClick();
        idleUntil(() -> StartSupport.visibleTexts(history).contains("2023-12-31") && !StartSupport.visibleTexts(history).contains("2023-06-30"));
        texts = StartSupport.visibleTexts(history);
        assertTrue(texts.toString(), texts.contains("2023-12-31"));
        assertFalse(texts.toString(), texts.contains("2023-06-30"));

        // A type for which nothing was seeded makes the detail finish as soon as it is opened.
        assertTrue(open(StockFinanceDetailActivity.class, "stock_code", "600000", "finance_info_type", "9").isFinishing());
    }

    @Test
    public void aShorterReportLeavesTheOthersValuesUnderTheirOwnDates() throws Exception {
        com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager.getInstance().clearStockInfo(); // as a closed detail leaves it
        seedStocks();
        // Type "0" reports here are arrays of a date followed by values. December has one value
        // and June has two, so "3.20" exists only in June's column and would fall under the wrong
        // date if the shorter report shifted the columns.
        server.stock.addFinanceReport("600000", "0", "2023-12-31", "[\"2023-12-31\",\"1.15\"]");
        server.stock.addFinanceReport("600000", "0", "2023-06-30", "[\"2023-06-30\",\"0.50\",\"3.20\"]");
        login();
        Activity history = open(StockFinanceDetailActivity.class, "stock_code", "600000", "finance_info_type", "0");
        waitFor(() -> StartSupport.visibleTexts(history).containsAll(java.util.Arrays.asList("2023-06-30", "3.20")));
        android.view.ViewGroup headers = history.findViewById(R.id.title_container);
        // The value's index inside its row must equal the June header's index among the date
        // headers; for example, if June's header is child 1, "3.20" must be child 1 of its row.
        TextView value = (TextView) StartSupport.shownText(history.findViewById(R.id.right_listView), "3.20");
        assertEquals(headers.indexOfChild(StartSupport.shownText(headers, "2023-06-30")),
                ((android.view.ViewGroup) value.getParent()).indexOfChild(value));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words take their real widths
    public void financeDetailsColumnsStandApartAndItsReportTabsOnTheScreen() throws Exception {
        seedStocks();
        String[][] reports = {{"2023-12-31", "90000"}, {"2023-06-30", "88000"}, {"2023-03-31", "87000"}, {"2022-12-31", "86000"}};
        for (String[] report : reports) {
            // Every report carries total assets, but only the first also has cash equivalents (the
            // reference check against reports[0] picks it out). So "5000" appears in exactly one
            // cell.
            server.stock.addFinanceReport("600000", "2", report[0], "{\"endDate\":\"" + report[0] + "\","
                    + (report == reports[0] ? "\"cashequivalents\":\"5000\"," : "") + "\"totalassets\":\"" + report[1] + "\"}");
        }
        login();
        Activity history = open(StockFinanceDetailActivity.class, "stock_code", "600000", "finance_info_type", "2");
        waitFor(() -> StartSupport.visibleTexts(history).containsAll(java.util.Arrays.asList("2023-12-31", "2023-06-30", "86000")));
        StartSupport.idle();
        List<TextView> dates = new java.util.ArrayList<>();
        for (TextView text : viewsOf(history, TextView.class)) {
            if (text.isShown() && text.getText().toString().matches("2023-(12-31|06-30)")) {
                dates.add(text);
            }
        }
        int[] first = new int[2];
        int[] second = new int[2];
        dates.get(0).getLocationOnScreen(first);
        dates.get(1).getLocationOnScreen(second);
        // The first date must end at or before the second begins, and its view must be at least 8
        // pixels wider than its measured text, so neighbouring dates never touch.
        assertTrue(first[0] + " " + dates.get(0).getWidth() + " " + second[0], first[0] + dates.get(0).getWidth() <= second[0]
                && dates.get(0).getPaint().measureText("2023-12-31") + 8 <= dates.get(0).getWidth()); // a gap between the words
        // each report's column: its date over its value, one line each, right of the labels, the value level with its label;
        // the columns past the screen's edge scroll into view
        List<android.widget.HorizontalScrollView> scrolls = viewsOf(history, android.widget.HorizontalScrollView.class);
        assertEquals("the columns scroll sideways", 1, scrolls.size());
        android.widget.HorizontalScrollView columns = scrolls.get(0);
        int width = history.getWindow().getDecorView().getWidth();
        android.view.View labels = history.findViewById(R.id.listView);
        int[] label = new int[2];
        labels.getLocationOnScreen(label);
        for (String[] report : reports) {
            columns.scrollTo(0, 0);
            StartSupport.idle();
            TextView date = (TextView) StartSupport.shownText(history.findViewById(R.id.title_container), report[0]);
            TextView value = (TextView) StartSupport.shownText(history.findViewById(R.id.right_listView), report[1]);
            int[] at = new int[2];
            date.getLocationOnScreen(at);
            // Each pass restarts from the leftmost scroll. If the date's right edge passes the
            // window width, the scroller moves by just the overflow, and the position is read
            // again. For example, a date at x 650 that is 120 wide on a 720-wide window scrolls by
            // 50.
            if (at[0] + date.getWidth() > width) {
                columns.scrollBy(at[0] + date.getWidth() - width, 0);
                StartSupport.idle();
                date.getLocationOnScreen(at);
            }
            int[] valueAt = new int[2];
            value.getLocationOnScreen(valueAt);
            // The value's vertical centre, taken relative to the label list's top, finds the label
            // row beside it through pointToPosition at x 10. Subtracting the first visible
            // position turns that adapter position into a child index.
            int middle = valueAt[1] + value.getHeight() / 2 - label[1];
            android.view.View row = ((android.widget.ListView) labels).getChildAt(((android.widget.ListView) labels).pointToPosition(10, middle)
                    - ((android.widget.ListView) labels).getFirstVisiblePosition());
            // The value's screen y minus its own and its parent's top offsets gives the screen top
            // of the view holding its row. That top must equal the label row's top, and that
            // view's height must equal the label row's height.
            assertTrue(report[0] + " at " + at[0] + "+" + date.getWidth() + ", " + report[1] + " at " + valueAt[0] + "," + valueAt[1] + " lines "
                            + value.getLineCount(), at[0] >= label[0] + labels.getWidth() && at[0] + date.getWidth() <= width
                            && date.getLineCount() == 1 && value.getLineCount() == 1 && valueAt[0] == at[0] && value.getWidth() == date.getWidth()
                            && row != null && ((TextView) row.findViewById(R.id.title)).getText().toString().equals("资产总计(元)")
                            && row.getTop() + label[1] == valueAt[1] - value.getTop() - ((android.view.View) value.getParent()).getTop()
                            && row.getHeight() == ((android.view.View) value.getParent().getParent()).getHeight());
        }
        // each value beside the title of its field: the first report's 货币资金 (cashequivalents)
        columns.scrollTo(0, 0);
        StartSupport.idle();
        TextView cash = (TextView) StartSupport.shownText(history.findViewById(R.id.right_listView), "5000");
        int[] cashAt = new int[2];
        cash.getLocationOnScreen(cashAt);
        ListView labelList = (ListView) labels;
        // The same centre-to-row lookup as in the loop, applied to the cash cell after scrolling
        // back to the start.
        android.view.View beside = labelList.getChildAt(labelList.pointToPosition(10, cashAt[1] + cash.getHeight() / 2 - label[1]) - labelList.getFirstVisiblePosition());
        assertEquals("货币资金(元)", ((TextView) beside.findViewById(R.id.title)).getText().toString());
        int screen = history.getWindow().getDecorView().getHeight();
        // Each of the five report-period tabs must fit on one line and end within the window
        // height of this 640dp-tall screen.
        for (int id : new int[] {R.id.all_report, R.id.annual_report, R.id.semi_annual_report, R.id.quarterly_report, R.id.three_quarterly_report}) {
            TextView tab = history.findViewById(id);
            int[] at = new int[2];
            tab.getLocationOnScreen(at);
            assertTrue(tab.getText() + " " + tab.getLineCount() + " lines at " + at[1], tab.getLineCount() == 1 && at[1] + tab.getHeight() <= screen);
        }
    }
}
