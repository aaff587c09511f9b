package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar;

/**
 * Whether the big-event calendar is ready (no list request in flight).
 */
public class CalendarManager {

    private static final CalendarManager INSTANCE = new CalendarManager();

    private boolean ready;

    public static CalendarManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
