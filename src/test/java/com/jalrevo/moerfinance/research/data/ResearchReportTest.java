/*
 * Seeds the local server with one research report and two trial articles of different packet
 * types, then reads them through a fresh ResearchRepository in each test. Each test keeps the
 * single emitted value in an AtomicReference and polls with waitFor until it is set before
 * asserting on it.
 */
package com.jalrevo.moerfinance.research.data;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.research.model.ResearchArticle;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Consumer;

/**
 * The research report detail and the trial articles of a packet, read by the app's repository
 * from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResearchReportTest extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        server.research.addReport("r1", "600519", "贵州茅台", "2026-12-01", "业绩超预期");
        server.research.addTrialArticle("2", "a1", "盘中异动解读", "09:45");
        // The second packet type is here so that the trial-article test can show a query for type
        // "2" leaves this article out.
        server.research.addTrialArticle("3", "a2", "other packet", "10:00");
    }

    @Test
    public void reportDetailOfTheStock() throws Exception {
        final AtomicReference<StockListBean> report = new AtomicReference<>();
        new ResearchRepository().getReportDetail("r1").subscribe((Consumer<StockListBean>) report::set);
        waitFor(() -> report.get() != null);
        assertEquals("贵州茅台", report.get().getStockName());
        assertEquals("2026-12-01", report.get().getBuyDate());
        assertEquals("业绩超预期", report.get().getRecommendReason());
    }

    @Test
    public void trialArticlesOfThePacketType() throws Exception {
        final AtomicReference<List<ResearchArticle>> articles = new AtomicReference<>();
        new ResearchRepository().getTrialArticles("2").subscribe((Consumer<List<ResearchArticle>>) articles::set);
        waitFor(() -> articles.get() != null);
        // Of the two seeded articles just one has type "2", so a list of one shows the repository
        // filters by packet type.
        assertEquals(1, articles.get().size());
        assertEquals("a1", articles.get().get(0).getArticleId());
        assertEquals("盘中异动解读", articles.get().get(0).getTitle());
    }
}
