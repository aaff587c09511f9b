/*
 * Calls ShareUtils.shareToStudioWithType with share type 7 and content id p3 and returns the
 * failure message its listener reports. After each call the test checks the server's request log
 * and the messages stored for each room: a share to a null room must send no api/share request,
 * while a share to g9 must send one. Neither share may leave a message in any room.
 */
package com.jalrevo.moerfinance.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalrevo.moerfinance.i.share.ShareListener;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Sharing content into a chat room (ShareUtils.shareToStudioWithType, as the room picker calls it): a missing room is
 * refused before any request, and a room the server does not know reports the failure with the server's reason and posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest extends LocalServerTestBase {

    /**
     * Only onShareFailed is overridden, and the helper waits until it has set failure, so it
     * returns only after a failure has been reported.
     */
    private static String share(String room) throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        ShareUtils.shareToStudioWithType(RuntimeEnvironment.getApplication(), "7", room, null, "p3", "1", new ShareListener() {
            @Override
            public void onShareFailed(String error) {
                failure.set(error);
            }
        });
        idleUntil(() -> failure.get() != null);
        return failure.get();
    }

    @Test
    public void missingOrUnknownRoomFailsAndPostsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("13800138000", "abc123", "小明");
        server.studio.addStudio("g1", "价值投资室", "topic", server.getAccount("13800138000").uid, "小明");
        LoginSteps.logIn("13800138000", "abc123");

        // A null room gives an exact message: the share_failed string from the pay module, then a
        // fixed reason.
        assertEquals(app.getString(com.jalrevo.pay.R.string.share_failed) + "：分享到的聊天室错误.", share(null));
        assertFalse(server.getRequests().toString().contains("api/share"));

        // g9 was never added on the server, so only the share_failed prefix is fixed; the rest of
        // the message comes from the server's reply.
        assertTrue(share("g9").startsWith(app.getString(com.jalrevo.pay.R.string.share_failed)));
        assertTrue(server.getRequests().toString().contains("api/share"));
        // g1 exists but was not the target of either share, so both g1 and the unknown g9 must
        // still have no messages.
        assertTrue(server.studio.getMessages("g1").isEmpty());
        assertTrue(server.studio.getMessages("g9").isEmpty());
    }
}
