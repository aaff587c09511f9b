package com.jalrevo.moerfinance.mainpage.content.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;

import com.jalrevo.moerfinance.account.FingerTap;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The home tab shows the server's channels in the top bar and its feed rows under the head rows
 * (banner, hot links, ad, theme, guide), in their order, with the row's kind and author. (A tall
 * screen, so that the list lays out all its rows.) After a login, the head sections the server has not set (the
 * home ad, read as a banner list) show no parse error. On a phone a row of each kind opens its writing from a touch at its
 * title's middle and at its own middle, and its author's page from a touch at the author's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomePageFragmentTest extends MainPageTestBase {
    @Test
    public void homeShowsTheFeedRows() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"},{\"type\":1,\"title\":\"精选\",\"category_code\":\"1\"}]");
        server.main.addHomeFeedRow("r1", "2", "银行股的春天", 7, "老王");
        server.main.addHomeFeedRow("r2", "3", "白酒还能买吗", 7, "老李");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("白酒还能买吗"));
        List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("银行股的春天") < texts.indexOf("白酒还能买吗"));
        assertTrue(texts.indexOf("推荐") < texts.indexOf("精选"));
        assertEquals("老王", texts.get(texts.indexOf("银行股的春天") + 2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMainScreenAfterLoginShowsNoParseError() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        login("13800000001", "Ann");
        openMainPage(null);
        // the home ad's answer is in once the app's client no longer runs its request
        waitFor(() -> lastRequest("home/ad.json") != null && RetrofitFactory.getOkHttpClient().dispatcher().runningCalls().stream()
                .noneMatch(call -> call.request().url().encodedPath().endsWith("home/ad.json")));
        StartSupport.idle();
        assertFalse(ShadowToast.showedToast("Value {} of type org.json.JSONObject cannot be converted to JSONArray"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneAFeedRowIsAboutAsTallAsItsTitleAndLineAndItsKindReads() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        server.main.addHomeFeedRow("p1", "1", "北向资金观察", 7, "老高");
        server.main.addHomeFeedRow("p2", "3", "ETF怎么选", 6, "老周");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("ETF怎么选"));
        for (String title : new String[]{"北向资金观察", "ETF怎么选"}) {
            View row = rowWithText(activity.getWindow().getDecorView(), title);
            int[] rowAt = new int[2];
            int[] titleAt = new int[2];
            row.getLocationOnScreen(rowAt);
            StartSupport.shownText(row, title).getLocationOnScreen(titleAt);
            assertTrue(title + ": " + row.getHeight() + " px", row.getHeight() <= 110);
            assertTrue(title + ": " + (titleAt[1] - rowAt[1]) + " px above the title", titleAt[1] - rowAt[1] <= 24);
        }
        // the Q&A row's kind reads on its band
        TextView tag = (TextView) StartSupport.shownText(activity.getWindow().getDecorView(), activity.getString(R.string.question_and_answer));
        Bitmap band = ((BitmapDrawable) tag.getBackground()).getBitmap();
        assertTrue(ColorUtils.calculateContrast(tag.getCurrentTextColor(), band.getPixel(band.getWidth() / 2, band.getHeight() / 2)) >= 3);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneARowOpensFromItsTitleAndMiddleAndItsAuthorFromTheName() throws Exception {
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        // id, type, title, style (7 no image, 6 small image, 5 big image), author
        String[][] rows = {{"hf1", "1", "美债收益率回落", "7", "老严"}, {"hf6", "3", "ETF申购与赎回", "7", "价值投资老顽童"},
                {"hf2", "3", "高股息还能买吗", "6", "老魏"}, {"hf5", "2", "煤炭股的分红", "6", "老孙"},
                {"hf3", "2", "一文读懂公募REITs", "5", "老潘"}, {"hf4", "1", "可转债怎么打新", "5", "老陆"}};
        for (int i = 0; i < rows.length; i++) {
            server.addAccount("1370000000" + i, "pw", rows[i][4]);
            server.main.addHomeFeedRow(rows[i][0], rows[i][1], rows[i][2], Integer.parseInt(rows[i][3]), rows[i][4]);
        }
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).contains(rows[0][2]));
        View decor = activity.getWindow().getDecorView();
        View list = (View) rowWithText(decor, rows[0][2]).getParent();
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i];
            View row = rowWithText(decor, r[2]);
            while (row == null || row.getBottom() > list.getHeight()) {
                list.scrollBy(0, 100);
                StartSupport.idle();
                row = rowWithText(decor, r[2]);
            }
            // the name's widened touch area is set 500 ms after the row is bound
            StartSupport.idleFor(Duration.ofMillis(600));
            String key = r[1].equals("1") ? "activity" : r[1].equals("2") ? "commentaryId" : "bundle_key_question_id";
            String value = r[1].equals("1") ? "ArticleDetailActivity?article_id=" + r[0] : r[0];
            for (View at : new View[]{StartSupport.shownText(row, r[2]), row}) {
                FingerTap.tap(at);
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                String where = r[2] + (at == row ? ": the row's middle" : ": the title's middle");
                assertEquals(where, value, next == null ? null : next.getStringExtra(key));
            }
            FingerTap.tap(StartSupport.shownText(row, r[4]));
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(r[4], server.getAccount("1370000000" + i).uid, next == null ? null : next.getStringExtra("theId"));
        }
    }
}
