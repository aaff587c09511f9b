package com.jalrevo.moerfinance.core.home;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home feed's paging through HomeFeedManager against the local server, as the home page does it:
 * the sections give the channel, a refresh (no cursor) gives the first 10 rows, a load-more with the
 * kept cursor appends the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedPagingTest extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 15; i++) {
            server.main.addHomeFeedRow("row" + i, "1", "标题" + i);
        }
        HomeFeedManager.getInstance().reset();
    }

    @Test
    public void refreshGivesTenRowsAndLoadMoreWithTheCursorGivesTheRest() throws Exception {
        HomeFeedManager manager = HomeFeedManager.getInstance();
        manager.parseSections(await(manager::fetchSections));
        HomeData home = manager.getHomeData();
        assertEquals("home", home.getChannelId());

        manager.parseFeed(true, await(cb -> manager.fetchFeed(home.getChannelId(), null, cb)));
        assertEquals(10, home.getFlowItems().size());
        assertEquals("row0", home.getFlowItems().get(0).getContentId());
        assertEquals("标题9", home.getFlowItems().get(9).getTitle());
        assertEquals("row9", home.getCursor());

        manager.parseFeed(false, await(cb -> manager.fetchFeed(home.getChannelId(), home.getCursor(), cb)));
        assertEquals(15, home.getFlowItems().size());
        assertEquals("row10", home.getFlowItems().get(10).getContentId());
        assertEquals("row14", home.getFlowItems().get(14).getContentId());

        manager.parseFeed(true, await(cb -> manager.fetchFeed(home.getChannelId(), null, cb)));
        assertEquals(10, home.getFlowItems().size());
    }
}
