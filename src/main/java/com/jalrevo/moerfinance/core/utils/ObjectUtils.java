package com.jalrevo.moerfinance.core.utils;

/**
 * Null-safe comparison of two values.
 */
public class ObjectUtils {

    /** True when both are null or a equals b. */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
