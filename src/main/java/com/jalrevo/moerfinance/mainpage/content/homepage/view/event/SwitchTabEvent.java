package com.jalrevo.moerfinance.mainpage.content.homepage.view.event;

/**
 * Asks the home page to show the channel of a type (2 courses, 3 research, 8 newsflash); sent
 * sticky, so a home page created later still gets it.
 */
public class SwitchTabEvent {

    private int channelType;

    public int getChannelType() {
        return channelType;
    }
}
