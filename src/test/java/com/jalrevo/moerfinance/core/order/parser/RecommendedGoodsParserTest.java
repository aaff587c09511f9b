/*
 * Seeds two articles on the local server, requests the recommended goods for the first through
 * await, and then parses the raw answer string in a separate step. Only the second article may
 * come back, with its type, title and author name.
 */
package com.jalrevo.moerfinance.core.order.parser;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.core.order.RecommendedGoods;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The goods recommended under an article: the other articles, never the one being read.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedGoodsParserTest extends LocalServerTestBase {

    @Test
    public void recommendsTheOtherArticles() throws Exception {
        server.article.addArticle("a1", "u7", "老王", "银行股估值修复", "低估值的银行股", "<p>正文</p>");
        server.article.addArticle("a2", "u8", "小李", "券商板块回顾", "本周券商走势", "<p>正文</p>");

        // await returns the answer string that the callback delivers, and parseGoods then turns it
        // into the list.
        String result = await(cb -> RecommendedGoodsParser.getInstance().requestGoods("a1", "", "1", cb));

        List<RecommendedGoods> goods = RecommendedGoodsParser.getInstance().parseGoods(result);
        // One item rather than two, because the article being read, a1, must be left out of its
        // own recommendations.
        assertEquals(1, goods.size());
        assertEquals("a2", goods.get(0).getId());
        assertEquals("1", goods.get(0).getType());
        assertEquals("券商板块回顾", goods.get(0).getTitle());
        assertEquals("小李", goods.get(0).getUserName());
    }
}
