package com.jalrevo.moerfinance.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import server.LocalServer;

/**
 * Login by password and by SMS code, through the app's LoginApi (Retrofit + LoginConverterFactory)
 * against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends LocalServerTestBase {

    private static final String MOBILE = "13800138000";

    @Before
    public void setUp() throws Exception {
        server.addAccount(MOBILE, "abc123", "小明");
    }

    private static <T> Object await(Observable<T> observable) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(value -> result.set(value), error -> result.set(error));
        idleUntil(() -> result.get() != null);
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
        assertNull(server.getAccount(MOBILE).token);
    }

    @Test
    public void smsLoginTakesTheCodeTheServerSent() throws Exception {
        assertEquals(Boolean.TRUE, await(new LoginApi().sendCode(MOBILE)));
        String code = server.getSmsCode(MOBILE);
        assertNotNull(code);

        assertTrue(await(new LoginApi().loginByCode(MOBILE, "x" + code)) instanceof Throwable);

        Object result = await(new LoginApi().loginByCode(MOBILE, code));
        assertTrue(String.valueOf(result), result instanceof UserProfile);
        assertEquals(server.getAccount(MOBILE).uid, ((UserProfile) result).getId());
    }
}
