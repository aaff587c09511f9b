/*
 * Seeds the test server with quotes, groups, news, index tags, hot stocks, board members, monitor
 * entries and trade records, then opens the main page's stocks tab and checks what its pages show.
 * The portfolio test logs in, loads the server's groups into PreferenceStockManager and adds one
 * stock to a group, waiting until the server holds it before the page opens. The market-centre
 * tests switch the tab's ViewPager to its second page and then check texts, on-screen positions or
 * the intents that clicks start. top and hotList read positions and search the view tree for those
 * checks.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.impl.PreferenceStockImpl;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockSortActivity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.HotStockEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 自选 tab: the portfolio page shows the stocks of the user's group with their quotes and their dynamics; the market centre beside
 * it shows the indices (on a phone side by side, each whole within the strip; also fewer than five) and the hot stocks, and a hot stock opens its detail; its market temperature counts the risen,
 * fallen and flat stocks, its data centre names the monitored and listed ones, a board opens its stocks' ranking and a
 * ranked stock its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStockPagerFragmentTest extends MainPageTestBase {

    @Test
    public void portfolioShowsTheStocksOfTheGroup() throws Exception {
        server.stock.addStockQuote("600000", "浦发银行", "10.50", "0.10", "0.96%");
        server.stock.addStockQuote("000001", "平安银行", "9.50", "-0.10", "-1.04%");
        server.stock.addStockGroup("g1", "我的自选");
        server.stock.addStockNews("600000", "1", "n1", "浦发银行发布年报", "净利润增长", "财经网", "2024-03-01 09:00");
        // News n1's tag carries only its text, which is the no-colours case the assertion below
        // waits for.
        server.stock.newsTags.put("n1", "{\"text\":\"重磅\"}");
        login("13900000002", "Bob");
        PreferenceStockManager manager = PreferenceStockManager.getInstance();
        // The groups are fetched with await and stored in the manager so that group g1 is known
        // before stocks are added to it.
        manager.updateStockGroups(await(manager::requestStockGroups));
        // A one-stock list, the form addStocksToGroup takes.
        PreferenceStock2 stock = new PreferenceStockImpl();
        stock.setStockCode("600000");
        stock.setStockName("浦发银行");
        ArrayList<PreferenceStock2> stocks = new ArrayList<>();
        stocks.add(stock);
        manager.addStocksToGroup(RuntimeEnvironment.getApplication(), "g1", stocks);
        // Adding reaches the server asynchronously, so the test idles until g1 holds a code;
        // without this the page could load an empty group.
        idleUntil(() -> !server.stock.getStockGroupCodes("g1").isEmpty());

        MainPageActivity activity = openMainPage(null);
        selectTab(activity, STOCKS);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("浦发银行"));
        // The group's name, the stock's code and its price must all be on screen.
        assertTrue(StartSupport.visibleTexts(activity).containsAll(Arrays.asList("我的自选", "600000", "10.50")));
        // the group's dynamics follow its stocks, a news row with its tag that carries no colours
        waitFor(() -> StartSupport.visibleTexts(activity).contains("重磅"));
        // the top bar's 行情 is as high as its word, and the price-sort control shows its word
        android.widget.TextView quotation = activity.findViewById(com.caibuluo.app.R.id.market_quotation);
        // The failure message carries the height in pixels; the view must be shown and at least
        // one line tall.
        assertTrue(quotation.getHeight() + " px", quotation.isShown() && quotation.getHeight() >= quotation.getLineHeight());
        android.view.ViewGroup priceSort = activity.findViewById(com.caibuluo.app.R.id.current_price_area);
        assertTrue(StartSupport.shownText(priceSort, activity.getString(com.caibuluo.app.R.string.stock_list_price)) != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void marketCentreShowsTheIndicesAndTheHotStocks() throws Exception {
        // the index strip shows the server's five main indices
        String[] indices = {"上证指数", "深证成指", "创业板指", "沪深300", "上证50"};
        // Codes 1A0000 to 1A0004, each tagged with the same values as every index in these tests,
        // with the same quote.
        for (int i = 0; i < indices.length; i++) {
            server.stock.addStockQuote("1A000" + i, indices[i], "3050.12", "12.30", "0.40%");
            server.stock.setStockTag("1A000" + i, 1, 3);
        }
        server.stock.addStockQuote("600519", "贵州茅台", "1700.00", "17.00", "1.01%");
        // The heat string given here is the value asserted on the hot row below.
        server.main.addHotStock(1, "600519", "9527", 1, "2024-03-01");
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, STOCKS);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("上证50"));
        // on a phone the first indices stand side by side, each whole within the strip
        View first = (View) StartSupport.shownText(activity.getWindow().getDecorView(), "上证指数").getParent();
        View second = (View) StartSupport.shownText(activity.getWindow().getDecorView(), "深证成指").getParent();
        View strip = activity.findViewById(R.id.stock_pager);
        assertEquals(top(first), top(second));
        View percent = first.findViewById(R.id.change_percent);
        // The percent view has no height until it is laid out, so the bottom check waits for that.
        waitFor(() -> percent.getHeight() > 0);
        // The percent's bottom must not pass the strip's bottom; for example, a strip at 100 px
        // that is 80 px tall allows a bottom of at most 180.
        assertTrue(top(percent) + percent.getHeight() <= top(strip) + strip.getHeight());
        waitFor(() -> hotList(activity.getWindow().getDecorView()) != null);
        ListView hot = hotList(activity.getWindow().getDecorView());
        // the rows are read from the list's adapter, as the list lays them out
        View row = hot.getAdapter().getView(0, null, hot);
        assertEquals("贵州茅台", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("9527", ((TextView) row.findViewById(R.id.tv_heat)).getText().toString());
        // The detail intent is read from the shadow's started-activity queue rather than launched.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600519", detail.getStringExtra("stock_code"));
    }

    @Test
    public void marketCentreShowsTheIndicesWhenTheServerHasFewerThanFive() throws Exception {
        // Only three indices, so the strip has to show them without five being present; waiting
        // for the third proves it.
        String[] indices = {"上证指数", "深证成指", "中证500"};
        for (int i = 0; i < indices.length; i++) {
            server.stock.addStockQuote("1B000" + i, indices[i], "3050.12", "12.30", "0.40%");
            server.stock.setStockTag("1B000" + i, 1, 3);
        }
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, STOCKS);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> StartSupport.visibleTexts(activity).contains("中证500"));
    }

    @Test
    public void marketCentreShowsTemperatureDataCentreAndRankings() throws Exception {
        // One quote rises, one falls and one is unchanged, giving the one-each counts the
        // temperature shows below.
        server.stock.addStockQuote("600519", "贵州茅台", "1700.00", "17.00", "1.01%");
        server.stock.addStockQuote("000001", "平安银行", "9.50", "-0.10", "-1.04%");
        server.stock.addStockQuote("600000", "浦发银行", "10.50", "0.00", "0.00%");
        // Board BK0475 holds two stocks, and the ranking it opens must list 600000.
        server.stock.addBoardStock("BK0475", "银行", "000001");
        server.stock.addBoardStock("BK0475", "银行", "600000");
        // This monitor entry is what fills tv_content_main, and the trade record on the next line
        // fills tv_content_dragon with 000001's name.
        server.main.addMonitorStock(1, 3, "600519", "贵州茅台", "1700.00", "1.2亿", "1.01%");
        server.stock.addStockHeroTrade("000001", "2024-03-01", "跌幅偏离", "d1", "某营业部", "1000", "0", false, true);
        MainPageActivity activity = openMainPage(null);
        selectTab(activity, STOCKS);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> StartSupport.visibleTexts(activity).containsAll(Arrays.asList("Stock up 1", "Stock down 1", "Stock flat 1")));
        waitFor(() -> "平安银行".equals(((TextView) activity.findViewById(R.id.tv_content_dragon)).getText().toString()));
        assertEquals("贵州茅台", ((TextView) activity.findViewById(R.id.tv_content_main)).getText().toString());

        // the industry boards: a board opens its stocks' ranking
        ViewPager lists = activity.findViewById(R.id.tab_view).findViewById(R.id.viewpager);
        // The inner pager's third page is the industry boards.
        lists.setCurrentItem(2);
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> rowWithText(decor, "银行") != null);
        rowWithText(decor, "银行").performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockSortActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("BK0475", board.getStringExtra("STOCK_TYPE"));
        assertEquals("银行", board.getStringExtra("STOCK_TITLE"));
        // The board intent is started for real to check that its ranking lists a member stock.
        Activity sort = StartSupport.start(board);
        waitFor(() -> rowWithText(sort.getWindow().getDecorView(), "浦发银行") != null);

        // the risers, highest first: the top one opens its detail
        lists.setCurrentItem(4);
        waitFor(() -> rowWithText(decor, "贵州茅台") != null);
        rowWithText(decor, "贵州茅台").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600519", detail.getStringExtra("stock_code"));
    }

    /**
     * Returns the view's y coordinate on screen, so views in different parents can be compared.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /**
     * Depth-first search for the hot-stock list: a ListView that is attached, has an adapter and
     * whose first item is a HotStockEntity.ResultBean; returns the first match in child order, or
     * null.
     */
    private static ListView hotList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && view.getParent() != null
                && ((ListView) view).getAdapter().getItem(0) instanceof HotStockEntity.ResultBean) {
            return (ListView) view;
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so leaves end the
        // search there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = hotList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
