/*
 * Drives article writing that starts from My articles. Each test logs in a writer-type account,
 * taps that screen's right button, and opens the writer from the intent it starts. Title, summary
 * and body are typed through the editor page's "RE" bridge. Next saves a draft on the server only
 * once all three are filled, then leads on to the tag screen, where the label, price and
 * publishing are chosen. The stock area is reached through the bridge's edit; its list screen's
 * result is handed back to the editor with receiveResult before the editor saves.
 */
package com.jalrevo.moerfinance.article.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.article.residemenu.ResideMenuArticleActivity;
import com.jalrevo.moerfinance.article.write.chooseTag.EditArticleTagActivity;
import com.jalrevo.moerfinance.article.write.view.StockEditListActivity;
import com.jalrevo.moerfinance.article.write.view.StockEditView;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import server.ArticleRoutes;
import server.LocalServer;

/**
 * Writing an article, from "Write" on My articles: the editor's title, summary and body (typed through the
 * editor page's bridge), Next saving the draft and opening the tag screen, and leaving the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleWriteActivityTest extends ArticleTestBase {

    /** Types into the editor page as its script reports a change (RichEditor's "RE" bridge). */
    static void type(ArticleWriteActivity editor, String text, String field) throws Exception {
        WebView page = findView(editor.getWindow().getDecorView(), WebView.class);
        Object bridge = shadowOf(page).getJavascriptInterface("RE");
        // change is private on the bridge, so it is looked up by name with two String parameters
        // and made accessible. The body is passed as HTML, just as the page would send it.
        Method change = bridge.getClass().getDeclaredMethod("change", String.class, String.class);
        change.setAccessible(true);
        change.invoke(bridge, text, field);
        StartSupport.idle();
    }

    @Test
    public void savesTheDraftAndGoesOnToTheTags() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        ResideMenuArticleActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), ResideMenuArticleActivity.class));
        mine.findViewById(R.id.right).performClick();
        ArticleWriteActivity editor = open(nextStarted());
        type(editor, "银行股估值修复", "re-title-callback://");
        editor.findViewById(R.id.right).performClick();
        settle();
        // With only a title typed, Next saves nothing: the server holds no article of any type
        // (null).
        assertTrue(server.article.getArticles(me.uid, null).isEmpty());

        type(editor, "低估值的银行股", "re-summary-callback://");
        type(editor, "<p>正文</p>", "re-callback://");
        editor.findViewById(R.id.right).performClick();
        settle();
        // Once summary and body are added, Next saves exactly one type "3" draft, and its id
        // reaches the tag screen's intent.
        assertEquals(1, server.article.getArticles(me.uid, "3").size());
        assertEquals("低估值的银行股", server.article.getArticles(me.uid, "3").get(0).summary);
        Intent tags = nextStarted();
        assertEquals(server.article.getArticles(me.uid, "3").get(0).id, tags.getStringExtra("article_id"));
    }

    /** Writes an article in the editor opened from My articles and goes Next, which saves the draft; returns the editor. */
    private ArticleWriteActivity writeDraft(String title) throws Exception {
        ResideMenuArticleActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), ResideMenuArticleActivity.class));
        mine.findViewById(R.id.right).performClick();
        ArticleWriteActivity editor = open(nextStarted());
        type(editor, title, "re-title-callback://");
        type(editor, "摘要", "re-summary-callback://");
        type(editor, "<p>正文</p>", "re-callback://");
        // Every caller fetches the tag screen's intent with nextStarted after this.
        editor.findViewById(R.id.right).performClick();
        settle();
        return editor;
    }

    @Test
    public void publishesWithTheChosenLabelAndPrice() throws Exception {
        // Two first-level labels and one statement are seeded on the server before the tag screen
        // loads them.
        server.article.addArticleTag("firstLevelLabel", "1", "银行");
        server.article.addArticleTag("firstLevelLabel", "2", "券商");
        server.article.addArticleTag("statementInfo", "1", "原创");
        LocalServer.Account me = login("13700137000", "作者", "2");
        writeDraft("券商板块回顾");
        EditArticleTagActivity tags = open(nextStarted());
        ListView labels = findView(tags.getWindow().getDecorView(), ListView.class);
        // Position 1 picks the second label, which is the one checked at the end.
        labels.performItemClick(null, 1, 1);
        // price followed by charge_click makes the article paid. The right button with no price
        // entered shows the please_edit_price toast, and the flow stays on the tag screen.
        tags.findViewById(R.id.price).performClick();
        tags.findViewById(R.id.charge_click).performClick();
        tags.findViewById(R.id.right).performClick();
        settle();
        assertEquals(tags.getString(R.string.please_edit_price), ShadowToast.getTextOfLatestToast());
        ((EditText) tags.findViewById(R.id.price_input)).setText("9.90");
        // With 9.90 entered, the right button shows a dialog whose preview button starts a page
        // that shows the title.
        tags.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.preview).performClick();
        List<String> preview = StartSupport.visibleTexts(open(nextStarted()));
        assertTrue(preview.toString(), preview.contains("券商板块回顾"));

        tags.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_or_delete_draft).performClick();
        // The second right opens the dialog again; publish_or_delete_draft and then
        // dialog_positive publish a type "1" article, whose price the server keeps as the text
        // "9.90".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        ArticleRoutes.ArticleRecord article = server.article.getArticles(me.uid, "1").get(0);
        assertEquals("券商", article.label);
        assertEquals("9.90", article.price);
        Intent detail = nextStarted();
        assertEquals(article.id, detail.getStringExtra("article_id"));
    }

    @Test
    public void leavesTheEditorAndDeletesTheDraft() throws Exception {
        LocalServer.Account me = login("13700137000", "作者", "2");
        ArticleWriteActivity editor = writeDraft("草稿一");
        // Takes the tag screen's intent off the queue so that the later nextStarted sees only what
        // leaving the editor starts.
        nextStarted();
        editor.onBackPressed();
        // cancel keeps the editor open. On the second back, the dialog hides preview, and its
        // publish_or_delete_draft deletes the draft.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.preview).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_or_delete_draft).performClick();
        settle();
        assertTrue(server.article.getArticles(me.uid, null).isEmpty());
        assertTrue(editor.isFinishing());
        // Once the draft is deleted, the editor finishes and starts My articles.
        assertEquals(ResideMenuArticleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Taps the editor page's stock area as its script reports it (the "RE" bridge's edit); returns the stock list it opens. */
    private StockEditListActivity openStockArea(ArticleWriteActivity editor) throws Exception {
        // Invokes the bridge's private edit with an empty string, as a tap on the stock area;
        // settle runs before the started intent is fetched.
        Object bridge = shadowOf(findView(editor.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("RE");
        Method edit = bridge.getClass().getDeclaredMethod("edit", String.class);
        edit.setAccessible(true);
        edit.invoke(bridge, "");
        settle();
        return open(nextStarted());
    }

    @Test
    public void addsAStockFromTheEditorsStockArea() throws Exception {
        server.main.addSearchStock("600036", "招商银行");
        server.main.addSearchStock("601166", "兴业银行");
        server.stock.addStockQuote("600036", "招商银行", "35.20", "0.50", "1.44");
        LocalServer.Account me = login("13700137000", "作者", "2");
        ResideMenuArticleActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), ResideMenuArticleActivity.class));
        mine.findViewById(R.id.right).performClick();
        ArticleWriteActivity editor = open(nextStarted());
        StockEditListActivity stocks = openStockArea(editor);
        ViewGroup list = stocks.findViewById(R.id.container);
        // Child 0 of container is the stock list that is on show. Tapping search_area puts a
        // search view in its place, and back must restore the very same view object, so views are
        // compared by identity.
        View shown = list.getChildAt(0);
        stocks.findViewById(R.id.search_area).performClick();
        assertTrue(list.getChildAt(0) != shown);
        stocks.onBackPressed();
        assertEquals(shown, list.getChildAt(0));

        for (int pick = 0; pick < 2; pick++) { // the second pick of the same stock adds nothing
            stocks.findViewById(R.id.search_area).performClick();
            findView(list.getChildAt(0), EditText.class).setText("招商");
            ListView found = list.getChildAt(0).findViewById(R.id.search_result);
            // Results come from the server, so waitFor polls; of the two seeded stocks, only
            // 600036 matches the search text.
            waitFor(() -> found.getAdapter().getCount() == 1);
            found.performItemClick(null, 0, 0);
            assertEquals(shown, list.getChildAt(0));
            waitFor(() -> texts(shown).contains("招商银行(600036)"));
            settle();
            List<String> rows = texts(shown);
            // Counting rows equal to the name(code) text shows that picking the same stock a
            // second time adds no duplicate.
            assertEquals(rows.toString(), 1, rows.stream().filter("招商银行(600036)"::equals).count());
        }
        stocks.findViewById(R.id.right).performClick();
        assertTrue(stocks.isFinishing());
        // These are the result code and the EXTRA_IS_ADD_STOCK flag that the editor receives
        // below.
        assertEquals(TextLinkUtils.idSixth, shadowOf(stocks).getResultCode());
        assertTrue(shadowOf(stocks).getResultIntent().getBooleanExtra(StockEditView.EXTRA_IS_ADD_STOCK, false));

        // receiveResult matches the result to the request by the intent the editor recorded with
        // startActivityForResult.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(stocks).getResultCode(), shadowOf(stocks).getResultIntent());
        type(editor, "银行股估值修复", "re-title-callback://");
        type(editor, "低估值的银行股", "re-summary-callback://");
        type(editor, "<p>正文</p>", "re-callback://");
        editor.findViewById(R.id.right).performClick();
        waitFor(() -> !server.article.getArticles(me.uid, "3").isEmpty());
        List<String[]> named = server.article.getArticles(me.uid, "3").get(0).stocks;
        // The joined string is the size, then the code, then the name, so exactly one stock,
        // 600036, is stored with the draft.
        assertEquals("1 600036 招商银行", named.size() + " " + String.join(" ", named.get(0)));
    }

    @Test
    public void deletingTheOnlyStockAsksToSaveOnBackAndSavesTheDeletion() throws Exception {
        server.main.addSearchStock("600036", "招商银行");
        server.stock.addStockQuote("600036", "招商银行", "35.20", "0.50", "1.44");
        LocalServer.Account me = login("13700137000", "作者", "2");
        ResideMenuArticleActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), ResideMenuArticleActivity.class));
        mine.findViewById(R.id.right).performClick();
        ArticleWriteActivity editor = open(nextStarted());
        StockEditListActivity stocks = openStockArea(editor);
        ViewGroup list = stocks.findViewById(R.id.container);
        View shown = list.getChildAt(0);
        stocks.findViewById(R.id.search_area).performClick();
        findView(list.getChildAt(0), EditText.class).setText("招商");
        ListView found = list.getChildAt(0).findViewById(R.id.search_result);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        waitFor(() -> texts(shown).contains("招商银行(600036)"));
        stocks.findViewById(R.id.right).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(stocks).getResultCode(), shadowOf(stocks).getResultIntent());

        // the author comes back to the stocks, deletes the only one and goes back: asked to save, and saves
        StockEditListActivity again = openStockArea(editor);
        View kept = ((ViewGroup) again.findViewById(R.id.container)).getChildAt(0);
        // Reopening the stock area shows the stock added in the first round.
        assertTrue(texts(kept).toString(), texts(kept).contains("招商银行(600036)"));
        // The delete is confirmed with dialog_positive. Back then does not finish the screen but
        // asks reminder_save, and dialog_positive saves and finishes.
        kept.findViewById(R.id.del_article_stock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        again.onBackPressed();
        assertFalse(again.isFinishing());
        List<String> asked = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains(again.getString(R.string.reminder_save)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(again.isFinishing());
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        type(editor, "银行股估值修复", "re-title-callback://");
        type(editor, "低估值的银行股", "re-summary-callback://");
        type(editor, "<p>正文</p>", "re-callback://");
        editor.findViewById(R.id.right).performClick();
        settle();
        assertEquals(1, server.article.getArticles(me.uid, "3").size());
        // The saved draft carries an empty stock list, so the deletion reached the server.
        assertTrue(server.article.getArticles(me.uid, "3").get(0).stocks.isEmpty());
    }
}
