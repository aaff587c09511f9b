package com.jalrevo.moerfinance.core.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Errors shown to the user: a server error shows the server's message, a network failure the
 * network error text, and a server error is not shown when notifying is off.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverErrorShowsItsMessage() {
        ExceptionHandler.getInstance().handle(context, (ExceptionCallback) new MoerException("{}", 1010011, "name taken"));
        assertEquals("name taken", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureShowsTheNetworkErrorText() {
        ExceptionHandler.getInstance().handle(context, (Throwable) new HttpException(-1, "refused", null));
        assertEquals(ErrorCodes.getErrorMessage(ErrorCodes.NETWORK_ERROR, null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorIsQuietWhenNotifyingIsOff() {
        ExceptionHandler.getInstance().handle(context, new MoerException("{}", 1010011, "name taken"), false);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
