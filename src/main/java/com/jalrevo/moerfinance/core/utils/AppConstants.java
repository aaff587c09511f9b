package com.jalrevo.moerfinance.core.utils;

/**
 * App-wide constants of the base UI layer.
 */
public class AppConstants {

    /**
     * Status bar colour resource of pages with the default bar.
     */
    public static final int STATUS_BAR_COLOR = android.R.color.white;

    /**
     * Status bar colour resource of the gray default bar.
     */
    public static final int DEFAULT_STATUS_BAR_COLOR = android.R.color.darker_gray;
}
