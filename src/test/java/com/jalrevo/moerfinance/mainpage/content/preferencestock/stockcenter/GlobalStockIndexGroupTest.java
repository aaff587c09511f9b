package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.preferencestock.StudioPreferenceStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The index strip over a studio's stocks (as the chat's stock card opens them): the server's
 * indices, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalStockIndexGroupTest extends MainPageTestBase {

    @Test
    public void showsTheIndices() throws Exception {
        String host = login("13800000001", "Host One");
        server.studio.addStudio("g1", "价值圈", "", host, "Host One");
        server.stock.addStockQuote("000001", "上证指数", "3100.50", "12.30", "0.40");
        server.stock.setStockTag("000001", 1, 3);
        server.stock.addStockQuote("399001", "深证成指", "9800.10", "-20.00", "-0.20");
        server.stock.setStockTag("399001", 1, 3);
        Activity activity = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), StudioPreferenceStockActivity.class).putExtra("groupId", "g1"));
        waitFor(() -> StartSupport.visibleTexts(activity).contains("深证成指"));
        java.util.List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.contains("上证指数") && texts.indexOf("上证指数") < texts.indexOf("深证成指"));
    }
}
