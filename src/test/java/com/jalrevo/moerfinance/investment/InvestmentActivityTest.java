package com.jalrevo.moerfinance.investment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * Investment discovery (job 25), opened as the content links open it: the market tabs, the list
 * tabs from the server's tab list and the articles of the list the link names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class InvestmentActivityTest extends StocksTestBase {

    @Test
    public void listOfTheLinkShowsItsArticles() throws Exception {
        seedStocks();
        server.main.addTab("268566542", 0, "解盘", "0", 5);
        server.main.addTab("268566542", 0, "策略", "0", 6);
        server.stock.addInvestmentArticle(0, 0, "a1", "银行板块的配置价值", "低估值高股息", "老王", "2024-03-01 10:00", "600000");
        login();

        Activity page = open(InvestmentActivity.class, "investment_first_id", "0", "investment_second_title", "策略");
        StartSupport.idleFor(Duration.ofSeconds(2));
        idleUntil(() -> StartSupport.visibleTexts(page).contains("银行板块的配置价值"));
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("沪深", "港股", "美股", "解盘", "策略", "银行板块的配置价值")));

        Activity noTabs = open(InvestmentActivity.class, "investment_first_id", "x", "investment_second_title", "不存在");
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertTrue(StartSupport.visibleTexts(noTabs).contains("沪深"));
    }
}
