/*
 * Each test drives one LoginApi call as an Rx Observable against the local server and its account
 * for MOBILE, which setUp adds before every test. The await helper subscribes, idles until either
 * the value or the error has arrived, and hands back whichever it got, so each test tells success
 * from failure by the result's type. The last test writes the login's token into the saved user
 * data, then asks for invite info twice, once with the token and once after the user cache is
 * cleared.
 */
package com.jalrevo.moerfinance.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.constant.manager.InviteRequestManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.user.cache.UserCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import server.LocalServer;

/**
 * Login by password and by SMS code, through the app's LoginApi (Retrofit + LoginConverterFactory)
 * against the local server; the token of the login, saved as the login code saves it, is what the
 * server knows the user by.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends LocalServerTestBase {

    /**
     * The one number every test uses; setUp gives it the password "abc123".
     */
    private static final String MOBILE = "13800138000";

    @Before
    public void setUp() throws Exception {
        server.addAccount(MOBILE, "abc123", "小明");
    }

    /**
     * Returns Object, not T, because a failed request yields its Throwable through the same path,
     * so callers must check the type with instanceof.
     */
    private static <T> Object await(Observable<T> observable) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        // Value and error land in the same reference, so a non-null result means the request ended
        // one way or the other.
        observable.subscribe(value -> result.set(value), error -> result.set(error));
        idleUntil(() -> result.get() != null);
        // Fails here, with this message, when idling stopped before either callback stored
        // anything.
        assertNotNull("the request finished", result.get());
        return result.get();
    }

    @Test
    public void passwordLoginGivesTheAccountAndAToken() throws Exception {
        Object result = await(new LoginApi().loginByPassword(MOBILE, "abc123"));
        assertTrue(String.valueOf(result), result instanceof UserProfile);
        UserProfile user = (UserProfile) result;
        LocalServer.Account account = server.getAccount(MOBILE);
        assertEquals(account.uid, user.getId());
        assertEquals("小明", user.getNickName());
        assertEquals(account.token, user.getToken());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        Object result = await(new LoginApi().loginByPassword(MOBILE, "wrong"));
        assertTrue(String.valueOf(result), result instanceof Throwable);
        // A refused login leaves the account without a token, so the server issued nothing.
        assertNull(server.getAccount(MOBILE).token);
    }

    @Test
    public void smsLoginTakesTheCodeTheServerSent() throws Exception {
        // The server keeps the code it sent, so the test can read back the exact code a user would
        // receive.
        assertEquals(Boolean.TRUE, await(new LoginApi().sendCode(MOBILE)));
        String code = server.login.getSmsCode(MOBILE);
        assertNotNull(code);

        // The "x" prefix makes a code that cannot match; the real code still works on the next
        // line, so a wrong try does not use it up.
        assertTrue(await(new LoginApi().loginByCode(MOBILE, "x" + code)) instanceof Throwable);

        Object result = await(new LoginApi().loginByCode(MOBILE, code));
        assertTrue(String.valueOf(result), result instanceof UserProfile);
        assertEquals(server.getAccount(MOBILE).uid, ((UserProfile) result).getId());
    }

    @Test
    public void theLoginTokenReachesTheAccountsDataAndNoTokenDoesNot() throws Exception {
        server.people.setInvitePromotion("邀请好友", "每邀请一位好友得一张券");
        // One invited friend for this account, so a request the server ties to it returns exactly
        // one user.
        server.people.addInvitedFriend(server.getAccount(MOBILE).uid, "139****0000", true);
        UserProfile user = (UserProfile) await(new LoginApi().loginByPassword(MOBILE, "abc123"));
        // Saved the way a login saves the user: marked logged in, with nickname, id and the token
        // from the login.
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().saveUserData(user.getNickName(), "", user.getId(), user.getToken(), "0");
        InviteRequestManager invites = InviteRequestManager.getInstance();
        // The single friend only comes back because the request carried the saved token of this
        // account.
        assertEquals(1, invites.parseInviteInfo(await(invites::requestInviteInfo)).getUsers().size());

        // Clearing the user cache removes the token, so the same request now gets an empty friend
        // list.
        UserCacheManager.getInstance().clear();
        assertTrue(invites.parseInviteInfo(await(invites::requestInviteInfo)).getUsers().isEmpty());
    }
}
