package com.jalrevo.moerfinance.mainpage.top;

/**
 * The page chosen in the watch-list pager, for its top bar and its content.
 */
public class PageSelectedEvent {

    private final int position;

    public PageSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return position;
    }
}
