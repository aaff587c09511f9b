package com.jalrevo.moerfinance.preferencestock.article;

import android.app.Activity;

import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A stock's article list (job 26): nothing in the app shows the page, so it is hosted as a stock page would host it,
 * and the stock's articles are given to it as its load takes them; each article is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class StockArticleListViewTest extends StocksTestBase {

    @Test
    public void theStocksArticlesAreListed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StockArticleListView list = new StockArticleListView(host);
        list.setStockCode("600000");
        list.inflateRootView(null);
        list.onAttach();
        host.setContentView(list.getRootView());
        StartSupport.idle();
        // the stock's articles as the page's load takes the server's answer (findStockArticle.json)
        ArticleManager.getInstance().parseStockArticles("600000", "{\"success\":true,\"data\":{\"articleList\":["
                + "{\"article_id\":\"a1\",\"article_title\":\"浦发的分红\",\"user_name\":\"Bob\"}]}}", true);
        waitFor(() -> StartSupport.visibleTexts(host).contains("浦发的分红"));
    }
}
