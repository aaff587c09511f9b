package com.jalrevo.moerfinance.core.article.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The weekly yield ranking of a market (base J19b), opened as the investment link opens the investment page: a free
 * list tab shows the market's ranking (a tab of the pinned type in ranking mode) above its list, highest yield first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class RankingArticlesTest extends ArticleTestBase {

    @Test
    public void freeListShowsTheMarketsRanking() throws Exception {
        server.main.addTab("268566542", 0, "免费", "1", 7, 0);
        server.main.addTab("268566542", 0, "收益榜", "2", 268566530, 0);
        server.article.addArticle("r1", "u1", "老王", "银行股的周收益", "摘要一", "<p>一</p>");
        server.article.addArticle("r2", "u2", "老李", "券商股的周收益", "摘要二", "<p>二</p>");
        server.article.addArticle("r3", "u3", "老张", "港股科技周报", "摘要三", "<p>三</p>");
        server.article.addRankedArticle(0, "r1", "3.5");
        server.article.addRankedArticle(0, "r2", "8.2");
        server.article.addRankedArticle(1, "r3", "9.9");
        login("13800138000", "小明");

        Activity page = open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(), "https://www.portal.example/investment.htm"));
        waitFor(() -> StartSupport.visibleTexts(page).contains("银行股的周收益"));
        List<String> texts = StartSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.indexOf("券商股的周收益") >= 0 && texts.indexOf("券商股的周收益") < texts.indexOf("银行股的周收益"));
        assertFalse(texts.contains("港股科技周报"));
    }
}
