package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

/**
 * Asks the followed-dynamics lists to redraw after a change, e.g. a hot recommendation was dismissed;
 * type tells which list ("1" the dynamics, "2" the purchased list).
 */
public class DynamicRefreshEvent {

    private final String type;

    public DynamicRefreshEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
