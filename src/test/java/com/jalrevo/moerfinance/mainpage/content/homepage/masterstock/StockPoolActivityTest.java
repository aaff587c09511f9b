/*
 * Opens the stock pool screen from a stock pool detail link through the app's link handling. It
 * checks which pool page is current for a stock that has a pool and for one that has none. The
 * helper starts the screen and waits for the pager's adapter, which is set once the server's pool
 * list has arrived. Only after that are the count and current page meaningful.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.masterstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stock pools from their link: one page per pool of the server, opened at the pool of the
 * link's stock; a link with a stock no pool has opens the first pool.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPoolActivityTest extends MainPageTestBase {

    /**
     * The stock code goes into the link's query; the screen picks its starting page from it.
     */
    private Activity open(String stockCode) throws Exception {
        Activity activity = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/stockPoolDetail.htm?stockCode=" + stockCode));
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter() != null);
        return activity;
    }

    @Test
    public void opensAtThePoolOfTheLinksStock() throws Exception {
        server.main.addStockPool("600000", "浦发银行", "低估值");
        server.main.addStockPool("600519", "贵州茅台", "消费龙头");
        Activity activity = open("600519");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The linked code belongs to the second pool added, so the pager starts at index 1, and
        // the size label shows the pool count of 2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) activity.findViewById(R.id.pager_size)).getText().toString());
        assertTrue(StartSupport.visibleTexts(activity).contains("贵州茅台"));

        // A second screen is opened with a code no pool holds, and it starts at the first pool.
        // The last check reads the first screen again.
        assertEquals(0, ((ViewPager) open("000001").findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_size_container).getVisibility());
    }
}
