package com.jalrevo.moerfinance.core.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

/**
 * The home feed's paging through HomeFeedManager against the local server, as the home page does it:
 * the sections give the channel, a refresh (no cursor) gives the first 10 rows, a load-more with the
 * kept cursor appends the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedPagingTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startServer();
        for (int i = 0; i < 15; i++) {
            server.addHomeFeedRow("row" + i, "1", "标题" + i);
        }
        HomeFeedManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String await(java.util.function.Consumer<HttpCallback> request) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                result.set(response.data.toString());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                result.set(new AssertionError("request failed: " + msg));
            }
        });
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        assertNotNull("the request finished", result.get());
        return (String) result.get();
    }

    @Test
    public void refreshGivesTenRowsAndLoadMoreWithTheCursorGivesTheRest() throws Exception {
        HomeFeedManager manager = HomeFeedManager.getInstance();
        manager.loadSectionInfo(await(manager::fetchTabs));
        HomeData home = manager.getHomeData();
        assertEquals("home", home.getChannelId());

        manager.loadItems(true, await(cb -> manager.fetchDetails(home.getChannelId(), null, cb)));
        assertEquals(10, home.getFlowItems().size());
        assertEquals("row0", home.getFlowItems().get(0).getContentId());
        assertEquals("标题9", home.getFlowItems().get(9).getTitle());
        assertEquals("row9", home.getCursor());

        manager.loadItems(false, await(cb -> manager.fetchDetails(home.getChannelId(), home.getCursor(), cb)));
        assertEquals(15, home.getFlowItems().size());
        assertEquals("row10", home.getFlowItems().get(10).getContentId());
        assertEquals("row14", home.getFlowItems().get(14).getContentId());

        manager.loadItems(true, await(cb -> manager.fetchDetails(home.getChannelId(), null, cb)));
        assertEquals(10, home.getFlowItems().size());
    }
}
