/*
 * Switches the home screen's top channels and reads what each channel page lists from the local
 * server. Each test seeds the server, some of it through the app's own managers while a given
 * account is logged in, and sets the channel list. Only then does it open the main screen, clicks
 * a channel by its shown title, and waits for the expected text. Login order matters: every await
 * and publish acts as the account logged in last. clickText does the clicking, climbing from the
 * matching text to its nearest clickable ancestor.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.ai.user.UserManager;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.ask.data.AskDataManager;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home channels past the first: a content channel lists its category's articles; the topic
 * channel lists the commentaries on the topics one follows, newest first; the question, income
 * ranking and newsflash channels show the answered questions, the weekly income masters and the
 * newsflashes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest extends MainPageTestBase {

    @Test
    public void aContentChannelListsItsArticles() throws Exception {
        // The second channel's category code is 1. The article added under category 2 must not
        // appear on its page.
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"},{\"type\":1,\"title\":\"精选\",\"category_code\":\"1\",\"source_type\":\"1\"}]");
        server.main.addChannelArticle("1", "a1", "100009", "老王", "银行股的春天", "低估值");
        server.main.addChannelArticle("1", "a2", "100009", "老王", "白酒还能买吗", "高估值");
        server.main.addChannelArticle("2", "a3", "100009", "老王", "别的频道", "");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("精选"));
        clickText(activity.getWindow().getDecorView(), "精选");
        waitFor(() -> StartSupport.visibleTexts(activity).contains("白酒还能买吗"));
        List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("银行股的春天") < texts.indexOf("白酒还能买吗"));
        assertFalse(texts.contains("别的频道"));
    }

    @Test
    public void theTopicChannelListsTheFollowedTopicsCommentaries() throws Exception {
        // The logged-in account follows only the first topic. await blocks until the manager's
        // callback comes back, so the server holds the follow before anything is published.
        login("13900000003", "Cat");
        server.main.addTopic("0", "200001", "新能源", "2");
        server.main.addTopic("0", "200002", "白酒", "1");
        await(callback -> new UserManager().changeAttentionStatus("200001", true, callback));
        // Three commentaries in this order: the first and third are on the followed topic, the
        // second is not. Newest first puts the third above the first, and the second must be
        // absent.
        publish("光伏要涨", "200001");
        publish("茅台要跌", "200002");
        publish("锂电也要涨", "200001");
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"},{\"type\":9,\"title\":\"话题\"}]");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("话题"));
        clickText(activity.getWindow().getDecorView(), "话题");
        waitFor(() -> StartSupport.visibleTexts(activity).contains("光伏要涨"));
        List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("锂电也要涨") < texts.indexOf("光伏要涨"));
        assertFalse(texts.contains("茅台要跌"));
    }

    @Test
    public void theQuestionIncomeAndNewsflashChannelsShowTheirPages() throws Exception {
        // The first account is made an answerer, and the second account asks it a free question.
        // The first logs in again and replies to the server's first stored question, so the
        // question channel has an answered question to show.
        String wang = login("13900000001", "老王");
        server.research.addAskAnswerer(wang, "老王", "0", "g1");
        String ann = login("13900000002", "Ann");
        await(cb -> AskManager.getInstance().submitFreeQuestion(wang, ann, PortfolioStocks.of("茅台还能拿吗？", "", new ArrayList<StockInQuestion>()), cb));
        login("13900000001", "老王");
        await(cb -> AskDataManager.getInstance().replyQuestion(server.research.getAskQuestions().get(0).id, wang, "可以持有。", false, cb));
        server.main.addMasterRanking("3", "100009", "收益王", "");
        server.main.addNewsflash("701", "央行降准", "【央行降准】下调零点五个百分点", "2026-12-13 09:30");
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"},{\"type\":4,\"title\":\"问答频道\"},"
                + "{\"type\":5,\"title\":\"收益频道\"},{\"type\":8,\"title\":\"快讯频道\"}]");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("快讯频道"));
        String[][] channelAndItem = {{"问答频道", "茅台还能拿吗？"}, {"收益频道", "收益王"}, {"快讯频道", "央行降准"}};
        // Each channel title is clicked in turn, and the test waits for its item before moving on.
        // The shown texts are joined, so an item may match part of a longer text.
        for (String[] step : channelAndItem) {
            clickText(activity.getWindow().getDecorView(), step[0]);
            waitFor(() -> StartSupport.visibleTexts(activity).toString().contains(step[1]));
        }
    }

    /**
     * Publishes as the account logged in at the time of the call, waiting for the callback.
     */
    private void publish(String content, String topicId) throws InterruptedException {
        await(callback -> CommentaryDataManager.getInstance().publishCommentary(content, topicId, "0", "1", "", false, callback));
    }

    /** Clicks the view on show (or its clickable parent) with the text. */
    private static boolean clickText(android.view.View view, String text) {
        // The shown text view may not take clicks itself, so the click goes to its nearest
        // clickable ancestor.
        if (view.isShown() && view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            android.view.View v = view;
            while (!v.isClickable()) {
                v = (android.view.View) v.getParent();
            }
            v.performClick();
            // Returning true stops the depth-first search, so only the first shown match is
            // clicked.
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        // False means no shown text view under this view had the text, and nothing was clicked.
        return false;
    }
}
