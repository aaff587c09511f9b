/*
 * Runs the article detail path of the ArticleManager singleton against the local server. The open
 * helper clears the manager and waits for getArticle's callback. The test then checks detail
 * fields, praises and collects through await, reopens to see the flags and counts change, and
 * finally withdraws the praise.
 */
package com.jalrevo.moerfinance.core.article.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The article detail job through ArticleManager against the local server: open an article (detail, paragraphs),
 * praise and collect it, and open it again to see both.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleManagerTest extends LocalServerTestBase {

    /**
     * The one-slot arrays act as mutable holders that the callback lambda can write to. clearAll
     * forces each open to fetch from the server instead of the cache.
     */
    private ArticleData open(String id) throws InterruptedException {
        final ArticleData[] data = new ArticleData[1];
        final boolean[] done = new boolean[1];
        ArticleManager.getInstance().clearAll();
        ArticleManager.getInstance().getArticle(id, result -> {
            data[0] = result;
            done[0] = true;
        });
        // The helper polls until the callback has fired. data[0] is returned as delivered, so it
        // can be null.
        waitFor(() -> done[0]);
        return data[0];
    }

    @Test
    public void openPraiseAndCollectAnArticle() throws Exception {
        server.article.addArticle("a1", "u7", "老王", "银行股估值修复", "低估值的银行股", "<p>第一段</p><p>第二段</p>");
        ArticleManager manager = ArticleManager.getInstance();

        ArticleData article = open("a1");
        assertNotNull(article);
        assertEquals("a1", article.getArticleId());
        assertEquals("银行股估值修复", article.getTitle());
        assertEquals("老王", article.getUserName());
        // A newly added article starts unpraised ("N") and uncollected ("N").
        assertEquals("N", article.getPraisedFlag());
        assertEquals("N", article.getCollectStatus());
        assertNotNull(article.getDetail());
        assertFalse(article.getContentItems().isEmpty());
        // The first content row comes from the first paragraph of the article's HTML.
        assertTrue(article.getContentItems().get(0).getContent().contains("第一段"));

        // verifyResponse must accept both replies before the server state is checked.
        assertTrue(manager.verifyResponse(await(cb -> manager.praiseArticle("a1", true, cb))));
        assertTrue(manager.verifyResponse(await(cb -> manager.collectArticle(true, "a1", cb))));
        // The server records exactly one praise.
        assertEquals(1, server.article.getArticle("a1").praisedBy.size());

        article = open("a1");
        assertEquals("Y", article.getPraisedFlag());
        assertEquals("Y", article.getCollectStatus());
        // The praise count is "1". The browse count is "2" because this is the second open.
        assertEquals("1", article.getZanCount());
        assertEquals("2", article.getBrowseCount());

        assertTrue(manager.verifyResponse(await(cb -> manager.praiseArticle("a1", false, cb))));
        // Passing false withdraws the praise, and a fresh open reads "N" again.
        assertEquals("N", open("a1").getPraisedFlag());
    }
}
