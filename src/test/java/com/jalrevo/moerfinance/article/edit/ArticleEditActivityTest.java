/*
 * Drives an author's editing of a published article against the local server. Each test logs in an
 * account of writer type "2", seeds article a3 owned by that account, and opens its page or
 * editor. It then acts through views, dialogs and the editor page's "RE" JavaScript bridge, and
 * checks what the server stored or what the next started intent carries. The editor's WebView runs
 * no script, so typing and taps inside it are imitated by calling the bridge's private methods by
 * reflection. settle waits out network work, so the server's records are read only after it.
 */
package com.jalrevo.moerfinance.article.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ArticleDetailActivity;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.article.relate.ArticleOperationActivity;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.router.PageRouter;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * The author edits a published article from its page (the option dialog's Edit): the editor loads it, and Next
 * then Publish saves the new title and summary, and the stock operations chosen from the editor's stock area.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleEditActivityTest extends ArticleTestBase {

    static void type(ArticleEditActivity editor, String text, String field) throws Exception {
        Object bridge = shadowOf(findView(editor.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("RE");
        Method change = bridge.getClass().getDeclaredMethod("change", String.class, String.class);
        change.setAccessible(true);
        change.invoke(bridge, text, field);
        StartSupport.idle();
    }

    /** The colour drawn behind a stock step's word, 0 where none. */
    private static int shade(View choice) {
        Drawable background = choice.findViewById(R.id.article_operation_area_name).getBackground();
        // The helper expects the background's current state to be a ColorDrawable; 0 stands for a
        // word with no background at all.
        return background == null ? 0 : ((ColorDrawable) background.getCurrent()).getColor();
    }

    @Test
    public void editsAPublishedArticleFromItsPage() throws Exception {
        // Writer type "2" and ownership of a3 put the account in the author's role on the article
        // page.
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("a3", me.uid, "作者", "旧标题", "旧摘要", "<p>正文</p>");
        ArticleDetailActivity page = open(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), "a3"));
        // The option dialog's edit button does not open the editor in place; it starts an intent,
        // which nextStarted fetches and open then starts and settles.
        page.findViewById(R.id.right_extra_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        Intent edit = nextStarted();
        ArticleEditActivity editor = open(edit);
        // Title and summary arrive through the bridge. The editor's right button is Next, and the
        // publish_or_delete_draft button of the dialog it shows publishes; settle then waits for
        // the save to reach the server.
        type(editor, "新标题", "re-title-callback://");
        type(editor, "新摘要", "re-summary-callback://");
        editor.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_or_delete_draft).performClick();
        settle();
        assertEquals("新标题", server.article.getArticle("a3").title);
        assertEquals("新摘要", server.article.getArticle("a3").summary);
        // After publishing, the app starts a page whose intent carries article_id a3.
        assertEquals("a3", nextStarted().getStringExtra("article_id"));
    }

    @Test
    public void postsAnUpdateToThePublishedArticle() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("a3", me.uid, "作者", "旧标题", "旧摘要", "<p>正文</p>");
        ArticleDetailActivity page = open(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), "a3"));
        // Two updates are posted from the page's option dialog, a blank one of a single space and
        // then a real one. The update screen finishes both times, but the stored list holds only
        // the second text, so whitespace-only text adds nothing on the server.
        for (String text : new String[]{" ", "补充：银行板块继续走强"}) {
            page.findViewById(R.id.right_extra_action).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
            ArticleOperationActivity update = open(nextStarted());
            ((EditText) update.findViewById(R.id.article_update_text_content)).setText(text);
            update.findViewById(R.id.right).performClick();
            settle();
            assertTrue(update.isFinishing());
        }
        assertEquals(List.of("补充：银行板块继续走强"), server.article.getArticle("a3").updates);
    }

    @Test
    public void theStockUpdateListsTheArticlesStocks() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        List<String[]> stocks = server.article.addArticle("a3", me.uid, "作者", "旧标题", "旧摘要", "<p>正文</p>").stocks;
        stocks.add(new String[]{"600036", "招商银行"});
        stocks.add(new String[]{"000001", "平安银行"});
        // as the article page's update option starts a stock update (ArticleDetailActivity.onUpdate, type 1)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleOperationActivity.class);
        // operationType 1 with an article_id starts the stock update directly, without going
        // through the page's menu.
        intent.putExtra("operationType", 1);
        intent.putExtra("article_id", "a3");
        ArticleOperationActivity update = open(intent);
        // The stocks reach the screen from the server after open returns, so waitFor polls until
        // both show as name(code).
        waitFor(() -> StartSupport.visibleTexts(update).containsAll(List.of("招商银行(600036)", "平安银行(000001)")));
    }

    @Test
    public void buysAStockOfThePublishedArticle() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        // The article is seeded with exactly one stock, 600036.
        server.article.addArticle("a3", me.uid, "作者", "旧标题", "旧摘要", "<p>正文</p>").stocks.add(new String[]{"600036", "招商银行"});
        ArticleEditActivity editor = openEditor("a3");
        EditStockActivity stocks = openStocks(editor);
        assertTrue(StartSupport.visibleTexts(stocks).contains("招商银行(600036)"));
        ViewGroup choices = stocks.findViewById(R.id.operate_area);
        // The first child of the operate_area row must read the buy label as its first text.
        assertEquals(stocks.getString(R.string.article_stock_operate_status_buy), texts(choices.getChildAt(0)).get(0));
        choices.getChildAt(0).performClick();
        // The word's background colour is the only thing that tells the picked step apart, so
        // after the click the first two choices must differ.
        assertNotEquals(shade(choices.getChildAt(1)), shade(choices.getChildAt(0))); // the picked step shows picked
        stocks.findViewById(R.id.right).performClick();
        // Confirming with determine closes the stock screen; the editor keeps the choice and sends
        // it only when the article is published.
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        assertTrue(stocks.isFinishing());

        editor.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_or_delete_draft).performClick();
        settle();
        String operates = server.article.getArticle("a3").stockOperates;
        // stockOperates is stored as JSON text and checked by substring for code 600036 together
        // with operate value 1, the buy picked above.
        assertTrue(operates, operates.contains("\"stock_code\":\"600036\"") && operates.contains("\"stock_operate\":1"));
    }

    /** Opens the editor from the article page's edit option. */
    private ArticleEditActivity openEditor(String articleId) throws Exception {
        // Follows the same page, option dialog and edit path as the first test.
        ArticleDetailActivity page = open(PageRouter.buildIntent(RuntimeEnvironment.getApplication(), articleId));
        page.findViewById(R.id.right_extra_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        return open(nextStarted());
    }

    /** Opens the stock step from the editor's stock area, as the editor page's bridge reports the tap. */
    private EditStockActivity openStocks(ArticleEditActivity editor) throws Exception {
        // Invokes the bridge's private edit with an empty string, which the editor treats as a tap
        // on the stock area. That starts the stock screen, which open then starts and settles.
        Object bridge = shadowOf(findView(editor.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("RE");
        Method edit = bridge.getClass().getDeclaredMethod("edit", String.class);
        edit.setAccessible(true);
        edit.invoke(bridge, ""); // the stock area
        StartSupport.idle();
        return open(nextStarted());
    }

    /** The choice rows of the stock step, one a stock, in order. */
    private static List<ViewGroup> choiceRows(View view, List<ViewGroup> rows) {
        // Collects every view whose id is operate_area, depth first and in tree order, so index 0
        // is the first stock's row and index 1 the second. The loop condition checks ViewGroup
        // before casting, so leaf views add nothing.
        if (view.getId() == R.id.operate_area) {
            rows.add((ViewGroup) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            choiceRows(((ViewGroup) view).getChildAt(i), rows);
        }
        return rows;
    }

    @Test
    public void keepsTheStockStepsOnceTheAuthorNeedNotBeAskedAgain() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        List<String[]> stocks = server.article.addArticle("a3", me.uid, "作者", "旧标题", "旧摘要", "<p>正文</p>").stocks;
        stocks.add(new String[]{"600036", "招商银行"});
        stocks.add(new String[]{"000001", "平安银行"});
        ArticleEditActivity editor = openEditor("a3");
        // In the first round, checking common_never_tips before determine turns the confirmation
        // off for later rounds. The finally block sets ArticleManager's sync setting back to false
        // even if an assertion fails.
        try {
            EditStockActivity first = openStocks(editor);
            // Picks the first choice of the first stock's row.
            choiceRows(first.getWindow().getDecorView(), new ArrayList<>()).get(0).getChildAt(0).performClick();
            first.findViewById(R.id.right).performClick();
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.common_never_tips)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
            assertTrue(first.isFinishing());

            EditStockActivity second = openStocks(editor);
            // Picks the first choice of the second stock's row.
            choiceRows(second.getWindow().getDecorView(), new ArrayList<>()).get(1).getChildAt(0).performClick();
            second.findViewById(R.id.right).performClick(); // no question now: the steps are kept
            assertTrue(second.isFinishing());

            editor.findViewById(R.id.right).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.publish_or_delete_draft).performClick();
            settle();
            String operates = server.article.getArticle("a3").stockOperates;
            // Both codes must appear, so the step picked in the first round survives alongside the
            // one picked in the second.
            assertTrue(operates, operates.contains("\"stock_code\":\"600036\"") && operates.contains("\"stock_code\":\"000001\""));
        } finally {
            ArticleManager.getInstance().setSyncEnabled(false); // the app's settings outlive the test
        }
    }

    @Test
    public void nextWaitsForTheArticleWhenTheEditorComesFromFlutter() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        server.article.addArticle("a3", me.uid, "作者", "旧标题", "旧摘要", "<p>正文</p>");
        // as the Flutter page's edit option opens it (FlutterPlugin getWriterEditPage)
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ArticleEditActivity.class)
                .putExtra("article_id", "a3").putExtra("is_from_flutter", true);
        // The server is stopped before the editor starts, so the article never loads. The editor
        // is started without open's settle, and Next is tapped at once; after settling, the editor
        // must be finishing all the same.
        server.stop(); // no answer comes: the network is gone
        ArticleEditActivity editor = (ArticleEditActivity) StartSupport.start(edit);
        editor.findViewById(R.id.right).performClick();
        settle();
        assertTrue(editor.isFinishing());
    }
}
