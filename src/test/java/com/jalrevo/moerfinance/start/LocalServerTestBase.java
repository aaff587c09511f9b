package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.LocalServer;

/**
 * What the tests against the local server share: before each test the server is started and the
 * app's server preferences point at it ({@link StartSupport#startServer()}), after it the server
 * stops; and the waits for asynchronous answers, which idle the main looper (with some real time
 * between steps for the server's answers) until a condition holds or a request's callback has been
 * called.
 */
public abstract class LocalServerTestBase {

    /**
     * How many idle steps (of 20 ms real time each) a wait may take: enough for a loaded machine.
     */
    private static final int MAX_STEPS = 1000;

    /**
     * The local server of the running test.
     */
    protected LocalServer server;

    @Before
    public void startLocalServer() throws Exception {
        server = StartSupport.startServer();
    }

    /**
     * Stops the server, and logs the user out as the app's logout does: the app's login store
     * outlives the test, and the next test starts logged out.
     */
    @After
    public void stopLocalServer() {
        server.stop();
        com.jalrevo.moerfinance.core.ai.UserDataManager.getInstance().onLogout();
    }

    /**
     * Idles the main looper until {@code done} holds or the time is up, without failing.
     */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < MAX_STEPS && !done.getAsBoolean(); i++) {
            StartSupport.idle();
            Thread.sleep(20);
        }
    }

    /**
     * Idles the main looper until {@code done} holds; fails if it does not within the time.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        idleUntil(done);
        assertTrue("the request finished", done.getAsBoolean());
    }

    /**
     * Runs one request with a callback and returns the answer text; fails on a failure or when
     * no answer comes within the time.
     */
    protected static String await(Consumer<HttpCallback> request) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                result.set(response.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                result.set(new AssertionError("request failed: " + msg));
            }
        });
        idleUntil(() -> result.get() != null);
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        assertNotNull("the request finished", result.get());
        return (String) result.get();
    }
}
