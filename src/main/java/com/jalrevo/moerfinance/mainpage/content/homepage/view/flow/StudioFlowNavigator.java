package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow;

import android.content.Context;

import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * Records where a click on a home feed row leads: the row's track id, or the source of the studio
 * row that was opened.
 */
public class StudioFlowNavigator {

    public static void onItemClick(Context context, String trackId) {
        EventTracker.onEvent(context, EventIds.HOME_FLOW_ITEM_CLICK, trackId);
    }

    public static void navigate(Context context, String source) {
        EventTracker.onEvent(context, EventIds.HOME_FLOW_ITEM_CLICK, source);
    }
}
