package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.indicator;

/**
 * Asks the home channel strip to select the channel at a position.
 */
public class TabSelectEvent {

    private int position;

    public void setIndex(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
