package com.jalrevo.moerfinance.core.network;

import com.google.gson.Gson;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.MoerRuntimeException;
import com.jalrevo.moerfinance.core.utils.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters for the server's JSON answers. A String return type gets the raw body,
 * which the parsers unwrap themselves. Any other type gets the payload of the envelope (see
 * NetworkParser) read by Gson; a failed answer is thrown as a MoerRuntimeException (an
 * ExceptionCallback with the server's code and message), and a Boolean
 * with no payload means success.
 */
public class JsonConverters extends Converter.Factory {

    private static final String TAG = "JsonConverters";

    private final Gson gson = new Gson();

    private final NetworkParser parser = new NetworkParser();

    private final boolean logData;

    private JsonConverters(boolean logData) {
        this.logData = logData;
    }

    public static JsonConverters create() {
        return new JsonConverters(false);
    }

    /**
     * The same converters, also logging each body as it is loaded.
     */
    public static JsonConverters onDataLoaded() {
        return new JsonConverters(true);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            if (!logData) {
                return StringConverter.INSTANCE;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    String body = StringConverter.INSTANCE.convert(value);
                    Logger.debug(TAG, body);
                    return body;
                }
            };
        }
        return new DataConverter(type);
    }

    /**
     * Reads the whole body as a String.
     */
    public enum StringConverter implements Converter<ResponseBody, String> {
        INSTANCE;

        @Override
        public String convert(ResponseBody value) throws IOException {
            try {
                return value.string();
            } finally {
                value.close();
            }
        }
    }

    private final class DataConverter implements Converter<ResponseBody, Object> {

        private final Type type;

        DataConverter(Type type) {
            this.type = type;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            String body = StringConverter.INSTANCE.convert(value);
            if (logData) {
                Logger.debug(TAG, body);
            }
            String data;
            try {
                data = parser.extractData(body);
            } catch (MoerException e) {
                throw new MoerRuntimeException(e);
            }
            if ((data == null || data.isEmpty()) && (type == Boolean.class || type == boolean.class)) {
                return Boolean.TRUE;
            }
            try {
                return gson.fromJson(data, type);
            } catch (RuntimeException e) {
                throw new MoerRuntimeException(new MoerException(body, ErrorCodes.DATA_ERROR));
            }
        }
    }
}
