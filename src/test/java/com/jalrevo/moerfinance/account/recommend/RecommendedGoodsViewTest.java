/*
 * Seeds three articles by one author, opens the first through PageRouter, and reads the texts of
 * the recommendation RecyclerView. Rows may not be laid out, so the test binds adapter positions
 * into fresh view holders itself until one holds the target title. It then clicks the nearest
 * clickable ancestor of that text and checks the article route the click starts.
 */
package com.jalrevo.moerfinance.account.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.article.ArticleDetailActivity;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.router.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.LocalServer;

/**
 * The recommended-goods block under an article (its only host, the article page opened as PageRouter opens it): the
 * server's other articles are listed, and a row opens its article (through the article route FlutterRouter builds).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedGoodsViewTest extends ArticleTestBase {

    @Test
    public void listsTheOtherArticlesAndOpensOne() throws Exception {
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        server.article.addArticle("A1", bob.uid, "Bob", "均线战法", "均线", "<p>均线正文</p>");
        server.article.addArticle("A2", bob.uid, "Bob", "量能突破", "量能", "<p>量能正文</p>");
        server.article.addArticle("A3", bob.uid, "Bob", "K线形态", "K线", "<p>K线正文</p>");
        login("13900000001", "Ann");
        ArticleDetailActivity page = open(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), "A1"));
        RecyclerView rows = findView(page.getWindow().getDecorView(), RecyclerView.class);
        List<String> texts = rowTexts(rows);
        assertTrue(texts.toString(), texts.containsAll(List.of("量能突破", "K线形态")));
        assertEquals(1, texts.stream().filter("均线战法"::equals).count());

        View row = null;
        // Each position gets a new holder from createViewHolder and bindViewHolder, so the search
        // does not depend on which rows the RecyclerView has laid out; the loop stops at the first
        // bound row holding the title.
        for (int i = 0; row == null && i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
            rows.getAdapter().bindViewHolder(holder, i);
            row = findText(holder.itemView, "K线形态");
        }
        // The click listener sits on the TextView or one of its ancestors; climbing parents finds
        // the view a tap on that text would trigger.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = nextStarted();
        assertEquals("ArticleDetailActivity?article_id=A3", next.getStringExtra("activity"));
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; the first match in
     * child order wins, and null means the subtree has none.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
