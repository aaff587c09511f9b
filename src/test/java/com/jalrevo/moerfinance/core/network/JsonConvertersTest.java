/*
 * Calls the JsonConverters factory directly on hand-made bodies, with no network. String asks for
 * the raw text, a plain class asks for the "data" payload read by Gson, Boolean comes from the
 * success flag, and failures surface as MoerRuntimeException with a code.
 */
package com.jalrevo.moerfinance.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.MoerRuntimeException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Retrofit converters: String gets the raw body, other types the payload read by Gson, and a
 * failed answer reaches the subscriber as an ExceptionCallback with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonConvertersTest {

    /**
     * Gson fills these package-private fields by reflection. Their names must match the payload
     * keys.
     */
    public static class Item {
        String name;
        int count;
    }

    private static Object convert(Type type, String json) throws Exception {
        // The factory is used outside any Retrofit instance, with no annotations and a null
        // Retrofit.
        Converter<ResponseBody, ?> converter = JsonConverters.create().responseBodyConverter(type, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void stringIsTheRawBody() throws Exception {
        String body = "{\"success\":true,\"data\":{\"name\":\"a\"}}";
        // The whole body comes back unchanged, envelope included.
        assertEquals(body, convert(String.class, body));
    }

    @Test
    public void objectIsReadFromThePayload() throws Exception {
        Item item = (Item) convert(Item.class, "{\"success\":true,\"data\":{\"name\":\"a\",\"count\":3}}");
        assertEquals("a", item.name);
        assertEquals(3, item.count);
    }

    @Test
    public void booleanWithoutPayloadIsSuccess() throws Exception {
        // There is no "data" field, yet the result is TRUE from the success flag alone.
        assertEquals(Boolean.TRUE, convert(Boolean.class, "{\"success\":true}"));
    }

    @Test
    public void failedAnswerIsThrownWithItsCode() throws Exception {
        try {
            convert(Item.class, "{\"success\":false,\"code\":1010011,\"msg\":\"bad name\"}");
            fail();
        } catch (MoerRuntimeException e) {
            // This assignment compiles only because MoerRuntimeException is an ExceptionCallback,
            // which is the form a subscriber receives.
            ExceptionCallback callback = e;
            assertEquals(1010011, callback.getCode());
            assertEquals("bad name", callback.getMessage());
        }
    }

    @Test
    public void payloadOfTheWrongShapeIsDataError() throws Exception {
        try {
            // An array where an object is expected gives DATA_ERROR rather than a raw Gson error.
            convert(Item.class, "{\"success\":true,\"data\":[1,2]}");
            fail();
        } catch (MoerRuntimeException e) {
            assertEquals(com.jalrevo.moerfinance.core.exception.ErrorCodes.DATA_ERROR, e.getCode());
        }
    }
}
