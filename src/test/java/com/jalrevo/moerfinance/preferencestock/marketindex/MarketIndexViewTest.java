package com.jalrevo.moerfinance.preferencestock.marketindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The market index strip under a stock's page (job 9): the three indexes of the stock's market from
 * the server roll in the strip; a tap on one opens the panel with its tabs and its quote, the picked
 * tab's word reading on its ground.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketIndexViewTest extends StocksTestBase {

    @Test
    public void indexesOfTheStocksMarketRollAndOpenTheirQuote() throws Exception {
        seedStocks();
        String[][] indexes = {{"sh000001", "上证指数", "3050.12", "12.30", "0.40%"}, {"sz399001", "深证成指", "9500.50", "-20.10", "-0.21%"},
                {"sz399006", "创业板指", "1850.00", "5.00", "0.27%"}};
        for (String[] index : indexes) {
            server.stock.addStockQuote(index[0], index[1], index[2], index[3], index[4]);
            server.stock.setStockTag(index[0], 1, 3);
        }
        server.stock.setQuoteField("sh000001", "highest_price", "3060.00");
        login();

        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(page).contains("上证指数"));
        View strip = page.findViewById(R.id.market_index_container);
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("上证指数"));

        ((ViewGroup) page.findViewById(R.id.marquee)).getChildAt(0).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> StartSupport.visibleTexts(page).containsAll(java.util.Arrays.asList("深证成指", "创业板指", "3060.00")));
        assertEquals(View.VISIBLE, strip.findViewById(R.id.market_container).getVisibility());
        texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("深证成指", "创业板指", "3060.00")));
        // the picked index looks unlike the others, and reads on its ground
        int picked = ((android.widget.TextView) strip.findViewById(R.id.first_market)).getCurrentTextColor();
        assertTrue(picked != ((android.widget.TextView) strip.findViewById(R.id.second_market)).getCurrentTextColor());
        assertTrue(ColorUtils.calculateContrast(picked, ground(strip.findViewById(R.id.first_market))) >= 3);
    }

    /** The colour the view stands on: the first opaque colour behind it, up to the window's. */
    private static int ground(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        return Color.WHITE;
    }
}
