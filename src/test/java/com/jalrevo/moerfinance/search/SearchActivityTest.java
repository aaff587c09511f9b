package com.jalrevo.moerfinance.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.ask.PortfolioStocks;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Search from the main top bar: typing a keyword shows the stocks and the users that match it, a
 * stock opens its detail; a keyword nothing matches shows none of them. On a phone the search bar stands in one row with
 * the word that closes the page, each tab lists the studios, users, questions and writings that hold the keyword in rows
 * as wide as the screen under a one-line count, and the clear button shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchActivityTest extends MainPageTestBase {

    private static void type(Activity search, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.search_key)).setText(keyword);
        StartSupport.idleFor(Duration.ofMillis(400));
    }

    private static View stockRow(View view, String name) {
        if (view.getId() == R.id.search_item && name.contentEquals(((TextView) view.findViewById(R.id.stock_name)).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = stockRow(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the stock rows of the overall results (the rows the results view makes with the id search_item). */
    private static java.util.List<String> resultStocks(View view) {
        java.util.List<String> names = new java.util.ArrayList<>();
        if (view.getId() == R.id.search_item && view.isShown()) {
            names.add(((TextView) view.findViewById(R.id.stock_name)).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(resultStocks(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    @Test
    public void keywordShowsMatchingStocksAndUsers() throws Exception {
        server.main.addSearchStock("600000", "浦发银行");
        server.main.addSearchStock("600036", "招商银行");
        server.main.addSearchStock("600519", "贵州茅台");
        login("13800000002", "银行老王");
        MainPageActivity main = openMainPage(null);
        main.findViewById(R.id.search).performClick();
        Activity search = startNext();

        type(search, "银行");
        waitFor(() -> StartSupport.visibleTexts(search).contains("银行老王"));
        assertEquals(java.util.Arrays.asList("浦发银行", "招商银行"), resultStocks(search.getWindow().getDecorView()));
        assertEquals("银行", lastRequest("search/search.json").query.get("keyword"));

        stockRow(search.getWindow().getDecorView(), "浦发银行").performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("600000", detail.getStringExtra("stock_code"));

        type(search, "zzzz");
        waitFor(() -> "zzzz".equals(lastRequest("search/search.json").query.get("keyword")));
        idleUntil(() -> resultStocks(search.getWindow().getDecorView()).isEmpty());
        assertTrue(resultStocks(search.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void anArticleWithoutAPriceShowsAmongTheWritings() throws Exception {
        String wang = login("13900000001", "平安老王");
        server.article.addArticle("a8", wang, "平安老王", "平安的分红", "分红摘要", "<p>分红正文</p>").price = null;
        Activity search = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));

        type(search, "平安");
        waitFor(() -> StartSupport.visibleTexts(search).stream().anyMatch(text -> text.contains("平安的分红")));
        assertTrue(StartSupport.visibleTexts(search).contains("分红正文"));
    }

    /** Whether a view showing a text that holds the given one lies on the screen with a size. */
    private static boolean onScreen(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            DisplayMetrics screen = view.getResources().getDisplayMetrics();
            if (view.getHeight() > 0 && at[0] >= 0 && at[0] < screen.widthPixels && at[1] >= 0 && at[1] < screen.heightPixels) {
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as a phone draws them (legacy mode makes each empty line 41 px)
    public void eachTabListsTheStudiosUsersQuestionsAndWritingsThatHoldTheKeyword() throws Exception {
        String wang = login("13900000001", "平安老王");
        server.research.addAskAnswerer(wang, "平安老王", "0", "g1");
        server.studio.addStudio("g7", "平安价值工作室", "长线持有", wang, "平安老王");
        server.article.addArticle("a7", wang, "平安老王", "平安的估值", "估值摘要", "<p>估值正文</p>");
        String li = login("13900000002", "平安小李");
        AuthorInfo liInfo = new AuthorInfo();
        liInfo.setNickName("平安小李");
        liInfo.setPersonalDescription("只买银行股");
        await(cb -> UserManager.getInstance().editUserInfo(liInfo, cb));
        await(cb -> AskManager.getInstance().submitFreeQuestion(wang, li, PortfolioStocks.of("中国平安还能拿吗", "", new ArrayList<StockInQuestion>()), cb));
        Activity search = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        View screen = search.getWindow().getDecorView();
        assertTrue(onScreen(screen, "人气工作室"));
        // the bar's right holds the word that closes the page, in the keyword's row
        View close = StartSupport.shownText(search.findViewById(R.id.right), search.getString(R.string.cancel));
        View key = search.findViewById(R.id.search_key);
        assertTrue(close != null && close.getWidth() > 0 && close.getRight() <= 360);
        assertTrue(close.getHeight() > 0 && sameRow(close, key));

        type(search, "平安");
        // the clear button that typing shows has its picture
        View clear = search.findViewById(R.id.clear);
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        waitFor(() -> onScreen(screen, "平安价值工作室"));
        assertTrue(onScreen(screen, "User count 2"));
        // the overall list's question and view point blocks lie further down
        RecyclerView overall = ((PullToRefreshRecyclerView) search.findViewById(R.id.pull_to_refresh_recycler_view)).getRecyclerView();
        for (int i = 0; i < 10 && !onScreen(screen, "平安的估值"); i++) {
            overall.scrollBy(0, 300);
            StartSupport.idle();
        }
        assertTrue(onScreen(screen, "平安的估值"));
        String[][] tabAndRow = {{"2", "平安价值工作室"}, {"3", "平安小李"}, {"4", "中国平安还能拿吗"}};
        for (String[] tab : tabAndRow) {
            // as a swipe turns the pages (a tab's tap scrolls them smoothly, which draws no frames here)
            ((ViewPager) search.findViewById(R.id.content_view_pager)).setCurrentItem(Integer.parseInt(tab[0]), false);
            waitFor(() -> onScreen(screen, tab[1]));
            if (tab[0].equals("2")) {
                // a studio row spans the width and is about as tall as its 40 dp portrait and three lines
                View row = tappedRow(screen, tab[1]);
                assertEquals(360, row.getWidth());
                assertTrue(row.getHeight() + " px", row.getHeight() <= 90);
                // the count line above it is about as tall as its one line
                int[] list = new int[2];
                int[] at = new int[2];
                search.findViewById(R.id.content_view_pager).getLocationOnScreen(list);
                row.getLocationOnScreen(at);
                assertTrue(at[1] - list[1] + " px above", at[1] - list[1] <= 60);
            } else if (tab[0].equals("3")) {
                // so is a user row, its name and description read on the list's ground
                View row = tappedRow(screen, tab[1]);
                assertEquals(360, row.getWidth());
                assertTrue(row.getHeight() + " px", row.getHeight() <= 90);
                assertTrue(onScreen(row, "只买银行股"));
                int ground = groundRightOf(search, row);
                for (int id : new int[]{R.id.user_name, R.id.user_introduce}) {
                    double contrast = ColorUtils.calculateContrast(((TextView) row.findViewById(id)).getCurrentTextColor(), ground);
                    assertTrue(contrast + ":1", contrast >= 3);
                }
            }
        }
        assertFalse(search.findViewById(R.id.search_loading_view).isShown());
        close.performClick();
        assertTrue(search.isFinishing());
    }

    /** The colour drawn on the screen at the right end of the view's middle line. */
    private static int groundRightOf(Activity activity, View view) {
        View decor = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(decor.getWidth() - 4, at[1] + view.getHeight() / 2);
    }

    /** Whether the two views stand in one row of the screen (their heights overlap). */
    private static boolean sameRow(View one, View other) {
        int[] a = new int[2];
        int[] b = new int[2];
        one.getLocationOnScreen(a);
        other.getLocationOnScreen(b);
        return a[1] < b[1] + other.getHeight() && b[1] < a[1] + one.getHeight();
    }

    /** The row (the nearest view a tap goes to) that shows the text on the screen. */
    private static View tappedRow(View screen, String text) {
        View view = StartSupport.shownText(screen, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOverallListOpensTheRoomOfATappedStudio() throws Exception {
        server.studio.addStudio("g931", "银河价值室", "长线持有", "100931", "老银");
        server.studio.addStudio("g932", "银河短线室", "打板接力", "100932", "老河");
        Activity search = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        View screen = search.getWindow().getDecorView();
        type(search, "银河");
        waitFor(() -> onScreen(screen, "银河价值室"));

        tappedRow(screen, "银河价值室").performClick();
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudioRoomFetchStudioActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("g931", room.getStringExtra("groupId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theStudioTabShowsTheEmptyPageWhenNoStudioHoldsTheKeyword() throws Exception {
        server.studio.addStudio("g933", "银河价值室", "长线持有", "100933", "老银");
        Activity search = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        View screen = search.getWindow().getDecorView();
        ((ViewPager) search.findViewById(R.id.content_view_pager)).setCurrentItem(2, false);
        type(search, "无此室");
        // the studios' page, then their messages' page, find nothing: the studio tab shows its empty page
        waitFor(() -> onScreen(screen, "人气工作室"));
    }
}
