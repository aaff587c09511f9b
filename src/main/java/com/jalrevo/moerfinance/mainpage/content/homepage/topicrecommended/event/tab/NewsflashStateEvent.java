package com.jalrevo.moerfinance.mainpage.content.homepage.topicrecommended.event.tab;

/**
 * Whether the newsflash channel (at its index among the home channels) is on show.
 */
public class NewsflashStateEvent {

    private int index;
    private boolean visible;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
