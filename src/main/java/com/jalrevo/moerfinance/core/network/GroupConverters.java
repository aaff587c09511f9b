package com.jalrevo.moerfinance.core.network;

import retrofit2.Converter;

/**
 * Converters of the group API, whose answers come in the same envelope as the app API.
 */
public class GroupConverters {

    public static Converter.Factory create() {
        return JsonConverters.create();
    }
}
