/*
 * Seeds index quotes into the lists "hs", "qh" and "other", opens the index page through
 * ContentFactory's URL intent and checks it. The first test proves list order by comparing
 * positions in the visible texts. The second lays the page out on a 360dp-wide phone with native
 * graphics, collects the shown index value views in tree order, and checks that the first three
 * tiles each take about a third of the screen and that their values are as wide as their text
 * measures.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.utils.TextSwitcherStock;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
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
        // Two indices in "hs" and one each in the other lists, so both the order within a list and
        // the order of the lists are checked.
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

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the values take their real widths
    public void showsThreeWholeTilesAcross() throws Exception {
        server.main.addIndexQuote("hs", "000001", "上证指数", "3188.25", "12.30", "0.40");
        server.main.addIndexQuote("hs", "399001", "深证成指", "9800.10", "-20.00", "-0.20");
        server.main.addIndexQuote("hs", "399006", "创业板指", "3650.00", "5.00", "0.14");
        server.main.addIndexQuote("qh", "IF0001", "沪深主连", "3600.00", "5.00", "0.14");
        server.main.addIndexQuote("other", "HSI", "恒生指数", "17000.00", "-100.00", "-0.58");
        Activity activity = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/stockIndexMore.htm"));
        // Waiting for the third "hs" index, then idling, lets layout finish before widths are
        // measured.
        waitFor(() -> StartSupport.visibleTexts(activity).contains("创业板指"));
        StartSupport.idle();
        int width = activity.getWindow().getDecorView().getWidth();
        List<TextSwitcherStock> values = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), values);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The value's text size in sp is converted with scaledDensity, so measureText gives the
        // width the value's text needs on this screen.
        paint.setTextSize(17 * activity.getResources().getDisplayMetrics().scaledDensity); // stock_index_item.xml's value size
        // The first three values in tree order are the three tiles of the first row.
        for (TextSwitcherStock value : values.subList(0, 3)) {
            // A value's grandparent is its tile.
            View tile = (View) value.getParent().getParent();
            float whole = paint.measureText(value.getText());
            // Integer division rounds down and the one-pixel margin allows for the remainder; a
            // 1000 px screen gives 333, so a 332 px tile passes.
            assertTrue(value.getText() + " " + value.getWidth() + " of " + whole + " px, tile " + tile.getWidth(),
                    tile.getWidth() >= width / 3 - 1 && value.getWidth() >= whole);
        }
    }

    /**
     * Depth-first walk adding each shown TextSwitcherStock with the index_value id, in child
     * order, which keeps the tiles in the order they are laid out.
     */
    private static void collect(View view, List<TextSwitcherStock> found) {
        if (view instanceof TextSwitcherStock && view.getId() == com.caibuluo.app.R.id.index_value && view.isShown()) {
            found.add((TextSwitcherStock) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
