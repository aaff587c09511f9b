package com.jalrevo.moerfinance.framework;

/**
 * A page that can reload its content. A page implements one of the two names.
 */
public interface Refreshable {

    default void refresh() {
        scrollToTopAndRefresh();
    }

    /** Scrolls back to the top and reloads. */
    default void scrollToTopAndRefresh() {
        refresh();
    }
}
