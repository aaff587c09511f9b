package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator;

/**
 * Shows or hides the mark on the home channel at a position.
 */
public class TabMarkEvent {

    private final int position;
    private final boolean show;

    public TabMarkEvent(int position, boolean show) {
        this.position = position;
        this.show = show;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShow() {
        return show;
    }
}
