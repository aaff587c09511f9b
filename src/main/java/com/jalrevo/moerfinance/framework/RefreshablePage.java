package com.jalrevo.moerfinance.framework;

/**
 * A page that goes back to its top and reloads when asked to refresh.
 */
public interface RefreshablePage extends Refreshable {

    @Override
    void scrollToTopAndRefresh();

    @Override
    default void refresh() {
        scrollToTopAndRefresh();
    }
}
