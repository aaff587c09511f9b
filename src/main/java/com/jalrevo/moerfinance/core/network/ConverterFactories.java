package com.jalrevo.moerfinance.core.network;

import retrofit2.Converter;

/**
 * Converters of the group and feed APIs, whose answers come in the same envelope as the app API.
 */
public class ConverterFactories {

    public static Converter.Factory create() {
        return JsonConverters.create();
    }
}
