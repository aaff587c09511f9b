/*
 * Robolectric tests of a stock page's unusual-move row and its popup list, and of the move-monitor
 * settings screen, all run against the base class's local server. setUp seeds two moves for one
 * stock and a single stock group, then logs in, so both tests start signed in with that data. The
 * first test also checks that a stock without moves hides the row. The second reads back from the
 * server what each tap saved.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.preferencestock.StocksTestBase;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.StockChangeMonitorSettingActivity;
import com.jalrevo.moerfinance.search.view.flowlayout.TagFlowLayout;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/**
 * A stock's unusual moves (job 5) on its page: the newest and their count from the server, the list
 * they open, a move that opens its announcement and the monitor settings it leads to; and those
 * settings (job 6): the server's move types and the user's groups, each tap saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StockChangeTest extends StocksTestBase {

    @Before
    public void setUp() throws Exception {
        seedStocks();
        server.stock.addStockGroup("g1", "我的自选");
        // The 14:30 move carries news id "n7" and the 10:02 one an empty id; the page row is
        // expected to show the later move as time and text.
        server.stock.addStockChange("600000", "1", "快速拉升", "5分钟内涨幅超过2%", "2024-03-01", "10:02", "");
        server.stock.addStockChange("600000", "4", "公告", "关于回购股份的公告", "2024-03-01", "14:30", "n7");
        login();
    }

    @Test
    public void movesOfTheStockOpenTheirListAndTheirAnnouncement() throws Exception {
        Activity page = open(StockDetailActivity.class, "stock_code", "600000", "stock_name", "浦发银行");
        View row = page.findViewById(R.id.stock_change_list_container);
        waitFor(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("14:30 关于回购股份的公告", ((TextView) page.findViewById(R.id.news)).getText().toString());

        row.performClick();
        StartSupport.idle();
        // The popup is fetched through the application shadow as the latest one shown.
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // its rows lie on a panel of their own, not over the page's text
        android.graphics.drawable.Drawable panel = popup.getContentView().findViewById(R.id.stock_change_root_view).getBackground();
        assertTrue(panel instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) panel).getAlpha() == 255);
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list by hand makes it create and bind its rows, so
        // getChildAt(0) returns a row; that first row is the one whose tap opens news "n7".
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        list.getChildAt(0).findViewById(R.id.stock_change_container).performClick();
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n7", news.getStringExtra("newsId"));

        popup.getContentView().findViewById(R.id.stock_change_monitor).performClick();
        assertEquals(StockChangeMonitorSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A stock with no seeded moves must keep the row gone after a second of idling.
        Activity other = open(StockDetailActivity.class, "stock_code", "000001", "stock_name", "平安银行");
        StartSupport.idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, other.findViewById(R.id.stock_change_list_container).getVisibility());
    }

    @Test
    public void monitorSettingsShowTheServersChoicesAndSaveEachTap() throws Exception {
        Activity settings = open(StockChangeMonitorSettingActivity.class);
        TagFlowLayout types = settings.findViewById(R.id.stock_change_type_list);
        TagFlowLayout groups = settings.findViewById(R.id.group_list);
        // Both tag lists are filled from the server; five move types and the one seeded group are
        // expected.
        waitFor(() -> types.getChildCount() > 0);
        assertEquals(5, types.getChildCount());
        assertEquals(1, groups.getChildCount());
        assertTrue(StartSupport.visibleTexts(settings).containsAll(java.util.Arrays.asList("龙虎榜", "我的自选")));

        // The signed-in account's uid keys the setting record that each tap writes on the server.
        String uid = server.getAccount("13800000000").uid;
        // Tapping the second type saves typeIds "2"; this wait only needs the record to exist.
        types.getChildAt(1).performClick();
        waitFor(() -> server.stock.getStockChangeSetting(uid) != null);
        assertEquals("2", server.stock.getStockChangeSetting(uid).get("typeIds"));
        // A group tap then saves groupIds "g1" while the earlier type choice stays, and push must
        // not be "1".
        groups.getChildAt(0).performClick();
        waitFor(() -> "g1".equals(server.stock.getStockChangeSetting(uid).get("groupIds")));
        Map<String, String> saved = server.stock.getStockChangeSetting(uid);
        assertEquals("2", saved.get("typeIds"));
        assertFalse("1".equals(saved.get("push")));
    }
}
