package com.jalrevo.moerfinance.core.studio.data;

/**
 * What a studio page shows of a studio in its title: the studio's title.
 */
public class StudioData {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
