package com.jalrevo.moerfinance.application;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * What the start-up modules start for a logged-in user: the chat service, which logs the user in
 * to the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpModulesTest extends LocalServerTestBase {

    @Before
    public void logIn() throws Exception {
        UserDataManager.getInstance().updateUserData("Ann", "", "100001", "tok-1", "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
    }

    @Test
    public void chatServiceLogsTheUserInToTheChat() throws Exception {
        StartSupport.launch(StartSupport.launcherIntent(), MainPageActivity.class, null);

        waitFor(() -> {
            for (LocalServer.Request request : server.getRequests()) {
                if (request.path.endsWith("chat/init")) {
                    return true;
                }
            }
            return false;
        });
    }
}
