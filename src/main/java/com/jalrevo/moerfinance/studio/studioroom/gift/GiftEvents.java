/*
 * Event-bus messages for gift playback: GiftShowEvent carries the GiftMessage to display and is
 * posted by GiftViewGroup; GiftDismissEvent carries nothing and is posted by GiftView when its
 * animation stops.
 */
package com.jalrevo.moerfinance.studio.studioroom.gift;

import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.event.BusEvent;

public class GiftEvents {
    public static class GiftShowEvent implements BusEvent {
        private GiftMessage gift;

        public GiftShowEvent(GiftMessage gift) {
            this.gift = gift;
        }

        public GiftMessage getGift() {
            return gift;
        }
    }

    /**
     * 礼物消失
     */
    public static class GiftDismissEvent implements BusEvent {

    }
}
