package com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model;

/**
 * The big-event settings from the server: the date range ("y-m-d") the calendar may show, the
 * current version and how many events are new since the version the app sent.
 */
public class BigEventConfig {

    private String startDate;
    private String endDate;
    private String version;
    private int newCount;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getVersion() {
        return version;
    }

    public int getNewCount() {
        return newCount;
    }
}
