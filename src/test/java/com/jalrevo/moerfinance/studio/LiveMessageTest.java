package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A message the host sends from his own device (im/sendmsg with his login token) reaches a viewer
 * who has the room open, through the server's state and the app's chat service.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageTest extends StudioTestBase {

    @Test
    public void theHostsMessageFromHisDeviceShowsInTheViewersOpenRoom() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g910", "Alpha Room", "topic A", host.getId(), "Host One");
        logIn("13800000002", "Viewer Two");
        await(cb -> StudioManager.getInstance().subscribeStudio("g910", cb));
        Activity room = openRoom("g910");
        String viewerToken = server.getAccount("13800000002").token;
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("chat/pull") && viewerToken.equals(r.uid)));

        assertEquals(200, sendFromAnotherDevice(host.getToken(), "g910", "live from the host"));
        waitFor(() -> StartSupport.visibleTexts(room).contains("live from the host"));
    }

    /**
     * The chat service stops its connection (logout, disconnect) while a connect is out; that
     * connect then fails, and the connection stays stopped instead of starting a session again.
     */
    @Test
    public void aConnectThatFailsAfterTheConnectionStoppedStartsItNoMore() throws Exception {
        java.util.concurrent.atomic.AtomicReference<io.reactivex.Observer<? super com.jalrevo.moerfinance.studio.chat.connect.ConnectResponse>> connect =
                new java.util.concurrent.atomic.AtomicReference<>();
        com.jalrevo.moerfinance.studio.chat.connect.ConnectHelper helper = new com.jalrevo.moerfinance.studio.chat.connect.ConnectHelper(
                new com.jalrevo.moerfinance.studio.chat.connect.ChatApi() {
                    @Override
                    public io.reactivex.Observable<com.jalrevo.moerfinance.studio.chat.connect.InitResponse> init() {
                        return io.reactivex.Observable.fromCallable(() -> com.jalrevo.moerfinance.studio.chat.connect.InitResponse.fromJson(
                                new org.json.JSONObject("{\"session_id\":\"s1\",\"token\":\"t1\"}")));
                    }

                    @Override
                    public io.reactivex.Observable<com.jalrevo.moerfinance.studio.chat.connect.ConnectResponse> connect(String sessionId, String token) {
                        // the failure is already on its way: stopping can no longer take it back
                        return io.reactivex.Observable.unsafeCreate(observer -> {
                            observer.onSubscribe(io.reactivex.disposables.Disposables.empty());
                            connect.set(observer);
                        });
                    }
                });
        helper.init();
        runSingleScheduler();
        helper.cancel();
        runSingleScheduler();
        connect.get().onError(new java.net.ConnectException("Failed to connect"));
        runSingleScheduler();
        java.lang.reflect.Field started = helper.getClass().getDeclaredField("started");
        started.setAccessible(true);
        org.junit.Assert.assertFalse(started.getBoolean(helper));
    }

    /** Runs what the chat connection has put on its scheduler (each step hops on it at most twice). */
    private static void runSingleScheduler() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
            io.reactivex.schedulers.Schedulers.single().scheduleDirect(ran::countDown);
            ran.await();
        }
    }
}
