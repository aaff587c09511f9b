package com.jalrevo.moerfinance.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Search from the main top bar: typing a keyword shows the stocks and the users that match it, a
 * stock opens its detail; a keyword nothing matches shows none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchActivityTest extends MainPageTestBase {

    private static void type(Activity search, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.search_key)).setText(keyword);
        StartSupport.idleFor(Duration.ofMillis(400));
    }

    private static View stockRow(View view, String name) {
        if (view.getId() == R.id.search_item && name.contentEquals(((TextView) view.findViewById(R.id.stock_name)).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = stockRow(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the stock rows of the overall results (the rows the results view makes with the id search_item). */
    private static java.util.List<String> resultStocks(View view) {
        java.util.List<String> names = new java.util.ArrayList<>();
        if (view.getId() == R.id.search_item && view.isShown()) {
            names.add(((TextView) view.findViewById(R.id.stock_name)).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(resultStocks(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    @Test
    public void keywordShowsMatchingStocksAndUsers() throws Exception {
        server.main.addSearchStock("600000", "浦发银行");
        server.main.addSearchStock("600036", "招商银行");
        server.main.addSearchStock("600519", "贵州茅台");
        login("13800000002", "银行老王");
        MainPageActivity main = openMainPage(null);
        main.findViewById(R.id.search).performClick();
        Activity search = startNext();

        type(search, "银行");
        waitFor(() -> StartSupport.visibleTexts(search).contains("银行老王"));
        assertEquals(java.util.Arrays.asList("浦发银行", "招商银行"), resultStocks(search.getWindow().getDecorView()));
        assertEquals("银行", lastRequest("search/search.json").query.get("keyword"));

        stockRow(search.getWindow().getDecorView(), "浦发银行").performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("600000", detail.getStringExtra("stock_code"));

        type(search, "zzzz");
        waitFor(() -> "zzzz".equals(lastRequest("search/search.json").query.get("keyword")));
        idleUntil(() -> resultStocks(search.getWindow().getDecorView()).isEmpty());
        assertTrue(resultStocks(search.getWindow().getDecorView()).isEmpty());
    }
}
