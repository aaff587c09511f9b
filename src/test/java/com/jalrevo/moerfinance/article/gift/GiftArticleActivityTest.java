/*
 * Seeds three gift items of the kinds 文章, 问答 and 其他, logs in a reader, and reads every row of the
 * catalogue's ListView by building each row through the adapter. It then clicks rows by position,
 * counted past the list's header views. The article row opens through an "activity" extra ending
 * in its id, the answer row opens the question page with its id, and the unknown kind is checked
 * only by the toast it shows.
 */
package com.jalrevo.moerfinance.article.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift catalogue, as the drawer opens it: the gifted articles and answers listed, each opening its page, and a
 * kind of item this version does not know asking for an update.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftArticleActivityTest extends ArticleTestBase {

    @Test
    public void listsAndOpensTheGifts() throws Exception {
        server.article.addGiftArticle("a1", "1", "银行股估值修复", "老王", "文章");
        server.article.addGiftArticle("q5", "9", "银行股还能买吗", "小李", "问答");
        server.article.addGiftArticle("x1", "7", "新类型", "", "其他");
        login("13800138000", "小明");
        GiftArticleActivity gifts = open(new Intent(RuntimeEnvironment.getApplication(), GiftArticleActivity.class));
        ListView list = findView(gifts.getWindow().getDecorView(), ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view builds each row from scratch, so rows off the
            // screen are read too. An answer's title must appear prefixed with its kind and a
            // space.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("银行股估值修复", "问答 银行股还能买吗", "老王")));

        // performItemClick positions include the header views, so the first gift sits at
        // getHeaderViewsCount(). The gifts must keep the order in which the server added them.
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        assertTrue(nextStarted().getStringExtra("activity").endsWith("article_id=a1"));
        list.performItemClick(null, first + 1, 0);
        Intent question = nextStarted();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("q5", question.getStringExtra("bundle_key_question_id"));
        list.performItemClick(null, first + 2, 0);
        // The third item has a kind the catalogue does not handle, and it must show the toast
        // asking for a newer version.
        assertEquals("请更新最新版本查看", ShadowToast.getTextOfLatestToast());
    }
}
