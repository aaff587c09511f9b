/*
 * Tests group invitations through the InviteManager singleton against the local server, with group
 * g1 seeded with services s1 and s2. The first test loads the offered services with none selected,
 * saves s2, then loads again and finds s2 selected. The second builds a selection of users in the
 * manager, sends it, and checks the server's invited set.
 */
package com.jalrevo.moerfinance.core.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Group invitations through InviteManager against the local server: the services offered with a
 * group's invitations are loaded and saved, and the users picked are invited.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteManagerTest extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        server.studio.addGroupService("g1", "s1", "月度文章包");
        server.studio.addGroupService("g1", "s2", "私密直播室");
    }

    @Test
    public void offeredServicesAreSavedAndLoadedBack() throws Exception {
        String answer = await(cb -> InviteManager.getInstance().fetchInviteServices("g1", cb));
        InviteDetail detail = InviteManager.getInstance().parseInviteServices(answer);
        assertEquals(2, detail.getServiceList().size());
        assertTrue(detail.getSelectedIds().isEmpty());

        // The test passes "-1" in the slots it does not fill: here the service ids go in the last
        // slot, while the user test puts user ids in the second slot.
        String saved = await(cb -> InviteManager.getInstance().sendInvitation("g1", "-1", "-1", InviteUtils.joinIds(Arrays.asList("s2")), cb));
        assertTrue(InviteManager.getInstance().isResponseSuccess(saved));

        String again = await(cb -> InviteManager.getInstance().fetchInviteServices("g1", cb));
        // Compared as sets, so the order of the selected ids does not matter.
        assertEquals(new HashSet<>(Arrays.asList("s2")), InviteManager.getInstance().parseInviteServices(again).getSelectedIds());
    }

    @Test
    public void pickedUsersAreInvited() throws Exception {
        InviteManager manager = InviteManager.getInstance();
        manager.toggleSelection("u1");
        manager.toggleSelection("u2");
        // Toggling u1 a second time removes it, leaving u2 as the whole text; with a single id, no
        // separator appears.
        manager.toggleSelection("u1");
        assertFalse(manager.isSelected("u1"));
        assertEquals("u2", manager.getSelectedIdsText());

        String answer = await(cb -> manager.sendInvitation("g1", manager.getSelectedIdsText(), "-1", "-1", cb));
        assertTrue(manager.isResponseSuccess(answer));
        assertEquals(new HashSet<>(Arrays.asList("u2")), server.studio.getInvitedUsers("g1"));
        // Clears u2 so the singleton's selection is empty again for any later test.
        manager.toggleSelection("u2");
    }
}
