/*
 * Feeds ContentFactory.getUrlIntent a series of the portal's page addresses and checks, for each,
 * which activity the returned intent names and which extra it carries over from the address's
 * query. An address on another host is checked against both getUrlIntent and resolveUrlIntent, and
 * an empty address against getUrlIntent alone.
 */
package com.jalrevo.moerfinance.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.investment.InvestmentActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links inside content (a notification's or a banner's address) open the page they name: an article, an author's
 * page, a commentary, a question, the 解盘 column of investment discovery; another site opens in the web page, and no
 * address opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentFactoryTest extends ArticleTestBase {

    @Test
    public void linksOpenThePagesTheyName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The article address carries toComment=1, which must become a true to_comment flag; the
        // article page is named through an "activity" extra ending in article_id=a1 rather than by
        // a component class.
        Intent article = ContentFactory.getUrlIntent(app, "http://www.portal.example/articleDetails.htm?articleId=a1&toComment=1");
        assertTrue(article.getStringExtra("activity").endsWith("article_id=a1"));
        assertTrue(article.getBooleanExtra("to_comment", false));

        Intent author = ContentFactory.getUrlIntent(app, "https://www.portal.example/authorHome.htm?theId=u7");
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("u7", author.getStringExtra("theId"));

        // This address has no scheme at all, yet it must still resolve to the commentary page,
        // with briefId passed on as commentaryId.
        Intent commentary = ContentFactory.getUrlIntent(app, "www.portal.example/dp/showDpDetails.htm?briefId=12");
        assertEquals(CommentaryDetailActivity.class.getName(), commentary.getComponent().getClassName());
        assertEquals("12", commentary.getStringExtra("commentaryId"));

        Intent question = ContentFactory.getUrlIntent(app, "https://www.portal.example/appQA/question_goToQuestionShowDetailHtml.htm?id=q5");
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("q5", question.getStringExtra("bundle_key_question_id"));

        // The query values are passed as they stand; only the target page and its second title,
        // 解盘, are checked.
        Intent jiepan = ContentFactory.getUrlIntent(app,
                "https://www.portal.example/investment.htm?onColumns=TZGD_HUSHEN&fieldColumn=TZGD_ONCLUMN_JIEPAN&location=home_jp");
        assertEquals(InvestmentActivity.class.getName(), jiepan.getComponent().getClassName());
        assertEquals("解盘", jiepan.getStringExtra("investment_second_title"));

        Intent web = ContentFactory.getUrlIntent(app, "https://elsewhere.example/page");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://elsewhere.example/page", web.getStringExtra("URL"));
        // With its third argument true, resolveUrlIntent must give null for the same foreign
        // address that getUrlIntent opens in the web page.
        assertNull(ContentFactory.resolveUrlIntent(app, "https://elsewhere.example/page", true));

        // An empty address gives no intent at all, so a caller must be ready for null.
        assertNull(ContentFactory.getUrlIntent(app, ""));
    }
}
