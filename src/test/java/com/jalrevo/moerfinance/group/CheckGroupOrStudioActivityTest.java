/*
 * Routes group-page links through ContentFactory and checks which activity the opened page starts
 * next. The choice depends on whether the local server holds the id as a group or as a studio. The
 * open helper builds the link for a gid, starts the page the link maps to, and returns the intent
 * that follows.
 */
package com.jalrevo.moerfinance.group;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * A group-or-studio link, as ContentFactory turns it into a page: a group's link opens the group page, a studio's
 * the studio.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckGroupOrStudioActivityTest extends PeopleTestBase {

    private Intent open(String gid) throws Exception {
        // position is fixed at 1, so only gid varies between the two opens.
        start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/v1/group/page/show?gid=" + gid + "&position=1"));
        // Waits for the activity that the link's page starts, not the link's page itself.
        return StartSupport.waitForNextStarted(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGroupLinkOpensTheGroupAndAStudioLinkTheStudio() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        server.people.addGroup("g2", "短线群", bob.uid);
        // g2 exists only as a group and g1 only as a studio, both owned by Bob. The two opens
        // therefore differ only in which server table knows the id.
        server.studio.addStudio("g1", "价值投资群", "价值", bob.uid, "Bob");
        Intent group = open("g2");
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g2", group.getStringExtra("groupId"));
        Intent studio = open("g1");
        assertEquals(StudioRoomFetchStudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("g1", studio.getStringExtra("groupId"));
    }
}
