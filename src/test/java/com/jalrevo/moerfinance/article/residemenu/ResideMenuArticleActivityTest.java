/*
 * Checks the author's My articles screen and the reader's bought-articles screen against the local
 * server. Published articles are seeded on the server, while drafts are saved through
 * ArticleManager before the screen opens. The screen's ListViews are found depth first: the first
 * is taken as the published tab and the second as the drafts tab. Rows are read and their swipe
 * actions tapped on row views freshly built by the adapter, and settle waits out the requests
 * those taps send.
 */
package com.jalrevo.moerfinance.article.residemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.article.write.ArticleWriteActivity;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * My articles, as the drawer opens it for an author: the published tab (pinning one on top) and the drafts tab,
 * opening a draft in the writer and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ResideMenuArticleActivityTest extends ArticleTestBase {

    /**
     * Stops descending once it finds a ListView, so a list nested inside another is not collected.
     * The order of discovery decides which index stands for which tab.
     */
    private static List<ListView> lists(View root, List<ListView> found) {
        if (root instanceof ListView) {
            found.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Whether the swiped action's word reads on its colour (contrast 4.5 or more). */
    private static boolean readable(View action) {
        // The action view must be a TextView whose background is a ColorDrawable.
        // ColorUtils.calculateContrast gives a ratio from 1 to 21 (white on black gives 21) and
        // requires an opaque background colour.
        int word = ((android.widget.TextView) action).getCurrentTextColor();
        int back = ((android.graphics.drawable.ColorDrawable) action.getBackground()).getColor();
        return androidx.core.graphics.ColorUtils.calculateContrast(word, back) >= 4.5;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsPublishedArticlesAndDrafts() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("p1", me.uid, "作者", "已发布一", "摘要", "<p>正文</p>");
        server.article.addArticle("p2", me.uid, "作者", "已发布二", "摘要", "<p>正文</p>");
        for (String title : new String[]{"草稿一", "草稿二"}) {
            ArticleData draft = new ArticleData();
            draft.setTitle(title);
            // await blocks until the save's callback fires, so both drafts exist before the screen
            // loads.
            await(cb -> ArticleManager.getInstance().saveDraft(draft, cb));
        }
        ResideMenuArticleActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), ResideMenuArticleActivity.class));
        List<ListView> lists = lists(mine.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(rows(lists.get(0)).toString(), rows(lists.get(0)).containsAll(List.of("已发布一", "已发布二")));
        assertTrue(rows(lists.get(1)).toString(), rows(lists.get(1)).containsAll(List.of("草稿一", "草稿二")));

        ListView published = lists.get(0);
        // p2 was added after p1 and must be listed first. After action_third is tapped on row 1
        // (p1), the server marks p1 as top and the list must show it first.
        assertEquals("已发布二", texts(published.getAdapter().getView(0, null, published)).get(0));
        assertTrue(readable(published.getAdapter().getView(1, null, published).findViewById(R.id.action_first)));
        published.getAdapter().getView(1, null, published).findViewById(R.id.action_third).performClick();
        settle();
        assertTrue(server.article.getArticle("p1").top);
        assertEquals("已发布一", texts(published.getAdapter().getView(0, null, published)).get(0));

        ListView drafts = lists.get(1);
        drafts.performItemClick(null, drafts.getHeaderViewsCount(), 0);
        settle();
        Intent writer = nextStarted();
        assertEquals(ArticleWriteActivity.class.getName(), writer.getComponent().getClassName());
        // Drafts appear on the server as type "3" records, and the first one's id must reach the
        // writer through the article_id extra.
        assertEquals(server.article.getArticles(me.uid, "3").get(0).id, writer.getStringExtra("article_id"));

        assertTrue(readable(drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.action_first)));
        // action_first on a draft row deletes it: both the server's draft count and the adapter's
        // count fall from 2 to 1.
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.action_first).performClick();
        settle();
        assertEquals(1, server.article.getArticles(me.uid, "3").size());
        assertEquals(1, drafts.getAdapter().getCount());
    }

    @Test
    public void listsTheArticlesTheReaderBought() throws Exception {
        // The writer's account is only added, not logged in. boughtBy ties a1 and a2 to the
        // reader's uid and leaves a3 out.
        LocalServer.Account writer = server.addAccount("13900139000", "abc123", "老王");
        server.article.addArticle("a1", writer.uid, "老王", "付费一", "摘要", "<p>正文</p>");
        server.article.addArticle("a2", writer.uid, "老王", "付费二", "摘要", "<p>正文</p>");
        server.article.addArticle("a3", writer.uid, "老王", "没买的", "摘要", "<p>正文</p>");
        LocalServer.Account reader = login("13800138000", "小明");
        server.article.getArticle("a1").boughtBy.add(reader.uid);
        server.article.getArticle("a2").boughtBy.add(reader.uid);
        PurchasedArticleActivity bought = open(new Intent(RuntimeEnvironment.getApplication(), PurchasedArticleActivity.class));
        ListView list = lists(bought.getWindow().getDecorView(), new ArrayList<>()).get(0);
        // The article added later comes first, and the count of 2 shows that a3, which the reader
        // did not buy, is not listed.
        assertEquals(List.of("付费二", "付费一"), List.of(texts(list.getAdapter().getView(0, null, list)).get(0),
                texts(list.getAdapter().getView(1, null, list)).get(0)));
        assertEquals(2, list.getAdapter().getCount());
        // header count + 1 is the second row, which holds a1 under the order checked above.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertTrue(nextStarted().getStringExtra("activity").endsWith("article_id=a1"));
    }
}
