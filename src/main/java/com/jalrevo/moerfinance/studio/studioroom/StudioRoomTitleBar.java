package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;

import com.jalrevo.moerfinance.framework.view.PortraitTitleBar;

/**
 * The title bar of a studio room: back with the room's unread count, the owner's portrait and
 * name, and the subscribe (or settings) button.
 */
public class StudioRoomTitleBar extends PortraitTitleBar {

    public StudioRoomTitleBar(Context context) {
        super(context);
    }
}
