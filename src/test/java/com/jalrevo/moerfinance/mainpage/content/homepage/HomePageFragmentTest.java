package com.jalrevo.moerfinance.mainpage.content.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.caibuluo.app.R;

import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home tab shows the server's channels in the top bar and its feed rows under the head rows
 * (banner, hot links, ad, theme, guide), in their order, with the row's kind and author. (A tall
 * screen, so that the list lays out all its rows.) After a login, the head sections the server has not set (the
 * home ad, read as a banner list) show no parse error.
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
}
