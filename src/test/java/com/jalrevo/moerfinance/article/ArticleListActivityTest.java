/*
 * Opens ArticleListActivity with theId and an empty portraitUrl against the local server and reads
 * its ListView. For a seeded author, both article titles must appear. Clicking the first data row
 * must start an intent whose activity extra ends in article_id=a2. For an unknown id, only header
 * and footer rows may remain.
 */
package com.jalrevo.moerfinance.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * An author's newest articles, opened as the coupon card's author page opens them (theId, portraitUrl): the
 * author's published articles, none for an unknown author, and a row opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest extends ArticleTestBase {

    private ListView openList(String theId) throws Exception {
        ArticleListActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class)
                .putExtra("theId", theId).putExtra("portraitUrl", ""));
        return findView(page.getWindow().getDecorView(), ListView.class);
    }

    @Test
    public void listsTheAuthorsArticles() throws Exception {
        LocalServer.Account writer = server.addAccount("13900139000", "abc123", "老王");
        server.article.addArticle("a1", writer.uid, "老王", "银行股估值修复", "摘要", "<p>正文</p>");
        server.article.addArticle("a2", writer.uid, "老王", "券商板块回顾", "摘要", "<p>正文</p>");
        login("13800138000", "小明");
        ListView list = openList(writer.uid);
        List<String> rows = new ArrayList<>();
        // Builds every row through the adapter instead of reading laid-out children, so rows off
        // screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("银行股估值修复", "券商板块回顾")));
        // Position getHeaderViewsCount() is the first data row, and it must open a2, the article
        // added last.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(nextStarted().getStringExtra("activity").endsWith("article_id=a2"));

        // An unknown author gives no data rows: the count is the header views plus the footer
        // views.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), openList("nobody").getCount());
    }
}
