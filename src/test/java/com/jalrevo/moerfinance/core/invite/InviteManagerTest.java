package com.jalrevo.moerfinance.core.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.preferences.IServerPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/**
 * Group invitations through InviteManager against the local server: the services offered with a
 * group's invitations are loaded and saved, and the users picked are invited.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteManagerTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        IServerPreferences prefs = SpManager.getInstance().getServerPreferences();
        prefs.setAppApiUrl(server.getAppApiUrl());
        prefs.setGroupApiUrl(server.getBaseUrl() + LocalServer.GROUP_API);
        server.addGroupService("g1", "s1", "月度文章包");
        server.addGroupService("g1", "s2", "私密直播室");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the request finished", done.getAsBoolean());
    }

    private static HttpCallback into(final AtomicReference<String> answer) {
        return new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                answer.set(response.data.toString());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                answer.set("failed:" + msg);
            }
        };
    }

    @Test
    public void offeredServicesAreSavedAndLoadedBack() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        InviteManager.getInstance().sendEmpty("g1", into(answer));
        waitFor(() -> answer.get() != null);
        InviteDetail detail = InviteManager.getInstance().getConfig(answer.get());
        assertEquals(2, detail.getServiceList().size());
        assertTrue(detail.getSelectedIds().isEmpty());

        AtomicReference<String> saved = new AtomicReference<>();
        InviteManager.getInstance().sendPair("g1", "-1", "-1", InviteUtils.joinIds(Arrays.asList("s2")), into(saved));
        waitFor(() -> saved.get() != null);
        assertTrue(InviteManager.getInstance().isVerified(saved.get()));

        AtomicReference<String> again = new AtomicReference<>();
        InviteManager.getInstance().sendEmpty("g1", into(again));
        waitFor(() -> again.get() != null);
        assertEquals(new HashSet<>(Arrays.asList("s2")), InviteManager.getInstance().getConfig(again.get()).getSelectedIds());
    }

    @Test
    public void pickedUsersAreInvited() throws Exception {
        InviteManager manager = InviteManager.getInstance();
        manager.toggleSelection("u1");
        manager.toggleSelection("u2");
        manager.toggleSelection("u1");
        assertFalse(manager.isSelected("u1"));
        assertEquals("u2", manager.getSelectedIdsText());

        AtomicReference<String> answer = new AtomicReference<>();
        manager.sendPair("g1", manager.getSelectedIdsText(), "-1", "-1", into(answer));
        waitFor(() -> answer.get() != null);
        assertTrue(manager.isVerified(answer.get()));
        assertEquals(new HashSet<>(Arrays.asList("u2")), server.getInvitedUsers("g1"));
        manager.toggleSelection("u2");
    }
}
