/*
 * Immutable carrier of a channel position with its title and subtitle; all three are fixed at
 * construction and only read back.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator;

/**
 * New title and subtitle of the home channel at a position.
 */
public class TabUpdateEvent {

    private final int position;
    private final String title;
    private final String subTitle;

    /**
     * Values are stored as given, with no check of the position's range or of null texts.
     */
    public TabUpdateEvent(int position, String title, String subTitle) {
        this.position = position;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
