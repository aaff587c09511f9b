/*
 * Checks what the host can do in StudioMemberManagerActivity, opened through manage with a room id
 * and a member id. The viewer subscribes to two rooms, so his page lists both studios. Admin is
 * tested in g510 and the gag in g520. From the same page the member's studio list opens, and a row
 * tap there starts that room. Finally, the host's own entry in g510 has gag and remove disabled.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.membermanager.StudioMemberManagerActivity;
import com.jalrevo.moerfinance.studio.membermanager.StudioSubscribeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host manages a member of his room (StudioMemberManagerActivity with the chatId and theId the
 * member list gives it): makes him admin and gags him for 24 hours, but may do nothing to himself;
 * the member's studios open from there (StudioSubscribeListActivity), a tap opening the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberManagerTest extends StudioTestBase {

    /**
     * Builds the intent with the extras the member list passes: chatId carries the room id and
     * theId the member's user id.
     */
    private static Intent manage(String gid, String uid) {
        return new Intent(RuntimeEnvironment.getApplication(), StudioMemberManagerActivity.class)
                .putExtra("chatId", gid).putExtra("theId", uid);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHostMakesAMemberAdminAndGagsHimButCannotActOnHimself() throws Exception {
        String host = logIn("13800000001", "Host One");
        String viewer = logIn("13800000002", "Viewer Two");
        server.studio.addStudio("g510", "Alpha Room", "topic A", host, "Host One");
        server.studio.addStudio("g520", "Beta Room", "topic B", host, "Host One");
        await(cb -> StudioManager.getInstance().subscribeStudio("g510", cb));
        await(cb -> StudioManager.getInstance().subscribeStudio("g520", cb));

        // Both subscriptions above ran as the viewer, so the host logs back in to manage.
        logIn("13800000001", "Host One");
        Activity manager = open(manage("g510", viewer));
        waitFor(() -> StartSupport.visibleTexts(manager).contains("Viewer Two"));
        // the member's studios show in the "Studios" row, on the screen
        android.view.View studios = manager.findViewById(R.id.studio_content);
        waitFor(() -> StartSupport.shownText(studios, "Alpha Room") != null && StartSupport.shownText(studios, "Beta Room") != null);
        int[] at = new int[2];
        studios.getLocationOnScreen(at);
        // The row must be laid out with a height and end on screen: its top plus its height stays
        // within the 640 of the configured screen.
        assertTrue(studios.getHeight() > 0 && at[1] + studios.getHeight() <= 640);
        Button setAdmin = manager.findViewById(R.id.set_admin);
        assertTrue(setAdmin.isEnabled());
        setAdmin.performClick();
        String cancel = manager.getString(com.jalrevo.pay.R.string.cancel_administrator);
        // The button text turns to the cancel-administrator label once the change is done, and
        // only then is the server's admin list checked.
        waitFor(() -> cancel.equals(setAdmin.getText().toString()));
        assertTrue(server.studio.getStudio("g510").admins.contains(viewer));

        Activity other = open(manage("g520", viewer));
        // Waits until the gag button is both shown and enabled before tapping it.
        waitFor(() -> other.findViewById(R.id.forbid).isShown() && other.findViewById(R.id.forbid).isEnabled());
        other.findViewById(R.id.forbid).performClick();
        ListView gags = ShadowDialog.getLatestDialog().findViewById(R.id.popup_menus);
        // Picks the first entry of the gag menu; the server then stores "1" for the viewer in
        // g520's muted map.
        gags.performItemClick(gags.getChildAt(0), 0, 0);
        waitFor(() -> "1".equals(server.studio.getStudio("g520").muted.get(viewer)));

        // Tapping the studios row opens the member's studio list.
        other.findViewById(R.id.studio_content).performClick();
        Activity rooms = open(nextStarted());
        assertTrue(rooms instanceof StudioSubscribeListActivity);
        waitFor(() -> StartSupport.visibleTexts(rooms).contains("Beta Room"));
        assertTrue(StartSupport.visibleTexts(rooms).contains("Alpha Room"));
        tapRow(rooms.getWindow().getDecorView(), "Beta Room");
        // The tapped row's room id comes back as the groupId extra of the started intent.
        assertEquals("g520", nextStarted().getStringExtra("groupId"));

        Activity self = open(manage("g510", host));
        waitFor(() -> StartSupport.visibleTexts(self).contains("Host One"));
        // On the host's own page both gag and remove stay disabled.
        assertFalse(self.findViewById(R.id.forbid).isEnabled());
        assertFalse(self.findViewById(R.id.remove).isEnabled());
    }
}
