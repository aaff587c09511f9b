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

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * My articles, as the drawer opens it for an author: the published tab and the drafts tab, opening a draft in the
 * writer and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class ResideMenuArticleActivityTest extends ArticleTestBase {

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

    @Test
    public void listsPublishedArticlesAndDrafts() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("p1", me.uid, "作者", "已发布一", "摘要", "<p>正文</p>");
        server.article.addArticle("p2", me.uid, "作者", "已发布二", "摘要", "<p>正文</p>");
        for (String title : new String[]{"草稿一", "草稿二"}) {
            ArticleData draft = new ArticleData();
            draft.setTitle(title);
            await(cb -> ArticleManager.getInstance().deleteArticle(draft, cb));
        }
        ResideMenuArticleActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), ResideMenuArticleActivity.class));
        List<ListView> lists = lists(mine.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(rows(lists.get(0)).toString(), rows(lists.get(0)).containsAll(List.of("已发布一", "已发布二")));
        assertTrue(rows(lists.get(1)).toString(), rows(lists.get(1)).containsAll(List.of("草稿一", "草稿二")));

        ListView drafts = lists.get(1);
        drafts.performItemClick(null, drafts.getHeaderViewsCount(), 0);
        settle();
        Intent writer = nextStarted();
        assertEquals(ArticleWriteActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals(server.article.getArticles(me.uid, "3").get(0).id, writer.getStringExtra("article_id"));

        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.action_first).performClick();
        settle();
        assertEquals(1, server.article.getArticles(me.uid, "3").size());
        assertEquals(1, drafts.getAdapter().getCount());
    }
}
