package com.jalrevo.moerfinance.core.article.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.article.ArticleContentItem;
import com.jalrevo.moerfinance.core.article.ArticleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * How ArticleManager cuts an article's HTML into the rows of its page: one row a paragraph (a div counts as one),
 * an image starting a row of its own with its address kept for the image viewer, and the text kept whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleParagraphsTest {

    @Test
    public void cutsParagraphsAndImagesIntoRows() throws Exception {
        String json = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"article_id\":\"p1\",\"article_title\":\"t\","
                + "\"original_content\":\"<p>第一段</p><div>第二段<img src='http://img.example/1.png'>图后</div>\","
                + "\"article_update_log\":[]}}";
        ArticleManager manager = ArticleManager.getInstance();
        manager.parseArticleContent(json);
        manager.parseArticleDetail("p1", json);
        ArticleData article = manager.getCachedArticle("p1");

        List<ArticleContentItem> rows = article.getContentItems();
        assertEquals(3, rows.size());
        assertEquals("<p>第一段", rows.get(0).getContent());
        assertEquals("<p>第二段", rows.get(1).getContent());
        assertTrue(rows.get(2).getContent().contains("<img src='http://img.example/1.png'>图后"));
        assertEquals(List.of("http://img.example/1.png"), manager.getParagraphs("p1"));
    }
}
