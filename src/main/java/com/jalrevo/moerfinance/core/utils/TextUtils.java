package com.jalrevo.moerfinance.core.utils;

/**
 * Text checks of the app's core (as android.text.TextUtils, usable without the framework).
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
