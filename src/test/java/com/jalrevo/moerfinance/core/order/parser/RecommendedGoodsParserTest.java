package com.jalrevo.moerfinance.core.order.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.order.RecommendedGoods;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import server.LocalServer;

/**
 * The goods recommended under an article: the other articles, never the one being read.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedGoodsParserTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recommendsTheOtherArticles() throws Exception {
        server.addArticle("a1", "u7", "老王", "银行股估值修复", "低估值的银行股", "<p>正文</p>");
        server.addArticle("a2", "u8", "小李", "券商板块回顾", "本周券商走势", "<p>正文</p>");

        final String[] result = new String[1];
        final String[] failure = new String[1];
        RecommendedGoodsParser.getInstance().requestGoods("a1", "", "1", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                result[0] = response.data.toString();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                failure[0] = message == null ? "failure" : message;
            }
        });
        for (int i = 0; i < 50 && result[0] == null && failure[0] == null; i++) {
            StartSupport.idleFor(Duration.ofMillis(100));
        }
        assertEquals(null, failure[0]);
        assertNotNull(result[0]);

        List<RecommendedGoods> goods = RecommendedGoodsParser.getInstance().parseGoods(result[0]);
        assertEquals(1, goods.size());
        assertEquals("a2", goods.get(0).getId());
        assertEquals("1", goods.get(0).getType());
        assertEquals("券商板块回顾", goods.get(0).getTitle());
        assertEquals("小李", goods.get(0).getUserName());
    }
}
