package com.jalrevo.moerfinance.core.studio;

/**
 * Switches the chat server reports (synchronised service info).
 */
public class ServerInfo {

    private boolean giftBroadcast;

    public boolean isGiftBroadcast() {
        return giftBroadcast;
    }

    public void setGiftBroadcast(boolean giftBroadcast) {
        this.giftBroadcast = giftBroadcast;
    }

}
