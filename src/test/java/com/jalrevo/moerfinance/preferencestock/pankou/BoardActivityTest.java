/*
 * Drives a stock page and the board screen it leads to under Robolectric, against the test server
 * and helpers (server, seedStocks, login, open, idleUntil) inherited from StocksTestBase. The test
 * puts three stocks into one board and reads the intent that the board row starts. It then starts
 * that intent as a second activity and checks the row order before and after the change header is
 * tapped, and the stock that a row tap starts. Each step pairs a fixed idle with idleUntil so that
 * the asynchronous loads finish before the assertions read the views.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A board's stocks (job 13): the board row of a stock's page opens the board with its stocks from
 * the server, biggest rise first; a tap on the change header turns the order round, a tap on a row
 * opens that stock.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest extends StocksTestBase {

    /**
     * Reads the stock name in the first row on screen. It measures and lays the list out by hand
     * first, because a ListView builds its row views only during a layout pass and child 0 would
     * otherwise be null.
     */
    private static String firstName(ListView list) {
        list.measure(0, 0);
        // 320 by 800 pixels gives room for all three rows.
        list.layout(0, 0, 320, 800);
        return ((TextView) list.getChildAt(0).findViewById(com.jalrevo.lib.R.id.stock_name)).getText().toString();
    }

    @Test
    public void boardRowOpensTheBoardsStocksInOrder() throws Exception {
        seedStocks();
        server.stock.addStockQuote("601398", "工商银行", "5.20", "0.10", "1.96%");
        // All three codes go into the same board, so the board screen should list exactly three
        // rows.
        for (String code : new String[]{"600000", "000001", "601398"}) {
            server.stock.addBoardStock("BK0475", "银行", code);
        }
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        // The board name reaches the row asynchronously; waiting for it keeps the click below from
        // running before the row holds its board.
        idleUntil(() -> "银行".contentEquals(((TextView) page.findViewById(R.id.stock_market_name)).getText()));
        assertEquals("银行", ((TextView) page.findViewById(R.id.stock_market_name)).getText().toString());
        page.findViewById(R.id.stock_market).performClick();
        // Robolectric only records the started intent, so the test starts the board activity
        // itself with StartSupport.start.
        Intent board = shadowOf(page).getNextStartedActivity();
        assertEquals("BK0475", board.getStringExtra("key_board_code"));

        Activity list = StartSupport.start(board);
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> ((ListView) list.findViewById(R.id.list_view)).getCount() == 3);
        assertTrue(StartSupport.visibleTexts(list).contains("银行"));
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals(3, rows.getAdapter().getCount());
        // With biggest rise first, the stock given the 1.96% change above is expected at the top.
        assertEquals("工商银行", firstName(rows));

        // Tapping the change header turns the order round, so the other end of the ranking, 平安银行,
        // should come first.
        list.findViewById(R.id.change_rate_container).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        // The count check comes first because firstName reads child 0, which does not exist while
        // the list is empty.
        idleUntil(() -> rows.getCount() > 0 && "平安银行".equals(firstName(rows)));
        assertEquals("平安银行", firstName(rows));
        // Position 0 is now 平安银行, so the started stock page must carry code 000001.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent stock = shadowOf(list).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("000001", stock.getStringExtra("stock_code"));
    }
}
