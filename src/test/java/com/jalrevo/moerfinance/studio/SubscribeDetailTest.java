package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.subscribe.StudioSubscribeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings of a studio (StudioSubscribeDetailActivity, as the room's menu button opens it) and
 * the private studio its host offers (PrivateStudioIntroduceActivity, opened from there).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDetailTest extends StudioTestBase {

    @Test
    public void theDetailShowsTheRoomAndOpensItsPrivateStudio() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g810", "Alpha Room", "topic A", host, "Host One");
        server.studio.setStudioInfo("g810", "teacher_introduction", "Ten years of trading");
        server.studio.setStudioInfo("g810", "features", "Daily picks");
        logIn("13800000002", "Viewer Two");
        openRoom("g810");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StudioSubscribeDetailActivity.class).putExtra("groupId", "g810"));
        waitFor(() -> StartSupport.visibleTexts(detail).contains("Alpha Room"));
        assertTrue(StartSupport.visibleTexts(detail).contains("Host One"));
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        detail.findViewById(R.id.join_private_studio).performClick();
        Activity intro = open(nextStarted());
        assertEquals(PrivateStudioIntroduceActivity.class, intro.getClass());
        waitFor(() -> StartSupport.visibleTexts(intro).contains("Ten years of trading"));
        assertTrue(StartSupport.visibleTexts(intro).contains("Daily picks"));
    }

    @Test
    public void theHostMutesFreeMembersAndTurnsThePushOff() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g820", "Alpha Room", "topic A", host, "Host One");
        openRoom("g820");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StudioSubscribeDetailActivity.class).putExtra("groupId", "g820"));
        android.view.ViewGroup muteFree = detail.findViewById(R.id.mute_all_free_user_switcher);
        waitFor(() -> muteFree.getChildCount() == 1 && detail.findViewById(R.id.mute_all_free_user_container).isShown());
        muteFree.getChildAt(0).performClick();
        waitFor(() -> server.studio.getStudio("g820").muteFree);
        ((android.view.ViewGroup) detail.findViewById(R.id.studio_message_not_disturb)).getChildAt(0).performClick();
        waitFor(() -> server.studio.getStudio("g820").pushOff.contains(host));
    }
}
