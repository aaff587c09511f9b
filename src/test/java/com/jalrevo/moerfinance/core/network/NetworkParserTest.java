/*
 * Checks NetworkParser and BaseParser on fixed envelope strings. extractData returns the payload
 * text, throws MoerException with the server's code and msg on failure, and throws DATA_ERROR for
 * non-JSON text. isSuccess answers failure with false, while BaseParser.isResponseSuccess throws.
 */
package com.jalrevo.moerfinance.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer envelope: a successful answer hands on its payload, a failed one becomes a
 * MoerException with the server's code and message, a malformed one DATA_ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkParserTest {

    private final NetworkParser parser = new NetworkParser();

    @Test
    public void successHandsOnThePayload() throws Exception {
        // The payload comes back as JSON text. A missing "data" gives null, not an error.
        assertEquals("[1,2]", parser.extractData("{\"success\":true,\"code\":0,\"data\":[1,2]}"));
        assertNull(parser.extractData("{\"success\":true,\"code\":0}"));
    }

    @Test
    public void failureIsThrownWithServerCodeAndMessage() {
        try {
            parser.extractData("{\"success\":false,\"code\":1010015,\"msg\":\"please sign in\"}");
            fail();
        } catch (MoerException e) {
            assertEquals(1010015, e.getCode());
            assertEquals("please sign in", e.getMessage());
        }
    }

    @Test
    public void malformedAnswerIsDataError() {
        try {
            // Text that is not JSON at all.
            parser.extractData("<html>");
            fail();
        } catch (MoerException e) {
            assertEquals(ErrorCodes.DATA_ERROR, e.getCode());
        }
    }

    @Test
    public void isSuccessAnswersWithoutThrowing() throws Exception {
        assertTrue(parser.isSuccess("{\"success\":true}"));
        // A failed answer gives false here instead of a thrown code.
        assertFalse(parser.isSuccess("{\"success\":false,\"code\":5}"));
    }

    @Test
    public void checkResultCodeThrowsOnFailure() throws Exception {
        assertTrue(new BaseParser().isResponseSuccess("{\"success\":true}"));
        try {
            // The same kind of failed answer throws here, carrying code 1003.
            new BaseParser().isResponseSuccess("{\"success\":false,\"code\":1003}");
            fail();
        } catch (MoerException e) {
            assertEquals(1003, e.getCode());
        }
    }
}
