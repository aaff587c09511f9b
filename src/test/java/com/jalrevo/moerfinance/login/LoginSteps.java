package com.jalrevo.moerfinance.login;

import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.login.api.LoginApi;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a test with no user logged in (the app's singletons keep their stores from test to test); logs a user in
 * as the app's login sheet does: the password login request against the server, then the user kept
 * in the stores as LoginFloatingPresenter keeps it.
 */
public final class LoginSteps {

    private LoginSteps() {
    }

    /** Drops any user an earlier test left in the stores, as the logout does. */
    public static void loggedOut() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        UserDataManager.getInstance().onLogout();
    }

    public static UserProfile logIn(String mobile, String password) throws Exception {
        loggedOut();
        AtomicReference<Object> result = new AtomicReference<>();
        new LoginApi().login(mobile, password).subscribe(result::set, result::set);
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(result.get()), result.get() instanceof UserProfile);
        UserProfile user = (UserProfile) result.get();
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().updateUserData(user.getNickName(), user.getPortraitUrl(), user.getId(), user.getToken(),
                user.getType());
        return user;
    }
}
