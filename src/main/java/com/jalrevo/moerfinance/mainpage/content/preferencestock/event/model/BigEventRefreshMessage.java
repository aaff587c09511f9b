package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model;

/**
 * The number of new big events after the big-event page refreshed; the top bar shows its tip while
 * it is above 0.
 */
public class BigEventRefreshMessage {

    private final int count;

    public BigEventRefreshMessage(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
