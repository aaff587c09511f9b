/*
 * Checks that ArticleUtil.parseArticle sets isTop from the article JSON.
 */
package com.jalrevo.moerfinance.core.article;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An article of a list as ArticleUtil reads it from the list's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleUtilTest {

    @Test
    public void anArticlePinnedByEitherTopFlagIsOnTop() throws Exception {
        // Either flag pins the article: the string "1" under topFlag, or the boolean true under
        // authorArticle_topFlag.
        assertTrue(ArticleUtil.parseArticle(new JSONObject("{\"article_id\":\"a1\",\"topFlag\":\"1\"}")).isTop());
        assertTrue(ArticleUtil.parseArticle(new JSONObject("{\"article_id\":\"a1\",\"authorArticle_topFlag\":true}")).isTop());
        // A topFlag of "0" leaves the article off the top.
        assertFalse(ArticleUtil.parseArticle(new JSONObject("{\"article_id\":\"a1\",\"topFlag\":\"0\"}")).isTop());
    }
}
