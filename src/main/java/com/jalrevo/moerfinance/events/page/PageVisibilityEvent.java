package com.jalrevo.moerfinance.events.page;

/**
 * Whether the home page is on show.
 */
public class PageVisibilityEvent {

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }
}
