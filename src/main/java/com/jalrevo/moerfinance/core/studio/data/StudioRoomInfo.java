package com.jalrevo.moerfinance.core.studio.data;

/**
 * Settings of a studio room that the chat page shows, such as whether its open-account entry is on.
 */
public class StudioRoomInfo {

    private boolean openAccountEnabled;

    public boolean isOpenAccountEnabled() {
        return openAccountEnabled;
    }

    public void setOpenAccountEnabled(boolean openAccountEnabled) {
        this.openAccountEnabled = openAccountEnabled;
    }
}
