/*
 * Opens an article page, then calls ArticleMonthlyServiceHelper.showServiceDialog on it, first for
 * a writer with two seeded packages and then for an unknown id. For the writer, the latest dialog
 * must be an ArticleMonthlyServiceDialog showing the title and welfare texts and exactly two texts
 * with the package prices. For the unknown id, the latest toast must be the pay module's
 * service-closed string.
 */
package com.jalrevo.moerfinance.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceDialog;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceHelper;
import com.jalrevo.moerfinance.router.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.LocalServer;

/**
 * A writer's monthly article service, offered as the notification list offers it
 * (ArticleMonthlyServiceHelper.showServiceDialog with the writer's id): its packages and welfare, or a toast when
 * the writer sells none.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleMonthlyServiceTest extends ArticleTestBase {

    @Test
    public void offersTheWritersPackages() throws Exception {
        LocalServer.Account writer = server.addAccount("13900139000", "abc123", "老王");
        // Two packages, each a pair of strings; only the prices 30.00 and 80.00 are checked below.
        server.article.addMonthlyService(writer.uid, new String[]{"1", "30.00"}, new String[]{"3", "80.00"});
        server.article.addArticle("a1", writer.uid, "老王", "银行股估值修复", "摘要", "<p>正文</p>");
        login("13800138000", "小明");
        ArticleDetailActivity page = open(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), "a1"));

        ArticleMonthlyServiceHelper.showServiceDialog(page, writer.uid);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ArticleMonthlyServiceDialog);
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("老王的文章VIP服务") && texts.contains("每月精选文章"));
        // Counts the texts that hold either price, so each package must show its price in exactly
        // one text.
        assertEquals(2, texts.stream().filter(t -> t.contains("30.00") || t.contains("80.00")).count());

        ArticleMonthlyServiceHelper.showServiceDialog(page, "nobody");
        // settle lets the request for the unknown id finish before the latest toast is read.
        settle();
        assertEquals(page.getString(com.jalrevo.pay.R.string.article_monthly_service_is_close), ShadowToast.getTextOfLatestToast());
    }
}
