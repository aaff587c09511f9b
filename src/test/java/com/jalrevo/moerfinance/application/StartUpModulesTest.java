/*
 * Checks two things the app does at start for a signed-in user, using the local test server.
 * Launching the main page must lead to a request whose path ends in chat/init. Starting the
 * launcher intent while the clipboard holds text must start ClipDataService. The @Before step
 * stores the user data and sets the online flag, so both tests begin from the same signed-in
 * state.
 */
package com.jalrevo.moerfinance.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.jalrevo.moerfinance.clipboard.ClipDataService;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * What the start-up modules start for a logged-in user: the chat service, which logs the user in
 * to the chat server, and the clipboard check when the app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpModulesTest extends LocalServerTestBase {

    /**
     * Runs before each test and stores a user id, a token and the online flag, so the start-up
     * code finds a signed-in user.
     */
    @Before
    public void logIn() throws Exception {
        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-1", "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
    }

    @Test
    public void chatServiceLogsTheUserInToTheChat() throws Exception {
        StartSupport.launch(StartSupport.launcherIntent(), MainPageActivity.class, null);

        // Polls the server's recorded requests and passes once any path ends in chat/init; the
        // order of requests does not matter.
        waitFor(() -> {
            for (LocalServer.Request request : server.getRequests()) {
                if (request.path.endsWith("chat/init")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void sharedCodeOnTheClipboardStartsTheClipboardService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Puts a plain-text clip labelled share on the system clipboard before the app starts, so
        // the foreground clipboard check has something to read.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("share",
                "\u590d\u5236\u8fd9\u6761\u4fe1\u606f\uff0c\u6253\u5f00\u793a\u4f8bapp,\u5373\u53ef\u770b\u5230\u672c\u6587\u3010\u4ef7\u503c\u6295\u8d44\u4e00\u3011\uffe5AB12CD\uffe5"));

        StartSupport.start(StartSupport.launcherIntent());

        // ORs a match over every started service, so the test passes if ClipDataService is among
        // them, whatever else started and in any order.
        boolean started = false;
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            // Each recorded intent needs an explicit component here; otherwise getComponent()
            // returns null and this line throws instead of skipping it.
            started |= ClipDataService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(started);
    }
}
