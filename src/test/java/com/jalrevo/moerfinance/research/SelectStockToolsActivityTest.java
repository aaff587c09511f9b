package com.jalrevo.moerfinance.research;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The research society (stock-pick tools), opened by a link: its entries with their stock and yield; an entry's
 * stock opens the stock page, and an entry without a stock shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectStockToolsActivityTest extends AskTestBase {

    @Test
    public void entriesShowTheirStocksAndAStockOpensItsPage() throws Exception {
        server.research.addResearchSocietyItem("0", "白酒龙头研究", "art1", "600519", "贵州茅台", "12.5%");
        server.research.addResearchSocietyItem("2", "新能源周报", "art2", "", "", "");
        Activity tools = openLink(SelectStockToolsActivity.class, null, null);
        waitForTexts(tools, "白酒龙头研究", "贵州茅台", "12.5%", "新能源周报");

        click(tools, "贵州茅台");
        Intent stock = nextStarted();
        assertEquals(StockDetailActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("600519", stock.getStringExtra("stock_code"));
    }
}
