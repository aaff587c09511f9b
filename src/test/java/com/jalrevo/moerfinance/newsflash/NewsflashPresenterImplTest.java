/*
 * Exercises NewsflashPresenterImpl with a real NewsflashRepository against the local test server,
 * without any activity: a bare ListView implements NewsflashView and records the list the
 * presenter shows. One test runs three steps on a shared presenter and list: the first page, then
 * a load of older items that passes the first page's list with its first and last times, then
 * collecting one item and reloading with the collected filter. Before each load the recorded list
 * is cleared, so waitFor sees only the new result.
 */
package com.jalrevo.moerfinance.newsflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.newsflash.contract.NewsflashPresenter;
import com.jalrevo.moerfinance.newsflash.contract.NewsflashView;
import com.jalrevo.moerfinance.newsflash.data.NewsflashRepository;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.moerfinance.newsflash.model.NewsflashListBean;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The newsflash list through the app's presenter and repository against the local server: the
 * first load shows the newest newsflashes, loading down appends the older ones, and a collected
 * newsflash is what the "collected" filter shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsflashPresenterImplTest extends LocalServerTestBase {

    /** The list as the presenter drives it. */
    static class ListView extends BaseViewGroup<NewsflashPresenter> implements NewsflashView {
        /**
         * Holds the last list passed to showNewsflashList; the test sets it to null before each
         * load and polls it from waitFor.
         */
        final AtomicReference<NewsflashListBean> shown = new AtomicReference<>();
        final AtomicInteger stops = new AtomicInteger();

        ListView(Context context) {
            super(context);
        }

        @Override
        public void postFilterEvent() {
        }

        @Override
        public void setPendingRefresh(boolean pendingRefresh) {
        }

        @Override
        public void showNewsflashList(NewsflashListBean newsflashList) {
            shown.set(newsflashList);
        }

        @Override
        public void showTip(int stringId, Object... args) {
        }

        @Override
        public void scrollToTopAndRefresh() {
        }

        @Override
        public void scheduleRefreshStop(boolean now) {
            stops.incrementAndGet();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Adds 25 newsflashes, n1 to n25, whose times run from minute 01 to 25 through %02d, so
        // n25 is the newest and one page of 20 cannot hold them all.
        for (int i = 1; i <= 25; i++) {
            server.main.addNewsflash("n" + i, "title " + i, "【title " + i + "】body " + i, String.format("2026-12-14 09:%02d", i));
        }
    }

    @Test
    public void loadsNewestFirstThenOlderAndCollectedFilter() throws Exception {
        ListView view = new ListView(RuntimeEnvironment.getApplication());
        NewsflashPresenterImpl presenter = new NewsflashPresenterImpl(new NewsflashRepository());
        presenter.attachView(view);

        presenter.loadNewsflash("up", true, "1", null, null, null, null);
        waitFor(() -> view.shown.get() != null);
        NewsflashListBean first = view.shown.get();
        // The first page holds 20 items, n25 down to n6, since 25 − 20 + 1 = 6.
        assertEquals(20, first.getNewsflashList().size());
        assertEquals("n25", first.getNewsflashList().get(0).getMessageId());
        assertEquals("n6", first.getNewsflashList().get(19).getMessageId());

        view.shown.set(null);
        // Loading down with the current list and its time bounds adds the remaining five, giving
        // 25 items that end with n1.
        presenter.loadNewsflash("down", false, "1", first.getNewsflashList(), first.getFirstTime(), first.getLastTime(), null);
        waitFor(() -> view.shown.get() != null);
        List<Newsflash> all = view.shown.get().getNewsflashList();
        assertEquals(25, all.size());
        assertEquals("n1", all.get(24).getMessageId());

        // Index 3 of the newest-first list is n22; the adapter exists only to count
        // notifyDataSetChanged, the call through which the presenter reports that the collect
        // finished.
        final Newsflash collected = all.get(3);
        final AtomicInteger notified = new AtomicInteger();
        presenter.collectNewsflash(collected, new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                return null;
            }

            @Override
            public void notifyDataSetChanged() {
                notified.incrementAndGet();
            }
        });
        waitFor(() -> notified.get() == 1);
        assertTrue(collected.getMessageCollect());

        view.shown.set(null);
        // Filter "4" with an empty list must return only the collected item, the one item
        // collected on the server.
        presenter.loadNewsflash("up", true, "4", new ArrayList<Newsflash>(), null, null, null);
        waitFor(() -> view.shown.get() != null);
        assertNotNull(view.shown.get().getNewsflashList());
        assertEquals(1, view.shown.get().getNewsflashList().size());
        assertEquals(collected.getMessageId(), view.shown.get().getNewsflashList().get(0).getMessageId());
    }
}
