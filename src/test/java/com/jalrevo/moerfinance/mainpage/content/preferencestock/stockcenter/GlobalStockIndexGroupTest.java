package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;

import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.preferencestock.StudioPreferenceStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The index strip over a studio's stocks (as the chat's stock card opens them): the server's
 * indices, in order, on a phone whole on screen above the block telling the studio has no stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalStockIndexGroupTest extends MainPageTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // on a phone both indices are whole on screen, above the block that says the studio has no stocks
        View percent = ((View) StartSupport.shownText(activity.getWindow().getDecorView(), "深证成指").getParent()).findViewById(R.id.change_percent);
        View empty = activity.findViewById(R.id.preference_stock_empty);
        assertTrue(empty.isShown());
        assertTrue(top(percent) + percent.getHeight() <= top(empty));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
