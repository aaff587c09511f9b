/*
 * Sets up room g610 with two subscribed viewers, then has the host open the member list and checks
 * it against the fake server. The search box filters rows by name as the text changes. A query
 * that matches nobody still leaves Third Fan shown. Tapping a row starts the member's management
 * screen with that member's id and a non-empty chat id.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.membermanager.StudioMemberManagerActivity;
import com.jalrevo.moerfinance.studio.subscribe.content.StudioInfoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's member list (StudioInfoContentActivity with contentType "users"): its members from
 * the server, a name search, and a tap that opens the member's management.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest extends StudioTestBase {

    @Test
    public void theMembersAreListedFoundByNameAndOpenedByATap() throws Exception {
        String host = logIn("13800000001", "Host One");
        logIn("13800000002", "Viewer Two");
        server.studio.addStudio("g610", "Alpha Room", "topic A", host, "Host One");
        // subscribeStudio acts for whoever is logged in, so each viewer's login is followed by its
        // own subscribe.
        await(cb -> StudioManager.getInstance().subscribeStudio("g610", cb));
        String third = logIn("13800000003", "Third Fan");
        await(cb -> StudioManager.getInstance().subscribeStudio("g610", cb));

        // Back as the host, the room is opened before its member list.
        logIn("13800000001", "Host One");
        openRoom("g610");
        Activity users = open(new Intent(RuntimeEnvironment.getApplication(), StudioInfoContentActivity.class)
                .putExtra("groupId", "g610").putExtra("contentType", "users"));
        idleUntil(() -> StartSupport.visibleTexts(users).contains("Third Fan"));
        assertTrue(StartSupport.visibleTexts(users).contains("Viewer Two"));

        // The editable field is the first child of the search container.
        EditText search = (EditText) ((android.view.ViewGroup) users.findViewById(R.id.search)).getChildAt(0);
        search.setText("Third");
        // Viewer Two dropping out of the visible texts shows that the "Third" filter was applied.
        waitFor(() -> !StartSupport.visibleTexts(users).contains("Viewer Two"));
        search.setText("nobody");
        // No member matches this query; after a second of idle time Third Fan is still listed.
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(StartSupport.visibleTexts(users).contains("Third Fan"));

        tapRow(users.getWindow().getDecorView(), "Third Fan");
        Intent next = nextStarted();
        assertEquals(StudioMemberManagerActivity.class.getName(), next.getComponent().getClassName());
        // theId must be the tapped member's user id as logIn returned it.
        assertEquals(third, next.getStringExtra("theId"));
        assertFalse(next.getStringExtra("chatId").isEmpty());
    }
}
