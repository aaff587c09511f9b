/*
 * Starts the stock picker with three stocks on the local server, types a keyword that matches
 * none, then one that matches two, and taps a row to read the result intent. The empty case waits
 * for the search request to arrive and then idles before counting, so a count of zero follows a
 * finished search rather than an unstarted one.
 */
package com.jalrevo.moerfinance.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Picking a stock (as a reply or a post picks one): typing lists the stocks that match, a tap
 * hands the stock back to the caller; a keyword that matches nothing lists none.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStockActivityTest extends MainPageTestBase {

    @Test
    public void typedKeywordListsStocksAndATapHandsOneBack() throws Exception {
        server.main.addSearchStock("600000", "浦发银行");
        server.main.addSearchStock("600036", "招商银行");
        server.main.addSearchStock("600519", "贵州茅台");
        Activity picker = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchStockActivity.class));
        ListView results = picker.findViewById(R.id.search_result);
        EditText input = input(picker.findViewById(R.id.search_stock_bar));

        input.setText("zzzz");
        waitFor(() -> lastRequest("stock/searchStock.json") != null);
        // The wait only proves the request was sent; the idle lets the reply reach the adapter
        // before it is counted.
        StartSupport.idleFor(Duration.ofMillis(300));
        assertEquals(0, results.getAdapter().getCount());

        input.setText("银行");
        // Two of the three names hold 银行: 浦发银行 and 招商银行.
        waitFor(() -> results.getAdapter().getCount() == 2);
        assertTrue(StartSupport.visibleTexts(picker).contains("招商银行"));

        // Position 1 is the second match, 招商银行, as the extras checked below show.
        shadowOf(results).performItemClick(1);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("600036", result.getStringExtra("stock_code"));
        assertEquals("招商银行", result.getStringExtra("stock_name"));
    }
}
