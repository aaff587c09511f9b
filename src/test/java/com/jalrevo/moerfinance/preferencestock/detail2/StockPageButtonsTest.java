package com.jalrevo.moerfinance.preferencestock.detail2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questionandanswererlist.QuestionListActivity;
import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The bottom bar of a stock's page (job 18): comment opens the commentary editor for the stock, ask
 * opens the stock questions, add puts the stock into the user's watch-list group on the server, and
 * a second add (the stock is in the user's one group) takes it out again; a logged-out user is sent
 * to log in instead of commenting.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPageButtonsTest extends StocksTestBase {

    /** The bottom bar's button of the id (the page's lists hold views of the same ids). */
    private static View bottomBar(Activity page, int id) {
        return ((View) page.findViewById(R.id.add_preference).getParent().getParent()).findViewById(id);
    }

    @Test
    public void commentAskAndAddOnTheStocksPage() throws Exception {
        seedStocks();
        server.stock.addStockGroup("g1", "我的自选");
        logOut();
        Activity loggedOut = open(StockDetailActivity.class, "stock_code", "000001", "stock_name", "平安银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        bottomBar(loggedOut, R.id.comment).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        login();
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        bottomBar(page, R.id.comment).performClick();
        Intent comment = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentaryPublishActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("600000", comment.getStringExtra("stockCode"));
        assertEquals("浦发银行", comment.getStringExtra("stockName"));

        bottomBar(page, R.id.ask).performClick();
        assertEquals(QuestionListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        bottomBar(page, R.id.add).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !server.stock.getStockGroupCodes("g1").isEmpty());
        assertEquals(Arrays.asList("600000"), server.stock.getStockGroupCodes("g1"));
        bottomBar(page, R.id.add).performClick();
        StartSupport.idleFor(Duration.ofSeconds(1));
        idleUntil(() -> server.stock.getStockGroupCodes("g1").isEmpty());
        assertEquals(0, server.stock.getStockGroupCodes("g1").size());
    }
}
