/*
 * Shares a seeded news item into a room as the logged-in viewer and then checks the card it leaves
 * there. The host's room and the news are put on the local server first. The viewer subscribes to
 * the room, and shareToStudio is called with the news id, waiting on its listener. The room is
 * then opened, and the test waits for the card container share_send to be shown and filled before
 * tapping its first child and reading the intent that starts.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.news.NewsDetailActivity;
import com.jalrevo.moerfinance.socialshare.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A news item shared into a room shows there as a card with the news' title, which opens the news.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedCardTest extends StudioTestBase {

    @Test
    public void aSharedNewsCardInTheRoomOpensTheNews() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1410", "Alpha Room", "topic A", host.getId(), "Host One");
        server.main.addNews("n-1", "0", "早盘快讯", "沪指高开", "财经社", System.currentTimeMillis());
        logIn("13800000002", "Viewer Two");
        // await blocks until StudioManager answers the callback, so the viewer is subscribed
        // before the share is sent.
        await(cb -> com.jalrevo.moerfinance.core.studio.StudioManager.getInstance().subscribeStudio("g1410", cb));
        // Takes the channel on success or the message on failure, so the wait below ends either
        // way; a failed share then shows up as no card in the room.
        AtomicReference<Object> shared = new AtomicReference<>();
        ShareUtils.shareToStudio(RuntimeEnvironment.getApplication(), "3", "g1410", "", "n-1", new com.jalrevo.moerfinance.i.share.ShareListener() {
            @Override
            public void onShareSuccess(int channel) {
                shared.set(channel);
            }

            @Override
            public void onShareFailed(String message) {
                shared.set(message);
            }
        });
        waitFor(() -> shared.get() != null);

        Activity room = openRoom("g1410");
        // The container must be shown and hold at least one child, because the card is taken as
        // its child 0.
        waitFor(() -> findShown(room.getWindow().getDecorView(), R.id.share_send) != null
                && ((ViewGroup) findShown(room.getWindow().getDecorView(), R.id.share_send)).getChildCount() > 0);
        // findText fails the test unless a shown text view reads exactly the news title.
        findText(room.getWindow().getDecorView(), "早盘快讯");
        ((ViewGroup) findShown(room.getWindow().getDecorView(), R.id.share_send)).getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The news id given to shareToStudio comes back as the newsId extra.
        assertEquals("n-1", next.getStringExtra("newsId"));
    }
}
