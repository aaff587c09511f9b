package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The index list (its link, as a page links it): the server's indices by list, Shanghai/Shenzhen
 * first, then futures and the others. (A tall screen, so that the list lays out all its rows.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class IndexMoreActivityTest extends MainPageTestBase {

    @Test
    public void listsTheIndicesByList() throws Exception {
        server.main.addIndexQuote("hs", "000001", "上证指数", "3100.50", "12.30", "0.40");
        server.main.addIndexQuote("hs", "399001", "深证成指", "9800.10", "-20.00", "-0.20");
        server.main.addIndexQuote("qh", "IF0001", "沪深主连", "3600.00", "5.00", "0.14");
        server.main.addIndexQuote("other", "HSI", "恒生指数", "17000.00", "-100.00", "-0.58");
        Activity activity = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/stockIndexMore.htm"));
        waitFor(() -> StartSupport.visibleTexts(activity).contains("恒生指数"));
        List<String> texts = StartSupport.visibleTexts(activity);
        assertTrue(texts.indexOf("上证指数") < texts.indexOf("深证成指"));
        assertTrue(texts.indexOf("深证成指") < texts.indexOf("沪深主连"));
        assertTrue(texts.indexOf("沪深主连") < texts.indexOf("恒生指数"));
    }
}
