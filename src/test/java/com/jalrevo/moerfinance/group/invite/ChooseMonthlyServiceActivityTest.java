package com.jalrevo.moerfinance.group.invite;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The services a group offers with its invitations, which nothing in the app names but its manifest entry, from a
 * navigation link (key=groupId): the host's two services from the server, one picked and saved for the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMonthlyServiceActivityTest extends PeopleTestBase {

    @Test
    public void picksAndSavesAService() throws Exception {
        LocalServer.Account alice = login("13900000004", "Alice");
        server.people.addGroup("g2", "短线群", alice.uid);
        server.studio.addGroupService("g2", "s1", "包月文章");
        server.studio.addGroupService("g2", "s2", "私享直播间");

        Activity page = start(linkTo(ChooseMonthlyServiceActivity.class, "&key=groupId&value=g2"));
        waitFor(() -> texts(page).contains("私享直播间"));
        ListView list = find(page.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        page.findViewById(com.jalrevo.pay.R.id.right).performClick();
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("group/invite")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.endsWith("group/invite") && r.body.contains("service_ids=s1")));
    }
}
