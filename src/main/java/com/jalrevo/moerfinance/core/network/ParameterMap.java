package com.jalrevo.moerfinance.core.network;

import java.util.LinkedHashMap;

/**
 * Request parameters for a Retrofit field or query map. A null value is left out, since
 * Retrofit refuses null map values.
 */
public class ParameterMap<K, V> extends LinkedHashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }
}
