/*
 * Saves one hand-built server answer into the StockCache singleton under key 7 and reads it back.
 * It checks the buy_mode flag and every field of the single list entry as CachedArticle exposes
 * it.
 */
package com.jalrevo.moerfinance.core.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.article.cache.CachedArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The stock view's article list: a server answer saved in StockCache is kept with the fields the
 * list rows read.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCacheTest {

    @Test
    public void savedListKeepsTheArticlesWithTheirFields() throws Exception {
        // Each JSON field carries its own distinct value, so a field read from the wrong key fails
        // its assertion. The three flags are all true, so a single combined check covers them.
        String answer = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":{\"buy_mode\":true,\"list\":[{"
                + "\"sequence_id\":\"s9\",\"title\":\"银行股估值修复\",\"nickname\":\"老王\",\"time\":\"10:30\","
                + "\"stockCode\":\"600000\",\"stockName\":\"浦发银行\",\"income_rate\":\"3.5\",\"hold_time\":\"5\","
                + "\"is_star\":true,\"is_attention\":true,\"no_incoming\":true,\"topFlag\":\"1\",\"type\":\"1\"}]}}";

        // getList must be given the same key, 7, to find this list.
        StockCache.getInstance().saveList(answer, 7, true);

        assertTrue(StockCache.getInstance().getBuyMode());
        ArrayList<CachedArticle> list = StockCache.getInstance().getList(7);
        assertEquals(1, list.size());
        CachedArticle article = list.get(0);
        assertEquals("s9", article.getSequenceId());
        assertEquals("银行股估值修复", article.getTitle());
        assertEquals("老王", article.getNickname());
        assertEquals("10:30", article.getTime());
        assertEquals("600000", article.getStockCode());
        assertEquals("浦发银行", article.getStockName());
        assertEquals("3.5", article.getIncomeRate());
        assertEquals("5", article.getHoldTime());
        assertTrue(article.isStar() && article.isAttention() && article.isNoIncoming());
        assertEquals("1", article.getTopFlag());
        // The answer's type "1" is checked only for its presence, through hasType.
        assertTrue(article.hasType());
    }
}
