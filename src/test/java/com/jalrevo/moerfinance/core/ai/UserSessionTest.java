package com.jalrevo.moerfinance.core.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.user.cache.UserCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user session: a login kept in the user store is seen by UserDataManager (and so by the
 * token the requests carry); clearing the cached user, as the splash does for an invalid token,
 * logs the user out; the bind-phone state written by the login screens is read back by the user
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        UserCacheManager.getInstance().clear();
    }

    @Test
    public void loginIsKeptAndClearedThroughTheUserStore() throws Exception {
        assertFalse(UserDataManager.getInstance().isLoggedIn());

        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().saveUserData("Ann", "a.png", "42", "tok-1", "0");

        assertTrue(UserDataManager.getInstance().isLoggedIn());
        assertEquals("tok-1", UserDataManager.getInstance().getToken());
        assertEquals("tok-1", SpManager.getInstance().getUserToken());
        UserDataManager.getInstance().clearUserData();
        assertEquals("42", UserDataManager.getInstance().getUserData().getId());
        assertEquals("Ann", UserDataManager.getInstance().getUserData().getNickName());

        UserCacheManager.getInstance().clear();

        assertFalse(UserDataManager.getInstance().isLoggedIn());
        assertEquals("", UserDataManager.getInstance().getToken());
        assertEquals("", UserDataManager.getInstance().getUserData().getId());
    }

    @Test
    public void bindPhoneStateIsSharedByLoginAndUserSettings() throws Exception {
        SpManager.getInstance().getUserPreferences().setBindPhone(false);
        assertFalse(SpManager.getInstance().getUserSettings().isBindPhone());

        SpManager.getInstance().getUserPreferences().setBindPhone(true);

        assertTrue(SpManager.getInstance().getUserSettings().isBindPhone());
        assertTrue(SpManager.getInstance().getUserPreferences().isPhoneBound());
    }
}
